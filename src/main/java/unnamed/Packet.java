package unnamed;

/**
 * One binary response frame from the device: its type and payload.
 */
public final class Packet extends Event {
    public final int type;
    public final byte[] payload;

    public Packet(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }
}
