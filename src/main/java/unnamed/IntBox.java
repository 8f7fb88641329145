/*
 * Holds one int fixed at creation; the static of factory sets it, while the public no-argument
 * constructor leaves it zero.
 */
package unnamed;

/**
 * A holder for an int value.
 */
public class IntBox {
    private int value;

    private IntBox(int value) {
        this.value = value;
    }

    public IntBox() {
    }

    public final int getValue() {
        return value;
    }

    public static final IntBox of(int value) {
        return new IntBox(value);
    }

}
