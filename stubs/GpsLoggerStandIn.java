/*
 * GpsLoggerStandIn: a plain stand-in for the GPS logger device that the program talks to over a
 * serial or Bluetooth link. It listens on 127.0.0.1:PORT (0 picks a free port) and prints
 * "listening on N". For each connection it prints every NMEA sentence and null-terminated string
 * it receives, and acknowledges each sentence $NAME,...*CS with the frame that PacketParser reads:
 * 04 '$' length(2 bytes, low first) type 1 (2 bytes) NAME checksum CR LF.
 *
 * Run: java stubs/GpsLoggerStandIn.java PORT
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GpsLoggerStandIn {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder text = new StringBuilder();
            for (int b; (b = in.read()) != -1;) {
                if (b != '\n' && b != 0) {
                    if (b != '\r') {
                        text.append((char) b);
                    }
                    continue;
                }
                String received = text.toString();
                text.setLength(0);
                System.out.println(received);
                if (b == '\n' && received.startsWith("$")) {
                    out.write(ack(received.substring(1).split("[,*]")[0]));
                    out.flush();
                }
            }
        } catch (IOException e) {
            System.out.println("link lost: " + e);
        }
    }

    static byte[] ack(String name) {
        byte[] frame = new byte[name.length() + 9];
        frame[0] = 4;
        frame[1] = '$';
        frame[2] = (byte) frame.length;
        frame[3] = (byte) (frame.length >> 8);
        frame[4] = 1;
        for (int i = 0; i < name.length(); i++) {
            frame[6 + i] = (byte) name.charAt(i);
        }
        for (int i = 2; i < frame.length - 3; i++) {
            frame[frame.length - 3] ^= frame[i];
        }
        frame[frame.length - 2] = '\r';
        frame[frame.length - 1] = '\n';
        return frame;
    }
}
