/*
 * Exposes one shared factory instance; the base lookup returns null for any name.
 */
package unnamed;

public class CodecFactory {

    private static CodecFactory instance = new Factory();

    public static final CodecFactory getInstance() {
        return instance;
    }

    public Decoder lookup(String str) {
        return null;
    }
}
