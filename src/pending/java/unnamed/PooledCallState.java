/*
 * State objects taken from a shared ObjectPool. obtain returns a pooled instance when acquire
 * gives one and allocates a new one otherwise, without resetting any fields.
 */
package unnamed;

public final class PooledCallState {

    public static final ObjectPool POOL = new ObjectPool(20);

    public int flags;
    public ViewBounds target;
    public ViewBounds callback;


    public static PooledCallState obtain() {
        PooledCallState state = (PooledCallState) POOL.acquire();
        if (state == null) {
            state = new PooledCallState();
        }
        return state;
    }
}
