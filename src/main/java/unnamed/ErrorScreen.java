package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that can be used to notify the user about an error.
 */
public final class ErrorScreen extends ScrollablePanel {

    /**
     * The screen to return to.
     */
    private AppHost returnScreen;

    /**
     * A Label that displays the error message.
     */
    private Label messageBody = new Label();

    /**
     * Constructs an ErrorScreen for your app.
     *
     * @param heading The error heading. e.g., "Error: Internal Exception"
     * @param argMessage The detailed error message. e.g., "A NullPointerException
     * occurred."
     * @param returnScreen The screen to display if the user decides to go back.
     */
    public ErrorScreen(String heading, String argMessage, AppHost returnScreen) {
        // Set the title.
        setHint(heading);

        // Set the message.
        messageBody.setHorizontalAlignment(Graphics.HCENTER);
        messageBody.setText(argMessage);
        addItem(messageBody);

        // Set up the "Back" command.
        setSoftKeys("Back", null);

        this.returnScreen = returnScreen;
    }

    /**
     * Back does nothing when no return screen was given.
     */
    public final void onLeftSoftKey() {
        if (returnScreen != null) {
            returnScreen.show();
        }
    }

    public final void onShow() {
        Display display = ThemeRegistry.getDisplay();
        // Every show plays the error alert sound and vibrates for 1000 ms before the superclass
        // handles the show.
        AlertType.ERROR.playSound(display);
        display.vibrate(1000);
        super.onShow();
    }
}
