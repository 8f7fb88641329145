package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A value shown in a box, such as the current value of a setting.
 */
public final class Highlight extends Label {
    /** Room between the box edge and the text: the border inset and one pixel. */
    private static final int PADDING = 3;

    protected void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused) {
        ListItem.drawFocusBorder(graphics, theme, 0, width, height, focused);
        this.drawText(graphics, theme, PADDING, PADDING, width - 2 * PADDING);
    }

    protected int[] computePreferredSize(Theme theme, int width, int height) {
        int[] size = super.computePreferredSize(theme, width - 2 * PADDING, height);
        // An empty value still takes one line, so the box has its height before the text is set.
        return new int[] {width, Math.max(size[1], theme.getRegularFont().getHeight()) + 2 * PADDING};
    }
}
