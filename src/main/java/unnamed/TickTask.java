package unnamed;

import java.util.TimerTask;

/**
 * A timer task that advances the animation by one tick
 * and refreshes the spinner.
 */
final class TickTask extends TimerTask {
    private Spinner owner;

    TickTask(Spinner owner) {
        this.owner = owner;
    }

    public final void run() {
        // Frames cycle from 0 to 11; after frame 11 comes 0.
        int newFrame = ((Spinner.getFrame(owner) + 1) % 12);
        Spinner.setFrame(owner, newFrame);
        owner.refresh();
    }
}
