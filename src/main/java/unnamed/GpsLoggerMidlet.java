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
        ThemeRegistry.setDisplay(Display.getDisplay(this));
        String url = getAppProperty("Logger-URL");
        try {
            Log.log("Connecting to " + url);
            session.input = new ItemEvent(url, new PacketParser());
            session.connection = new Connection2(session.input, this);
            session.transport = session.connection.getThrottle();
            session.settings = ProtocolController.create(session.connection,
                    Integer.parseInt(getAppProperty("Logger-Mode")));
            Log.log("Connected");
        } catch (Exception e) {
            Log.error("Connection to " + url, e);
        }
        if (session.settings != null) {
            Log.scheduleTask(session.settings, false);
            session.settings.initialize();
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
        if (session.settings != null) {
            Log.cancelTask(session.settings);
            session.input.close();
            session.settings = null;
        }
    }
}
