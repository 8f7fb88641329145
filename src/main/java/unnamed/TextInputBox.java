package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A TextBox window for editing preference values.
 */
final class TextInputBox extends TextBox implements CommandListener {
	/** The window from which the box was opened. */
	private final AppHost owner;

	/** The preference who's value we are editing. */
	private final Highlight setting;

	/** Close dialog and accept current value. */
	private final Command okCommand;

	/** Close dialog and discard current value. */
	private final Command backCommand;

	/**
	 * Creates the text box for customizing an atomic value of the preference.
	 * @param owner the window from which the text box was opened, will be reactivated
	 *    when the text box is closed
	 * @param setting the setting who's value will be edited through the text box
	 * @param title the title of the text box
	 * @param text the current value of the setting
	 * @param maxSize the maximum size to allow when editing the value
	 */
	public TextInputBox(AppHost owner, Highlight setting, String title, String text, int maxSize) {
		// The constraints start as ANY; commandAction converts commas only if they are later set
		// to exactly DECIMAL.
		super(title, text, maxSize, TextField.ANY);
		this.owner = owner;
		this.setting = setting;
		// In MIDP a lower priority value means more important, so Cancel (1) ranks ahead of OK
		// (2).
		backCommand = new Command(ThemeRegistry.getTheme().getCancelLabel(), Command.CANCEL, 1);
		addCommand(backCommand);
		okCommand = new Command("OK", Command.OK, 2);
		addCommand(okCommand);
		setCommandListener(this);
	}

	/** {@inheritDoc} */
	public final void commandAction(Command command, Displayable d) {
		if (command == okCommand) {
			String str = getString();
			// This only matches plain DECIMAL; any modifier flag added to the constraints makes
			// the comparison fail, and commas stay.
			if (getConstraints() == TextField.DECIMAL) str = str.replace(',', '.');
			System.err.println("Input:" + str);
			// Only OK stores the text. Cancel and any other command leave the preference
			// unchanged.
			setting.setText(str);
			System.err.println("Actual set:" + setting.getText());
		}
		// Every command closes the box and returns to the owner, then refreshes it so a new value
		// shows.
		owner.goBack();
		owner.requestRepaint();
	}
}
