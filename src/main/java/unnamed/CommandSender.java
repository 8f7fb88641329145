/*
 * Sends Command2 objects over an ItemEvent link. A command goes out at once when the line is free;
 * otherwise it waits in a pending FIFO. Commands that expect a response stay in sentCommands until
 * removeAcked matches them or checkQueue's acknowledgement timeout clears the whole list.
 * checkQueue is called repeatedly from outside and moves at most one pending command per call onto
 * the link, once fewer than four are unacknowledged and the send spacing has passed. Each method
 * that touches either list holds the single lock. The locked flag stops checkQueue entirely and
 * sends enqueue to the pending list.
 */
package unnamed;

public final class CommandSender {

    private ItemEvent link = null;
    private boolean locked = false;
    /**
     * Sent commands that expect a response and are still unacknowledged, oldest first; doSend
     * trims it to ten entries.
     */
    private final ObjectList sentCommands = EpochCalculator.newList();
    /**
     * Commands not yet sent; checkQueue takes them from the front.
     */
    private final ObjectList pendingCommands = EpochCalculator.newList();
    private boolean enabled = true;
    private boolean suspended;
    /**
     * Earliest time a queued send may go out: doSend sets it 30 time units after each send, and
     * delayNextSend sets it 500 after now.
     */
    private int nextSendTime = 0;
    private final Lock lock = EpochCalculator.newLock(1);

    /**
     * Time of the latest send or timeout reset, compared against ackTimeout in checkQueue.
     */
    private int sentTime = 0;
    private int ackTimeout = 3500;

    public final void setLink(ItemEvent link) {
        this.link = link;
    }

    public final ItemEvent getLink() {
        return this.link;
    }

    public final boolean isConnected() {
        return this.link.isOpen();
    }

    public final void enqueue(Command2 command) {
        this.lock.acquire();
        int sentCount = this.sentCommands.size();
        // Sends directly only when unlocked, nothing awaits acknowledgement and the spacing window
        // has passed; in every other case the command is queued for checkQueue.
        if (this.locked || sentCount != 0 || Log.currentTime() <= this.nextSendTime) {
            if (sentCount < 20) {
                this.pendingCommands.addElement(command);
                if (Log.isInfoEnabled()) {
                    Log.log("#" + command);
                }
            }
        } else {
            this.doSend(command);
        }

        this.lock.release();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.updateSuspendState();
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
        this.updateSuspendState();
    }

    public final void updateSuspendState() {
        SystemState.setSuspended(!this.enabled || this.suspended);
    }

    /**
     * Skips the pending queue and the spacing checks and sends under the lock, whatever the locked
     * flag or the outstanding acknowledgements.
     */
    public final void sendNow(Command2 command) {
        this.lock.acquire();
        this.doSend(command);
        this.lock.release();
    }

    private final void doSend(Command2 command) {
        // Stamped before the send, so the acknowledgement timeout counts from the start of
        // transmission.
        this.sentTime = Log.currentTime();

        try {
            // Only commands that expect a response are tracked. The command is added before the
            // send, so a send that throws still leaves it waiting for acknowledgement until the
            // timeout.
            if (command.expectsResponse()) {
                this.sentCommands.addElement(command);
            }

            command.send(this.link);
        } catch (Exception exception) {
            Log.log("doSendCmd", exception);
        }

        this.nextSendTime = Log.currentTime() + 30;
        // Keeps at most ten outstanding entries by dropping the oldest; for example, an eleventh
        // tracked send removes index 0.
        if (this.sentCommands.size() > 10) {
            this.sentCommands.removeElementAt(0);
        }

    }

    protected final void delayNextSend() {
        this.nextSendTime = Log.currentTime() + 500;
    }

    protected final void checkQueue() {
        int now = Log.currentTime();
        // While locked, neither the timeout nor the pending queue is processed.
        if (!this.locked) {
            this.lock.acquire();

            try {
                // A timeout discards every outstanding command, not only the oldest, and restarts
                // the timer from now. For example, with sentTime 1000, now 4600 and ackTimeout
                // 3500, the gap of 3600 is at least 3500, so the list is cleared.
                if (this.sentCommands.size() != 0 && now - this.sentTime >= this.ackTimeout) {
                    if (Log.isInfoEnabled()) {
                        Log.log("Timeout: " + now + "-" + this.sentTime + ">" + this.ackTimeout, null);

                        for (int index = 0; index < this.sentCommands.size(); ++index) {
                            Log.log("No ack:" + this.sentCommands.elementAt(index));
                        }
                    }

                    this.sentCommands.removeAllElements();
                    this.sentTime = now;
                }

                if (this.pendingCommands.size() != 0 && this.sentCommands.size() < 4 && Log.currentTime() > this.nextSendTime) {
                    Command2 command = (Command2) this.pendingCommands.elementAt(0);
                    // A command flagged waitsForIdle stays at the head, and blocks those behind
                    // it, until nothing awaits acknowledgement. A command leaves the pending list
                    // only after doSend has run for it.
                    if (this.sentCommands.size() == 0 || !command.waitsForIdle()) {
                        this.doSend(command);
                        this.pendingCommands.removeElementAt(0);
                    }
                }
            } catch (Exception exception) {
                Log.log("checkSendCmdFromQueue", exception);
            }

            this.lock.release();
        }
    }

    /**
     * Finds the first outstanding command the filter accepts and removes it together with every
     * older one, because index 0 is deleted matchIndex+1 times; a match at index 2 removes three
     * entries. Returns whether anything matched; with no match nothing is removed.
     */
    public final boolean removeAcked(CommandFilter filter) {
        int matchIndex = -1;
        this.lock.acquire();

        try {
            int index;
            for (index = 0; index < this.sentCommands.size(); ++index) {
                if (filter.accepts((Command2) this.sentCommands.elementAt(index))) {
                    matchIndex = index;
                    break;
                }
            }

            for (index = matchIndex; index >= 0; --index) {
                this.sentCommands.removeElementAt(0);
            }
        } catch (Exception exception) {
            Log.log("removeFromSentCmds", exception);
        }

        this.lock.release();
        return matchIndex != -1;
    }

    /**
     * Counts both unacknowledged and unsent commands; ProtocolController polls only when this is
     * zero.
     */
    public final int pendingCount() {
        this.lock.acquire();
        int count = this.sentCommands.size() + this.pendingCommands.size();
        this.lock.release();
        return count;
    }

    protected final Object readResponse() {
        return this.link.readResponse();
    }

    protected final void setLocked(boolean locked) {
        this.locked = locked;
    }

    protected final void setAckTimeout(int ackTimeout) {
        this.ackTimeout = ackTimeout;
    }

    protected final void markSendTime() {
        this.sentTime = Log.currentTime();
    }

    protected final int elapsedSinceSend() {
        return Log.currentTime() - this.sentTime;
    }
}
