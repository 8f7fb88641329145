/*
 * Draws a check box frame and a wrapped text label beside it, and keeps a checked flag that key
 * and pointer presses flip. The preferred height fits whichever is taller, the box or the label.
 * The label's focus follows this item's activation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBoxItem
        extends UiComponent
{
    private boolean checked;

    private TextBlock label;


    public CheckBoxItem()
    {
        this.label = new TextBlock();
    }


    public final void setText(final String text)
    {
        this.label.setText(text);
        this.reset();
    }


    public final boolean isChecked()
    {
        return this.checked;
    }


    public final void setChecked(final boolean checked)
    {
        // Unlike a key or pointer press, this does not repaint.
        this.checked = checked;
    }


    protected final void onActivate()
    {
        this.label.setFocused(true);

        super.onActivate();
    }


    protected final void onDeactivate()
    {
        this.label.setFocused(false);

        super.onDeactivate();
    }


    protected final void paintContent(final Graphics g,
                                      final UiTheme theme, final int width, final int height, final boolean active)
    {
        // The box side is 70% of the plain font height, truncated, so a 20-pixel font gives a
        // 14-pixel box, centred vertically.
        final int box = getBoxSize(theme);

        int x = 0;
        int y = (height - box) / 2;
        x += drawFrame(g, theme, y, box, box, active);

        if (this.checked)
        {
            g.setColor(theme.getHighlightColor());
            // The fill sits one pixel inside the inset that drawFrame returns: with an inset of 1,
            // x becomes 2 and a 14-pixel box gets a 10-pixel square.
            ++x;
            final int size = box - (x << 1);
            g.fillRect(x, y + x, size, size);
        }

        // The label starts half a box width past the box, so a 14-pixel box puts it at x = 21.
        x = (int) (box * 1.5f);
        final int w = width - x;
        final int h = this.label.measure(theme, w, height)[1];
        y = (height - h) / 2;

        this.label.draw(g, theme, this.getParent(), x, y, w, h, active);
    }


    private static int getBoxSize(final UiTheme theme)
    {
        return (int) (theme.getPlainFont().getHeight() * 0.7);
    }


    protected final int[] computePreferredSize(final UiTheme theme, final int width, final int height)
    {
        final int box = getBoxSize(theme);
        final int text = this.label.measure(theme, width - box, height)[1];

        int h = Math.max(box, text);
        // Odd heights are rounded up to even, so 15 becomes 16.
        h += (h % 2);

        return (new int[]{ width, h });
    }


    public final boolean isSelectable()
    {
        return true;
    }


    public final void onKeyPressed(final int keyCode)
    {
        // Any positive key code, or -8, toggles the state, and every key still reaches the base
        // class.
        if ((keyCode > 0) || (keyCode == -8))
        {
            this.checked = !this.checked;
            this.repaintArea();
        }

        super.onKeyPressed(keyCode);
    }


    public final void onPointerPressed(final int x, final int y)
    {
        this.checked = !this.checked;
        this.repaintArea();

        super.onPointerPressed(x, y);
    }
}
