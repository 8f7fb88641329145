package unnamed;

/**
 * Turns the bytes that a link has received into responses.
 */
public interface Codec {

    void reset();

    /** Reads what the link has ready; gives a response once one is whole, else null. */
    Object parse(ItemEvent link);
}
