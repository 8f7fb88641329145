package unnamed;

/**
 * The device link or a response handler met something it cannot go on with.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
