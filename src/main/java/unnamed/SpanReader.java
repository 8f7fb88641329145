/*
 * Imports a file of checksummed text lines into an ImportSink, merging lines that share a time
 * into one record. process opens the file and, for a seekable sink, first runs a pass that only
 * gathers mode bits for setAllModes. It then repeats readRecords while the sink's advance asks for
 * another pass, and finally flushes and closes. readRecords reads chunks, checks and parses lines,
 * and hands finished records to emitRecord.
 */
package unnamed;

import javax.microedition.io.Connector;

public final class SpanReader extends BaseReader {
    private int currentMode;
    private boolean singlePass = false;
    private int modeBits = 0;
    private int status;

    public final int getType() {
        return 5;
    }

    /**
     * Returns 0, -1 when openFile failed, or the readRecords result; a nonzero result from the
     * seekable pass skips the later passes. Exceptions are logged.
     */
    public final int process(Text path, ImportSink sink) {
        Object fileRef = null;
        status = 0;
        try {
            if ((fileRef = openFile(path)) == null) return status;
            singlePass = sink.isSeekable();
            if (singlePass) {
                modeBits = 0;
                status = readRecords(fileRef, sink);
                sink.setAllModes(TimeRecord.create(modeBits));
            }
            // Cleared so the following passes send records and mode changes to the sink.
            singlePass = false;
            if (status == 0) {
                do {
                    status = readRecords(fileRef, sink);
                } while (sink.advance());
            }
            sink.flush();
            ((FileSource) fileRef).close();
        } catch (Exception e) {
            Log.error("", e);
        }
        return status;
    }

