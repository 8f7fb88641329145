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

    public final Object parse(final ItemEvent reader) {
        final ItemEvent conn = reader;

        if (state == 11) {
            state = 0;
        }

        for (; !conn.atEnd() && state != 11;) {
            final byte b = (byte) conn.read();
            checksum ^= b;

            switch (state) {
                default:
                    if (b == '\004') {
                        state = 1;
                    } else if (b == '\n') {
                        state = 0;
                    } else {
                        state = 10;
                    }
                    break;
                case 1: // '\001'
                    if (b == '$') {
                        state = 2;
                    } else {
                        state = 10;
                    }
                    break;
                case 2: // '\002'
                    length = b & 255;
                    checksum = (byte) b;
                    state = 3;
                    break;
                case 3: // '\003'
                    length |= (b & 255) << 8;
                    bytePos = 0;
                    if (length < 9) {
                        state = 10;
                    } else {
                        length -= 9;
                        state = 8;
                    }
                    payload = new byte[length];
                    break;
                case 8: // '\b'
                    packetType = b & 255;
                    state = 9;
                    break;
                case 9: // '\t'
                    packetType |= (b & 255) << 8;
                    if (length <= 0) {
                        state = 5;
                    } else {
                        state = 4;
                    }
                    break;
                case 4: // '\004'
                    payload[bytePos++] = b;
                    length--;
                    if (length <= 0) {
                        state = 5;
                    }
                    break;
                case 5: // '\005'
                    if (checksum != 0) {
                        state = 10;
                    } else {
                        state = 6;
                    }
                    break;
                case 6: // '\006'
                    if (b == '\r') {
                        state = 7;
                    } else {
                        state = 10;
                    }
                    break;
                case 7: // '\007'
                    if (b == '\n') {
                        state = 11;
                    } else {
                        state = 10;
                    }
                    break;
                case 10: // '\n'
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
