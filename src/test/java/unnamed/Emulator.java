package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless in this JVM once, with a MIDlet that hands its Display to
 * ThemeRegistry, and drives screens on their canvas.
 */
public class Emulator extends MIDlet {

    static synchronized void start() throws InterruptedException {
        if (ThemeRegistry.getDisplay() == null) {
            System.setProperty("java.awt.headless", "true");
            System.setProperty("microedition.platform", "MicroEmulator");
            Headless.main(new String[] {"--usesystemclassloader", Emulator.class.getName()});
            for (int i = 0; i < 500 && ThemeRegistry.getDisplay() == null; i++) {
                Thread.sleep(10);
            }
        }
    }

    /** Waits until the display has handled the events put before this call. */
    static void flush() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            ThemeRegistry.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /** The screen on the current canvas, once the display has caught up. */
    static AppHost current() throws InterruptedException {
        flush();
        return MainCanvas.getController((MainCanvas) ThemeRegistry.getDisplay().getCurrent());
    }

    /** Waits up to two seconds for the current screen to be of the given type. */
    static AppHost awaitCurrent(Class type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(10);
        }
        return current();
    }

    static MainCanvas show(AppHost host) throws InterruptedException {
        start();
        host.show();
        flush();
        return (MainCanvas) ThemeRegistry.getDisplay().getCurrent();
    }

    static Image paint(MainCanvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    /** Runs the events on the display's event thread, as a device delivers them, and waits. */
    private static void deliver(final Runnable events) throws InterruptedException {
        final RuntimeException[] thrown = new RuntimeException[1];
        ThemeRegistry.getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    events.run();
                } catch (RuntimeException e) {
                    thrown[0] = e;
                }
            }
        });
        flush();
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    static void press(final MainCanvas canvas, final int keyCode) throws InterruptedException {
        deliver(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        });
    }

    /** Paints the canvas, then taps the item where it was painted. */
    static void tap(final MainCanvas canvas, ListItem item) throws InterruptedException {
        paint(canvas);
        boolean title = MainCanvas.getController(canvas).hasTopBar();
        final int x = item.getX() + 1;
        final int y = item.getY() + 1 + (title ? ThemeRegistry.getTheme().getRowHeight() : 0);
        deliver(new Runnable() {
            public void run() {
                canvas.pointerPressed(x, y);
                canvas.pointerReleased(x, y);
            }
        });
    }

    protected void startApp() {
        ThemeRegistry.setDisplay(Display.getDisplay(this));
    }

    protected void pauseApp() { }

    protected void destroyApp(boolean unconditional) { }
}
