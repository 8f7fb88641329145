/*
 * Opens the device link when the MIDlet starts, wires it through a Connection2 whose handler is
 * this MIDlet, and runs the protocol controller as a task. The shared SessionState holds the link,
 * connection, throttle and controller so that stop can undo them. A failure while connecting is
 * logged and leaves no controller, yet the log screen is still shown.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: links to the GPS logger at the Logger-URL attribute in the protocol mode of
 * Logger-Mode, runs the protocol controller and shows the log.
 */
public final class GpsLoggerMidlet extends MIDlet implements Handler {
    private final SessionState session = new SessionState();

    protected void startApp() {
        // The Display must be registered first, since showing any screen sets its canvas through
        // it.
        ThemeRegistry.setDisplay(Display.getDisplay(this));
        String url = getAppProperty("Logger-URL");
        try {
            Log.log("Connecting to " + url);
            session.link = new ItemEvent(url, new PacketParser());
            session.connection = new Connection2(session.link, this);
            session.throttle = session.connection.getThrottle();
            session.controller = ProtocolController.create(session.connection,
                    Integer.parseInt(getAppProperty("Logger-Mode")));
            Log.log("Connected");
        } catch (Exception e) {
            Log.error("Connection to " + url, e);
        }
        // Skipped when connecting threw, so no task runs.
        if (session.controller != null) {
            Log.scheduleTask(session.controller, false);
            session.controller.initialize();
        }
        LogScreen screen = new LogScreen(null);
        screen.showLog();
        screen.show();
    }

    /** Logs each response and error event of the link. */
    public void handle(Event event) {
        if (event instanceof Packet) {
            Packet packet = (Packet) event;
            Log.log("< " + packet.type + " " + new String(packet.payload));
        } else if (event instanceof ErrorEvent) {
            Log.error("Link error " + ((ErrorEvent) event).code, ((ErrorEvent) event).exception);
        }
    }

    protected void pauseApp() {
        stop();
    }

    protected void destroyApp(boolean unconditional) {
        stop();
    }

    private void stop() {
        // Both pause and destroy come here; clearing the controller makes a second call do
        // nothing.
        if (session.controller != null) {
            Log.cancelTask(session.controller);
            session.link.close();
            session.controller = null;
        }
    }
}
