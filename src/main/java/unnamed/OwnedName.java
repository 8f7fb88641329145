/*
 * Pairs a fixed name with an owner; detach passes that owner to the static Owner.release.
 */
package unnamed;

final class OwnedName implements Named {
    private final String name;
    private Owner owner;

    OwnedName(Owner owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void detach() {
        Owner.release(this.owner);
    }
}
