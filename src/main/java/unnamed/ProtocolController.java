/*
 * Runs one CommandScreen protocol over a connection's CommandSender. setMode builds the screen for
 * the chosen mode. update runs as a scheduled task and does at most one control cycle every 10
 * time units. Each cycle lets the protocol process, gives the optional ResponseHandler a turn,
 * reads one response and gives it to the handler or dispatches it to the connection, then advances
 * the send queue. When the link is found closed, the task is cancelled and the protocol is
 * notified.
 */
package unnamed;

public class ProtocolController implements Refreshable, Task {
    private Connection2 connection;
    private Display throttle;
    private CommandScreen protocol;
    private CommandSender commandQueue;
    private int mode;
    private boolean paused;
    private int sequence = 0;
    private volatile ResponseHandler handler;
    private int nextCheckTime = 0;
    private int nextPollTime = 0;

    private ProtocolController(Connection2 connection, int mode) {
        // mode starts at -1 and protocol is null, so setMode always builds a screen here. setMode
        // reads commandQueue only when a protocol already exists, which is why commandQueue can be
        // assigned afterwards.
        this.mode = -1;
        this.connection = connection;
        this.throttle = this.connection.getThrottle();
        this.setMode(mode);
        this.commandQueue = this.connection.getCommandSender();
    }

    public final void setMode(int mode) {
        // A different mode closes an open link and drops the old screen. The same mode keeps the
        // existing screen and only refreshes the throttle.
        if (this.mode != mode && this.protocol != null) {
            if (this.commandQueue.isConnected()) {
                this.commandQueue.getLink().close();
            }

            this.protocol = null;
        }

        this.throttle = this.connection.getThrottle();
        if (this.protocol == null) {
            this.mode = mode;
            // Modes 1, 2 and 4 get their own screens; any other value gets the base CommandScreen.
            switch(this.mode) {
                case 1:
                    this.protocol = new ModeOneCommandScreen(this, this.throttle);
                    return;
                case 2:
                    this.protocol = new PhlxScreen(this, this.throttle);
                    break;
                case 4:
                    this.protocol = new ModeFourCommandScreen(this, this.throttle);
                    return;
                default:
                    this.protocol = new CommandScreen(this, this.throttle);
            }

        }
    }

    public final CommandScreen getProtocol() {
        return this.protocol;
    }

    public final CommandSender getCommandQueue() {
        return this.commandQueue;
    }

    public final void setLinkEnabled(boolean enabled) {
        this.connection.setEnabled(enabled);
    }

    public final void sendRequest(int id) {
        // A request is sent only while connected and only if the throttle allows this id at the
        // current time.
        if (this.commandQueue.isConnected() && this.throttle.shouldRequest(Log.currentTime(), id)) {
            this.protocol.request(id);
        }

        if (Log.isInfoEnabled() && Log.getLevel().value >= LogLevel.WARN.value) {
            Log.log("Data request of " + id + " skipped");
        }

    }

    public final void setAckTimeout(int timeout) {
        this.commandQueue.setAckTimeout(timeout);
    }

    public final void initialize() {
        this.sendRequest(3);
        this.sendRequest(0);
        this.sendRequest(2);
        // Requests 18 and 10 go straight to the protocol, without the connection and throttle
        // checks that sendRequest applies.
        this.protocol.request(18);
        this.sendRequest(8);
        this.sendRequest(1);
        this.protocol.request(10);
        this.sendRequest(17);
    }

    public final void begin() {
        this.protocol.request(7);
    }

    public final void pause() {
        this.paused = true;
        this.throttle.setWaiting(true);
    }

    public final void resume() {
        this.paused = false;
        this.protocol.trySend(12);
    }

    public final void reset() {
        // Only while connected: holds off update for 300 time units, resets the connection,
        // restarts polling at request 0, pushes the next queued send 500 units out and schedules
        // this task.
        if (this.commandQueue.isConnected()) {
            this.nextCheckTime = Log.currentTime() + 300;
            this.connection.reset();
            this.sequence = 0;
            this.commandQueue.delayNextSend();
            Log.scheduleTask(this, false);
        }
    }

    public final void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    public final void update() {
        try {
            int now = Log.currentTime();
            CommandScreen protocol = this.protocol;
            if (now < this.nextCheckTime) {
                return;
            }

            this.nextCheckTime = now + 10;
            if (this.commandQueue.isConnected()) {
                try {
                    protocol.process();
                } catch (ProtocolException exception) {
                    // A protocol failure removes the current handler and dispatches ErrorEvent 38,
                    // but the cycle goes on to read responses.
                    this.handler = null;
                    Log.log("Controller: ", exception);
                    this.connection.dispatch(new ErrorEvent(38, exception));
                }

                ResponseHandler handler;
                if ((handler = this.handler) != null) {
                    try {
                        // The handler stays installed while handle returns true; false or an
                        // exception removes it.
                        if (!handler.handle(this.commandQueue)) {
                            this.handler = null;
                        }
                    } catch (ProtocolException exception) {
                        this.handler = null;
                        Log.log("Handler: ", exception);
                        this.connection.dispatch(new ErrorEvent(38, exception));
                    }
                }

                // Read again, because the steps above may have cleared the handler.
                handler = this.handler;
                Object response;
                if ((response = this.commandQueue.readResponse()) != null) {
                    // Responses the handler does not claim go to the connection. When the handler
                    // claims one, checkQueue is skipped for this cycle, so no queued command
                    // advances.
                    if (handler == null || !handler.handleResponse(response)) {
                        this.connection.dispatch(response);
                        this.commandQueue.checkQueue();
                    }
                } else {
                    this.commandQueue.checkQueue();
                }

                // While idle, cycle through the periodic data requests 0 to 9.
                if (this.nextPollTime < now && this.commandQueue.pendingCount() == 0 && !this.throttle.isWaiting()) {
                    // If pause left the flag set, request 13 is sent once, on the first idle poll,
                    // before polling resumes.
                    if (this.paused) {
                        this.paused = false;
                        protocol.trySend(13);
                    }

                    // The next poll comes 300 after the next check time, about 310 after now; for
                    // example, sequence 9 sends request 9 and wraps to 0.
                    this.nextPollTime = this.nextCheckTime + 300;
                    int sequence = this.sequence;
                    this.sendRequest(sequence);
                    if (++sequence > 9) {
                        sequence = 0;
                    }

                    this.sequence = sequence;
                }
                return;
            }

            // Reached only once the link is closed: this task is cancelled and the protocol is
            // told.
            Log.cancelTask(this);
            protocol.onDisconnected();
        } catch (Exception exception) {
            Log.log("Exception in Controller run", exception);
        }
    }

    public final boolean isSupported(int id) {
        return this.protocol.trySend(id);
    }

    public final boolean sendWith(int id, InputEvent event) {
        return this.protocol.send(id, event);
    }

    public final void write(byte[] data) {
        this.protocol.write(data);
    }

    public static final ProtocolController create(Connection2 conn, int mode) {
        return new ProtocolController(conn, mode);
    }

    public ProtocolController() { }

    /**
     * Rounds half up through floor(value + 0.5): 2.5 gives 3 and -2.5 gives -2.
     */
    public static long roundToLong(double value) {
        return (long) Math.floor(value + 0.5D);
    }
}
