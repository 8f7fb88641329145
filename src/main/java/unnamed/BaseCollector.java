package unnamed;

/**
 * The base of the sinks that keep the records they import: two record filters, the passes over
 * the file, the counters and where a new batch may start.
 */
public abstract class BaseCollector implements ImportSink {
    /** Which kind of collector this is. */
    protected int kind;
    /** filters[0] picks the records of the batches, filters[1] the records kept aside. */
    public final RecordFilter[] filters = {new RecordFilter(), new RecordFilter()};
    /** Passes still wanted after the current one. */
    protected int passesLeft;
    /** Records handed on in this pass. */
    protected int recordIndex;
    protected int skipped;
    /** Start a new batch where the layout of the records changes. */
    protected boolean splitBatches;
    /** False for the first record collected after the layout changed. */
    protected boolean suppressed;
    private boolean modeChanged;

    /** Starts a collection; bit 0 of flags sets splitBatches. */
    public void open(Text path, String program, int flags) {
        splitBatches = (flags & 1) != 0;
        recordIndex = 0;
        skipped = 0;
        resetCounters();
    }

    public void setAllModes(TimeRecord modes) {
    }

    public void setMode(TimeRecord mode) {
        modeChanged = true;
    }

    public void addRecord(TimeRecord record) {
        recordIndex++;
        if (matchesRecord(record)) {
            collect(record);
        } else {
            skipRecord(record.rcrFlags, filters[0].toString(), record.isValid());
        }
    }

    public boolean advance() {
        return false;
    }

    public void collect(TimeRecord record) {
        suppressed = !modeChanged;
        modeChanged = false;
    }

    protected abstract boolean matchesRecord(TimeRecord record);

    protected abstract void resetCounters();

    /** Called for a record that no filter takes: its RCR flags, the filter, whether it tells its fix. */
    protected abstract int skipRecord(int type, String info, boolean okay);
}
