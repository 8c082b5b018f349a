/*
 * Runnable that wraps a QueuedTask for its toString and exposes setExclusiveOwnerThread through a
 * static setter; its run method does nothing.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final QueuedTask task;

    public OwnedRunnable(QueuedTask task) {
        this.task = task;
    }

    public static void setOwner(OwnedRunnable runnable, Thread thread) {
        runnable.setExclusiveOwnerThread(thread);
    }

    @Override
    public final String toString() {
        return this.task.toString();
    }

    @Override // java.lang.Runnable
    public final void run() {
    }
}
