/*
 * Feeds bytes to an ItemEvent link built on PacketParser through a loopback socket, and checks
 * which Packets come out of readResponse. Each test builds frames with frame() and hands them to
 * linkReceiving(), which accepts the link's connection and writes them from the device side. The
 * test then polls with next(), and the accepted socket is closed after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

public class PacketParserTest {
    private Socket device;

    @After
    public void closeDevice() throws Exception {
        device.close();
    }

    /** A link whose device has sent these bytes. */
    private ItemEvent linkReceiving(byte[] bytes) throws Exception {
        // The server socket, bound to loopback with a backlog of 1, is closed when the method
        // returns. The accepted device socket stays open until closeDevice.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ItemEvent link = new ItemEvent("socket://127.0.0.1:" + server.getLocalPort(), new PacketParser());
            device = server.accept();
            device.getOutputStream().write(bytes);
            return link;
        }
    }

    static byte[] frame(int length, int type, String payload, int checksumError) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The checksum XORs both bytes of length and type, each payload byte, and checksumError,
        // which corrupts it when nonzero. frame(12, 0x1234, "abc", 0) gives 0x4A.
        int sum = length ^ (length >> 8) ^ type ^ (type >> 8) ^ checksumError;
        out.write(4);
        out.write('$');
        // length counts the whole frame: the 6 header bytes, the payload and the 3 trailing bytes.
        // "abc" takes 12, "" takes 9 and "good" takes 13.
        out.write(length);
        out.write(length >> 8);
        out.write(type);
        out.write(type >> 8);
        for (int i = 0; i < payload.length(); i++) {
            out.write(payload.charAt(i));
            sum ^= payload.charAt(i);
        }
        out.write(sum);
        out.write('\r');
        out.write('\n');
        return out.toByteArray();
    }

    private static Packet next(ItemEvent link) throws InterruptedException {
        // Polls for up to 500 × 10 ms, five seconds, before failing.
        for (int i = 0; i < 500; i++) {
            Object response = link.readResponse();
            if (response != null) {
                return (Packet) response;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no packet");
    }

    @Test
    public void goodFrameGivesPacket() throws Exception {
        ItemEvent link = linkReceiving(frame(12, 0x1234, "abc", 0));
        Packet packet = next(link);
        assertEquals(0x1234, packet.type);
        assertArrayEquals("abc".getBytes(), packet.payload);
        assertNull(link.readResponse());
    }

    @Test
    public void badChecksumTextLineAndShortLengthAreSkipped() throws Exception {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(frame(12, 7, "bad", 0x40));
        in.write("$GPGGA,1*00\r\n".getBytes());
        // This frame claims 8 bytes while it holds 17, so only the following type 9 frame yields a
        // packet.
        in.write(frame(8, 7, "8 bytes!", 0));
        in.write(frame(13, 9, "good", 0));
        ItemEvent link = linkReceiving(in.toByteArray());
        Packet packet = next(link);
        assertEquals(9, packet.type);
        assertEquals("good", new String(packet.payload));
        assertTrue(link.atEnd());
    }

    @Test
    public void emptyPayloadGivesPacketUnlessItsChecksumIsBad() throws Exception {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        in.write(frame(9, 2, "", 0));
        in.write(frame(9, 2, "", 7));
        in.write(frame(13, 9, "good", 0));
        ItemEvent link = linkReceiving(in.toByteArray());
        Packet packet = next(link);
        assertEquals(2, packet.type);
        assertEquals(0, packet.payload.length);
        assertEquals(9, next(link).type);
    }
}
