package unnamed;

/**
 * Receives what a log reader finds in a file: the layouts of its records and the records.
 */
public interface ImportSink {

    /** True when the sink wants a first pass over the file that only gathers its layouts. */
    boolean isSeekable();

    /** After the gathering pass: every field that some record of the file holds. */
    void setAllModes(TimeRecord modes);

    /** The fields that the records from here on hold. */
    void setMode(TimeRecord mode);

    void addRecord(TimeRecord record);

    /** Called after each pass over the file; true asks for another pass. */
    boolean advance();

    /** Called once the reading is done. */
    void flush();
}
