package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: links to the GPS logger at the Logger-URL attribute in the protocol mode of
 * Logger-Mode, runs the protocol controller and shows the log.
 */
public final class GpsLoggerMidlet extends MIDlet implements Handler {
    private ItemEvent link;
    private ProtocolController controller;

    protected void startApp() {
        ThemeRegistry.setDisplay(Display.getDisplay(this));
        String url = getAppProperty("Logger-URL");
        try {
            Log.log("Connecting to " + url);
            link = new ItemEvent(url, new PacketParser());
            controller = ProtocolController.create(new Connection2(link, this),
                    Integer.parseInt(getAppProperty("Logger-Mode")));
            Log.log("Connected");
        } catch (Exception e) {
            Log.error("Connection to " + url, e);
        }
        if (controller != null) {
            Log.scheduleTask(controller, false);
            controller.initialize();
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
        if (controller != null) {
            Log.cancelTask(controller);
            link.close();
            controller = null;
        }
    }
}
