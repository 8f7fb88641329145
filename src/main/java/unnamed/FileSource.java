package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A file opened through a JSR-75 FileConnection ("file:///" URL), read in blocks of its buffer size.
 */
public final class FileSource {
    private final String path;
    private FileConnection connection;
    private byte[] buffer = new byte[512];

    /** Opens the file with a Connector mode such as Connector.READ. */
    public FileSource(Text path, int mode) throws IOException {
        this.path = path.toString();
        connection = (FileConnection) Connector.open(this.path, mode);
    }

    public void setBufferSize(int size) {
        buffer = new byte[size];
    }

    /** The block that starts at offset; past the end of the file the block keeps older bytes. */
    public byte[] read(int offset) throws IOException {
        InputStream in = connection.openInputStream();
        try {
            long skipped;
            for (long left = offset; left > 0; left -= skipped) {
                if ((skipped = in.skip(left)) <= 0) {
                    throw new IOException("offset " + offset);
                }
            }
            int count;
            for (int n = 0; n < buffer.length; n += count) {
                if ((count = in.read(buffer, n, buffer.length - n)) < 0) {
                    break;
                }
            }
            return buffer;
        } finally {
            in.close();
        }
    }

    public int getSize() throws IOException {
        return (int) connection.fileSize();
    }

    public String getPath() {
        return path;
    }

    /** "closed", "not found", "not readable" or "open". */
    public String getStatus() {
        if (connection == null) {
            return "closed";
        }
        if (!connection.exists()) {
            return "not found";
        }
        return connection.canRead() ? "open" : "not readable";
    }

    public boolean isOpen() {
        return getStatus().equals("open");
    }

    public void close() throws IOException {
        connection.close();
        connection = null;
    }
}
