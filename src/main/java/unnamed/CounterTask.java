package unnamed;

import java.util.TimerTask;

/**
 * A counting class.
 */
final class CounterTask extends TimerTask {
	/** The animator assigned to this task. */
	private Spinner owner;

	/**
	 * Prepares the infinite counter.
	 * @param parent the parent of this task
	 */
	CounterTask(Spinner parent) {
		owner = parent;
	}

	/**
	 * Increments the counter up to the maximum allowed circular value of 12 frames.
	 */
	public final void run() {
		// The frame counts 0 to 11 and wraps, so 11 becomes 0. A repaint is requested on every
		// tick.
		Spinner.setFrame(owner, (Spinner.getFrame(owner) + 1) % 12);
		owner.refresh();
	}
}
