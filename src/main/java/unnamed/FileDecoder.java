/*
 * Decodes a file of checksummed fixed-size blocks into position records for a listener.
 * processFile opens a ByteStream, may give the listener a header, resets headerSent to false, then
 * calls readRecords until listener.hasNext() is false, and after that finishes the listener and
 * closes the stream. readRecords reads 2048-byte chunks and splits them into windowSize data bytes
 * plus one XOR check byte. For each block whose check matches, it fills a Callback with time,
 * latitude, longitude and height, adds it to Store and emits it.
 */
package unnamed;

public final class FileDecoder extends Decoder {
    private int windowSize;
    private int result;
    private boolean headerSent = false;

    public final int readRecords(Object source, Listener listener) {
        int records = 0;
        try {
            ByteStream stream = (ByteStream) source;
            Callback record = Callback.create(0);
            byte[] buffer = new byte[2048];
            if (!headerSent) {
                listener.writeHeader(Callback.create(29));
            }
            windowSize = 15;
            int totalSize = stream.getSize();
            // Each call starts at offset 0, so every repeated call from processFile reads the
            // stream again from the start.
            int pos = 0;
            // Runs only while at least windowSize + 1 bytes lie past pos and the decoder is not
            // cancelled.
            while (!cancelled && pos + (windowSize + 1) <= totalSize) {
                int chunkSize = 2048;
                if (pos + chunkSize > totalSize) {
                    chunkSize = totalSize - pos;
                }
                stream.seek(pos);
                // A short read stops decoding with -3 and puts the stream text and position in
                // errorMessage.
                if (stream.readFully(buffer, 0, chunkSize) != chunkSize) {
                    errorMessage = stream.getText() + "|" + stream.getPosition();
                    return -3;
                }
                pos += chunkSize;
                int blockOffset = 0;
                while (chunkSize > blockOffset + windowSize) {
                    int blockEnd = blockOffset;
                    int checksum = 0;
                    // XORs up to windowSize bytes without reaching the chunk's last byte, so the
                    // check byte read next stays inside the chunk.
                    while (blockEnd < blockOffset + windowSize && blockEnd < chunkSize - 1) {
                        checksum ^= buffer[blockEnd++];
                    }
                    int checksumExpected = buffer[blockEnd++];
                    int fieldPos = blockOffset;
                    blockOffset = blockEnd;
                    // Failed blocks are counted too, so recordNumber is the 1-based block index,
                    // not the count of valid records.
                    records++;
                    // Both sides are masked to one byte because Java bytes are signed.
                    if ((checksum & 255) == (0xFF & checksumExpected)) {
                        record.recordNumber = records;
                        if (!headerSent) {
                            record.validMask = 0xFFFF;
                            record.status = 1;
                            // Four little-endian bytes; each byte is masked after shifting to drop
                            // sign extension.
                            record.time = (0xFF & buffer[fieldPos++]) | (0xFF00 & (buffer[fieldPos++] << 8)) | (0xFF0000 & (buffer[fieldPos++] << 16)) | (0xFF000000 & (buffer[fieldPos++] << 24));
                            record.latitude = HexFormat.decode((0xFF & buffer[fieldPos++]) | (0xFF00 & (buffer[fieldPos++] << 8)) | (0xFF0000 & (buffer[fieldPos++] << 16)) | (0xFF000000 & (buffer[fieldPos++] << 24)));
                            record.longitude = HexFormat.decode((0xFF & buffer[fieldPos++]) | (0xFF00 & (buffer[fieldPos++] << 8)) | (0xFF0000 & (buffer[fieldPos++] << 16)) | (0xFF000000 & (buffer[fieldPos++] << 24)));
                            // three bytes placed in the upper part of the word
                            record.height = HexFormat.decode((0xFF00 & (buffer[fieldPos++] << 8)) | (0xFF0000 & (buffer[fieldPos++] << 16)) | (0xFF000000 & (buffer[fieldPos] << 24)));
                            Store.add(record, this.formatId, 29);
                            listener.emit(record);
                            // A fresh object, so the one handed to Store and the listener is not
                            // overwritten by the next block.
                            record = Callback.create(0);
                        }
                    }
                }
                // continue reading at the first block not handled in this chunk
                pos -= chunkSize - blockOffset;
            }
            return 0;
        } catch (Exception e) {
            // Exceptions are logged and reported as 0, the same value as success.
            ErrorLog.log("", e);
            return 0;
        }
    }

    protected final Object openSource(String path, int flags) {
        // When isEnd() returns false the source counts as failed: result becomes -1 and null is
        // returned.
        ByteStream byteStream = new ByteStream(path, 1, flags);
        if (!byteStream.isEnd()) {
            errorMessage = path + "|" + byteStream.getPosition();
            result = -1;
            byteStream = null;
        }
        return byteStream;
    }

    public final int processFile(String str, Listener listener, int flags) {
        result = 0;
        try {
            Object source = openSource(str, flags);
            if (source != null) {
                headerSent = listener.wantsHeader();
                if (headerSent) {
                    listener.updateHeader(Callback.create(29));
                }
                headerSent = false;
                if (result == 0) {
                    do {
                        result = readRecords(source, listener);
                    } while (listener.hasNext());
                }
                listener.finish();
                ((ByteStream) source).close();
            }
            return result;
        } catch (Exception e) {
            ErrorLog.log("", e);
            return result;
        }
    }

    public final int getFormatId() {
        return 9;
    }
}
