/*
 * Selectable list item that draws a square check box beside a text Label and flips its checked
 * state on key or pointer presses. The label's active state follows the item's activation.
 * paintContent and computePreferredSize both size the box from measureHeight, so drawing and
 * layout agree.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ToggleItem extends ListItem {
	private Label label = new Label();
	private boolean checked;

	/**
	 * New text can change the label's height, so the layout is reset.
	 */
	public final void setLabel(String label0) {
		label.setText(label0);
		resetLayout();
	}

	public final boolean getChecked() {
		return checked;
	}

	public final void setChecked(boolean value) {
		this.checked = value;
	}

	protected final void onActivate() {
		label.setActive(true);
		super.onActivate();
	}

	protected final void onDeactivate() {
		label.setActive(false);
		super.onDeactivate();
	}

	protected final void paintContent(Graphics g, Theme theme, int width, int height, boolean focused) {
		final int sy = measureHeight(theme);
		final int y0 = (height - sy) / 2;
		// The square of side sy is centred vertically. The inset returned by drawFocusBorder, plus
		// one pixel, is left clear on each side of the fill; e.g. sy 12 and inset 2 fill a 6 by 6
		// square.
		final int insets = ListItem.drawFocusBorder(g, theme, y0, sy, sy, focused);
		if (checked) {
			g.setColor(0x0080FF);
			g.fillRect(insets + 1, y0 + insets + 1, sy - (insets + 1) * 2, sy - (insets + 1) * 2);
		}
		// The label starts one and a half box sides in (e.g. sy 12 gives x 18) and is centred
		// vertically within its own preferred height.
		final int ofs1 = (int) (sy * 1.5);
		final int labelw = width - ofs1;
		final int[] region = label.getPreferredSize(theme, labelw, height);
		final int sy2 = region[1];
		final int y2 = (height - sy2) / 2;
		label.paint(g, theme, getOwner(), ofs1, y2, labelw, sy2, focused);
	}

	private static int measureHeight(Theme theme) {
		final int fs = theme.getRegularFont().getHeight();
		// The box side is 70% of the regular font height but at least 12; e.g. font 20 gives 14,
		// and font 15 gives 12.
		return Math.max(12, (int) (fs * .7));
	}

	protected final int[] computePreferredSize(Theme theme, int width, int height) {
		final int size = measureHeight(theme);
		int height1 = Math.max(size, label.getPreferredSize(theme, width - size, height)[1]);
		// Odd heights round up to even, e.g. 13 becomes 14.
		height1 += height1 % 2;
		return new int[] {width, height1};
	}

	public final boolean isSelectable() {
		return true;
	}

	public final void onKeyPressed(int code) {
		// Positive key codes and -8 toggle the box; every code still reaches the superclass.
		if (code > 0 || code == -8) {
			checked = !checked;
			repaintArea();
		}
		super.onKeyPressed(code);
	}

	public final void onPointerPressed(int x, int y) {
		// Any press on the item toggles it, wherever it lands.
		checked = !checked;
		repaintArea();
		super.onPointerPressed(x, y);
	}
}
