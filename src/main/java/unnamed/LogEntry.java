package unnamed;

public final class LogEntry
{
	public LogLevel level;
	private String message;

	protected LogEntry(LogLevel level, String message)
	{
		set(level, message);
	}

	/**
	 * Log reuses entries in place when its history wraps, so contents can change.
	 */
	protected final void set(LogLevel level, String message)
	{
		this.level = level;
		this.message = message;
	}

	public final String toString()
	{
		return "[" + level + "] " + message;
	}
}
