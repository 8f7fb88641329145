/*
 * A vertical list of ListItem rows on an AppHost, laid out into two arrays: itemOffsets holds each
 * row's top in content coordinates plus a final total height, and itemSizes holds each row's
 * preferred width. Most changes only mark the layout dirty; paint then runs relayout, which
 * rebuilds through hasScrollBar and updateLayout. The layout is done once without a scroll bar
 * and, if the content overflows, again with 6 pixels less width. scrollOffset shifts the content
 * up, and only rows overlapping the viewport are activated. Keys -1 and -6 and scroll-bar taps
 * page the selection; other taps select the row under the pointer.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollablePanel extends AppHost {

    private Vector items = new Vector();
    /**
     * -1 until the first layout or after clearItems; computeLayout raises it to 0, and
     * getSelectedIndex reports -1 as 0.
     */
    private int selectedIndex = -1;
    /**
     * margin is the left inset and the top of the first row; spacing is the gap after every row
     * and is counted into itemOffsets.
     */
    private int margin, spacing;
    /**
     * Pixels of content scrolled above the viewport; selectIndex and scrollPage clamp it to the
     * range from 0 to the overflow.
     */
    private int scrollOffset;
    /**
     * Both arrays have items.size()+1 entries, and the last offset includes the trailing spacing.
     * For example, with margin 5, spacing 5 and rows 20 and 30 high, the offsets are {5, 30, 65}.
     */
    private int[] itemSizes, itemOffsets;
    private boolean layoutDirty;

    public ScrollablePanel() {
        this.margin = 5;
        this.spacing = this.margin;
        this.scrollOffset = 0;
        this.itemSizes = null;
        this.itemOffsets = null;
        Theme theme = ThemeRegistry.getTheme();
        this.setSoftKeys(theme.getCancelLabel(), "OK");
    }

    public void onDeactivate() {
        // Deactivates every row so their onDeactivate hooks run and repaintArea stops requesting
        // repaints for them.
        Enumeration elements = this.items.elements();
        while (elements.hasMoreElements()) {
            ((ListItem) elements.nextElement()).setActive(false);
        }

        super.onDeactivate();
    }

    public final void addItem(ListItem item) {
        this.invalidate();
        this.items.addElement(item);
    }

    public final void clearItems() {
        this.items.removeAllElements();
        this.selectedIndex = -1;
        this.invalidate();
    }

    public final int itemCount() {
        return this.items.size();
    }

    public final ListItem getItem(int index) {
        ListItem item = null;
        if (index >= 0 && index < this.items.size()) {
            item = (ListItem) this.items.elementAt(index);
        }

        return item;
    }

    public final synchronized int getSelectedIndex() {
        return this.selectedIndex < 0 ? 0 : this.selectedIndex;
    }

    /**
     * Converts screen y to content coordinates and walks the rows from the top. A hit needs y
     * inside the row, excluding its trailing spacing, and x between margin and margin plus the
     * row's preferred width. The walk stops at the first row that ends below y, so gaps give -1;
     * with offsets {5, 30, 65}, spacing 5 and no scroll, y 27 misses row 0 (5 to 25) and stops.
     */
    private synchronized int findItemAt(int x, int y) {
        int found = -1;
        y += this.scrollOffset;

        // itemOffsets is non-null here because handlePointerPressed calls hasScrollBar first,
        // which builds the layout.
        for (int index = 0; index < this.itemOffsets.length - 1; ++index) {
            int top = this.itemOffsets[index];
            int next = this.itemOffsets[index + 1];
            int bottom = next - this.spacing;
            int left = this.margin;
            int right = left + this.itemSizes[index];
            if (y >= top && y < bottom && x >= left && x < right) {
                found = index;
            }

            if (y < next) {
                break;
            }
        }

        return found;
    }

    private final void layoutItems(boolean withScrollBar) {
        // Rows get the host width minus both margins, and 6 less when a scroll bar is laid out;
        // they are measured against the full content height.
        int width = super.getContentWidth() - 2 * this.margin;
        if (withScrollBar) {
            width -= 6;
        }

        this.computeLayout(ThemeRegistry.getTheme(), width, this.getContentHeight());
    }

    public final synchronized void selectIndex(int index) {
        // Scrolls so that the chosen row's top sits one spacing below the view top, or to 0 for
        // the first row, then clamps to the overflow. With offsets {5, 30, 65} and a view 40 high,
        // index 1 gives 25, the maximum is 25, so the result is 25.
        if (index < 0 || index >= this.items.size()) {
            throw new IndexOutOfBoundsException(index + " Max:" + this.items.size());
        } else {
            this.selectedIndex = index;
            // Layout must be current before itemOffsets is read below.
            this.updateLayout();
            if (index == 0) {
                this.scrollOffset = 0;
            } else {
                this.scrollOffset = this.itemOffsets[index] - this.spacing;
            }

            int maxOffset;
            if ((maxOffset = this.itemOffsets[this.itemOffsets.length - 1] - this.getContentHeight()) <= 0) {
                this.scrollOffset = 0;
            } else {
                if (this.scrollOffset > maxOffset) {
                    this.scrollOffset = maxOffset;
                }

            }
        }
    }

    public final void selectItem(ListItem item) {
        int index = 0;
        Enumeration elements = this.items.elements();

        // Matches by identity; an item not in the list leaves index equal to size, and nothing
        // changes.
        while (elements.hasMoreElements() && elements.nextElement() != item) {
            ++index;
        }

        if (index < this.items.size()) {
            this.selectIndex(index);
        }

    }

    protected final synchronized void paint(Graphics graphics) {
        // Pending changes are applied before drawing, and relayout keeps the selected row at its
        // previous screen position.
        if (this.layoutDirty) {
            this.relayout();
        }

        Theme theme = ThemeRegistry.getTheme();
        int viewHeight = this.getContentHeight();
        if (this.hasScrollBar()) {
            int totalWidth = super.getContentWidth();
            int contentHeight = this.itemOffsets[this.itemOffsets.length - 1];
            ThemeRegistry.getTheme().drawScrollBar(graphics, 0, 0, totalWidth, viewHeight, this.scrollOffset, contentHeight);
        }

        // This width already excludes the margins and the scroll bar, and every row is painted at
        // it rather than at its preferred width.
        int width = this.getContentWidth();
        int viewBottom = this.scrollOffset + viewHeight;
        Enumeration elements = this.items.elements();

        // Items and offsets are walked in step, in the same order computeLayout measured them.
        for (int index = 0; index < this.itemOffsets.length - 1; ++index) {
            ListItem item = (ListItem) elements.nextElement();
            int top = this.itemOffsets[index];
            int bottom = this.itemOffsets[index + 1] - this.spacing;
            // Rows outside the viewport are marked inactive, and ListItem.paint draws nothing
            // for them.
            if (top >= viewBottom) {
                item.setActive(false);
            } else if (bottom <= this.scrollOffset) {
                item.setActive(false);
            } else {
                item.setActive(true);
                int left = this.margin;
                int y = top - this.scrollOffset;
                int height = bottom - top;
                // Rows in the viewport but outside the current clip are activated but not painted,
                // so they keep the bounds from their earlier paint.
                if (AppHost.isClipVisible(graphics, left, y, width, height)) {
                    // Focus goes to the stored selectedIndex, so no row is focused while it is -1.
                    item.paint(graphics, theme, this, left, y, width, height, index == this.selectedIndex);
                }
            }
        }

    }

    public final synchronized void clearSpacing(int value) {
        // The layout is invalidated only when the spacing actually changes.
        if (this.spacing != 0) {
            this.spacing = 0;
            this.invalidate();
        }

    }

    // 6 pixels are reserved for the scroll bar when it is shown.
    public final int getContentWidth() {
        int width = super.getContentWidth() - 2 * this.margin;

        if (this.hasScrollBar()) {
            width -= 6;
        }

        return width;
    }

    /**
     * Lays out without a scroll bar first, and again with 6 pixels less width only if the content
     * overflows, which can change row heights. It does not clear layoutDirty, so it recomputes on
     * every call until relayout runs.
     */
    private void updateLayout() {
        int viewHeight = this.getContentHeight();
        if (this.layoutDirty || this.itemOffsets == null) {
            this.layoutItems(false);
            if (this.itemOffsets[this.itemOffsets.length - 1] > viewHeight) {
                this.layoutItems(true);
            }
        }

    }

    /**
     * Also builds the layout on demand; callers call it before touching itemOffsets.
     */
    private synchronized boolean hasScrollBar() {
        this.updateLayout();
        return this.itemOffsets[this.itemOffsets.length - 1] > this.getContentHeight();
    }

    public final synchronized void invalidate() {
        this.layoutDirty = true;
    }

    // Recomputes the layout while keeping the selected item at the same screen position.
    private synchronized void relayout() {
        // Cleared first; updateLayout below still rebuilds because the arrays are set to null.
        this.layoutDirty = false;
        int distanceFromTop = 0;
        int index = 0;
        if (this.itemOffsets != null) {
            if (this.selectedIndex >= 0) {
                index = this.selectedIndex;
            }

            // If the selection lies beyond the old arrays, the first row is used as the anchor
            // instead.
            if (this.itemOffsets.length <= index) {
                index = 0;
            }

            distanceFromTop = this.itemOffsets[index] - this.scrollOffset;
        }

        this.itemSizes = null;
        this.itemOffsets = null;
        this.scrollOffset = 0;
        this.hasScrollBar();
        // With anchor row 0 the view starts at the top. Otherwise the row keeps its old distance
        // from the view top: an old top of 105 at offset 80 gives 25, and a new top of 125 then
        // gives an offset of 100.
        if (index != 0) {
            this.selectedIndex = index;
            this.scrollOffset = this.itemOffsets[index] - distanceFromTop;
        }

    }

    /**
     * Measures each row at the given width and view height and stacks the rows from margin
     * downward with spacing after each; the last slot receives the total. An unset selection
     * becomes 0, even for an empty list.
     */
    private synchronized void computeLayout(Theme theme, int width, int height) {
        this.itemSizes = new int[this.items.size() + 1];
        this.itemOffsets = new int[this.itemSizes.length];
        int offset = this.margin;
        Enumeration elements = this.items.elements();
        int index = 0;

        while (elements.hasMoreElements()) {
            this.itemOffsets[index] = offset;
            ListItem item = (ListItem) elements.nextElement();
            int[] size = item.getPreferredSize(theme, width, height);
            this.itemSizes[index] = size[0];
            offset += size[1] + this.spacing;
            ++index;
        }

        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

        this.itemOffsets[this.itemOffsets.length - 1] = offset;
    }

    // Moves the selection by up to nine tenths of the visible height and scrolls to keep it in view.
    private void scrollPage(boolean forward) {
        // Builds the layout if it has never been computed.
        if (this.itemOffsets == null) {
            this.hasScrollBar();
        }

        // An empty list has nothing to select; returning here avoids indexing the arrays.
        if (this.items.size() == 0) {
            return;
        }

        int viewHeight = this.getContentHeight();
        int maxOffset = this.itemOffsets[this.itemOffsets.length - 1] - viewHeight;
        int viewBottom = this.scrollOffset + viewHeight;
        int pageStep = viewHeight * 9 / 10;
        int previousIndex = this.selectedIndex;
        int newIndex;
        if (forward) {
            int start;
            // With no selection the search window starts at the view top; otherwise it starts at
            // the view bottom, so the target may lie up to a page below what is visible.
            if (this.selectedIndex < 0) {
                start = this.scrollOffset;
            } else {
                start = this.scrollOffset + this.getContentHeight();
            }

            int limit = start + pageStep;
            int size = this.items.size();
            // Stops at the first selectable row after the current one. Once a row ends past the
            // limit, it stops at the row before it, but always moves at least one row ahead; past
            // the end it takes the last row. For example, with row 2 selected, row 3 not
            // selectable and row 4 ending past the limit, it picks row 3.
            int index = this.selectedIndex + 1;
            while (true) {
                if (index >= size) {
                    newIndex = size - 1;
                    break;
                }

                if (this.itemOffsets[index + 1] > limit) {
                    newIndex = index - 1 == this.selectedIndex ? index : index - 1;
                    break;
                }

                if (this.getItem(index).isSelectable()) {
                    newIndex = index;
                    break;
                }

                ++index;
            }
        } else {
            // Walks upward from the row above the selection to the first selectable row. It stops
            // one row below any row whose top is more than a page above the view top, but always
            // moves at least one row back. If no row qualifies, or nothing earlier exists, the
            // selection becomes 0.
            newIndex = 0;
            if (this.selectedIndex > 0) {
                int limit = this.scrollOffset - pageStep;

                for (int index = this.selectedIndex - 1; index >= 0; --index) {
                    if (this.itemOffsets[index] < limit) {
                        newIndex = index + 1 == this.selectedIndex ? index : index + 1;
                        break;
                    }

                    if (this.getItem(index).isSelectable()) {
                        newIndex = index;
                        break;
                    }
                }
            }
        }

        this.selectedIndex = newIndex;
        // The view scrolls only when the content overflows; otherwise only the selection moves.
        if (this.hasScrollBar()) {
            int delta;
            if (forward) {
                int previousBottom;
                // A full page if the previous row was already cut off at the bottom. Otherwise it
                // does not scroll while the new row is fully inside the view, and else scrolls by
                // the distance between the old and new row bottoms; an old bottom of 60, a new
                // bottom of 100 and a view of 0 to 80 give 40.
                if ((previousBottom = this.itemOffsets[previousIndex + 1]) > viewBottom) {
                    delta = pageStep;
                } else {
                    int top = this.itemOffsets[this.selectedIndex];
                    int bottom = this.itemOffsets[this.selectedIndex + 1];
                    if (top > this.scrollOffset && bottom < viewBottom) {
                        delta = 0;
                    } else {
                        delta = bottom - previousBottom;
                    }
                }
            } else {
                // A full page if the previous row's top was above the view; back to the very top
                // when row 0 is selected; otherwise just enough to bring the new row's top, less
                // spacing, into view.
                if (previousIndex >= 0 && this.itemOffsets[previousIndex] < this.scrollOffset) {
                    delta = pageStep;
                } else if (this.selectedIndex == 0) {
                    delta = this.scrollOffset;
                } else {
                    int top = this.itemOffsets[this.selectedIndex] - this.spacing;
                    delta = this.scrollOffset - top;
                    if (top >= this.scrollOffset) {
                        delta = 0;
                    }
                }
            }

            // Every scroll is capped at one page and then clamped to the range from 0 to
            // maxOffset.
            if (delta > pageStep) {
                delta = pageStep;
            }

            if (!forward) {
                delta = -delta;
            }

            this.scrollOffset += delta;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > maxOffset) {
                this.scrollOffset = maxOffset;
            }
        }

        this.requestRepaint();
    }

    public final void setActive(boolean active) {
        // Invalidates so the next paint re-measures the rows after the host change; the two
        // methods below do the same.
        super.setActive(active);
        this.invalidate();
    }

    public final void setSoftKeys(String leftLabel, String rightLabel) {
        super.setSoftKeys(leftLabel, rightLabel);
        this.invalidate();
    }

    public final void setHint(String hint) {
        super.setHint(hint);
        this.invalidate();
    }

    protected void handleKeyPressed(int keyCode) {
        ListItem item;
        // The selected row sees the key before the panel pages, so it reacts with the old
        // selection still in place.
        if ((item = this.getItem(this.selectedIndex)) != null) {
            item.onKeyPressed(keyCode);
        }

        this.scrollForKey(keyCode);
        super.handleKeyPressed(keyCode);
    }

    private void scrollForKey(int keyCode) {
        // -1 pages backward and -6 forward; other codes reach only the selected row and the host.
        if (keyCode == -1) {
            this.scrollPage(false);
        } else if (keyCode == -6) {
            this.scrollPage(true);
        }
    }

    protected void handleKeyReleased(int keyCode) {
        this.getItem(this.selectedIndex);
        super.handleKeyReleased(keyCode);
    }

    protected void handleKeyRepeated(int keyCode) {
        ListItem item;
        if ((item = this.getItem(this.selectedIndex)) != null) {
            item.onKeyRepeat(keyCode);
        }

        super.handleKeyRepeated(keyCode);
    }

    protected final synchronized void handlePointerPressed(int x, int y) {
        boolean onScrollBar = false;
        // Taps in the 6-pixel strip at the right edge of the host width hit the scroll bar.
        if (this.hasScrollBar() && x >= super.getContentWidth() - 6) {
            onScrollBar = true;
            int viewHeight = this.getContentHeight();
            int contentHeight = this.itemOffsets[this.itemOffsets.length - 1];
            int maxOffset = contentHeight - viewHeight;
            // The thumb length is proportional to the visible fraction, with a minimum of 12, and
            // its centre is thumbHalf plus the scrolled fraction of the remaining track. Taps
            // above the centre page backward and taps below it page forward. With a view of 100,
            // content of 400 and offset 150 of 300, the thumb is 25, the half is 12 and the centre
            // is 12 + 38 = 50.
            int thumbSize = (int) ProtocolController.roundToLong(viewHeight * ((double) viewHeight / contentHeight));
            int thumbHalf = Math.max(thumbSize, 12) / 2;
            if (y < thumbHalf + (int) ProtocolController.roundToLong((double) this.scrollOffset / maxOffset * (viewHeight - thumbHalf * 2))) {
                this.scrollPage(false);
            } else {
                this.scrollPage(true);
            }
        }

        if (!onScrollBar) {
            // A miss stores -1, which getItem rejects, so no row gets the tap; row-local
            // coordinates use the bounds from the row's last paint.
            this.selectedIndex = this.findItemAt(x, y);
            ListItem item;
            if ((item = this.getItem(this.selectedIndex)) != null) {
                item.onPointerPressed(x - item.getX(), y - item.getY());
            }
        }

        super.handlePointerPressed(x, y);
    }

    protected final synchronized void handlePointerDragged(int x, int y) {
        this.getItem(this.selectedIndex);
        super.handlePointerDragged(x, y);
    }

    protected void handlePointerReleased(int x, int y) {
        this.getItem(this.selectedIndex);
        super.handlePointerReleased(x, y);
    }
}
