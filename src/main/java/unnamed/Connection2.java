package unnamed;

/**
 * One connection to the device: owns its command sender and request throttle, and dispatches
 * responses and error events to a Handler. An acknowledgement (a Packet of type 1 whose payload
 * is a command name) takes that command, and every older one, out of the sender.
 */
public final class Connection2 {
    private final CommandSender commandSender = new CommandSender();
    private final Display throttle = new Display();
    private final Handler handler;

    public Connection2(ItemEvent link, Handler handler) {
        this.commandSender.setLink(link);
        this.handler = handler;
    }

    public CommandSender getCommandSender() {
        return this.commandSender;
    }

    public Display getThrottle() {
        return this.throttle;
    }

    public void setEnabled(boolean enabled) {
        this.commandSender.setEnabled(enabled);
    }

    /** Lets polling go on again. */
    public void reset() {
        this.throttle.setWaiting(false);
    }

    public void dispatch(Object response) {
        if (response instanceof Packet && ((Packet) response).type == 1) {
            this.commandSender.removeAcked(new PrefixFilter(new String(((Packet) response).payload)));
        }
        this.handler.handle((Event) response);
    }
}
