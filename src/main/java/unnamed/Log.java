/*
 * Logs messages at four levels, each gated by a shared threshold level, and also offers a few
 * time, maths and thread helpers. Each message that passes goes to System.err, to the optional
 * PrintStream and into a fixed ring of LogEntry objects that getRecent copies out oldest first.
 * head and tail index that ring; log, getRecent and reset are synchronized on the class so they
 * see the indexes together. The static block must run before any logging, since it creates the
 * ring and sets the threshold.
 */
package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Time, maths and task helpers, and the log: keeps the last MAX_HISTORY messages in a ring buffer
 * and echoes each one to System.err and to the optional output stream.
 */
public final class Log
{
	private static final long START = System.currentTimeMillis();

	private static final int MAX_HISTORY = 25;

	/**
	 * A message passes when this threshold's value is at most the message level's value, so a
	 * lower threshold lets more through.
	 */
	private static LogLevel level = null; 

	// Log history
	private static LogEntry[] entries;
	/**
	 * Both are -1 while the history is empty, as reset sets them.
	 */
	private static int head; // Index of the oldest element
	private static int tail; // Index of the latest element

	private static PrintStream output = null;

	public static LogLevel getLevel()
	{
		return level;
	}

	public static void setOutput(final OutputStream outputStream)
	{
		try
		{
			// The stream in use is closed before it is replaced; a null argument only stops the
			// echo.
			if(output != null)
				output.close();
		}
		catch (Throwable throwable)
		{
		}

		try
		{
			if(outputStream != null)
			{
				output = new PrintStream(outputStream);
			}
			else
			{
				output = null;
			}
		}
		catch (Throwable throwable)
		{
			output = null;
			logErrorThrowable("Log output stream", throwable);
		}
	}

	public static void setLevel(final LogLevel level)
	{
		Log.level = level;
	}

	public static void logDebug(final String string)
	{
		if (level.value <= LogLevel.DEBUG.value)
		{
			Log.log(string, LogLevel.DEBUG, null);
		}
	}

	public static void logDebugThrowable(final String string, final Throwable e2)
	{
		if (level.value <= LogLevel.DEBUG.value)
		{
			Log.log(string, LogLevel.DEBUG, e2);
		}
	}

	public static void logInfo(final String string)
	{
		if (level.value <= LogLevel.INFO.value)
		{
			Log.log(string, LogLevel.INFO, null);
		}
	}

	public static void logWarningThrowable(final String string, final Throwable exception)
	{
		if (level.value <= LogLevel.WARN.value)
		{
			Log.log(string, LogLevel.WARN, exception);
		}
	}

	public static void logError(final String string)
	{
		if (level.value <= LogLevel.ERROR.value)
		{
			Log.log(string, LogLevel.ERROR, null);
		}
	}

	public static void logErrorThrowable(final String string, final Throwable e2)
	{
		if (level.value <= LogLevel.ERROR.value)
		{
			Log.log(string, LogLevel.ERROR, e2);
		}
	}
	
	public static boolean isDebugEnabled()
	{
		if (level.value <= LogLevel.DEBUG.value)
		{
			return true;
		}
		
		return false;
	}
	
	public static boolean isInfoEnabled()
	{
		if (level.value <= LogLevel.INFO.value)
		{
			return true;
		}
		
		return false;
	}

	private static synchronized void log(final String string, final LogLevel level, final Throwable e)
	{
		String message = string == null ? "" : string;

		if(e != null)
			message += "\n(" + e.toString() + ")";

		System.err.print("[");
		System.err.print(level);
		System.err.print("] ");
		System.err.println(message);

		if(e != null)
		{
			e.printStackTrace();
		}

		if(output != null)
		{
			try
			{
				output.print("[");
				output.print(level);
				output.print("] ");
				output.println(message);
				output.flush();
			}
			catch (Exception throwable)
			{
				// An exception while writing drops the stream, so later messages go only to
				// System.err and the history.
				output = null;
			}
		}

		// With 25 slots and head 0, the 26th message moves tail from 24 to 0, which equals head,
		// so the ring is full.
		tail = (tail + 1) % MAX_HISTORY;
		if(tail == head)
		{
			// Full ring: the oldest entry's slot is reused in place and head moves on by one.
			entries[tail].set(level, message);
			head = (head + 1) % MAX_HISTORY;
		}
		else
		{
			entries[tail] = new LogEntry(level, message);
			// On the first message head leaves -1, so head 0 and tail 0 hold one entry.
			if(head < 0)
				head = 0;
		}
	}

	public static synchronized LogEntry[] getRecent()
	{
		int size = 0;
		if(tail < 0)
		{
			size = 0;
		}
		else if(tail >= head)
		{
			size = tail - head + 1;
		}
		else
		{
			size = MAX_HISTORY;
		}

		final LogEntry[] result = new LogEntry[size];
		for(int i = 0; i < size; i++)
		{
			// Walks back from tail, wrapping below 0, and fills result from its end, so result[0]
			// is the oldest entry.
			int j = tail - i;
			if(j < 0)
				j += MAX_HISTORY;
			result[size - i - 1] = entries[j];
		}
		return result;
	}

	public static synchronized void reset()
	{
		head = -1;
		tail = -1;
		entries = new LogEntry[MAX_HISTORY];
	}

	/** Milliseconds since this class was loaded. */
	public static int currentTime()
	{
		// The int wraps to negative after about 24.8 days.
		return (int) (System.currentTimeMillis() - START);
	}

	public static double pow(double base, double exponent)
	{
		return Math.pow(base, exponent);
	}

	public static void scheduleTask(Task task, boolean unused)
	{
		ThreadRegistry.startThread(task);
	}

	public static void cancelTask(Task task)
	{
		ThreadRegistry.stopThread(task);
	}

	public static void log(String message)
	{
		logInfo(message);
	}

	public static void log(String message, Throwable e)
	{
		logWarningThrowable(message, e);
	}

	public static void error(String message, Throwable e)
	{
		logErrorThrowable(message, e);
	}

	/**
	 * Runs after the field initializers, so level ends as INFO rather than null.
	 */
	static
	{
		Log.level = LogLevel.INFO;
		reset();
	}
}
