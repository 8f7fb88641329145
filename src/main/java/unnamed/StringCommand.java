package unnamed;

/**
 * Command that sends a single null-terminated string.
 */
public class StringCommand implements Command2 {

    private final String command;
    private final int commandLength;

    public StringCommand(final String command) {
        this(command, command.length() + 1);
    }

    private StringCommand(String command, int length) {
        this.command = command;
        this.commandLength = length;
    }

    @Override
    public void send(ItemEvent stream) {
        final String cmd = command;
        final int len = commandLength;
        final ItemEvent bus = stream;

        if (!bus.isOpen()) {
            return;
        }

        final StringBuffer sb = new StringBuffer(256);
        try {
            Delay.pause(len);
            bus.setMode(1);
            if (Log.isInfoEnabled()) {
                Log.log(new StringBuffer(">").append(cmd).toString());
            }
            sb.setLength(0);
            sb.append(cmd);
            sb.append("\0");
            bus.write(sb.toString());
        } catch (Exception e) {
            Log.error("send and get resp", e);
        }
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String toString() {
        return new StringBuffer("WPStr:").append(command).toString();
    }

    @Override
    public final boolean expectsResponse() {
        return true;
    }
}
