/*
 * Supplies a label string and can be reset.
 */
package unnamed;

public interface ResettableLabel {
    String getLabel();

    void reset();
}
