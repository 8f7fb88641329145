/*
 * Immutable holder that wraps one int value in an object.
 */
package unnamed;

final class IntHolder {
    final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
