package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for UI components.
 */
public abstract class UiComponent {
    /**
     * The left boundary ordinate of the position where this component
     * should be shown.
     */
    private int x;

    /**
     * The upper boundary ordinate of the position where this component
     * should be shown.
     */
    private int y;

    /**
     * The width of the space available to this component;
     */
    private int width;

    /**
     * The height of the space available to this component;
     */
    private int height;

    /**
     * Component alignment on screen.
     */
    private int horizontalAlignment = Graphics.LEFT;

    /**
     * Holds true if this component has been activated.
     */
    private boolean active;

    /**
     * The screen that this component should respond
     * to repaint() calls from.
     */
    private ScreenContainer parent;

    /**
     * Draws the component at the specified location.
     * @param g the drawing device to render onto
     * @param localized the theme to draw with
     * @param box the screen window that holds onto this component
     * @param xLoc the x coordinate on the provided graphics object
     *    where to draw the component
     * @param yLoc the y coordinate on the provided graphics object
     *    where to draw the component
     * @param maxWidth the maximum advised width to draw this component
     * @param maxHeight the maximum advised height to draw this component
     * @param hasMessage flag passed on to #paintContent()
     */
    public final void paint(Graphics g, UiTheme localized, ScreenContainer box, int xLoc, int yLoc, int maxWidth, int maxHeight, boolean hasMessage) {
        // An inactive component draws nothing and keeps its previously stored bounds.
        if (active) {
            // Set up the boundary attributes
            parent = box;
            x = xLoc;
            y = yLoc;
            width = maxWidth;
            height = maxHeight;

            /*/ Set the clipping area for the graphics object.
             * Important: Do this before any translation as the valid
             * clipping region is actually within the current parameters.
             */
            int ox = g.getClipX();
            int oy = g.getClipY();
            int ow = g.getClipWidth();
            int oh = g.getClipHeight();
            // The clip is set in untranslated coordinates, before the origin moves.
            g.setClip(ox, oy, ow, oh);

            // Set the origin
            g.translate(xLoc, yLoc);
            // After translate() this clip is relative to the component's top-left corner. It
            // intersects with the clip above and allows the given height.
            g.clipRect(0, 0, width, height);

            // Store away the current state
            // Reset to known graphic state
            int color = g.getColor();
            g.setColor(0x000080);
            Font font = g.getFont();
            g.setFont(localized.getPlainFont());
            int stroke = g.getStrokeStyle();
            g.setStrokeStyle(Graphics.SOLID);

            paintContent(g, localized, maxWidth, maxHeight, hasMessage);

            // Restore graphic state
            g.translate(-xLoc, -yLoc);
            g.setClip(ox, oy, ow, oh);
            g.setColor(color);
            g.setFont(font);
            g.setStrokeStyle(stroke);
        }
    }

    /**
     * Implementation for drawing the content of this component
     * inside a given graphic interface.
     * @param g the graphics device to draw with
     * @param lng the theme
     * @param w the wanted width for the inside
     * @param h the wanted height for the inside
     * @param hasMsg the flag passed to #paint()
     */
    protected abstract void paintContent(Graphics g, UiTheme lng, int w, int h, boolean hasMsg);

    /**
     * Returns the drawn component dimensions.
     * @param lng the theme to get font data from
     * @param w the drawing width
     * @param h the drawning height
     * @return an array of lenght two, holding in index 0 the drawn
     *    width, and index 1 the height.
     */
    protected abstract int[] computePreferredSize(UiTheme lng, int w, int h);

    /**
     * Determines the dimension of the drawn component.
     * @param lng the theme to get font data from
     * @param w the drawing width
     * @param h the drawning height
     * @return the result of #computePreferredSize(), checked to hold two values
     */
    public final int[] getPreferredSize(UiTheme lng, int w, int h) {
        int[] preferred = computePreferredSize(lng, w, h);
        // A null array, or one not exactly two long, fails at once here instead of causing an
        // index error in the caller's layout code.
        if ((preferred == null) || (preferred.length != 2)) {
            throw new RuntimeException(getClass().getName() + ".getPreferredComponentSize must return an array of length 2");
        }
        return preferred;
    }

