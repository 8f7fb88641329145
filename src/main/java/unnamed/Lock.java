package unnamed;

/**
 * A counting lock: acquire waits until a permit is free and takes it, release gives it back.
 */
public final class Lock {
    private int permits;

    Lock(int permits) {
        this.permits = permits;
    }

    public synchronized void acquire() {
        while (permits <= 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Keep waiting for the permit.
            }
        }
        permits--;
    }

    public synchronized void release() {
        permits++;
        notify();
    }
}
