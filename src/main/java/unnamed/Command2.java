package unnamed;

/**
 * A command for the device that CommandSender sends over the link.
 */
public interface Command2 {

    /** Whether the command waits in CommandSender until the device acknowledges it. */
    boolean expectsResponse();

    void send(ItemEvent link);

    /** Whether the command waits at the head of the queue until no command awaits an ack. */
    boolean waitsForIdle();
}
