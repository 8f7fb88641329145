package unnamed;

/**
 * The base of the log readers: the cancel flag, the error description and the reader's settings.
 */
public abstract class BaseReader {
    /** Set to stop the reading. */
    public boolean cancelled;
    /** The file and its state, as "path|status", after a failed open or read. */
    public String description;
    /** Seconds that RecordMatcher.normalize adds to the time of each NMEA record (a clock correction). */
    public int clockOffset;
    private int mode;

    /** Sets the mode the track was logged in. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }
}
