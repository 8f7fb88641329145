/*
 * Thin wrapper that passes flush, ranged writes and close straight to the OutputStream given at
 * construction, with no buffering of its own.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteSink {
	private final OutputStream out;

	public ByteSink(OutputStream out0) {
		out = out0;
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void write(byte[] buf, int offset, int len) throws IOException {
		out.write(buf, offset, len);
	}

	public final void close() throws IOException {
		out.close();
	}
}
