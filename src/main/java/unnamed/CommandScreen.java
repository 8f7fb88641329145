package unnamed;

/**
 * Turns a ProtocolController's request and command ids into device commands for one link mode.
 * This base screen handles no id; each mode's screen overrides the hooks.
 */
public class CommandScreen {
    private final ProtocolController controller;
    protected final Display display;

    public CommandScreen(ProtocolController controller, Display display) {
        this.controller = controller;
        this.display = display;
    }

    public void request(int id) {
        handleRequest(id);
    }

    public boolean trySend(int id) {
        return handleCommand(id);
    }

    public boolean send(int id, InputEvent event) {
        return handleCommand(id, event);
    }

    /** Writes raw bytes to the link, past the queue. */
    public void write(byte[] data) {
        this.controller.getCommandQueue().getLink().write(data);
    }

    /** Work of each update while connected; none here. */
    public void process() throws ProtocolException {
    }

    /** Holds polling until the controller is reset. */
    public void onDisconnected() {
        this.display.setWaiting(true);
    }

    public boolean handleCommand(int id) {
        return false;
    }

    public boolean handleRequest(int id) {
        return false;
    }

    public boolean handleCommand(int command, InputEvent event) {
        return false;
    }

    /** Sends the NMEA command now, or queues it; either way it awaits an ack. */
    protected final void sendCommand(String name, boolean now) {
        CommandSender sender = this.controller.getCommandQueue();
        if (now) {
            sender.sendNow(new NamedOption(name));
        } else {
            sender.enqueue(new NamedOption(name));
        }
    }
}
