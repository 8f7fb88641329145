package unnamed;

/**
 * Time, maths and task helpers, and logging that hands on to Log2.
 */
public final class Log {
    private static final long START = System.currentTimeMillis();

    /** Milliseconds since this class was loaded. */
    public static int currentTime() {
        return (int) (System.currentTimeMillis() - START);
    }

    public static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static void scheduleTask(Task task, boolean unused) {
        ThreadRegistry.startThread(task);
    }

    public static void cancelTask(Task task) {
        ThreadRegistry.stopThread(task);
    }

    public static int getLevel() {
        return Log2.getLevel().value;
    }

    public static boolean isDebugEnabled() {
        return Log2.isDebugEnabled();
    }

    public static void debug(String message) {
        Log2.logDebug(message);
    }

    public static void log(String message) {
        Log2.logDebug(message);
    }

    public static void log(String message, Throwable e) {
        Log2.logWarningThrowable(message, e);
    }

    public static void error(String message, Throwable e) {
        Log2.logErrorThrowable(message, e);
    }
}
