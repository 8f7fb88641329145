package unnamed;

/**
 * Writes NMEA sentences to the link.
 */
public final class Painter {

    /** Writes $body*checksum CR LF; the checksum is the XOR of the body's characters. */
    public static void drawText(ItemEvent link, String body) {
        int checksum = 0;
        for (int i = 0; i < body.length(); i++) {
            checksum ^= body.charAt(i);
        }
        link.write("$" + body + "*" + HexFormat.format(checksum, 2) + "\r\n");
    }
}
