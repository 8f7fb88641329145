/*
 * Supplies fonts, colours and a cancel label for drawing, with fonts built from the device default
 * face and size. Several colours are defined by calling another getter, so a subclass overriding
 * the base getter changes them too. drawGradient is a static helper that paints a two-colour blend
 * one line at a time.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class UiTheme {
	private final Font plainFont;
	private final Font labelFont;
	private final Font boldFont;

	public UiTheme() {
		Font systemFont = Font.getDefaultFont();
		int fontFace = systemFont.getFace();
		int fontSize = systemFont.getSize();
		plainFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		// Same face, style and size as the plain font, but kept as its own field with its own
		// getter.
		labelFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		boldFont = Font.getFont(fontFace, Font.STYLE_BOLD, fontSize);
	}

	public Font getPlainFont() {
		return plainFont;
	}

	public Font getLabelFont() {
		return labelFont;
	}

	public Font getBoldFont() {
		return boldFont;
	}

	public int getBackgroundColor() {
		return 0xFFFFFF;
	}

	public int getShadowColor() {
		return 0xC0C0C0;
	}

	public int getSelectedBackgroundColor() {
		return getBackgroundColor();
	}

	public int getForegroundColor() {
		return 0xFFFFFF;
	}

	public int getHighlightColor() {
		return 0x0080FF;
	}

	public int getSelectedBorderColor() {
		return getFocusBorderColor();
	}

	public int getSelectedForegroundColor() {
		return getFocusColor();
	}

	public int getFocusBorderColor() {
		return 0x80;
	}

	public int getFocusColor() {
		return 0x0080FF;
	}

	public final int getBoldRowHeight() {
		// Calls getBoldFont rather than the field, so a subclass that overrides the font also
		// changes this height.
		return getBoldFont().getHeight() + 2;
	}

	public final int getLabelRowHeight() {
		return getLabelFont().getHeight() + 2;
	}

	public String getCancelLabel() {
		return "Cancel";
	}

	public int getBorderColor() {
		return 0x80;
	}

	public int getSeparatorColor() {
		return 0x80;
	}

	public int getDisabledColor() {
		return getShadowColor();
	}

	public int getDisabledForegroundColor() {
		return getFocusColor();
	}

	public static void drawGradient(Graphics graphics, int left, int top, int width, int height, boolean vertical, int startColor, int endColor, double halfway) {
		// Splits each packed 0xRRGGBB colour into 0-255 channels; bits above the low 24 are
		// ignored.
		int redA = (startColor >> 16) & 255;
		int greenA = (startColor >> 8) & 255;
		int blueA = startColor & 255;
		int redB = (endColor >> 16) & 255;
		int greenB = (endColor >> 8) & 255;
		int blueB = endColor & 255;
		// One line per pixel along the gradient axis; a zero or negative extent draws nothing.
		int step = vertical ? height : width;
		for (int i = 0; i < step; i++) {
			// frac weights startColor by the distance from halfway: with halfway 0.5 the middle is
			// pure endColor and both edges an equal mix; with halfway 0 it runs from endColor
			// towards startColor.
			double frac = Math.abs(halfway - (i / (double) step));
			int red = (int) (redA * frac + redB * (1 - frac));
			int green = (int) (greenA * frac + greenB * (1 - frac));
			int blue = (int) (blueA * frac + blueB * (1 - frac));
			graphics.setColor(red, green, blue);
			if (vertical)
				graphics.drawLine(left, top + i, left + width, top + i);
			else
				graphics.drawLine(left + i, top, left + i, top + height);
		}
	}
}
