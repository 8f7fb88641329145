package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One choice in a Menu: choosing it sets the RadioButton's index and returns to the button's
 * screen.
 */
class MenuItem extends Label {
    private final RadioButton button;
    private final int index;

    MenuItem(RadioButton button, String text, int index) {
        this.button = button;
        this.index = index;
        this.setText(text);
    }

    /**
     * The focused row is marked with the focus border.
     */
    protected void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused) {
        if (focused) {
            ListItem.drawFocusBorder(graphics, theme, 0, width, height, true);
        }
        super.paintContent(graphics, theme, width, height, focused);
    }

    public boolean isSelectable() {
        return true;
    }

    public void onPointerPressed(int x, int y) {
        this.choose();
    }

    void choose() {
        this.button.setSelectedIndex(this.index);
        this.button.getOwner().goBack();
    }
}
