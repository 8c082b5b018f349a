/*
 * Runs submitted tasks one at a time on the wrapped executor. Each task is queued inside a
 * TaskRunnable. Under the lock, scheduleNext sets active to the next queued wrapper, or null when
 * the queue is empty, and hands it on.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

    public final ThreadPerTaskExecutor executor;
    public Runnable active;

    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(ThreadPerTaskExecutor executor) {
        super();
        this.executor = executor;
    }

    public final void scheduleNext() {
        synchronized(this.lock) {
            this.active = (Runnable) this.tasks.poll();
            Runnable runnable = this.active;
            if (runnable != null) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        synchronized(this.lock) {
            this.tasks.add(new TaskRunnable(this, runnable, (byte) 2));
            // A task is started here only when nothing is active; otherwise its wrapper waits in
            // the queue for a later scheduleNext call.
            if (active == null) {
                this.scheduleNext();
            }
        }
    }
}
