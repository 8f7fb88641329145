package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Hosts a ScreenContainer: key codes are normalized, held keys repeat, pointer y is shifted below
 * the title row, and the title and soft key rows are drawn around the game area.
 */
final class GameCanvasScreen extends Canvas implements CommandListener {

    /**
     * The platform flags are set once in the static initializer and never change afterwards.
     */
    private static boolean isBlackBerry = false;
    private static boolean isJ9Vm = false;
    private static boolean isIntentPlatform = false;

    private static boolean isAndroid;
    private final ScreenContainer game;
    private Timer repeatTimer = null;
    private boolean leftKeyHeld, rightKeyHeld;
    private Command leftCommand, rightCommand;

    static {

        String platform = System.getProperty("microedition.platform");
        platform = platform == null ? "" : platform.toLowerCase();

        // Detect BlackBerry.
        try {
            // Class.forName succeeds only if the class exists on this VM. Any Throwable,
            // NoClassDefFoundError included, leaves the flag false.
            Class.forName("net.rim.device.api.ui.UiApplication");
            isBlackBerry = true;
        } catch (Throwable t) {
            isBlackBerry = false;
        }

        // Detect J9 VM.
        try {
            Class.forName("java.lang.J9VMInternals");
            isJ9Vm = true;
        } catch (Throwable t) {
            isJ9Vm = false;
        }

        // Detect Intent Platform.
        if (platform.indexOf("intent") > -1) {
            isIntentPlatform = true;
        } else {
            isIntentPlatform = false;
        }

        // Detect Android.
        try {
            Class.forName("android.content.Context");
            isAndroid = true;
        } catch (Throwable t) {
            isAndroid = false;
        }
    }

    public GameCanvasScreen(ScreenContainer game) {
        this.game = game;

        // Show this screen in fullscreen.
        setFullScreenMode(true);

        // Handle soft keys.
        setCommandListener(this);
    }

