package unnamed;

/**
 * The value or text that the user gave for a device command.
 */
public final class InputEvent extends Event {
    private final int value;
    private final String text;

    public InputEvent(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return this.value;
    }

    public String getText() {
        return this.text;
    }
}
