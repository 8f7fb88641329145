package unnamed;

/**
 * A failure in the device link, with its code.
 */
public final class ErrorEvent extends Event {
    public final int code;
    public final ProtocolException exception;

    public ErrorEvent(int code, ProtocolException exception) {
        this.code = code;
        this.exception = exception;
    }
}