    /**
     * User interface functionality for tabulating interaction.
     * @return true if the component can be the target of a keyPressed event
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Handle user interaction, hook to a key pressed event.
     * @param keyCode the value of the key just stroked
     */
    public void onKeyPressed(int keyCode) {}

    /**
     * Handle user interaction, hook to a key release event.
     * @param crt the value of the key just stroked
     */
    public void onKeyReleased(int crt) {}

    /** Triggered when a pointer event is received within the bounding
     * rectangle of this component. The coordinates are relative
     * to this drawing area's upper left corner
     * @param xLast the x pointer coordinate
     * @param yLast the y pointer coordinate
     */
    public void onPointerPressed(int xLast, int yLast) {}

    /** Gets the parent screen wrapper for this component. */
    public final ScreenContainer getParent() {
        return parent;
    }

    /** Checks the left most horizontal coordinate. */
    public final int getX() {
        return x;
    }

    /** Checks the top most vertical coordinate. */
    public final int getY() {
        return y;
    }

    /** Checkes the maximum allowed height of this drawable component. */
    public int getPaintedHeight() {
        return height;
    }


    /**
     * Check the horizontal orientation of the drawing of
     * this component.
     * @return in Graphic's alignment codes
     */
    public final int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Set the horizontal orientation of the drawing of this
     * component.
     */
    public final void setHorizontalAlignment(int how) {
        if ((how == Graphics.LEFT)
                || (how == Graphics.HCENTER)
                || (how == Graphics.RIGHT)) {
            horizontalAlignment = how;
        } else {
            throw new IllegalArgumentException("setHorizontalAlignment only takes Graphics.LEFT, HCENTER, or RIGHT");
        }
    }

    /**
     * Activates or deactivates this component; only an active
     * component is painted and repainted.
     */
    public final void setActive(boolean yes) {
        // The hooks fire only on a real change, so setting the same state twice calls neither
        // onActivate() nor onDeactivate().
        if (active != yes) {
            active = yes;
            // Allow customizable action
            if (active) {
                onActivate();
            } else {
                onDeactivate();
            }
        }
    }

    /** Event to trigger an update in the layout with the new extents.
     */
    protected void reset() {
        // Automatically update parent too, if it is a scrolling panel
        if ((parent != null) && (parent instanceof ScrollPanel)) {
            ((ScrollPanel) parent).reset();
        }

        // Invalidate the area
        height = 0;
        // A zero height makes repaintArea() fall back to refreshing the whole parent until the
        // next paint() stores real bounds.
        width = 0;
        y = 0;
        x = 0;
    }

    /** To be overriden: action to take once we become active.
     */
    protected void onActivate() {}

    /** To be overriden: action to take upon deactivation.
     */
    protected void onDeactivate() {}

    /** Signals that this component needs to be refreshed,
     *  if and only if it shall be currently shown.
     */
    public final void repaintArea() {
        // No repaint is requested before the first active paint() has set a parent, or while the
        // component is inactive.
        if (active && (parent != null)) {
            if (height != 0) {
                parent.repaint(x, y, width, height);
            } else {
                // Invalidate for each current window
                parent.refresh();
            }
        }
    }

    /**
     * Shows where the body of the drawing area is located at, and
     * sets a drawing color in function of need as well.
     * @param g the render pod to write into
     * @param res the theme to colorize with
     * @param y the top of the drawing area
     * @param w the width of the drawing area
     * @param h the height of the drawing area
     * @param focus if we need to emphasize this block of drawing
     * @return the offset where to place any actual content
     */
    protected static int drawFrame(Graphics g, UiTheme res, int y, int w, int h, boolean focus) {
        // The corner radius is a quarter of the height, capped at 5. For example, h = 12 gives 3
        // and h = 40 gives 5.
        int curve = Math.min((h / 4), 5);
        if (focus) {
            g.setColor(res.getHighlightColor());
            // The focus outline covers the full w x h area.
            g.drawRoundRect(0, y, w - 1, h - 1, curve, curve);
        }
        g.setColor(0x000080);
        // The plain frame is inset by one pixel on each side, so it sits inside the focus outline.
        g.drawRect(1, y + 1, w - 2 - 1, h - 2 - 1);
        // curve is at most 5, so curve / 2 is at most 2 and this always returns 2.
        return Math.max(2, curve / 2);
    }
}
