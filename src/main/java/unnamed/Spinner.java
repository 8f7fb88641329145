package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * A wheel of 12 spokes that turns one frame every 100 ms while it is shown, driven by TickTask.
 */
public final class Spinner extends ListItem {
    private int frame;
    private Timer timer;

    static int getFrame(Spinner spinner) {
        return spinner.frame;
    }

    static void setFrame(Spinner spinner, int frame) {
        spinner.frame = frame;
    }

    final void refresh() {
        this.repaintArea();
    }

    /**
     * The screen's worker thread may hide the spinner while the paint thread shows it, so the two
     * calls are serialized and a hide without a timer is let pass.
     */
    protected synchronized void onActivate() {
        this.timer = new Timer();
        this.timer.schedule(new TickTask(this), 100, 100);
    }

    protected synchronized void onDeactivate() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Draws the spokes as wedges of a square as high as the item, the current frame's one lit.
     */
    protected void paintContent(Graphics graphics, Theme theme, int width, int height, boolean focused) {
        int x = 0;
        if (this.getAlignment() == Graphics.HCENTER) {
            x = (width - height) / 2;
        } else if (this.getAlignment() == Graphics.RIGHT) {
            x = width - height;
        }
        for (int i = 0; i < 12; i++) {
            graphics.setColor(i == this.frame ? theme.getShadowColor() : theme.getAccentColor());
            graphics.fillArc(x, 0, height, height, 90 - i * 30, 15);
        }
    }

    protected int[] computePreferredSize(Theme theme, int width, int height) {
        return new int[] {width, 2 * theme.getRowHeight()};
    }
}
