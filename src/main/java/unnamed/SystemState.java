package unnamed;

/**
 * Whether sending to the device is held back, as CommandSender last set it.
 */
public final class SystemState {
    private static boolean suspended;

    public static void setSuspended(boolean value) {
        suspended = value;
    }
}
