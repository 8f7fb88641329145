/*
 * Holds one session's connection, throttle display, controller and link.
 */
package unnamed;

public final class SessionState {

    public Connection2 connection;

    public Display throttle;

    public ProtocolController controller;

    public ItemEvent link;

}
