package unnamed;

public final class SessionState {

    public Connection2 connection;

    public Display transport;

    public ProtocolController settings;

    public ItemEvent input;

}
