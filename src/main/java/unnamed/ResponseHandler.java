package unnamed;

/**
 * Takes part in a ProtocolController's updates until handle returns false.
 */
public interface ResponseHandler {

    /** Runs once an update; false ends the handler. */
    boolean handle(CommandSender sender) throws ProtocolException;

    /** Sees each response first; true consumes it. */
    boolean handleResponse(Object response);
}
