package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This class is derived in order to display a message to the user while a
 * job runs, and then transition to another screen as quickly as possible.
 */
public abstract class WorkerScreen extends ScrollablePanel implements Runnable {

    private Label heading = new Label();
    private Spinner body;

    private boolean cancelled = false;

    /**
     * Constructs a new <code>WorkerScreen</code>.
     *
     * @param title The <code>WorkerScreen</code> title.
     * @param heading Text to be displayed to the user, presumably indicating
     * the process that the job is intending to perform.
     */
    public WorkerScreen(String title, String heading) {
        // Call the superclass constructor.
        super();

        setHint(title);

        setHeadingText(heading);
        this.heading.setHorizontalAlignment(Graphics.HCENTER);
        addItem(this.heading);

        // Add the animation.
        body = new Spinner();
        body.setHorizontalAlignment(Graphics.HCENTER);
        addItem(body);

        // Set up the "Cancel" command.
        setSoftKeys(ThemeRegistry.getTheme().getCancelLabel(), null);
    }

    /**
     * Sets the text to be displayed to the user, presumably indicating the
     * process that the job is intending to perform.
     * @param s Text to be displayed to the user, presumably indicating the
     * process that the job is intending to perform.
     */
    public final void setHeadingText(String s) {
        heading.setText(s);
    }

    public final void onShow() {
        // Start a worker thread to perform the job.
        (new Thread(this)).start();
        super.onShow();
    }

    /**
     * Cancels the job. The next screen will then not be shown.
     */
    protected final void onLeftSoftKey() {
        // Don't do the screen transition, if it hasn't happened yet.
        cancelled = true;

        // Stop the job.
        stopWork();

        // Let the superclass handle the key.
        super.onLeftSoftKey();
    }

    /**
     * Called when the job is cancelled.
     */
    public abstract void stopWork();

    /**
     * Creates the next screen in a worker thread and shows it, unless the job
     * was cancelled.
     */
    public void run() {

        try {
            // Perform the job.
            AppHost screen = createScreen();
            // A null screen, or a cancel before createScreen returns, leaves this screen showing.
            if (!cancelled && screen != null) {
                // Transition to the next screen here.
                screen.show();
            }

        } // Show any unhandled exception on an error screen.
        catch (Throwable t) {
            // Back on the error screen returns to this worker screen.
            Log.logErrorThrowable("Unhandled exception in UI worker thread for " + getTitle(), t);
            (new ErrorScreen("Unhandled Exception", t.toString(), this)).show();
        }

    }

    protected abstract AppHost createScreen();
}
