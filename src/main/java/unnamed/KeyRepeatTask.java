package unnamed;

import java.util.TimerTask;

/**
 * A timer task that passes a held key on to the canvas's screen as a repeat.
 */
final class KeyRepeatTask extends TimerTask {
    private final MainCanvas canvas;
    private final int keyCode;

    KeyRepeatTask(MainCanvas canvas, int keyCode) {
        this.canvas = canvas;
        this.keyCode = keyCode;
    }

    public final void run() {
        MainCanvas.getController(canvas).handleKeyRepeated(keyCode);
    }
}
