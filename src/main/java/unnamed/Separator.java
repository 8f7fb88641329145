/*
 * A list row that draws a one-pixel line across its top in the theme's separator colour, and asks
 * for a height of exactly one pixel at the full width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one pixel line between list rows.
 */
public final class Separator extends ListItem {

    protected void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused) {
        graphics.setColor(theme.getSeparatorColor());
        graphics.drawLine(0, 0, width, 0);
    }

    protected int[] computePreferredSize(Theme theme, int width, int height) {
        return new int[] {width, 1};
    }
}
