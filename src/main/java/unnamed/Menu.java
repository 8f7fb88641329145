package unnamed;

/**
 * A screen listing the choices of a RadioButton as MenuItems. Cancel returns to the screen the
 * menu was opened from; OK chooses the selected item.
 */
public class Menu extends ScrollablePanel {
    private final AppHost owner;

    public Menu(String title, AppHost owner) {
        this.setHint(title);
        this.owner = owner;
    }

    protected void onExit() {
        this.owner.goBack();
    }

    protected void onEnter() {
        MenuItem item = (MenuItem) this.getItem(this.getSelectedIndex());
        // An empty menu has nothing to choose.
        if (item != null) {
            item.choose();
        }
    }
}
