/*
 * Accepts only NamedOption commands whose name starts with the given prefix; all other command
 * types are rejected.
 */
package unnamed;

final class PrefixFilter implements CommandFilter {

    private final String prefix;

    public PrefixFilter(final String Prefix) {
        this.prefix = Prefix;
    }

    @Override
    public final boolean accepts(final Command2 command) {
        if (command instanceof NamedOption) {
            final String name = ((NamedOption) command).getName();
            return name.startsWith(this.prefix);
        }
        return false;
    }
}
