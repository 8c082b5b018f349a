/*
 * Short-circuits a comparison chain once its outcome is fixed. Each compare call returns the same
 * instance without reading its arguments, so later comparisons cost nothing and cannot change the
 * result.
 */
package unnamed;

import java.util.Comparator;

/**
 * A {@link CompareChain} that ignores further comparisons and always returns
 * {@link #value} from {@link #result()}.
 */
public final class ConstantResult extends CompareChain {
    public final int value;

    /**
     * value is returned unchanged, so its sign alone carries the ordering.
     */
    public ConstantResult(int value) {
        this.value = value;
    }

    @Override
    public final CompareChain compareInts(int i, int j) {
        return this;
    }

    @Override
    public final CompareChain compareLongs(long j, long j2) {
        return this;
    }

    @Override
    public final CompareChain compareWith(Object obj, Object obj2, Comparator comparator) {
        return this;
    }

    @Override
    public final CompareChain compareBooleans(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final CompareChain compareBooleansReversed(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final int result() {
        return this.value;
    }
}
