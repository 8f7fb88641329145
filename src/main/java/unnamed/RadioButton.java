package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A set of value choices for the user to pick one, which displays only the
 * currently selected option inline. To make a choice, a menu of the options
 * is shown with the selected index.
 */
public final class RadioButton extends ListItem {
    private Vector choices = new Vector();
    /**
     * Starts at 0, so at least one choice must be appended before the selection is read or
     * painted.
     */
    private int selectedIndex;
    private Highlight highlight = new Highlight();
    private Label label;

    /**
     * Sets a label for this region, or if null is given, removes
     * the label. Label is placed above the content.
     */
    public final void setLabel(String text) {
        // Null removes the label; otherwise one Label is reused and only its text changes. Either
        // way the layout is reset, since the label adds to the item's height.
        if (text == null) {
            this.label = null;
        } else {
            if (this.label == null) {
                this.label = new Label();
            }
            this.label.setText(text);
        }
        resetLayout();
    }

    /**
     * Appends the specified string element to the elements of this Choice. The
     * element is displayed on the UI.
     */
    public final int appendChoice(String option) {
        // Null is refused. The returned index is the new choice's position, counted from 0.
        if (option == null) {
            throw new IllegalArgumentException("Cannot append null choice");
        }
        choices.addElement(option);
        return choices.size() - 1;
    }

    /**
     * Returns the index number of the currently selected element of this
     * RadioButton.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the String representing the currently selected element of this
     * Choice.
     */
    public final String getSelectedChoice() {
        // Vector.elementAt throws when no choices exist.
        return (String) choices.elementAt(selectedIndex);
    }

    /**
     * Sets the currently selected element of this Choice element.
     */
    public final void setSelectedIndex(int selected) {
        // Only indexes of choices already appended are accepted.
        if (selected < 0 || selected >= choices.size()) {
            throw new IndexOutOfBoundsException("elementNum not a possible choice");
        }
        this.selectedIndex = selected;
    }

    protected final void onActivate() {
        // The label and the shown value are activated together with the item.
        if (label != null) {
            label.setActive(true);
        }
        highlight.setActive(true);
        super.onActivate();
    }

    protected final void onDeactivate() {
        if (label != null) {
            label.setActive(false);
        }
        highlight.setActive(false);
        super.onDeactivate();
    }

    protected final void paintContent(Graphics g, Theme theme, int width, int height, boolean editing) {
        // Painting with no choices is an error rather than a blank row.
        if (choices.size() == 0) {
            throw new IllegalStateException("RadioButton has no values");
        }
        int y = 0;
        // The label takes the top rows, and the value is drawn below it in the remaining height.
        if (label != null) {
            this.label.setHorizontalAlignment(getAlignment());
            label.paint(g, theme, getOwner(), 0, 0, width, height, editing);
            y += label.getHeight();
            height -= y;
        }
        String currentValue = getSelectedChoice();
        this.highlight.setText(currentValue);
        this.highlight.paint(g, theme, getOwner(), 0, y, width, height, editing);
    }

    protected final int[] computePreferredSize(Theme theme, int availWidth, int availHeight) {
        int[] result = highlight.getPreferredSize(theme, availWidth, availHeight);
        if (this.label != null) {
            int[] labelSize = this.label.computePreferredSize(theme, availWidth, availHeight);
            // The label's height is added to the value's; the width stays the value's.
            result[1] += labelSize[1];
        }
        return result;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void onKeyRepeat(int action) {
        switch (action) {
            // Only actions -1 and -6 keep the base handling; any other repeated action opens the
            // choice menu.
            case -1:
            case -6:
                super.onKeyRepeat(action);
                break;
            default:
                this.showPopup();
        }
    }

    public final void onPointerPressed(int x, int y) {
        this.showPopup();
    }

    private void showPopup() {
        String theMenuTitle = (label == null) ? null : label.getText();
        // The label text becomes the menu title; without a label the menu has no title.
        Menu m = new Menu(theMenuTitle, getOwner());
        int i = 0;
        for (Enumeration choicesEnum = choices.elements(); choicesEnum.hasMoreElements(); i++) {
            String choice = (String) choicesEnum.nextElement();
            // Each item carries its index so the picked entry maps back to its position in
            // choices.
            MenuItem item = new MenuItem(this, choice, i);
            m.addItem(item);
        }
        // The menu opens on the current choice.
        m.selectIndex(this.selectedIndex);
        m.show();
    }

}
