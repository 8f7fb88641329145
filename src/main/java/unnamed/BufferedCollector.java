/*
 * Groups import records into batches. Records accepted by filters[0] go into the current batch
 * list, and that list moves to batches.inbox when a new batch is split off and at flush. Records
 * accepted by filters[1] during the last pass (passesLeft 0) are queued as entries in
 * batches.outbox. open must run before collect, because it creates the buffers and the first
 * batch.
 */
package unnamed;

/**
 * A collector that groups matching records into batches.
 */
public final class BufferedCollector extends BaseCollector {

    MessageBuffers batches = new MessageBuffers();
    private ObjectList currentBatch;
    private boolean firstPass = true;
    private ObjectList deferredItems;

    public BufferedCollector() {
        this.kind = 1;
    }

    public final boolean isSeekable() {
        return false;
    }

    public final void open(Text path, String program, int flags) {
        super.open(path, program, flags);
        // Replacing the buffers makes each open start empty; deferredItems is the same list as the
        // new outbox.
        batches = new MessageBuffers();
        deferredItems = this.batches.outbox;
        currentBatch = EpochCalculator.newList();
    }

    public final void flush() {
        commitBatch();
    }

    protected final boolean matchesRecord(TimeRecord rec) {
        if (this.filters[0].accepts(rec) || this.filters[1].accepts(rec)) {
            return true;
        }
        return false;
    }

    protected final void resetCounters() {
    }

    protected final int skipRecord(int type, String info, boolean okay) {
        ++this.skipped;
        return 0;
    }

    public final boolean advance() {
        super.advance();
        // Each true return asks the reader for one more pass over the data, with recordIndex
        // restarted at 0.
        if (this.passesLeft > 0) {
            this.passesLeft--;
            this.recordIndex = 0;
            return true;
        }
        return false;
    }

    private void commitBatch() {
        this.batches.inbox.addElement(this.currentBatch);
        this.currentBatch = EpochCalculator.newList();
    }

    public final void collect(TimeRecord rec) {
        super.collect(rec);
        if (this.filters[1].accepts(rec) && this.passesLeft == 0) {
            this.deferredItems.addElement(rec.toEntry());
        }
        final boolean batched = this.filters[0].accepts(rec);
        // When splitting is on and not suppressed, every record after the first batched one closes
        // the current batch before being handled.
        if (!this.firstPass && !this.suppressed && this.splitBatches) {
            this.commitBatch();
        }
        if (batched) {
            this.firstPass = false;
            this.currentBatch.addElement(rec.toEntry());
        }
    }
}
