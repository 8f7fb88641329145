package unnamed;

/**
 * Wraps a byte <code>Stream</code> source.
 */
public final class ByteStream {

    /**
     * The stream.
     */
    private Stream source;

    /**
     * Leaves source null. Every method below then throws NullPointerException.
     */
    protected ByteStream() {
    }

    /**
     * Creates a new <code>ByteStream</code> object for the given URL.
     */
    public ByteStream(String url) {
        source = StreamFactory.instance.open(url);
    }

    /**
     * Creates a new <code>ByteStream</code> object for the given URL with the
     * given mode.
     *
     * @param ignored not used
     */
    public ByteStream(String url, int mode, int ignored) {
        // Unlike the two-argument constructor, this one calls open rather than create.
        source = StreamFactory.instance.open(url, mode);
    }

    public ByteStream(String url, int mode) {
        // Calls create, not open, with the same URL and mode.
        source = StreamFactory.instance.create(url, mode);
    }

    /**
     * Every accessor forwards straight to the wrapped stream with no checks of its own.
     */
    public final int getSize() {
        return source.getSize();
    }

    public final boolean isReady() {
        return source.isReady();
    }

    public final boolean isEmpty() {
        return source.isEmpty();
    }

    public final boolean close() {
        return source.close();
    }

    public final boolean seek(int position) {
        return source.seek(position);
    }

    public final boolean isEnd() {
        return source.isEnd();
    }

    public final int readBytes(byte[] buf, int offset, int length) {
        return source.readBytes(buf, offset, length);
    }

    public final int writeBytes(byte[] buf, int offset, int length) {
        return source.writeBytes(buf, offset, length);
    }

    public final int readFully(byte[] buf, int offset, int length) {
        return source.readFully(buf, offset, length);
    }

    public final String getText() {
        return source.getText();
    }

    public final int getPosition() {
        return source.getPosition();
    }
}
