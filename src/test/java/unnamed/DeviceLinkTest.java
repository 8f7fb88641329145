/*
 * Tests the device link against the process started from stubs/GpsLoggerStandIn.java. That process
 * prints the port it listens on, then writes each line it receives to its output. Each test opens
 * an ItemEvent link with a PacketParser and wraps it in a Connection2 that adds every event to
 * events. It then takes the connection's ProtocolController and CommandSender, and afterwards
 * cancels the controller's task and closes the link. The tests check the sentences sent, ack
 * matching, the pending limit, the ack timeout, mode changes, a closed link and a failing handler.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The link against the device stand-in in stubs/. */
public class DeviceLinkTest {
    /**
     * One process serves all tests; received reads what it was sent.
     */
    private static Process standIn;
    private static BufferedReader received;
    private static String url;

    /**
     * Each test gets at most 20 seconds, which also bounds the blocking reads in expect.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    /**
     * A synchronized Vector, because events are added from the link's threads while the test
     * thread reads them.
     */
    private final List<Event> events = new Vector<Event>();
    private ItemEvent link;
    private Connection2 connection;
    private ProtocolController controller;
    private CommandSender sender;

    @BeforeClass
    public static void startStandIn() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        standIn = new ProcessBuilder(java, "stubs/GpsLoggerStandIn.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        received = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // The first output line is "listening on " followed by the port, which becomes the socket
        // URL.
        url = "socket://127.0.0.1:" + received.readLine().substring("listening on ".length());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Before
    public void connect() throws Exception {
        link = new ItemEvent(url, new PacketParser());
        connection = new Connection2(link, events::add);
        // Later in this class, setMode(2) keeps the screen and the link as they are.
        controller = ProtocolController.create(connection, 2);
        sender = connection.getCommandSender();
    }

    @After
    public void disconnect() {
        Log.cancelTask(controller);
        link.close();
    }

    /** Reads what the stand-in received until this line. */
    private static void expect(String... lines) throws Exception {
        for (String line : lines) {
            while (!line.equals(received.readLine())) {
            }
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, then asserts the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initializeAcksAndPollsThroughThreadRegistry() throws Exception {
        // The task runs the controller on its own thread. Initialize writes two sentences, and the
        // queue empties once they are acknowledged; the first event must be a Packet.
        Log.scheduleTask(controller, false);
        controller.initialize();
        expect("$PHLX828*3E", "$PHLX831*36");
        waitFor(() -> sender.pendingCount() == 0);
        assertTrue(events.get(0) instanceof Packet);
        // Paused polling goes on after a reset, first sending command 13.
        controller.pause();
        controller.reset();
        expect("$PHLX839*3E");
    }

    @Test
    public void commandsAndRequestsSendCheckedSentences() throws Exception {
        Log.scheduleTask(controller, false);
        // Ids 8 and 9 are accepted, and so are the values -7 and 20000, whose sentences are the
        // third and fourth expected lines. Id 5 is refused.
        assertTrue(controller.sendWith(8, new InputEvent(1234, null)));
        assertTrue(controller.sendWith(9, new InputEvent(55, null)));
        controller.sendWith(8, new InputEvent(-7, null));
        controller.sendWith(9, new InputEvent(20000, null));
        CommandScreen screen = controller.getProtocol();
        screen.handleRequest(10);
        screen.handleRequest(11);
        screen.handleRequest(13);
        expect("$PHLX834,0,120,1*2D", "$PHLX834,1,1,6*29", "$PHLX834,0,1,1*2F", "$PHLX834,1,1,1000*1E",
                "$PHLX828*3E", "$PHLX831*36", "$PHLX833*34", "$PHLX833*34");
        assertFalse(controller.sendWith(5, new InputEvent(1, null)));
    }

    @Test
    public void ackRemovesTheMatchAndOlderCommandsOnly() throws Exception {
        // Three commands are pending. Acking PHLX2 removes it and the older PHLX1 but keeps PHLX3.
        // A second ack for PHLX2 matches nothing and returns false. The last command clears once
        // the task runs.
        sender.sendNow(new NamedOption("PHLX1"));
        sender.sendNow(new NamedOption("PHLX2"));
        sender.sendNow(new NamedOption("PHLX3"));
        assertTrue(sender.removeAcked(new PrefixFilter("PHLX2")));
        assertEquals(1, sender.pendingCount());
        assertFalse(sender.removeAcked(new PrefixFilter("PHLX2")));
        Log.scheduleTask(controller, false);
        waitFor(() -> sender.pendingCount() == 0);
    }

    @Test
    public void atMostTenAwaitAnAck() {
        // Twelve sends leave only ten pending.
        for (int i = 0; i < 12; i++) {
            sender.sendNow(new NamedOption("X" + i));
        }
        assertEquals(10, sender.pendingCount());
    }

    @Test
    public void stringCommandIsWrittenAndGivenUpAfterTheAckTimeout() throws Exception {
        // With a 500 ms ack timeout, the plain line "WP AP-Exit" is written without "$" or
        // checksum. It stays pending at the first check and is dropped after 600 ms.
        controller.setAckTimeout(500);
        sender.sendNow(new WpApExitScreen());
        expect("WP AP-Exit");
        sender.checkQueue();
        assertEquals(1, sender.pendingCount());
        Thread.sleep(600);
        sender.checkQueue();
        assertEquals(0, sender.pendingCount());
    }

    @Test
    public void setModeClosesTheLinkAndPicksTheScreen() {
        CommandScreen screen = controller.getProtocol();
        // Mode 2 keeps the screen and the connection. Mode 1 closes the link and switches to
        // ModeOneCommandScreen; mode 4 switches to ModeFourCommandScreen.
        controller.setMode(2);
        assertSame(screen, controller.getProtocol());
        assertTrue(sender.isConnected());
        controller.setMode(1);
        assertFalse(sender.isConnected());
        assertTrue(controller.getProtocol() instanceof ModeOneCommandScreen);
        controller.setMode(4);
        assertTrue(controller.getProtocol() instanceof ModeFourCommandScreen);
    }

    @Test
    public void closedLinkEndsTheTask() throws Exception {
        // After the link closes, the task ends up waiting on the throttle. Once waiting is cleared
        // it must not wait again within 100 ms, which shows the task has stopped.
        Display throttle = connection.getThrottle();
        Log.scheduleTask(controller, false);
        link.close();
        waitFor(throttle::isWaiting);
        throttle.setWaiting(false);
        Thread.sleep(100);
        assertFalse(throttle.isWaiting());
    }

    @Test
    public void failingHandlerIsDroppedWithErrorEvent() throws Exception {
        final int[] calls = new int[1];
        // The handler throws on its first call. The controller drops it and posts an ErrorEvent
        // with code 38, and calls stays at 1, so the handler is never run again.
        controller.setHandler(new ResponseHandler() {
            public boolean handle(CommandSender s) throws ProtocolException {
                calls[0]++;
                throw new ProtocolException("broken");
            }

            public boolean handleResponse(Object response) {
                return false;
            }
        });
        Log.scheduleTask(controller, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(38, ((ErrorEvent) events.get(0)).code);
        Thread.sleep(100);
        assertEquals(1, calls[0]);
    }
}
