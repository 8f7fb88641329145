/*
 * Pairs a fixed label with an owner; select passes that label back to the owner's onItemSelected.
 */
package unnamed;

final class NamedTask implements Named {

    private Owner owner;
    private final String label;

    NamedTask(Owner candidate, String label) {
        this.owner = candidate;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void select() {
        owner.onItemSelected(label);
    }
}
