package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of text, wrapped at spaces and line breaks to the width it is given.
 */
public class Label extends ListItem {
    private String text = "";
    private final Vector lines = new Vector();
    private int height;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
        this.resetLayout();
    }

    /**
     * The height of the wrapped text as last laid out.
     */
    public final int getHeight() {
        return this.height;
    }

    protected void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused) {
        this.drawText(graphics, theme, 0, 0, width);
    }

    protected int[] computePreferredSize(Theme theme, int width, int height) {
        this.wrap(theme.getRegularFont(), width);
        return new int[] {width, this.height};
    }

    /**
     * Draws the wrapped lines from x, y down, placed in the width by the item's alignment.
     */
    protected final void drawText(Graphics graphics, Theme theme, int x, int y, int width) {
        Font font = theme.getRegularFont();
        this.wrap(font, width);
        int alignment = this.getAlignment();
        if (alignment == Graphics.HCENTER) {
            x += width / 2;
        } else if (alignment == Graphics.RIGHT) {
            x += width;
        }
        for (int i = 0; i < this.lines.size(); i++) {
            graphics.drawString((String) this.lines.elementAt(i), x, y + i * font.getHeight(), alignment | Graphics.TOP);
        }
    }

    private void wrap(Font font, int width) {
        this.lines.removeAllElements();
        String rest = this.text;
        while (rest.length() > 0) {
            int end = rest.indexOf('\n');
            if (end < 0) {
                end = rest.length();
            }
            // Cuts at the last space that fits; a word wider than the line is cut between letters.
            while (end > 1 && font.substringWidth(rest, 0, end) > width) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            this.lines.addElement(rest.substring(0, end));
            if (end < rest.length() && (rest.charAt(end) == ' ' || rest.charAt(end) == '\n')) {
                end++;
            }
            rest = rest.substring(end);
        }
        this.height = this.lines.size() * font.getHeight();
    }
}