    // reads "$...*hh" lines with an XOR checksum; consecutive lines with the same time are merged into one record
    public final int readRecords(Object fileRef, ImportSink sink) {
        FileSource file = (FileSource) fileRef;
        TimeRecord pendingRecord = TimeRecord.create(0);
        // Day number of the last dated record emitted; it is added to later records that carry
        // only a time of day.
        int prevEpochDay = 0;

        try {
            int sequence = 0;
            this.currentMode = 0;
            // Flags gathered for pendingRecord; 0 means nothing is pending, so nothing is emitted
            // at the end.
            int flags = 0;
            int bytesRead = 0;

            file.getSize();
            int fileSize;
            try {
                fileSize = file.getSize();
            } catch (Exception e) {
                Log.error("getSize", e);
                fileSize = 0;
            }

            while (!this.cancelled && bytesRead < fileSize) {
                int chunkSize = 2048;
                if (bytesRead + chunkSize > fileSize) {
                    chunkSize = fileSize - bytesRead;
                }
                int lineStart = 0;

                byte[] buffer;
                try {
                    buffer = file.read(bytesRead);
                } catch (Exception e) {
                    Log.error("Problem reading file", e);
                    buffer = null;
                }

                if (buffer == null) {
                    description = file.getPath() + "|" + file.getStatus();
                    // -3 reports a failed read; description names the file and its status.
                    return -3;
                }

                // chunkEnd is a file offset, while lineStart and lineEnd index buffer, which
                // begins at bytesRead.
                int chunkEnd = bytesRead + chunkSize;
                boolean keepGoing;
                do {
                    // Skip leading \n and \r
                    int lineEnd = lineStart;
                    while (lineEnd < chunkSize && (buffer[lineEnd] == '\n' || buffer[lineEnd] == '\r')) {
                        lineEnd++;
                    }
                    // Scan for end-of-line (\r or \n)
                    while (lineEnd < chunkSize && buffer[lineEnd] != '\n' && buffer[lineEnd] != '\r') {
                        lineEnd++;
                    }
                    // The file's last line counts as complete without a line break.
                    keepGoing = lineEnd < chunkSize || chunkEnd == fileSize && lineEnd > lineStart;

                    if (keepGoing) {
                        StringBuffer lineBuf = new StringBuffer(lineEnd - lineStart + 1);
                        byte checksum = 0;
                        String hexChars = "";
                        byte firstCh = buffer[lineStart];

                        // The checksum XORs the bytes after the first character, up to but not
                        // including '*hh'. XOR with the hex value then gives 0 on a match: for
                        // '$AB*03', 0x41 ^ 0x42 = 0x03, and 0x03 ^ 0x03 = 0.
                        for (int i = lineStart + 1; i < lineEnd - 3; i++) {
                            lineBuf.append((char) buffer[i]);
                            checksum ^= buffer[i];
                        }

                        try {
                            hexChars += (char) buffer[lineEnd - 2];
                            hexChars += (char) buffer[lineEnd - 1];
                        } catch (Exception e) {
                            Log.error("eolPos " + lineEnd, e);
                        }

                        checksum = (byte) (checksum ^ DateFormatter.hexToInt(hexChars));
                        DelimitedText tokens = EpochCalculator.tokenize(lineBuf.toString(), ',');

                        // Moves lineStart past the line break; after the loop it marks the start
                        // of any unfinished line.
                        for (lineStart = lineEnd; lineStart < chunkSize && (buffer[lineStart] == '\n' || buffer[lineStart] == '\r'); lineStart++) {
                        }

                        // Valid line if starts with $, ends with *, checksum is 0, length != 0, tokens exist
                        if (firstCh == '$' && buffer[lineEnd - 3] == '*'
                                && checksum == 0 && lineBuf.length() != 0 && tokens.hasText()) {
                            String firstField = tokens.nextField();
                            int tokenCount = tokens.fieldCount();
                            String[] fields = new String[tokenCount + 1];
                            int fieldIdx = 0;
                            fields[fieldIdx++] = firstField;

                            while (tokens.hasText()) {
                                fields[fieldIdx++] = tokens.nextField();
                            }

                            TimeRecord parsedRecord = TimeRecord.create(0);
                            int recordFlags = RecordMatcher.parse(fields, parsedRecord);

                            // Times are compared only when the value-1 bit is set both in the new
                            // line's flags and in the pending flags. Otherwise the line's fields
                            // are merged into pendingRecord.
                            if ((recordFlags & 1) != 0 && (flags & 1) != 0) {
                                // Compare time of day, day and zone of the pending and the new record
                                int timeOfDay = pendingRecord.time % 86400;
                                int datePart = (pendingRecord.time - timeOfDay) / 86400;
                                int datePart2 = parsedRecord.time / 86400;

                                // Example: a pending time of 90000 and a new time of 93600 differ
                                // in time of day, so the pending record is emitted. A zero pending
                                // time of day, or a zero date on either side, does not force a
                                // split; a zone change always does.
                                if (timeOfDay != 0 && timeOfDay != parsedRecord.time % 86400
                                        || datePart != 0 && datePart2 != 0 && datePart != datePart2
                                        || pendingRecord.zone != parsedRecord.zone) {
                                    // Record complete — number it, apply the last known day and emit it
                                    sequence++;
                                    pendingRecord.index = sequence;
                                    // A record with only a time of day takes the last known day:
                                    // prevEpochDay 2 adds 172800 s. A dated record updates
                                    // prevEpochDay instead.
                                    if (datePart == 0 && prevEpochDay != 0) {
                                        pendingRecord.time += prevEpochDay * 24 * 3600;
                                    } else {
                                        prevEpochDay = datePart;
                                    }

                                    emitRecord(sink, pendingRecord, flags);
                                    pendingRecord = parsedRecord;
                                    flags = recordFlags;
                                    // The new line's fields are already in parsedRecord, so they
                                    // are not merged again; continue re-tests keepGoing, which is
                                    // true.
                                    continue;
                                }
                                flags |= RecordMatcher.parse(fields, pendingRecord);
                            } else {
                                flags |= RecordMatcher.parse(fields, pendingRecord);
                            }
                        }
                    }
                } while (keepGoing);

                // no complete line in this chunk: reading on would not advance
                if (lineStart == 0) {
                    break;
                }
                // Equals bytesRead + lineStart, so a line cut off at the chunk end is read whole
                // by the next chunk.
                bytesRead = chunkEnd - (chunkSize - lineStart);
            }

            // Emit the final pending record
            if (flags != 0) {
                sequence++;
                pendingRecord.index = sequence;
                int timeOfDay = pendingRecord.time % 86400;
                int datePart = (pendingRecord.time - timeOfDay) / 86400;
                if (datePart == 0 && prevEpochDay != 0) {
                    pendingRecord.time += prevEpochDay * 3600 * 24;
                }
                emitRecord(sink, pendingRecord, flags);
            }
            return 0;
        } catch (Exception e) {
            Log.error("", e);
        }
        return 0;
    }

    // normalizes a record, reports mode changes and passes the record on to the sink
    private void emitRecord(ImportSink sink, TimeRecord rec, int flags) {
        // The clockOffset is applied before anything reaches the sink.
        RecordMatcher.normalize(rec, clockOffset);

        // During the seekable pass, mode changes only accumulate in modeBits. Later, each change
        // is sent via setMode before the record; an invalid record is still added, with validity
        // 2.
        if (flags != currentMode) {
            currentMode = flags;
            modeBits |= currentMode;
            if (!singlePass) {
                sink.setMode(TimeRecord.create(currentMode));
            }
        }
        if (!rec.isValid()) {
            rec.validity = 2;
        }
        if (flags != 0 && !singlePass) {
            sink.addRecord(rec);
        }
    }

    /**
     * Returns an open FileSource with a 2048-byte buffer, which matches the chunk size in
     * readRecords. On failure it returns null with status -1, and description holds the path plus
     * the source status when one exists.
     */
    protected final Object openFile(Text path) {
        FileSource fs = null;
        try {
            fs = new FileSource(path, Connector.READ);
            fs.setBufferSize(2048);
            this.description = path + "|" + fs.getStatus();
        } catch (Exception e) {
            Log.error("Error during initial open", e);
        }
        if (fs == null || !fs.isOpen()) {
            this.description = path.toString();
            if (fs != null) {
                this.description += "|" + fs.getStatus();
            }
            status = -1;
            fs = null;
        }
        return fs;
    }
}
