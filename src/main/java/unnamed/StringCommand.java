/*
 * Sends a command string ended by a 0 byte over an ItemEvent link, logging it when info logging is
 * on. It never waits for idle but does expect a response.
 */
package unnamed;

/**
 * Command that sends a single null-terminated string.
 */
public class StringCommand implements Command2 {

    private final String command;
    private final int commandLength;

    public StringCommand(final String command) {
        // The length counts the terminating 0 byte, so "AB" gives 3.
        this(command, command.length() + 1);
    }

    private StringCommand(String command, int length) {
        this.command = command;
        this.commandLength = length;
    }

    @Override
    public void send(ItemEvent link) {
        if (!link.isOpen()) {
            return;
        }

        try {
            // A closed link sends nothing, and send errors are only logged.
            Delay.pause(commandLength);
            link.setMode(1);
            if (Log.isInfoEnabled()) {
                Log.log(">" + command);
            }
            link.write(command + "\0");
        } catch (Exception e) {
            Log.error("send and get resp", e);
        }
    }

    @Override
    public boolean waitsForIdle() {
        return false;
    }

    @Override
    public String toString() {
        return "WPStr:" + command;
    }

    @Override
    public final boolean expectsResponse() {
        return true;
    }
}
