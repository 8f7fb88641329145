/*
 * Base class for rows drawn by ScrollablePanel. paint saves the Graphics clip, colour, font and
 * stroke, moves the origin to the row's cell and clips to it, calls the subclass paintContent in
 * local coordinates, then restores everything. The owner and bounds recorded during an active
 * paint are what repaintArea and the pointer handling rely on, so they stay zero until the first
 * such paint. resetLayout zeroes them again and marks an owning panel for relayout.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row in a ScrollablePanel. Its active flag means the row is currently visible, and only
 * visible items paint and record their bounds.
 */
public abstract class ListItem {
    private int horizontalAlignment = Graphics.LEFT;
    private boolean active;
    private AppHost owner;
    private int x;
    private int y;
    private int width;
    private int height;

    public final void paint(Graphics graphics, Theme theme, AppHost owner, int x, int y, int width, int height,
        boolean focused) {
        if (this.active) {
            this.owner = owner;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            // After the translate, clipRect(0, 0, width, height) intersects the clip with the
            // row's own cell, so content cannot draw into neighbouring rows.
            graphics.translate(x, y);
            graphics.clipRect(0, 0, width, height);
            int color = graphics.getColor();
            graphics.setColor(0x000080);
            Font font = graphics.getFont();
            graphics.setFont(theme.getRegularFont());
            int strokeStyle = graphics.getStrokeStyle();
            graphics.setStrokeStyle(Graphics.SOLID);
            this.paintContent(graphics, theme, width, height, focused);
            // The translation is undone before the clip is restored, because the saved clip values
            // are in the caller's coordinates.
            graphics.translate(-x, -y);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            graphics.setColor(color);
            graphics.setFont(font);
            graphics.setStrokeStyle(strokeStyle);
        }
    }

    protected abstract void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused);

    public final int[] getPreferredSize(Theme theme, int width, int height) {
        int[] size;
        // Rejects null or any array whose length is not 2; ScrollablePanel.computeLayout reads the
        // pair as size[0] width and size[1] height.
        if ((size = this.computePreferredSize(theme, width, height)) != null && size.length == 2) {
            return size;
        } else {
            throw new RuntimeException(this.getClass().getName() + ".getPreferredComponentSize must return an array of length 2");
        }
    }

    protected abstract int[] computePreferredSize(Theme theme, int width, int height);

    public boolean isSelectable() {
        return false;
    }

    public final AppHost getOwner() {
        return this.owner;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * Height from the last active paint; zero before that and after resetLayout.
     */
    public int getPaintedHeight() {
        return this.height;
    }

    public final int getAlignment() {
        return this.horizontalAlignment;
    }

    public final void setHorizontalAlignment(int alignment) {
        // Only the three plain horizontal anchors are accepted; combined values such as LEFT|TOP
        // throw.
        if (alignment != Graphics.LEFT && alignment != Graphics.HCENTER && alignment != Graphics.RIGHT) {
            throw new IllegalArgumentException("setHorizontalAlignment only takes Graphics.LEFT, HCENTER, or RIGHT");
        } else {
            this.horizontalAlignment = alignment;
        }
    }

    public final void setActive(boolean active) {
        // Hooks fire only when the state changes, so the repeated setActive(true) calls that
        // ScrollablePanel.paint makes on every paint do not re-run onActivate.
        if (this.active != active) {
            this.active = active;
            if (active) {
                this.onActivate();
            } else {
                this.onDeactivate();
            }

        }
    }

    protected void onActivate() { }

    protected void onDeactivate() { }

    /**
     * Marks the owning panel dirty so it re-measures on its next paint. Zeroing the bounds makes
     * repaintArea fall back to a full repaint.
     */
    protected void resetLayout() {
        if (this.owner != null && this.owner instanceof ScrollablePanel) {
            ((ScrollablePanel) this.owner).invalidate();
        }

        this.height = this.width = this.y = this.x = 0;
    }

    public final void repaintArea() {
        if (this.active && this.owner != null) {
            // Zero height means no bounds have been recorded, so the whole owner is repainted.
            if (this.height != 0) {
                this.owner.requestRepaintArea(this.x, this.y, this.width, this.height);
            } else {
                this.owner.requestRepaint();
            }
        }
    }

    public void onKeyPressed(int keyCode) { }

    public void onKeyRepeat(int keyCode) { }

    public void onPointerPressed(int x, int y) { }

    /**
     * Always draws an inner one-pixel rectangle, and draws a rounded outline only when focused.
     * The corner radius is a quarter of the height capped at 5. The returned inset is max(2,
     * radius/2), which is 2 because radius is at most 5; for height 40, radius is min(10, 5) = 5.
     */
    protected static int drawFocusBorder(Graphics g, Theme theme, int top, int width, int height, boolean isFocused) {
        int radius = Math.min(height / 4, 5);
        if (isFocused) {
            g.setColor(0x0080FF);
            g.drawRoundRect(0, top, width - 1, height - 1, radius, radius);
        }

        g.setColor(0x000080);
        g.drawRect(1, top + 1, width - 2 - 1, height - 2 - 1);
        return Math.max(2, radius / 2);
    }
}
