package unnamed;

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
