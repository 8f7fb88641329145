/*
 * Supplies the fonts, colors and drawing helpers for the title bar, the soft-key bar and a
 * vertical scroll bar. The constructor builds the fonts once from the platform default font. The
 * color getters can be overridden, and the final draw methods read colors through them, apart from
 * the fixed values in drawButtonPair and the scroll-bar border. Every background is painted by
 * drawGradient, line by line.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Theme
{
	private final Font regularFont;
	private final Font labelFont;
	private final Font boldFont;

	public Theme()
	{
		// All three fonts share the default face and size and differ only in style.
		final Font defaultFont = Font.getDefaultFont();
		
		final int face = defaultFont.getFace();
		final int size = defaultFont.getSize();

		// This font matches labelFont.
		regularFont = Font.getFont(face, Font.STYLE_PLAIN, size);
		labelFont = Font.getFont(face, Font.STYLE_PLAIN, size);
		boldFont = Font.getFont(face, Font.STYLE_BOLD, size);
	}

	public Font getRegularFont()
	{
		return regularFont;
	}

	public Font getLabelFont()
	{
		return labelFont;
	}

	public Font getBoldFont()
	{
		return boldFont;
	}

	public int getTextColor()
	{
		return 0xffffff;
	}

	public int getSeparatorColor()
	{
		return getAccentColor();
	}

	public int getFrameColor()
	{
		return 0x000080;
	}

	public int getShadowColor()
	{
		return 0x0080ff;
	}

	public int getAccentColor()
	{
		return 0x000080;
	}

	public final int getRowHeight()
	{
		return getBoldFont().getHeight() + 2;
	}

	public final void drawTitleBar(final Graphics graphics, final String text, final int width, final int height)
	{
		// Peaks at the pure shadow color 60% of the way down. The separator then overwrites the
		// bottom row, and the title is centred one pixel below the top.
		drawGradient(graphics, 0, 0, width, height, true, getFrameColor(), getShadowColor(), 0.6);

		// Draw separator
		graphics.setColor(getSeparatorColor());
		graphics.drawLine(0, height - 1, width, height - 1);

		graphics.setFont(getBoldFont());
		graphics.setColor(getTextColor());
		graphics.drawString(text, width / 2, 1, Graphics.HCENTER | Graphics.TOP);
	}

	public final int getLabelHeight()
	{
		return getLabelFont().getHeight() + 2;
	}

	public final void drawButtonPair(final Graphics graphics, final String leftText, final boolean leftEnabled, final String rightText, final boolean rightEnabled, final int width, final int height)
	{
		// Set the background color
		drawGradient(graphics, 0, 0, width, height, true, 0x000080, 0x0080ff, 0.1);

		// Draw the separator line
		graphics.setColor(getAccentColor());
		graphics.drawLine(0, 0, width, 0);

		final Font labelFont = getLabelFont();
		graphics.setFont(labelFont);

		// Both labels are inset by half a space width from the bar edges and anchored to its
		// bottom.
		final int marginX = labelFont.charWidth(' ') / 2;
		// Draw the labels
		graphics.setColor(leftEnabled ? 0xC0C0C0 : 0xFFFFFF);
		graphics.drawString(leftText, marginX, height, Graphics.LEFT | Graphics.BOTTOM);
		graphics.setColor(rightEnabled ? 0xC0C0C0 : 0xFFFFFF);
		graphics.drawString(rightText, width - marginX, height, Graphics.RIGHT | Graphics.BOTTOM);

	}

	public String getCancelLabel()
	{
		return "Cancel";
	}

	public final void drawScrollBar(final Graphics graphics, final int x, final int y, final int width, final int height, final int offset, final int size)
	{
		final int minimumHeight = 12;

		// Set the background color
		drawGradient(graphics, x + width - 6, y, 6, height, false, getScrollBorderColor(), getScrollTrackColor(), 0.8);

		// Draw the border
		graphics.setColor(0x000080);
		graphics.drawLine(x + width - 6, y, x + width - 6, y + height);

		// The thumb is height squared over size and at least 12 pixels tall. For example, height
		// 100, size 400 and offset 150 give a 25-pixel thumb, placed at 150/300 of the 76 pixels
		// of travel, which is 38.
		final int scrollHeight = (int)ProtocolController.roundToLong(height * ((double)height / size));
		final int centerHeight = Math.max(scrollHeight, minimumHeight);
		final int centerHeightHalf = centerHeight / 2;
		final double centerOffset = (double)offset / (size - height) * (height - centerHeightHalf * 2);
		final int scrollOffset = (int)ProtocolController.roundToLong(centerOffset);

		// The half-height terms cancel, so the thumb top is y + scrollOffset.
		drawGradient(graphics, x + width - 6, y + centerHeightHalf + scrollOffset - centerHeightHalf, 6, centerHeight, false, getScrollThumbColor(), getScrollThumbEdgeColor(), 0.8);

	}

	public int getScrollThumbEdgeColor()
	{
		return 0x000080;
	}

	public int getScrollBorderColor()
	{
		return 0x000080;
	}

	public int getScrollTrackColor()
	{
		return 0xc0c0c0;
	}
	
	public int getScrollThumbColor()
	{
		return 0x0080ff;
	}

	public static void drawGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final boolean vertical, final int startColor, final int endColor, final double offset)
	{
		final int startColorRed = startColor >> 16 & 0xff;
		final int startColorGreen = startColor >>  8 & 0xff;
		final int startColorBlue = startColor >>  0 & 0xff;

		final int endColorRed = endColor >> 16 & 0xff;
		final int endColorGreen = endColor >>  8 & 0xff;
		final int endColorBlue = endColor >>  0 & 0xff;    

		final int size = vertical ? height : width;
		for(int i = 0; i < size; i++)
		{	
			final double i2 = Math.abs(offset - (double)i / size);
			final double j2 = 1.0d - i2;

			final int red = (int)(startColorRed * i2 + endColorRed * j2);
			final int green = (int)(startColorGreen * i2 + endColorGreen * j2);
			final int blue = (int)(startColorBlue * i2 + endColorBlue * j2);

			graphics.setColor(red, green, blue);

			// A vertical gradient varies down the height with horizontal lines, and otherwise
			// across the width with vertical lines.
			if (vertical)
			{
				graphics.drawLine(x, y + i, x + width, y + i);
			}
			else
			{
				graphics.drawLine(x + i, y, x + i, y + height);
			}
		}
	}
}
