/*
 * Shows the recent log history as a scrollable list of entries, with one shared separator item
 * between them, and selects the last row. onExit returns through the host when there is one, and
 * onEnter runs a LogBackCommand against this screen.
 */
package unnamed;

public final class LogScreen extends ScrollablePanel {
	private final AppHost host;

	public LogScreen(final AppHost host) {
		setHint("Log");
		this.host = host;
		setSoftKeys("Back", "Log Menu");
	}

	public final void showLog() {
		clearItems();
		// itemIndex follows the last row added and stays -1 when the log is empty, so nothing gets
		// selected; three entries give rows 0 to 4 and select row 4.
		int itemIndex = -1;
		final Separator separator = new Separator();
		final LogEntry[] messages = Log.getRecent();
		try {
			for(int i = 0; i < messages.length; i++) {
				if (i != 0) {
					addItem(separator);
					itemIndex++;
				}
				addItem(new LogEntryItem(messages[i]));
				itemIndex++;
			}

			if (itemIndex >= 0) {
				try {
					selectIndex(itemIndex);
				} catch (final Exception e) {
					selectIndex(itemIndex);
					e.printStackTrace();
				}
			}
		} catch (final Exception e) {
			Log.logDebugThrowable("Exception during LogScreen", e);
		}
	}

	protected final void onExit() {
		if(host != null)
			host.goBack();
	}

	protected final void onEnter() {
		new LogBackCommand(this).execute();
	}
}
