package unnamed;

/**
 * Data with a friendly name to identify it in a user interface.
 */
public final class NamedData {
    private byte[] data;
    private String name;

    public final byte[] getData() {
        return data;
    }

    protected final void setName(String name) {
        this.name = name;
    }

    protected final void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Without a name, this falls back to Object's default string, so the UI still has something to
     * show.
     */
    public final String toString() {
        if (name != null) {
            return name;
        } else {
            return super.toString();
        }
    }
}
