/*
 * Makes close run at most once per guard: the closed flag is tested and set under the shared lock,
 * so only the first caller goes on to the base close and releases the guard's referent.
 */
package unnamed;

public final class GuardedCloseable extends CloseableBase {
    public final SyncLock lock;
    public final CloseGuard guard;

    public GuardedCloseable(SyncLock interrupter, CloseGuard guard, ResourceHandle referent) {
        super(referent);
        this.lock = interrupter;
        this.guard = guard;
    }

    @Override
    public void close() {
        synchronized (this.lock) {
            if (this.guard.closed) return;
            this.guard.closed = true;
        }
        // Base close and release run outside the lock, after the flag is set.
        super.close();
        ((Releasable) this.guard.referent).release();
    }
}
