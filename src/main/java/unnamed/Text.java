/*
 * Immutable string wrapper whose toString returns the wrapped value; of is a static factory
 * equivalent to the constructor.
 */
package unnamed;

public final class Text {
    private final String value;

    public Text(String value) {
        this.value = value;
    }

    public static Text of(String value) {
        return new Text(value);
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return this.value;
    }
}
