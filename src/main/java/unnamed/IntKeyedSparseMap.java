/*
 * Stores int keys and object values at the same index of two parallel arrays, with size counting
 * how many leading slots are filled. The constructor sizes both arrays from a byte-block rule,
 * clone gives the copy its own arrays, and toString prints only the first size pairs.
 */
package unnamed;

/**
 * Map from int keys to objects, kept in parallel key and value arrays.
 */
@SuppressWarnings("NullableProblems")
public final class IntKeyedSparseMap implements Cloneable {

    public static final Object DELETED = new Object();
    /**
     * Number of filled entries; toString reads only indices 0 to size - 1, and a value of zero or
     * less prints as {}.
     */
    public int size;
    public int[] keys;
    public Object[] values;

    public IntKeyedSparseMap() {
        // smallest block of (2^n - 12) bytes that holds 40 bytes, counted in 4-byte slots
        var exponent = 4;
        int byteSize;
        while (true) {
            byteSize = 40;
            // The exponent limit keeps the shift below 32; reaching it falls back to exactly 40
            // bytes.
            if (exponent >= 32) {
                break;
            }
            byteSize = (1 << exponent) - 12;
            if (40 <= byteSize) {
                break;
            }
            exponent++;
        }
        // The loop stops at exponent 6 (64 - 12 = 52 bytes), so each array gets 52 / 4 = 13 slots.
        final var cap = byteSize / 4;
        keys = new int[cap];
        values = new Object[cap];
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object clone() {
        try {
            var clone = (IntKeyedSparseMap) super.clone();
            // Each array is cloned so the copy can change entries without affecting this map's
            // arrays; the value objects themselves stay shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // cannot happen since this implements Cloneable
            throw new AssertionError(e);
        }
    }

    @Override
    public final String toString() {
        if (size <= 0) {
            return "{}";
        } else {
            // Presizes the builder at about 28 characters per entry.
            var buffer = new StringBuilder(size * 28);
            buffer.append('{');
            for (var i = 0; i < size; i++) {
                if (i > 0)
                    buffer.append(", ");
                var key = keys[i];
                buffer.append(key);
                buffer.append('=');
                var value = values[i];
                // A value that is this map itself prints as a placeholder, so toString does not
                // call itself without end.
                if (value != (Object) this)
                    buffer.append(value);
                else
                    buffer.append("(this Map)");
            }
            buffer.append('}');
            return buffer.toString();
        }
    }
}
