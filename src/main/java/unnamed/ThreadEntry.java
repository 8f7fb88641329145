package unnamed;

/**
 * The Runnable behind each thread of ThreadRegistry: updates its target until stopThread clears
 * it, then marks itself finished.
 */
final class ThreadEntry implements Runnable {
    volatile Refreshable target;
    Thread thread;
    volatile boolean finished;

    ThreadEntry(Refreshable target) {
        this.target = target;
    }

    public void run() {
        try {
            Refreshable t;
            while ((t = target) != null) {
                t.update();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Stop like a cleared target.
        } finally {
            finished = true;
        }
    }
}
