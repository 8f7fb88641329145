/*
 * Unit checks for platform helpers: BitTables size arithmetic, ThreadRegistry and Log task
 * threads, the Log's recent-entry buffer, level and output copy, DelimitedText field splitting,
 * FileEntry.relativePath and ByteSink. The thread tests poll counters that worker threads raise,
 * through waitForUpdates. The Log test changes static settings and puts them back in finally.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;

public class PlatformTest {

    @Test
    public void bitTablesSizeMasks() {
        assertEquals(12, BitTables.countBits(0x9, false));
        assertEquals(0, BitTables.countBits(0x1C000, false));
        assertEquals(11, BitTables.countBits(0x15, true));
        assertEquals(190, BitTables.totalBits(0x6000, false, 32));
        assertEquals(190, BitTables.sizeOf(0x6000, false));
        assertEquals(12, BitTables.sizeOf(0x9, false));
        assertArrayEquals(new int[]{4, 4}, BitTables.splitBits(0x22001, false));
        assertEquals(32768, BitTables.getMaskSize(0x1C200F00));
        assertEquals(8, BitTables.getMaskSize(0xC2240300));
        assertEquals(2097152, BitTables.getMaskSize(0xC2250300));
        assertEquals(2097152, BitTables.getMaskSize(0x1C210F00));
        assertEquals(1, BitTables.lookupSize(1));
        assertEquals(0, BitTables.lookupSize(7));
        assertEquals(0, BitTables.lookupSize(0));
        assertEquals(1, BitTables.lookupSize(-1));
        assertEquals(1, BitTables.lookupSize(20));
    }

    @Test
    public void threadRegistryRunsOneThreadPerTaskUntilStopped() throws Exception {
        // Each thread that ran update becomes a Hashtable key, so the table's size counts distinct
        // threads.
        final Hashtable threads = new Hashtable();
        final int[] updates = new int[1];
        Refreshable task = new Refreshable() {
            public void update() {
                threads.put(Thread.currentThread(), "");
                synchronized (updates) {
                    updates[0]++;
                }
            }
        };
        ThreadRegistry.startThread(task);
        waitForUpdates(updates, 3);
        // Starting the same task again while it runs must not add a second thread: after three
        // more updates, only one thread has called update.
        ThreadRegistry.startThread(task);
        waitForUpdates(updates, updates[0] + 3);
        assertEquals(1, threads.size());

        ThreadRegistry.stopThread(task);
        // The 50 ms pause lets an update already under way finish. After that the count must not
        // move over the next 100 ms.
        Thread.sleep(50);
        int stopped = updates[0];
        Thread.sleep(100);
        assertEquals(stopped, updates[0]);

        // A stopped task can be started again.
        ThreadRegistry.startThread(task);
        waitForUpdates(updates, stopped + 3);
        ThreadRegistry.stopThread(task);
    }

    @Test
    public void taskWhoseThreadEndedStartsAgain() throws Exception {
        final Thread[] failed = new Thread[1];
        final int[] updates = new int[1];
        Task task = new Task() {
            public void update() {
                // The first call records its thread and throws. join then waits until that thread
                // has finished, so the second scheduleTask meets a task whose thread is gone.
                if (failed[0] == null) {
                    failed[0] = Thread.currentThread();
                    throw new RuntimeException("first update fails");
                }
                synchronized (updates) {
                    updates[0]++;
                }
            }
        };
        Log.scheduleTask(task, false);
        while (failed[0] == null) {
            Thread.sleep(5);
        }
        failed[0].join();
        Log.scheduleTask(task, false);
        waitForUpdates(updates, 3);
        Log.cancelTask(task);
    }

    private static void waitForUpdates(int[] updates, int count) throws InterruptedException {
        // Polls every 5 ms for up to five seconds, then fails with the count it reached.
        long end = System.currentTimeMillis() + 5000;
        while (updates[0] < count && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("updates: " + updates[0], updates[0] >= count);
    }

    @Test
    public void logKeepsLastEntriesInOrderHonoursLevelAndCopiesToOutput() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Log is static, so reset first clears entries left by earlier tests.
            Log.reset();
            assertEquals(0, Log.getRecent().length);
            Log.setLevel(LogLevel.INFO);
            Log.logInfo("m0");
            Log.logDebug("hidden");
            LogEntry[] recent = Log.getRecent();
            assertEquals(1, recent.length);
            assertEquals("[Info] m0", recent[0].toString());

            // Thirty INFO messages, m0 to m29, leave the last 25, m5 to m29, oldest first.
            for (int i = 1; i < 30; i++) {
                Log.logInfo("m" + i);
            }
            recent = Log.getRecent();
            assertEquals(25, recent.length);
            assertEquals("[Info] m5", recent[0].toString());
            assertEquals("[Info] m29", recent[24].toString());

            Log.setLevel(LogLevel.ERROR);
            Log.setOutput(out);
            Log.logInfo("dropped");
            Log.logErrorThrowable("bad", new RuntimeException("x"));
            recent = Log.getRecent();
            // At ERROR level the INFO message is dropped. The error entry adds a line with the
            // throwable's toString in parentheses, and the copy written to out ends with the
            // platform line separator, turned into \n here.
            assertEquals("[Error] bad\n(java.lang.RuntimeException: x)", recent[24].toString());
            assertEquals("[Error] bad\n(java.lang.RuntimeException: x)\n",
                    out.toString().replace(System.getProperty("line.separator"), "\n"));
        } finally {
            Log.setOutput(null);
            Log.setLevel(LogLevel.INFO);
        }
    }

    @Test
    public void delimitedTextFieldsAndCount() {
        // fieldCount counts the fields still to come: 3 before reading, 1 after "a" and the empty
        // field, and 0 once null signals the end.
        DelimitedText text = EpochCalculator.tokenize("a,,b", ',');
        assertEquals(3, text.fieldCount());
        assertEquals("a", text.nextField());
        assertEquals("", text.nextField());
        assertEquals(1, text.fieldCount());
        assertEquals("b", text.nextField());
        assertFalse(text.hasText());
        assertNull(text.nextField());
        assertEquals(0, text.fieldCount());

        // A trailing delimiter leaves one empty field, so hasText stays true after "a".
        text = new DelimitedText("a,", ',');
        assertEquals("a", text.nextField());
        assertTrue(text.hasText());
        assertEquals("", text.nextField());
        assertNull(text.nextField());
    }

    @Test
    public void relativePathForUnixDriveAndUncPaths() {
        // The base path counts as a directory, so going from /a/b/c to /a/d climbs past both c and
        // b.
        assertEquals("../../d", FileEntry.relativePath("/a/b/c", "/a/d", '/'));
        assertEquals("c", FileEntry.relativePath("/ab/", "/ab/c", '/'));
        assertEquals("/a/b", FileEntry.relativePath("/a/", "/a/b", '/'));
        assertEquals(".", FileEntry.relativePath("/a/b/", "/a/b", '/'));
        assertEquals("a/b", FileEntry.relativePath("/a/b", "a/b", '/'));
        // With the backslash separator the result still joins its parts with /, as ../z shows. A
        // different drive or UNC server gives the target back unchanged.
        assertEquals("../z", FileEntry.relativePath("C:\\x\\y", "C:\\x\\z", '\\'));
        assertEquals("D:\\z", FileEntry.relativePath("C:\\x\\y", "D:\\z", '\\'));
        assertEquals("\\\\other\\s", FileEntry.relativePath("\\\\srv\\share\\a", "\\\\other\\s", '\\'));
        assertEquals("../b", FileEntry.relativePath("\\\\srv\\share\\a", "\\\\srv\\share\\b", '\\'));
        assertEquals("", FileEntry.relativePath("", "", '/'));
    }

    @Test
    public void relativePathDivergesInsideASharedName() {
        // The two paths share the characters 2024, yet the common part ends at the last separator,
        // /x/tracks/, so the result climbs one level.
        assertEquals("../2024-old", FileEntry.relativePath("/x/tracks/2024/", "/x/tracks/2024-old/", '/'));
        assertEquals("../2024", FileEntry.relativePath("/x/tracks/2024-old/", "/x/tracks/2024/", '/'));
        assertEquals("../bc", FileEntry.relativePath("/a/b", "/a/bc", '/'));
    }

    @Test
    public void byteSinkWritesFromTheOffset() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the 3 bytes starting at offset 2, which are 3, 4 and 5.
        new ByteSink(out).write(new byte[] {1, 2, 3, 4, 5}, 2, 3);
        assertArrayEquals(new byte[] {3, 4, 5}, out.toByteArray());
    }
}
