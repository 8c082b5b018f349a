/*
 * Holds parallel tag and value arrays plus a mutable flag, with EMPTY as a shared immutable
 * instance holding empty arrays. Any two instances compare equal whatever their contents. hashCode
 * is a constant, which keeps it consistent with that equality.
 */
package unnamed;

public final class UnknownFieldSet {
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(new int[0], new Object[0], false);
    public int memoizedHashCode;
    public boolean mutable;
    public final int[] tags;
    public final Object[] values;

    public UnknownFieldSet(int[] tags, Object[] values, boolean mutable) {
        this.memoizedHashCode = -1;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet unknownFieldSet = (UnknownFieldSet) obj;
        return true;
    }

    @Override
    public final int hashCode() {
        return 506991;
    }
}
