package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** The MIDlet started headless in MicroEmulator, as the README starts it. */
public class MidletTest {
    /**
     * The java launcher of the JVM that runs the tests, used for both child processes.
     */
    private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    @Rule
    public Timeout timeout = Timeout.seconds(60);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Process standIn;
    private Process midlet;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.destroy();
        }
        // Both tests call startMidlet, so midlet is always set; standIn is set only in the first.
        midlet.destroy();
    }

    private BufferedReader startMidlet(int port) throws Exception {
        File jad = folder.newFile("test.jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: GPS logger tool, , unnamed.GpsLoggerMidlet\nLogger-URL: socket://127.0.0.1:" + port
                + "\nLogger-Mode: 2\n");
        out.close();
        // The class path comes from surefire.test.class.path when that is set, else from
        // java.class.path. Stderr is merged into stdout so that log lines of both kinds reach the
        // reader.
        midlet = new ProcessBuilder(JAVA, "-Djava.awt.headless=true", "-Dmicroedition.platform=MicroEmulator",
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "org.microemu.app.Headless", "--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "unnamed.GpsLoggerMidlet").redirectErrorStream(true).start();
        return new BufferedReader(new InputStreamReader(midlet.getInputStream()));
    }

    private static void expect(BufferedReader reader, String line) throws Exception {
        String read;
        // Reads until a line equals the expected text exactly, dropping earlier lines. End of
        // stream fails the assertion, and the 60-second Timeout rule ends a read that never
        // returns.
        while ((read = reader.readLine()) != null && !read.equals(line)) {
        }
        assertTrue("no line " + line, read != null);
    }

    @Test
    public void midletConnectsToTheStandInAndLogsCommandsAndAcknowledgements() throws Exception {
        standIn = new ProcessBuilder(JAVA, "stubs/GpsLoggerStandIn.java", "0").start();
        BufferedReader received = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        int port = Integer.parseInt(received.readLine().substring("listening on ".length()));
        BufferedReader log = startMidlet(port);
        expect(log, "[Info] Connected");
        expect(received, "$PHLX828*3E");
        expect(received, "$PHLX831*36");
        expect(log, "[Info] < 1 PHLX831");
    }

    @Test
    public void midletWithoutTheStandInLogsTheConnectionErrorAndKeepsRunning() throws Exception {
        // Binds a free port and closes it at once, so connecting to it should be refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        BufferedReader log = startMidlet(port);
        expect(log, "[Error] Connection to socket://127.0.0.1:" + port);
        // Half a second after the error, the process must still be running.
        Thread.sleep(500);
        assertTrue(midlet.isAlive());
    }
}
