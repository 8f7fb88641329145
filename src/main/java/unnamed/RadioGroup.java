/*
 * A form component that shows one selected string from a list of choices, optionally under a text
 * label. Choices are appended in order and addressed by index, and the selection is stored as an
 * index. Painting draws the label at the top and the selected value below it in a Preference
 * caption; the preferred size stacks the two heights. Any key other than -1 or -6, and any pointer
 * press, opens a Menu that lists every choice with the current one selected.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RadioGroup extends UiComponent {
    private Vector choices = new Vector();
    /**
     * Starts at 0 and is bounds-checked only in setSelectedIndex, so reading the value before any
     * choice is appended makes Vector.elementAt throw.
     */
    private int selectedIndex;
    private Preference caption = new Preference();
    private TextBlock label;

    public final void setLabel(String str) {
        if (str == null) {
            this.label = null;
        } else {
            if (this.label == null) {
                this.label = new TextBlock();
            }
            this.label.setText(str);
        }
        // Runs on every label change, including removal.
        reset();
    }

    public final int appendChoice(String str) {
        if (str == null) {
            throw new IllegalArgumentException("Cannot append null choice");
        }
        this.choices.addElement(str);
        // Duplicate strings become separate entries. For example, the third append returns 2.
        return this.choices.size() - 1;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final String getSelectedValue() {
        return (String) this.choices.elementAt(this.selectedIndex);
    }

    public final void setSelectedIndex(int elementNum) {
        if (elementNum < 0 || elementNum >= this.choices.size()) {
            throw new IndexOutOfBoundsException("elementNum not a possible choice");
        }
        this.selectedIndex = elementNum;
    }

    protected final void onActivate() {
        if (this.label != null) {
            this.label.setActive(true);
        }
        this.caption.setActive(true);
        super.onActivate();
    }

    protected final void onDeactivate() {
        if (this.label != null) {
            this.label.setActive(false);
        }
        this.caption.setActive(false);
        super.onDeactivate();
    }

    protected final void paintContent(Graphics g, UiTheme theme, int width, int height, boolean hasFocus) {
        if (this.choices.size() == 0) {
            // At least one choice must be appended before the component is painted.
            throw new IllegalStateException("RadioButton has no values");
        }
        int y = 0;
        if (this.label != null) {
            this.label.setHorizontalAlignment(getHorizontalAlignment());
            this.label.paint(g, theme, getParent(), 0, 0, width, height, hasFocus);
            // The caption gets what is left: it starts below the label and its height shrinks by
            // the label's text height.
            y = this.label.getTextHeight();
            height -= y;
        }
        this.caption.setText(getSelectedValue());
        this.caption.paint(g, theme, getParent(), 0, y, width, height, hasFocus);
    }

    protected final int[] computePreferredSize(UiTheme theme, int width, int height) {
        int[] dim = this.caption.getPreferredSize(theme, width, height);
        if (this.label != null) {
            int[] titleDim = this.label.computePreferredSize(theme, width, height);
            // The width comes from the caption alone; only the heights are added.
            dim[1] = dim[1] + titleDim[1];
        }
        return dim;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final void onKeyReleased(int keyCode) {
        if (keyCode == -1 || keyCode == -6) {
            super.onKeyReleased(keyCode);
        } else {
            openPopup();
        }
    }

    public final void onPointerPressed(int x, int y) {
        openPopup();
    }

    private void openPopup() {
        Menu menu = new Menu(this.label == null ? null : this.label.getTitle(), getParent());
        int i = 0;
        for (Enumeration e = this.choices.elements(); e.hasMoreElements(); i++) {
            // Each MenuItem carries this group and the choice's position i, matching the index
            // used by setSelectedIndex.
            menu.add(new MenuItem(this, (String) e.nextElement(), i));
        }
        menu.select(this.selectedIndex);
        menu.show();
    }
}
