/*
 * Wraps the stream opened for a path and forwards flag support queries to it.
 */
package unnamed;

public final class WrappedFilter extends BaseStream implements Flagged {

    public WrappedFilter(final Text path, final int flags) {
        super(EpochCalculator.openStream(path, flags));
    }

    @Override
    public final boolean supports(final int flag) {
        return ((Flagged) delegate).supports(flag);
    }
}
