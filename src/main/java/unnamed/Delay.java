package unnamed;

/**
 * Short waits between writes to the link.
 */
public final class Delay {

    /** Sleeps for the given number of milliseconds. */
    public static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Return early.
        }
    }
}
