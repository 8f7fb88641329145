package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Holds the Theme the screens draw with and the MIDlet's Display they are shown on.
 */
public final class ThemeRegistry {
    private static final Theme theme = new Theme();
    private static Display display;

    public static Theme getTheme() {
        return theme;
    }

    public static Display getDisplay() {
        return display;
    }

    /** Called by the MIDlet once it has its Display. */
    public static void setDisplay(Display value) {
        display = value;
    }
}
