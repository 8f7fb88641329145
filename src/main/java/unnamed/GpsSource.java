package unnamed;

/**
 * Abstract class for getting position data from a source.
 */
public abstract class GpsSource {
	/** Communication channel number to the GPS unit. */
	private int channel;

	/** The baud rate. */
	private int baudRate = 115200;

	/** The stream that the raw input data is logged to. */
	private ByteStream stream = null;

	/** The path and name of the file to log the raw input data to. */
	private String filePath = "/Palm/gpsRAW.txt";

	/**
	 * A possible error message whenever a read attempt has failed.
	 */
	private String status = "";

	/** Sets the channel number and clears the status message. */
	public final void setChannel(int c) {
		// Clearing the status keeps an error from the old channel from being shown for the new
		// one.
		channel = c;
		status = "";
	}

	/** Attemps to write the specified string to the log. */
	public final void writeText(String text) {
		// With no log open this silently does nothing.
		if (stream != null) {
			byte[] b = text.getBytes();
			final int len = b.length;
			try {
				stream.writeBytes(b, 0, len);
			} catch (Exception e) {
				// Logging failures are ignored
			}
		}
	}

	/** Attempts to write the specified bytes to the log. */
	public final void writeBytes(byte[] b, int len) {
		// isOpen() is the same null check, so writing is skipped while the log is closed.
		if (isOpen()) {
			try {
				stream.writeBytes(b, 0, len);
			} catch (Exception e) {
				// Logging failures are ignored
			}
		}
	}

	/** Opens the log file. */
	public final void open() {
		// Step one. Make sure the log is not already open
		if (stream == null) {
			// Step two. try making the logging files
			try {
				// Each of the first two attempts ignores its own failure. Only a failure of the
				// final open at mode 3 is logged and leaves the log closed.
				ByteStream nul = new ByteStream(filePath);
				nul.isEmpty();
				nul.close();
			} catch (Exception e) {
			}
			try {
				ByteStream nul = new ByteStream(filePath, 4);
				nul.close();
			} catch (Exception e) {
			}
			try {
				// stream stays null if this throws, so isOpen() reports false and a later open()
				// retries.
				stream = new ByteStream(filePath, 3);
			} catch (Exception e) {
				ErrorLog.log(filePath, e);
			}
		}
	}

	/** Closes the log file. */
	public final void close() {
		if (stream != null) {
			try {
				// The reference is cleared even when closing fails, so the source always counts as
				// closed afterwards and open() starts fresh.
				stream.close();
			} catch (Exception e) {
				ErrorLog.log(filePath, e);
			}
			stream = null;
		}
	}

	/** Checks whether the log file is open. */
	public final boolean isOpen() {
		return (stream != null);
	}

	/** Change the path and name of the log file.
	 * @param fileName the new log file to use
	 */
	public final void setFilePath(String fileName) {
		filePath = fileName;
	}

	/**
	 * Check if any bytes are available to read.
	 * @return the number of bytes that can be read, or <=0 if none are available
	 *     or if the check is not supported
	 */
	public int getAvailable() {
		// Subclasses that can report pending data override this. The base value -1 means
		// unsupported.
		return -1;
	}

	/**
	 * Read some bytes of data from the source.
	 * @param buffer byte array to store data into
	 * @param len the number of bytes to read
	 * @return number of bytes read, or <=0 if not ready or not supported
	 */
	public int readBytes(byte[] buffer, int len) {
		// Like getAvailable(), -1 here means the source cannot be read through this method.
		return -1;
	}

	/**
	 * Reacts to the bytes read from the source.
	 * @param b the bytes read from the input stream
	 */
	public abstract void handleData(byte[] b);

	/**
	 * Processes a full sentence read from the source.
	 * @param sent the sentence
	 */
	public abstract void handleSentence(String sent);

	/**
	 * Returns the input data read mode.
	 * @return the internal state of the source, -1 by default */
	public int getMode() { return -1; }

	/**
	 * Checks that the source is now in a ready state.
	 * @return true if the source is ready, false by default
	 */
	public boolean isReady() { return false; }

	/** Hook for resetting the source; does nothing by default. */
	public void onReset() {}

	/**
	 * Stores a description of a connection failure so
	 * that it may be displayed to the user.
	 * @param s the short explanation of an error condition
	 */
	public void setStatus(String s) {
		status = s;
	}

	/**
	 * Get the last issued error message.
	 * @return the short text of the failed operation
	 */
	public String getStatus() {
		return status;
	}

	/** Sets the baud rate. */
	public final void setBaudRate(int bd) {
		baudRate = bd;
	}

	/** Returns the set baud rate. */
	public final int getBaudRate() {
		return baudRate;
	}

	/** Returns the set channel number. */
	public final int getChannel() {
		return channel;
	}
}
