/*
 * Tests reading GPS logs from files: NMEA text through SpanReader and a binary track format
 * through TrackImporter, each handing TimeRecords to an ImportSink. RecordMatcher.parse and
 * RecordFilter.accepts are also tested on their own. fileSystem() mounts a temporary folder once
 * for the class. file() writes a test's bytes under its r folder and returns the matching file
 * URL, which the readers open. Recorder keeps every record and mode mask it is handed, while
 * BufferedCollector runs its filters and groups the records it accepts into batches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.file.FileSystem;

public class LogImportTest {
    private static File root;

    @BeforeClass
    public static void fileSystem() throws IOException {
        File dir = Files.createTempDirectory("import").toFile();
        root = new File(dir, "r");
        root.mkdir();
        Map config = new HashMap();
        config.put("fsRoot", dir.getAbsolutePath());
        new FileSystem().registerImplementation(config);
    }

    private static Text file(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(root, name));
        out.write(data);
        out.close();
        return new Text("file:///r/" + name);
    }

    private static String line(String body) {
        // Builds an NMEA sentence. The checksum is the XOR of every character between $ and *,
        // written as two hex digits, and the line ends in CR LF; for the body AB, 0x41 ^ 0x42
        // gives 03.
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + "*" + HexFormat.format(sum, 2) + "\r\n";
    }

    private static void assertPoint(double latitude, double longitude, Object entry) {
        GeoPoint point = (GeoPoint) entry;
        assertEquals(latitude, point.getLatitude(), 1e-6);
        assertEquals(longitude, point.getLongitude(), 1e-6);
    }

    /** Keeps what a reader hands on. */
    private static class Recorder implements ImportSink {
        /**
         * records holds every added record in order, and modes ORs together the mask of each mode
         * passed to setMode.
         */
        final Vector records = new Vector();
        int modes;

        public boolean isSeekable() {
            return false;
        }

        public void setAllModes(TimeRecord all) {
        }

        public void setMode(TimeRecord mode) {
            modes |= mode.mask;
        }

        public void addRecord(TimeRecord record) {
            records.addElement(record);
        }

        public boolean advance() {
            return false;
        }

        public void flush() {
        }

        TimeRecord get(int i) {
            return (TimeRecord) records.elementAt(i);
        }
    }

    /**
     * Noon on the day that the RMC date field 290224 names, so NOON + n is the time 12000n in the
     * logs below.
     */
    private static final int NOON = EpochCalculator.of(29, 2, 2024).toSeconds() + 12 * 3600;

    private static Text nmeaLog() throws IOException {
        // The line for second 120001 gets its last checksum digit replaced by 0 below, and no test
        // counts a record for that second.
        String bad = line("GPGGA,120001,1000.000,N,01000.000,E,1,08,0.9,545.4,M,46.9,M,,");
        return file("log.nmea", (line("GPGGA,120000,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,")
                + line("GPRMC,120000,A,4807.038,N,01131.000,E,022.4,084.4,290224,003.1,W")
                + bad.substring(0, bad.length() - 3) + "0\r\n"
                + line("GPGGA,120002,4807.100,S,01131.200,W,2,08,1.1,540.0,M,46.9,M,,")
                + line("GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1")
                + line("GPRMC,120002,A,4807.100,S,01131.200,W,000.0,000.0,290224,,")
                + line("GPGGA,120003,,,,,0,00,,,M,,M,,")).getBytes());
    }

    @Test
    public void readsNmeaLogIntoBatches() throws IOException {
        BufferedCollector collector = new BufferedCollector();
        collector.open(new Text("out"), "test", 0);
        collector.filters[0].setMinTime(NOON + 1);
        assertEquals(0, new SpanReader().process(nmeaLog(), collector));
        // the fix without a position is skipped; the first fix has its date from RMC, so the batch
        // filter turns it down, while the other filter keeps both
        assertEquals(1, collector.skipped);
        assertEquals(1, collector.batches.inbox.size());
        ObjectList batch = (ObjectList) collector.batches.inbox.elementAt(0);
        assertEquals(1, batch.size());
        // 4807.100,S gives -(48 + 7.1 / 60) = -48.118333, and 01131.200,W gives -(11 + 31.2 / 60)
        // = -11.52 degrees.
        assertPoint(-48.118333333, -11.52, batch.elementAt(0));
        assertEquals(2, collector.batches.outbox.size());
        // 4807.038,N gives 48 + 7.038 / 60 = 48.1173, and 01131.000,E gives 11 + 31 / 60 =
        // 11.516667.
        assertPoint(48.1173, 11.516666667, collector.batches.outbox.elementAt(0));
        assertPoint(-48.118333333, -11.52, collector.batches.outbox.elementAt(1));
    }

    @Test
    public void mergesSentencesOfOneSecond() throws IOException {
        Recorder sink = new Recorder();
        SpanReader reader = new SpanReader();
        // The offset is added to each record time, which moves second 120002 from NOON + 2 to NOON
        // + 2 - 3600.
        reader.clockOffset = -3600;
        reader.process(nmeaLog(), sink);
        assertEquals(3, sink.records.size());
        // The GGA, GSA and RMC sentences of second 120002 end up in this one record. Altitude
        // 540.0 and the 08 satellites come from GGA, and quality 1.3 comes from the GSA field that
        // NMEA defines as HDOP.
        TimeRecord fix = sink.get(1);
        assertEquals(2, fix.index);
        assertEquals(NOON + 2 - 3600, fix.time);
        assertEquals(4, fix.validity);
        assertEquals(540.0f, fix.altitude, 0);
        assertEquals(1.3f, fix.quality, 0);
        assertEquals(8, fix.satellites);
        // The GGA at 120003 has no position but still yields a record, timed on the same day as
        // the others.
        assertEquals(1, sink.get(2).validity);
        assertEquals(NOON + 3 - 3600, sink.get(2).time);
    }

    @Test
    public void splitsBatchesWhereTheLayoutChanges() throws IOException {
        BufferedCollector collector = new BufferedCollector();
        collector.open(new Text("out"), "test", 1);
        // -1 sets every bit. All three merged records reach the batches, split 2 and 1.
        collector.filters[0].setValidMask(-1);
        new SpanReader().process(nmeaLog(), collector);
        assertEquals(2, collector.batches.inbox.size());
        assertEquals(2, ((ObjectList) collector.batches.inbox.elementAt(0)).size());
        assertEquals(1, ((ObjectList) collector.batches.inbox.elementAt(1)).size());
    }

    @Test
    public void readsLinesAcrossBlocks() throws IOException {
        StringBuffer log = new StringBuffer();
        // Sixty seconds of GGA and RMC pairs take 137 bytes per pair, 8220 bytes in all, so
        // sentences cross the reader's block edges. Each second must still give one record at NOON
        // + i.
        for (int i = 0; i < 60; i++) {
            String s = (i < 10 ? "0" : "") + i;
            log.append(line("GPGGA,1200" + s + ",4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"));
            log.append(line("GPRMC,1200" + s + ",A,4807.038,N,01131.000,E,022.4,084.4,290224,003.1,W"));
        }
        Recorder sink = new Recorder();
        new SpanReader().process(file("long.nmea", log.toString().getBytes()), sink);
        assertEquals(60, sink.records.size());
        for (int i = 0; i < 60; i++) {
            assertEquals(NOON + i, sink.get(i).time);
        }
    }

    @Test
    public void parsesSentences() {
        TimeRecord r = new TimeRecord();
        // ZDA carries the time 201530.00 on 04 07 2002. The zone fields -01 and 30 give -90
        // minutes, with the minutes taking the sign of the hours.
        assertEquals(1, RecordMatcher.parse("GPZDA,201530.00,04,07,2002,-01,30".split(","), r));
        assertEquals(EpochCalculator.of(4, 7, 2002).toSeconds() + 20 * 3600 + 15 * 60 + 30, r.time);
        assertEquals(-90, r.zone);
        // VTG: speed is taken from the K field, 010.2, and course from the T field, 054.7.
        assertEquals(64 | 128, RecordMatcher.parse("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K".split(","), r));
        assertEquals(10.2f, r.speed, 1e-4);
        assertEquals(54.7f, r.course, 1e-4);
        assertEquals(512, RecordMatcher.parse("GPGSV,3,1,11,03,03,111,00".split(","), r));
        assertEquals(11, r.inView);
        // split with limit -1 keeps the trailing empty fields that a plain split drops, so the
        // array holds every field of the sentence.
        assertEquals(2, RecordMatcher.parse("GPGSA,A,1,,,,,,,,,,,,,,,".split(",", -1), r));
        assertEquals(1, r.validity);
        // a void RMC without position or date keeps the day it has
        assertEquals(1 | 2 | 64, RecordMatcher.parse("GPRMC,000010,V,,,,,10.0,,,,".split(",", -1), r));
        assertEquals(EpochCalculator.of(4, 7, 2002).toSeconds() + 10, r.time);
        // The RMC speed field is in knots: 10.0 × 1.852 gives 18.52, the unit of the VTG K field.
        assertEquals(18.52f, r.speed, 1e-4);
        assertEquals(0, RecordMatcher.parse("GPTXT,01,01,02,ANTSTATUS=OK".split(","), r));
    }

    @Test
    public void filterRejectsOutsideItsMasks() {
        RecordFilter filter = new RecordFilter();
        TimeRecord r = new TimeRecord();
        r.validity = 1;
        assertFalse(filter.accepts(r));
        r.validity = 2;
        assertTrue(filter.accepts(r));
        filter.setValidMask(4 | 8);
        assertFalse(filter.accepts(r));
        r.validity = 0;
        assertTrue(filter.accepts(r));
        // The masks act on bits. With setRcrMask(8), flags 1 share no bit with 8 and fail, while 8
        // | 1 passes.
        filter.setRcrMask(8);
        r.rcrFlags = 1;
        assertFalse(filter.accepts(r));
        r.rcrFlags = 8 | 1;
        assertTrue(filter.accepts(r));
        // The window is inclusive at both ends: NOON + 10 passes, while NOON + 11 and NOON - 1
        // fail.
        filter.setMinTime(NOON);
        filter.setMaxTime(NOON + 10);
        r.time = NOON - 1;
        assertFalse(filter.accepts(r));
        r.time = NOON + 11;
        assertFalse(filter.accepts(r));
        r.time = NOON + 10;
        assertTrue(filter.accepts(r));
        // a time of day without a date is not held to the window
        r.time = 3600;
        assertTrue(filter.accepts(r));
    }

    // earth-centred x, y, z stored in the byte order 2 3 0 1
    private static void put(byte[] b, int at, int value) {
        // For the value 0x00112233 the bytes come out as 22 33 00 11.
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
        b[at + 2] = (byte) (value >> 24);
        b[at + 3] = (byte) (value >> 16);
    }

    // a full record of type 3 (taken by the user) at 45N 10E, 100 m above the ellipsoid, in week
    // 512 after the 1999 rollover (GPS week 1536), 4 days into the week
    private static byte[] fullRecord(int ticks) {
        byte[] b = new byte[18];
        b[0] = 0x61;
        b[1] = 0x05;
        // ticks is spread over three places: its low 4 bits in the high nibble of b[2] beside the
        // fixed low nibble 2, bits 4 to 11 in b[5], and bits 12 to 19 in b[4]. 345600, four days
        // of seconds, is 0x54600 and gives 02, 60 and 54.
        b[2] = (byte) ((ticks & 15) << 4 | 2);
        b[4] = (byte) (ticks >> 12);
        b[5] = (byte) (ticks >> 4);
        put(b, 6, 4449028);
        put(b, 10, 784484);
        put(b, 14, 4487419);
        return b;
    }

    @Test
    public void decodesFullAndDeltaRecords() throws IOException {
        // 18 bytes of full record, 2 of the type 7 record and 8 of the delta.
        byte[] data = new byte[18 + 2 + 8];
        System.arraycopy(fullRecord(345600), 0, data, 0, 18);
        // a 2-byte record of type 7, then a delta: 5 seconds, x + 3, y - 2, z + 7
        data[18] = (byte) 0xe0;
        byte[] delta = {(byte) 0x80, 0x07, 0, 5, 0, (byte) 0xc1, (byte) 0x80, 7};
        System.arraycopy(delta, 0, data, 20, 8);
        Recorder sink = new Recorder();
        TrackImporter importer = new TrackImporter();
        assertEquals(0, importer.process(file("track.bin", data), sink));
        assertEquals(45, sink.modes);
        assertEquals(2, sink.records.size());
        TimeRecord first = sink.get(0);
        assertEquals(45.0, first.latitude, 1e-5);
        assertEquals(10.0, first.longitude, 1e-5);
        assertEquals(100.0, first.altitude, 0.5);
        // 2009-06-18 00:00:00 GPS time is 15 leap seconds ahead of UTC
        assertEquals(EpochCalculator.of(17, 6, 2009).toSeconds() + 86400 - 15, first.time);
        assertEquals(261.0f, first.quality, 0);
        assertEquals(8, first.rcrFlags);
        // index counts the records handed on, 1 and 2. The 2-byte record in between gives no
        // record of its own.
        assertEquals(1, first.index);
        TimeRecord second = sink.get(1);
        assertEquals(45.0000279, second.latitude, 1e-6);
        assertEquals(9.9999725, second.longitude, 1e-6);
        assertEquals(106.63, second.altitude, 0.1);
        assertEquals(first.time + 5, second.time);
        assertEquals(7.0f, second.quality, 0);
        assertEquals(1, second.rcrFlags);
        assertEquals(2, second.index);
    }

    /**
     * The timeout fails the test if reading across the block edge does not finish within ten
     * seconds.
     */
    @Test(timeout = 10000)
    public void rereadsRecordsAcrossBlocks() throws IOException {
        // 4096 is no multiple of 18: record 228 starts 10 bytes before the end of the first block
        byte[] data = new byte[18 * 230];
        for (int i = 0; i < 230; i++) {
            System.arraycopy(fullRecord(345600 + i), 0, data, 18 * i, 18);
        }
        Recorder sink = new Recorder();
        new TrackImporter().process(file("long.bin", data), sink);
        assertEquals(230, sink.records.size());
        // Each record carries ticks one higher than the last, so the 230 times step by one second.
        assertEquals(sink.get(0).time + 229, sink.get(229).time);
        assertEquals(230, sink.get(229).index);

        // a record cut off by the end of the file is left out, and the import ends
        sink = new Recorder();
        // The 30 bytes hold one full record and 12 bytes of the next.
        assertEquals(0, new TrackImporter().process(file("cut.bin", Arrays.copyOf(data, 18 + 12)), sink));
        assertEquals(1, sink.records.size());
    }

    @Test
    public void missingFileGivesOpenError() {
        SpanReader reader = new SpanReader();
        // -1 marks the open failure, and description holds the URL and the reason joined by |.
        assertEquals(-1, reader.process(new Text("file:///r/none.nmea"), new BufferedCollector()));
        assertEquals("file:///r/none.nmea|not found", reader.description);
        TrackImporter importer = new TrackImporter();
        assertEquals(-1, importer.process(new Text("file:///r/none.bin"), new Recorder()));
        assertEquals("file:///r/none.bin|not found", importer.description);
    }
}
