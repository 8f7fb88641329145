/*
 * Decodes framed packets byte by byte from an ItemEvent link. The state and the partial frame
 * persist across calls, so one frame may arrive over several parse calls. A frame is 0x04, '$', a
 * little-endian 16-bit length that counts the 9 overhead bytes plus the payload, a 16-bit type,
 * the payload, a checksum byte, then '\r' '\n'. parse returns a Packet once a frame completes, or
 * null when input runs out first. reset restarts at the frame start.
 */
package unnamed;

public final class PacketParser implements Codec {

    private int state = 0;

    private int length;
    private byte checksum;
    private int packetType;
    private byte[] payload;
    private int bytePos = 0;

    public final void reset() {
        state = 0;
    }

    public final void release() {
    }

    public final Object parse(final ItemEvent link) {
        if (state == 11) {
            state = 0;
        }

        for (; !link.atEnd() && state != 11;) {
            final byte b = (byte) link.read();
            // The first length byte overwrites the sum, so it covers the length, type, payload and
            // checksum byte; a correct frame leaves it 0 when state 5 checks it.
            checksum ^= b;

            switch (state) {
                // Covers state 0. It waits for 0x04; a '\n' stays here, and any other byte goes to
                // state 10, which drops bytes up to the next '\n'.
                default:
                    if (b == '\004') {
                        state = 1;
                    } else if (b == '\n') {
                        state = 0;
                    } else {
                        state = 10;
                    }
                    break;
                case 1:
                    if (b == '$') {
                        state = 2;
                    } else {
                        state = 10;
                    }
                    break;
                case 2:
                    length = b & 255;
                    checksum = b;
                    state = 3;
                    break;
                case 3:
                    length |= (b & 255) << 8;
                    bytePos = 0;
                    if (length < 9) {
                        state = 10;
                    } else {
                        // Example: a length field of 12 leaves 3 payload bytes. A value below 9
                        // discards the frame.
                        length -= 9;
                        state = 8;
                    }
                    payload = new byte[length];
                    break;
                case 8:
                    packetType = b & 255;
                    state = 9;
                    break;
                case 9:
                    packetType |= (b & 255) << 8;
                    if (length <= 0) {
                        // With no payload, the next byte is already the checksum byte.
                        state = 5;
                    } else {
                        state = 4;
                    }
                    break;
                case 4:
                    payload[bytePos++] = b;
                    length--;
                    if (length <= 0) {
                        state = 5;
                    }
                    break;
                // The byte read here is the checksum byte itself, already XORed in above.
                case 5:
                    if (checksum != 0) {
                        state = 10;
                    } else {
                        state = 6;
                    }
                    break;
                case 6:
                    if (b == '\r') {
                        state = 7;
                    } else {
                        state = 10;
                    }
                    break;
                case 7:
                    if (b == '\n') {
                        state = 11;
                    } else {
                        state = 10;
                    }
                    break;
                case 10:
                    if (b == '\n') {
                        state = 0;
                    }
                    break;
            }
        }

        if (state == 11) {
            state = 0;
            return new Packet(packetType, payload);
        }
        return null;
    }
}
