/*
 * Sits between the device and an AppHost controller, translating key codes, pointer positions and
 * native commands into controller calls, and painting the controller's content between an optional
 * title row and an optional soft key bar. A static initializer probes for platform classes and the
 * platform property once, and those flags decide full-screen support, whether soft keys become
 * native Commands, and how keys are translated. Each key press starts a repeat timer that a
 * release, a later press or hideNotify cancels. The left soft key, right soft key and menu key
 * arrive as codes -21, -22 and -11, whether from hardware keys or from simulated presses in
 * commandAction. Pointer y values are shifted by the title row height, so the controller works in
 * content-relative coordinates.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The main app canvas, wrapping an {@link AppHost} and handling some global
 * behaviors such as painting the title bar and soft keys.
 */
final class MainCanvas extends Canvas implements CommandListener {

    /**
     * Each flag stays false unless the static initializer finds its platform class or platform
     * name.
     */
    private static boolean hasBlackBerryApi = false;
    private static boolean hasJ9Api = false;
    private static boolean isIntentDevice = false;
    private static boolean hasAndroidApi = false;
    static {
        // Platform flags that adjust the key and soft key handling.

        String platform = System.getProperty("microedition.platform");
        // A missing property becomes an empty string, so the indexOf check below needs no null
        // test; lowercasing lets "Intent" in any letter case match.
        platform = platform == null ? "" : platform.toLowerCase();
        // Class.forName throws when the class is absent; catching Throwable also covers linkage
        // errors, leaving the flag false.
        try {
            Class.forName("net.rim.device.api.ui.UiApplication");
            hasBlackBerryApi = true;
        } catch (Throwable t) {
        }
        try {
            Class.forName("java.lang.J9VMInternals");
            hasJ9Api = true;
        } catch (Throwable t) {
        }
        if (platform.indexOf("intent") >= 0) {
            isIntentDevice = true;
        }
        try {
            Class.forName("android.content.Context");
            hasAndroidApi = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Receives every translated key, pointer and soft key event, and paints the content area.
     */
    private final AppHost controller;

    /**
     * Non-null only while a key is held; replaced and cancelled under this canvas's monitor.
     */
    private Timer repeatTimer = null;

    public MainCanvas(AppHost controller) {
        this.controller = controller;
        setFullScreenMode(true);
        setCommandListener(this);
    }

    /**
     * Drawn as the pressed state of the soft key buttons in _paint; set on press and cleared on
     * release or when the canvas is hidden.
     */
    private boolean leftHeld = false;
    private boolean rightHeld = false;

    /*
     * Commands that stand in for the left and right soft keys.
     */
    private Command leftCommand;
    /**
     * The commands currently added, kept so commandAction can match them by identity and
     * setSoftKeys can remove them before adding new ones.
     */
    private Command rightCommand;

    private synchronized void cancelRepeat() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    /**
     * The controller sees the press before the held soft key is redrawn and before repeating
     * starts.
     */
    protected final void keyPressed(int keyCode) {
        final int effectiveKeyCode = translateKey(keyCode);
        // Stops any repeat left from an earlier key, so the controller never gets repeats of the
        // old key after the new press.
        cancelRepeat();
        controller.handleKeyPressed(effectiveKeyCode);
        if (effectiveKeyCode == -21) {
            if (controller.hasSoftKeys()) {
                leftHeld = true;
                this.repaintSoftKeyBar(true);
            }
        } else if (effectiveKeyCode == -22) {
            if (controller.hasSoftKeys()) {
                rightHeld = true;
                this.repaintSoftKeyBar(true);
            }
        }
        synchronized (this) {
            // Cancelled again under the lock, so at most one repeat timer exists even if another
            // thread started one since the first cancel.
            cancelRepeat();
            repeatTimer = new Timer();
            // The first repeat comes 330 ms after the press and then every 330 ms; holding for one
            // second gives repeats near 330, 660 and 990 ms.
            final long period = 330;
            repeatTimer.schedule(new KeyRepeatTask(this, effectiveKeyCode), period, period);
        }
    }

    protected final void keyReleased(int keyCode) {
        // Repeating stops before the controller sees the release. Soft key and menu actions fire
        // on release, not on press, and the soft key callbacks run even when hasSoftKeys is false;
        // only the repaint is skipped.
        cancelRepeat();
        final int effectiveKeyCode = translateKey(keyCode);
        controller.handleKeyReleased(effectiveKeyCode);
        if (effectiveKeyCode == -21) {
            if (controller.hasSoftKeys()) {
                leftHeld = false;
                this.repaintSoftKeyBar(false);
            }
            controller.onLeftSoftKey();
        } else if (effectiveKeyCode == -22) {
            if (controller.hasSoftKeys()) {
                rightHeld = false;
                this.repaintSoftKeyBar(false);
            }
            controller.onRightSoftKey();
        } else if (effectiveKeyCode == -11) {
            controller.onMenuKey();
        }
    }

    /**
     * The checks run in order: the Intent key, BlackBerry pass-through, then the game action, then
     * the soft key codes.
     */
    private int translateKey(int keyCode) {
        // Intent devices map key code 13 to -8.
        if (isIntentDevice && keyCode == 13) {
            return -8;
        }
        // On BlackBerry, key codes above 6 are passed through unchanged.
        if (hasBlackBerryApi && keyCode > 6) {
            // Codes above 6 skip the game action lookup and reach the controller unchanged.
            return keyCode;
        }
        int action;
        try {
            // Canvas.getGameAction throws IllegalArgumentException for codes that are not valid
            // key codes; those are passed through unchanged.
            action = getGameAction(keyCode);
        } catch (Exception ex) {
            // getGameAction may throw for unknown key codes.
            return keyCode;
        }
        if (action != 0) {
            // A game action becomes its negative, for example UP (1) becomes -1 and FIRE (8)
            // becomes -8, the same code Intent devices give key 13. Only codes with no game action
            // reach the soft key checks below.
            return -action;
        } else if (keyCode == -6 || keyCode == -21 || keyCode == -1) {
            return -21;
        } else if (keyCode == -7 || keyCode == -22 || keyCode == -4) {
            return -22;
        } else if (keyCode == -11) {
            return -11;
        } else {
            return keyCode;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // A press is routed to at most one of three regions: the soft key bar, the title row, or
        // the content.
        Theme theme = ThemeRegistry.getTheme();
        boolean handled = false;

        if (controller.hasSoftKeys()) {
            int barHeight = theme.getLabelHeight();
            // The bar spans the bottom label height; with a height of 320 and a bar of 30, y from
            // 291 to 319 hits the bar, and a tap at x 100 on a width of 240 falls in the left
            // half.
            if (y > this.getHeight() - barHeight) {
                if (x < this.getWidth() / 2) {
                    controller.onLeftSoftKey();
                } else {
                    controller.onRightSoftKey();
                }
                handled = true;
            }
        }

        boolean hasTitle = controller.hasTopBar();
        if (!handled && hasTitle) {
            if (y < theme.getRowHeight()) {
                // Presses in the title bar are ignored.
                handled = true;
            }
        }

        if (!handled) {
            // With a row height of 20, a tap at y 50 reaches the controller as 30, matching the
            // translation applied in _paint.
            int adjustedY = hasTitle ? y - theme.getRowHeight() : y;
            controller.handlePointerPressed(x, adjustedY);
        }
        // Called for every press, including presses consumed by a bar.
        super.pointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        // Drags and releases are shifted without any bar check, so a drag at y 10 with a row
        // height of 20 reaches the controller as -10.
        int adjustedY = controller.hasTopBar() ? y - ThemeRegistry.getTheme().getRowHeight() : y;
        controller.handlePointerDragged(x, adjustedY);
        super.pointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        int adjustedY = controller.hasTopBar() ? y - ThemeRegistry.getTheme().getRowHeight() : y;
        controller.handlePointerReleased(x, adjustedY);
        super.pointerReleased(x, y);
    }

    public final void setFullScreenMode(boolean mode) {
        // Make Intent and J9 devices keep the softkeys.
        if (!supportsFullScreen()) {
            super.setFullScreenMode(false);
        } else {
            super.setFullScreenMode(mode);
        }
    }

    public final void setTitle(String s) {
        // Don't render titlebar on devices where we are drawing
        // it ourselves.
        if (!supportsFullScreen()) {
            // The system title is set only where full screen is unavailable, because elsewhere
            // _paint draws the title row.
            super.setTitle(s);
        }
    }

    /**
     * Passes the soft key labels to the OS as commands where needed.
     */
    public final void setSoftKeys(String left, String right) {
        // Plain devices without the Android API get no commands at all; any existing ones are left
        // untouched.
        if (isPlainDevice() && !hasAndroidApi) {
            return;
        }

        // Clean up any old soft keys
        if (leftCommand != null) {
            removeCommand(leftCommand);
            leftCommand = null;
        }
        if (rightCommand != null) {
            removeCommand(rightCommand);
            rightCommand = null;
        }

        // BlackBerry gets the priorities in reverse order.
        if (left != null) {
            // The left command normally gets priority 1 and the right priority 2; BlackBerry swaps
            // them.
            int priority = (hasBlackBerryApi) ? 2 : 1;
            leftCommand = new Command(left, Command.CANCEL, priority);
            addCommand(leftCommand);
        }
        if (right != null) {
            int priority = (hasBlackBerryApi) ? 1 : 2;
            rightCommand = new Command(right, Command.OK, priority);
            addCommand(rightCommand);
            // On J9 and Intent devices, an empty left command
            // is added alongside the right one.
            if ((hasJ9Api || isIntentDevice) && left == null) {
                leftCommand = new Command("", Command.CANCEL, 1);
                addCommand(leftCommand);
            }
        }
    }

    /*
     * Maps the soft key commands to key events.
     */
    public final void commandAction(Command c, Displayable d) {
        // Each command is replayed as a press and a release, so it goes through the same
        // controller calls as a hardware soft key. The press starts a repeat timer, and the
        // release cancels it at once.
        if (leftCommand != null && c == leftCommand) {
            keyPressed(-21);
            keyReleased(-21);
        }
        if (rightCommand != null && c == rightCommand) {
            keyPressed(-22);
            keyReleased(-22);
        }
    }

    public static boolean isPlainDevice() {
        // True only when none of the BlackBerry, J9 or Intent flags is set.
        if (hasBlackBerryApi || hasJ9Api || isIntentDevice) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean supportsFullScreen() {
        // False on J9 and Intent devices, which is what setFullScreenMode and setTitle test.
        if (hasJ9Api || isIntentDevice) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets the key state when the canvas is hidden.
     */
    protected final void hideNotify() {
        // Stops repeats so they don't keep firing while hidden, and clears the held flags so the
        // buttons are drawn unpressed when the canvas is shown again.
        cancelRepeat();
        leftHeld = false;
        rightHeld = false;
        super.hideNotify();
    }

    private void repaintSoftKeyBar(boolean now) {
        final Theme theme = ThemeRegistry.getTheme();
        final int softKeyBarHeight = theme.getLabelHeight();
        final int width = getWidth();

        // Only the bottom strip of label height is invalidated; with now true, serviceRepaints
        // paints it before keyPressed goes on to start the repeat timer.
        repaint(0, getHeight() - softKeyBarHeight, width, softKeyBarHeight);
        if (now) {
            serviceRepaints();
        }
    }

    /**
     * Draws the main contents, the title bar, and the softkeys.
     */
    protected final void paint(Graphics g) {
        try {
            // The warning message names the controller by its string form.
            _paint(g);
        } catch (Throwable t) {
            // Errors in paint are logged rather than passed on.
            Log.logWarningThrowable("Unhandled exception in paint for "
                    + controller, t);
        }
    }

    /**
     * When not full screen, the canvas is split top to bottom: a title row, the content and a soft
     * key bar. With a height of 320, a row height of 20 and a label height of 30, the content is
     * 270 high starting at y 20, and the bar starts at y 290.
     */
    private void _paint(Graphics g) {
        Theme theme = ThemeRegistry.getTheme();

        int availWidth = getWidth();
        int availHeight = getHeight();
        int titleHeight = 0;
        int softKeyBarHeight = 0;
        String title = null;
        String leftSoftKeyText = null;
        String rightSoftKeyText = null;
        // The incoming clip is saved so it can be restored after each section narrows it.
        final int initialClipX = g.getClipX();
        final int initialClipY = g.getClipY();
        final int initialClipW = g.getClipWidth();
        final int initialClipH = g.getClipHeight();

        // In full screen both bar heights stay 0, so the content fills the canvas and no bar is
        // drawn.
        boolean fullScreen = controller.isFullScreen();
        if (!fullScreen) {
            title = controller.getTitle();
            if (controller.hasTopBar()) {
                titleHeight = theme.getRowHeight();
            } else {
                titleHeight = 0;
            }

            if (controller.hasSoftKeys()) {
                leftSoftKeyText = controller.getLeftLabel();
                rightSoftKeyText = controller.getRightLabel();
                // Null labels become empty strings before they are passed to drawButtonPair.
                if (leftSoftKeyText == null) {
                    leftSoftKeyText = "";
                }
                if (rightSoftKeyText == null) {
                    rightSoftKeyText = "";
                }
                softKeyBarHeight = theme.getLabelHeight();
            } else {
                softKeyBarHeight = 0;
            }

            availHeight = availHeight - titleHeight - softKeyBarHeight;

            // The origin moves to the top of the content, so the controller paints from y 0 and
            // the clip keeps it out of both bars.
            g.translate(0, titleHeight);
            g.clipRect(0, 0, availWidth, availHeight);
        }

        if (AppHost.isClipVisible(g, 0, 0, availWidth, availHeight)) {
            // Clear the visible area with white.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.setColor(0xFFFFFF);
            // Only the current clip is cleared; the regular font and navy are set as defaults
            // before the controller paints.
            g.fillRect(clipX, clipY, clipW, clipH);
            g.setFont(theme.getRegularFont());
            g.setColor(0x000080);
            controller.paint(g);
        }

        // Undoes the content translation; when titleHeight is 0 both calls leave the graphics as
        // they came in.
        g.translate(0, -titleHeight);
        g.setClip(initialClipX, initialClipY, initialClipW, initialClipH);

        if (titleHeight > 0 && AppHost.isClipVisible(g, 0, 0, availWidth, titleHeight)) {
            g.clipRect(0, 0, availWidth, titleHeight);
            ThemeRegistry.getTheme().drawTitleBar(g, title, availWidth,
                    titleHeight);
            g.setClip(initialClipX, initialClipY, initialClipW, initialClipH);
        }

        if (softKeyBarHeight > 0) {
            // The bar's top is measured from the full canvas height, the same strip that
            // repaintSoftKeyBar invalidates.
            int y = this.getHeight() - softKeyBarHeight;
            if (AppHost.isClipVisible(g, 0, y, availWidth, softKeyBarHeight)) {
                g.translate(0, y);
                g.clipRect(0, 0, availWidth, softKeyBarHeight);

                // Fill the soft key bar background first.
                g.setColor(0x000080);
                g.fillRect(0, 0, availWidth, softKeyBarHeight);

                ThemeRegistry.getTheme().drawButtonPair(g, leftSoftKeyText,
                        leftHeld, rightSoftKeyText, rightHeld, availWidth,
                        softKeyBarHeight);
                g.translate(0, -y);
                g.setClip(initialClipX, initialClipY, initialClipW, initialClipH);
            }
        }
    }

    /**
     * Static accessor that hands a canvas's controller to other code in the package.
     */
    static AppHost getController(MainCanvas x) {
        return x.controller;
    }

}
