package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen: a title, two soft key labels and a content area, shown on its own
 * MainCanvas through the MIDlet's Display. Without title and soft keys the screen is full screen.
 */
public abstract class AppHost {
    /**
     * The screen shown last; it is deactivated when another one is shown.
     */
    private static AppHost current;

    private final MainCanvas canvas = new MainCanvas(this);
    private String title;
    private String leftLabel, rightLabel;
    private boolean active;

    /**
     * Makes this screen current and then calls onShow.
     */
    public final void show() {
        this.goBack();
        this.onShow();
    }

    /**
     * Makes this screen current again, as when returning to it, without calling onShow.
     */
    public final void goBack() {
        if (current != null && current != this) {
            current.setActive(false);
        }
        current = this;
        this.setActive(true);
        ThemeRegistry.getDisplay().setCurrent(this.canvas);
    }

    public void onShow() { }

    public void setActive(boolean active) {
        if (this.active && !active) {
            this.onDeactivate();
        }
        this.active = active;
    }

    public void onDeactivate() { }

    public void setHint(String hint) {
        this.title = hint;
        this.canvas.setTitle(hint);
    }

    public final String getTitle() {
        return this.title;
    }

    public void setSoftKeys(String leftLabel, String rightLabel) {
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.canvas.setSoftKeys(leftLabel, rightLabel);
    }

    public final String getLeftLabel() {
        return this.leftLabel;
    }

    public final String getRightLabel() {
        return this.rightLabel;
    }

    public final boolean hasTopBar() {
        return this.title != null;
    }

    public final boolean hasSoftKeys() {
        return this.leftLabel != null || this.rightLabel != null;
    }

    public final boolean isFullScreen() {
        return !this.hasTopBar() && !this.hasSoftKeys();
    }

    public int getContentWidth() {
        return this.canvas.getWidth();
    }

    /**
     * The canvas height less the title row and the soft key row, as MainCanvas lays them out.
     */
    public final int getContentHeight() {
        Theme theme = ThemeRegistry.getTheme();
        int height = this.canvas.getHeight();
        if (this.hasTopBar()) {
            height -= theme.getRowHeight();
        }
        if (this.hasSoftKeys()) {
            height -= theme.getLabelHeight();
        }
        return height;
    }

    public final void requestRepaint() {
        this.canvas.repaint();
    }

    /**
     * The area is given in content coordinates, below the title row.
     */
    public final void requestRepaintArea(int x, int y, int width, int height) {
        int top = this.hasTopBar() ? ThemeRegistry.getTheme().getRowHeight() : 0;
        this.canvas.repaint(x, y + top, width, height);
    }

    /**
     * Paints the content area, with 0,0 at its top left.
     */
    protected abstract void paint(Graphics graphics);

    /** The left soft key calls onExit unless a screen overrides it. */
    protected void onLeftSoftKey() {
        this.onExit();
    }

    /** The right soft key calls onEnter unless a screen overrides it. */
    protected void onRightSoftKey() {
        this.onEnter();
    }

    protected void onExit() { }

    protected void onEnter() { }

    protected void onMenuKey() { }

    protected void handleKeyPressed(int keyCode) { }

    protected void handleKeyReleased(int keyCode) { }

    protected void handleKeyRepeated(int keyCode) { }

    protected void handlePointerPressed(int x, int y) { }

    protected void handlePointerDragged(int x, int y) { }

    protected void handlePointerReleased(int x, int y) { }

    /**
     * Tells whether the rectangle overlaps the current clip of the graphics.
     */
    public static boolean isClipVisible(Graphics g, int x, int y, int width, int height) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        return x < clipX + g.getClipWidth() && clipX < x + width
                && y < clipY + g.getClipHeight() && clipY < y + height;
    }
}
