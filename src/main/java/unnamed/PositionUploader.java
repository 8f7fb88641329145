/*
 * Builds request parameters from the position fields inherited from BaseTask and hands them, with
 * the connection settings, to an uploader created by EpochCalculator, passing this task as the
 * listener. Host, port, path and credentials come from the setters and default to localhost, port
 * 80, an empty path and no user or password. Heading is formatted with 0 decimals, coordinates
 * with 5, speed and altitude with 1, and hdop with 2.
 */
package unnamed;

/**
 * A task that uploads positions to a server.
 */
public final class PositionUploader extends BaseTask {

    private String host = "localhost";
    private int port = 80;
    private String path = "";
    private String user = null;
    private String password = null;

    public PositionUploader(TaskContext context) {
        super(context);
    }

    /**
     * Constructs a request and sends it to the server.
     */
    protected final void uploadPosition() {
        RequestParams params = EpochCalculator.createParams(6);
        params.put("dir", EpochCalculator.format(heading, 0));
        params.put("latitude", EpochCalculator.format(latitude, 5));
        params.put("longitude", EpochCalculator.format(longitude, 5));
        // The combined value puts longitude before latitude, separated by a comma.
        params.put("position", EpochCalculator.format(longitude, 5) + "," + EpochCalculator.format(latitude, 5));
        params.put("speed", EpochCalculator.format(speed, 1));
        params.put("hdop", EpochCalculator.format((double) hdop, 2));
        params.put("alt", EpochCalculator.format(altitude, 1));
        params.put("numsat", EpochCalculator.formatInt(satellites));
        params.put("btaddr", bluetoothAddress);
        params.put("user", user);

        Uploader uploader = EpochCalculator.createUploader();
        uploader.upload(host, port, path, user, password, params, this);
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}
