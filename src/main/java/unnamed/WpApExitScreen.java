/*
 * Sends the fixed "WP AP-Exit" string command and reports that it does not wait for idle.
 */
package unnamed;

public final class WpApExitScreen extends StringCommand
{
	public WpApExitScreen()
	{
		super("WP AP-Exit");
	}

	public final void send(final ItemEvent event)
	{
		super.send(event);
	}

	public final boolean waitsForIdle()
	{
		return false;
	}
}
