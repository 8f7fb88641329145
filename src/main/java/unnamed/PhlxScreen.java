/*
 * Turns numbered commands, input events and requests into PHLX text commands sent through
 * sendCommand, and passes any id it does not handle to CommandScreen. Two value events turn a
 * number into a clamped window size. The band event sends the band and then reuses request 10.
 */
package unnamed;

public final class PhlxScreen extends CommandScreen
{
	public PhlxScreen(final ProtocolController protocolController, final Display display)
	{
		super(protocolController, display);
	}

	public final boolean handleCommand(final int id)
	{
		switch(id)
		{
		// Command 13 sends PHLX839, and request 13 sends PHLX833.
		case 13:
			sendCommand("PHLX839", false);
			return true;
		default:
			return super.handleCommand(id);
		}
	}

	public final boolean handleCommand(final int command, final InputEvent event)
	{
		switch(command)
		{
		case 8:
			final int value = event.getValue();
			{
				// Rounds to the nearest tenth, then clamps to 1..120: a value of 34 gives (34 + 5)
				// / 10 = 3, while 1300 gives 130 and is cut to 120.
				int window = (value + 5) / 10;
				if (window > 120)
				{
					// Max value of 120
					window = 120;
				}
				else if (window <= 0)
				{
					// Min value of 1 
					window = 1;
				}

				sendCommand("PHLX834,0," + window + ",1", false);
			}
			return true;
		case 9:
			final int value2 = event.getValue();
			{
				// Uses the same rounding as case 8 but caps at 1000, so 12345 gives 1235, which is
				// cut to 1000.
				int window2 = (value2 + 5) / 10;
				if (window2 > 1000)
				{
					// Max value of 1000
					window2 = 1000;
				}
				else if (window2 <= 0)
				{
					// Min value of 1 
					window2 = 1;
				}

				sendCommand("PHLX834,1,1," + window2, false);
			}
			return true;
		case 11:
			final String band = event.getText();

			{
				sendCommand("PHLX828", false);
				sendCommand("PHLX830," + band, false);

				// Ends with the same PHLX828, PHLX831 pair that request 10 sends.
				handleRequest(10);
			}
			return true;
		default:
			return super.handleCommand(command, event);
		}
	}

	public final boolean handleRequest(final int id)
	{
		switch(id)
		{
		case 10:
			sendCommand("PHLX828", false);
			sendCommand("PHLX831", false);
			return true;
		case 11:
		case 13:
			sendCommand("PHLX833", false);
			return true;
		default:
			return super.handleRequest(id);
		}
	}
}
