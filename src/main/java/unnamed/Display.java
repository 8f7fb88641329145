package unnamed;

/**
 * The request throttle: lets each data request id through at most once a second, and holds
 * polling while it is waiting.
 */
public final class Display {
    private final int[] nextTime = new int[32];
    private boolean waiting;

    public boolean shouldRequest(int now, int id) {
        if (now < this.nextTime[id]) {
            return false;
        }
        this.nextTime[id] = now + 1000;
        return true;
    }

    public boolean isWaiting() {
        return this.waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
}