    /**
     * Cancels the repeat timer, if running.
     */
    private synchronized void cancelTimer() {
        // Uses the same lock as the timer creation in keyPressed.
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    protected final void keyPressed(int keyCode) {
        // Translate first, so the game and the soft key checks only ever see normalized codes.
        keyCode = translateKey(keyCode);
        // A new press replaces any earlier repeat, so at most one timer is kept per screen.
        cancelTimer();
        game.onKeyPressed(keyCode);

        // Track left and right soft keys.
        if (keyCode == -21) {
            if (game.hasSoftKeys()) {
                leftKeyHeld = true;
                repaintSoftKeys(true);
            }
        } else if (keyCode == -22) {
            if (game.hasSoftKeys()) {
                rightKeyHeld = true;
                repaintSoftKeys(true);
            }
        }

        // Repeat timer.
        synchronized (this) {
            // KeyRepeatTask gets the translated code. It first runs after 200 ms, then every 200
            // ms, until keyReleased or hideNotify cancels the timer.
            repeatTimer = new Timer();
            repeatTimer.schedule(new KeyRepeatTask(this, keyCode), 200L, 200L);
        }
    }

    protected final void keyReleased(int keyCode) {
        // Cancel before reporting the release, so no further repeat is scheduled after it.
        cancelTimer();
        keyCode = translateKey(keyCode);
        game.onKeyReleased(keyCode);
        // Soft key actions fire on release, not press. The held flag is cleared first so the label
        // is repainted unhighlighted.
        if (keyCode == -21) {
            if (game.hasSoftKeys()) {
                leftKeyHeld = false;
                repaintSoftKeys(false);
            }
            game.onLeftSoftKey();
        } else if (keyCode == -22) {
            if (game.hasSoftKeys()) {
                rightKeyHeld = false;
                repaintSoftKeys(false);
            }
            game.onRightSoftKey();
        } else if (keyCode == -11) {
            game.onBackKey();
        }
    }

    /**
     * Normalizes a device key code: game actions become negative values, and
     * the known soft key codes become -21 (left) and -22 (right).
     *
     * @param keyCode The source key code.
     * @return The corrected key code.
     */
    private int translateKey(int keyCode) {
        // Special logic for the Intent Platform.
        if (isIntentPlatform && keyCode == 13) {
            return -8;
        }

        if (isBlackBerry) {
            // On BlackBerry, key codes above 6 are passed through as they are.
            if (keyCode > 6) {
                return keyCode;
            }
        }

        int gameActionKey;
        try {
            // getGameAction throws IllegalArgumentException for an invalid code. The raw code is
            // then returned unchanged.
            gameActionKey = getGameAction(keyCode);
        } catch (Exception e) {
            return keyCode;
        }
        // Game actions become negative. For example, Canvas.LEFT (2) becomes -2.
        if (gameActionKey != 0) {
            return -gameActionKey;
        }

        // Map the various soft key codes to -21 (left) and -22 (right).
        if (keyCode == -6 || keyCode == -21 || keyCode == -1) {
            return -21;
        } else if (keyCode == -7 || keyCode == -22 || keyCode == -4) {
            return -22;
        }
        else if (keyCode == -11) {
            return -11;
        }

        // Return the key code as is.
        return keyCode;
    }

    /**
     * A tap in the bottom soft key row fires the left or right soft key by screen half and is not
     * passed to the game. A tap in the title row is dropped. Other taps reach the game with y
     * measured from below the title: title 20, tap y 50 gives game y 30.
     */
    protected final void pointerPressed(int x, int y) {
        // Get the theme.
        UiTheme theme = AppSettings.getTheme();

        boolean ignore = false;

        // Handle soft keys.
        if (game.hasSoftKeys()) {
            int softKeyHeight = theme.getLabelRowHeight();
            if (y > super.getHeight() - softKeyHeight) {
                if (x < super.getWidth() / 2) {
                    game.onLeftSoftKey();
                } else {
                    game.onRightSoftKey();
                }
                ignore = true;
            }
        }

        boolean hasTitle = game.hasTitle();
        if (!ignore && hasTitle) {
            int titleHeight = theme.getBoldRowHeight();
            if (y < titleHeight) {
                ignore = true;
            }
        }

        if (!ignore) {
            int gameY = y;
            if (hasTitle) {
                gameY -= theme.getBoldRowHeight();
            }
            game.onPointerPressed(x, gameY);
        }

        // The superclass always receives the raw coordinates.
        super.pointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        // Adjust y if a title row is present.
        int gameY = y;
        // Drags and releases are shifted like presses but never filtered. Inside the title row the
        // game gets a negative y.
        if (game.hasTitle()) {
            gameY -= AppSettings.getTheme().getBoldRowHeight();
        }

        game.onPointerDragged(x, gameY);
        super.pointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        // Adjust y if a title row is present.
        int gameY = y;
        if (game.hasTitle()) {
            gameY -= AppSettings.getTheme().getBoldRowHeight();
        }

        game.onPointerReleased(x, gameY);
        super.pointerReleased(x, y);
    }

    /**
     * On J9 and the Intent platform fullscreen is always off, whatever enable says.
     */
    public final void setFullScreenMode(boolean enable) {
        if (!allowsFullScreen()) {
            super.setFullScreenMode(false);
        } else {
            super.setFullScreenMode(enable);
        }
    }

    /**
     * The title only reaches the Canvas where fullscreen is disallowed. Elsewhere paint draws
     * game.getTitle() and this call is ignored.
     */
    public final void setTitle(String text) {
        if (!allowsFullScreen()) {
            super.setTitle(text);
        }
    }

    /**
     * Sets the soft key labels as commands, on devices that need them.
     */
    public final void setSoftKeyLabels(String leftLabel, String rightLabel) {
        // Standard devices other than Android get no commands. Their soft keys arrive as key codes
        // and their labels are painted.
        if (isStandardDevice() && !isAndroid) {
            return;
        }

        // First just remove left and right key commands, if present.
        if (leftCommand != null) {
            removeCommand(leftCommand);
            leftCommand = null;
        }
        if (rightCommand != null) {
            removeCommand(rightCommand);
            rightCommand = null;
        }

        // Add left key command, if desired.
        if (leftLabel != null) {
            // MIDP treats a lower number as higher priority. BlackBerry gets the reverse order:
            // left 2 and right 1 there, left 1 and right 2 elsewhere.
            int priority = (isBlackBerry) ? 2 : 1;
            leftCommand = new Command(leftLabel, Command.CANCEL, priority);
            addCommand(leftCommand);
        }

        // Add right key command, if desired.
        if (rightLabel != null) {
            int priority = (isBlackBerry) ? 1 : 2;
            rightCommand = new Command(rightLabel, Command.OK, priority);
            addCommand(rightCommand);

            // Add blank left key command if necessary.
            if ((isJ9Vm || isIntentPlatform) && leftLabel == null) {
                leftCommand = new Command("", Command.CANCEL, 1);
                addCommand(leftCommand);
            }
        }
    }

    /**
     * Commands are replayed as a press and release of -21 or -22, so they take the same path as
     * hardware soft keys. The press starts a repeat timer that the release cancels at once.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Use keyPressed and keyReleased to handle command action.
        if (leftCommand != null) {
            if (command == leftCommand) {
                keyPressed(-21);
                keyReleased(-21);
            }
        }
        if (rightCommand != null) {
            if (command == rightCommand) {
                keyPressed(-22);
                keyReleased(-22);
            }
        }
    }

    /**
     * @return true if this VM is neither BlackBerry, J9 nor the Intent
     *     platform.
     */
    public static boolean isStandardDevice() {
        if (isBlackBerry || isJ9Vm || isIntentPlatform) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return true if this VM allows fullscreen
     */
    public static boolean allowsFullScreen() {
        if (isJ9Vm || isIntentPlatform) {
            return false;
        }
        return true;
    }

    /**
     * A release may never arrive once hidden, so repeat and held state are reset here.
     */
    protected final void hideNotify() {
        cancelTimer();
        leftKeyHeld = rightKeyHeld = false;
        super.hideNotify();
    }

    /**
     * Repaints the "soft key" area at the bottom of the screen.
     *
     * @param now If true, the screen soft key area will be repainted
     * immediately. Otherwise there may be a short time lapse.
     */
    private void repaintSoftKeys(boolean now) {
        // Marks only the bottom row, one label row high, as dirty.
        int softKeyHeight = AppSettings.getTheme().getLabelRowHeight();
        repaint(0, getHeight() - softKeyHeight, getWidth(), softKeyHeight);
        if (now) {
            // serviceRepaints blocks until the pending repaint has been painted.
            serviceRepaints();
        }
    }

    /**
     * Paints the game area first, then the title and soft key rows, restoring the caller's clip
     * after each part.
     */
    protected final void paint(Graphics g) {
        try {
            UiTheme theme = AppSettings.getTheme();
            int titleHeight = 0, softKeyHeight = 0;
            int width = getWidth(), height = getHeight();
            String title = null, leftLabel = null, rightLabel = null;

            int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(),
                    clipHeight = g.getClipHeight();

            // Handle screen title and soft keys.
            if (!game.isFullScreen()) {
                title = game.getTitle();
                if (game.hasTitle()) {
                    titleHeight = theme.getBoldRowHeight();
                }

                // Get the soft key labels and calculate the height of the soft key area.
                if (game.hasSoftKeys()) {
                    leftLabel = game.getLeftSoftKeyLabel();
                    rightLabel = game.getRightSoftKeyLabel();
                    // Null labels become "", since drawString rejects null.
                    if (leftLabel == null) {
                        leftLabel = "";
                    }
                    if (rightLabel == null) {
                        rightLabel = "";
                    }
                    softKeyHeight = theme.getLabelRowHeight();
                }

                // Calculate the height of the clippable area, and set the clip.
                height -= titleHeight + softKeyHeight;
                g.translate(0, titleHeight);
                g.clipRect(0, 0, width, height);
            }

            // Handle the game itself.
            if (ScreenContainer.intersectsClip(g, 0, 0, width, height)) {
                // Clear the background.
                int backgroundColor = theme.getForegroundColor();
                g.setColor(backgroundColor);
                g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

                // Paint the game.
                g.setFont(theme.getPlainFont());
                g.setColor(0x80);
                game.paint(g);
            }

            // Reset translation and clipping.
            g.translate(0, -titleHeight);
            // clipRect can only shrink the clip, so the saved clip is restored with setClip before
            // the next part.
            g.setClip(clipX, clipY, clipWidth, clipHeight);

            // Handle the screen title.
            if (titleHeight > 0) {
                if (ScreenContainer.intersectsClip(g, 0, 0, width, titleHeight)) {
                    // Handle translation and clipping.
                    int y = 0, height2 = titleHeight;
                    g.clipRect(0, y, width, height2);

                    // Draw a title background.
                    UiTheme.drawGradient(g, 0, y, width, height2, true, 0x80,
                            theme.getSelectedForegroundColor(), 0.6);

                    // Border
                    g.setColor(theme.getSelectedBorderColor());
                    g.drawLine(0, y + height2 - 1, width, y + height2 - 1);

                    // Display the screen title.
                    g.setFont(theme.getBoldFont());
                    g.setColor(theme.getSelectedBackgroundColor());
                    g.drawString(title, width / 2, y + 1,
                            Graphics.HCENTER | Graphics.TOP);

                    // Reset clipping.
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }

            // Handle the soft keys.
            if (softKeyHeight > 0) {
                // Handle translation and clipping.
                int y = getHeight() - softKeyHeight;
                if (ScreenContainer.intersectsClip(g, 0, y, width, softKeyHeight)) {
                    int x = 0, height2 = softKeyHeight;
                    g.translate(0, y);
                    g.clipRect(x, 0, width, height2);

                    // Fill the background.
                    g.setColor(0x80);
                    g.fillRect(x, 0, width, height2);

                    // Draw a soft key row background.
                    UiTheme.drawGradient(g, x, 0, width, height2, true, 0x80,
                            theme.getFocusColor(), 0.1);

                    // Border.
                    g.setColor(theme.getFocusBorderColor());
                    g.drawLine(x, 0, x + width, 0);

                    // Label colors, normal and held.
                    int foreground = theme.getBackgroundColor();
                    int highlight = theme.getShadowColor();

                    // Set the font.
                    Font labelFont = theme.getLabelFont();
                    g.setFont(labelFont);
                    // Labels are inset from each edge by half a space width.
                    int groundGap = labelFont.charWidth(' ') / 2;

                    // Display the left soft key label.
                    g.setColor(leftKeyHeld ? highlight : foreground);
                    // A BOTTOM anchor at height2 puts the text's bottom on the row's bottom edge.
                    g.drawString(leftLabel, x + groundGap, height2,
                            Graphics.BOTTOM | Graphics.LEFT);

                    // Display the right soft key label.
                    g.setColor(rightKeyHeld ? highlight : foreground);
                    g.drawString(rightLabel, x + width - groundGap, height2,
                            Graphics.BOTTOM | Graphics.RIGHT);

                    // Reset translation and clipping.
                    g.translate(0, -y);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a paint failure from propagating. The frame may then be
            // only partly drawn.
            AppLog.error("Unhandled exception in paint for " + game, t);
        }
    }

    /**
     * Gives the key repeat task access to the game.
     */
    static ScreenContainer getGame(GameCanvasScreen screen) {
        return screen.game;
    }
}
