package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the device: a StreamConnection opened from a URL such as socket://host:port, whose
 * responses are read through a Codec. A failed read or write closes it.
 */
public final class ItemEvent {
    private final StreamConnection connection;
    private final InputStream in;
    private final OutputStream out;
    private final Codec codec;
    private volatile boolean open = true;
    private int mode;

    public ItemEvent(String url, Codec codec) throws IOException {
        this.connection = (StreamConnection) Connector.open(url);
        this.in = this.connection.openInputStream();
        this.out = this.connection.openOutputStream();
        this.codec = codec;
    }

    public boolean isOpen() {
        return this.open;
    }

    /** A new mode starts the codec afresh. */
    public void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            this.codec.reset();
        }
    }

    /** Whether no received byte is waiting to be read. */
    public boolean atEnd() {
        try {
            return this.in.available() <= 0;
        } catch (IOException e) {
            close();
            return true;
        }
    }

    public int read() {
        try {
            return this.in.read();
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    public void write(String text) {
        write(text.getBytes());
    }

    public void write(byte[] data) {
        try {
            this.out.write(data);
            this.out.flush();
        } catch (IOException e) {
            close();
        }
    }

    public Object readResponse() {
        return this.codec.parse(this);
    }

    public void close() {
        this.open = false;
        try {
            this.in.close();
            this.out.close();
            this.connection.close();
        } catch (IOException e) {
            // Closed either way.
        }
    }
}
