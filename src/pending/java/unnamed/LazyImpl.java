/*
 * Holds a value decided once per instance by compare-and-swap. The first compute result to replace
 * the UNDEFINED marker in _consensus wins, and every resolve call returns that winner. onResolved
 * runs on each resolve with the winning value, not only in the thread that set it.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class LazyImpl {
    public static final long consensusOffset;
    private volatile Object _consensus = Checks.UNDEFINED;

    static {
        try {
            // The field offset used for the Unsafe CAS on _consensus; a failure is rethrown
            // unchecked, so class initialisation fails.
            consensusOffset = UnsafeAccess.UNSAFE.objectFieldOffset(LazyImpl.class.getDeclaredField("_consensus"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final Object resolve(Object key) {
        Object consensus = this._consensus;
        MarkerSymbol symbol = Checks.UNDEFINED;
        if (consensus == symbol) {
            // compute can run in several threads at once; values from threads that lose the CAS
            // are dropped.
            MarkerSymbol value = compute(key);
            consensus = this._consensus;
            if (consensus == symbol) {
                Unsafe unsafe;
                long offset;
                // publish the computed value unless another thread decided first
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    offset = LazyImpl.consensusOffset;
                    if (unsafe.compareAndSwapObject(this, offset, symbol, value)) {
                        consensus = value;
                        onResolved(key, consensus);
                        return consensus;
                    }
                } while (unsafe.getObjectVolatile(this, offset) == symbol);
                consensus = this._consensus;
            }
        }
        onResolved(key, consensus);
        return consensus;
    }

    /**
     * Throws any Throwable, checked or not, unwrapped, using an unchecked generic cast.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public abstract MarkerSymbol compute(Object key);

    public abstract void onResolved(Object key, Object value);

    @Override
    public final String toString() {
        return new StringBuilder(getClass().getSimpleName()).append('@').append(ApiClientBuilder.identityHex(this)).toString();
    }
}
