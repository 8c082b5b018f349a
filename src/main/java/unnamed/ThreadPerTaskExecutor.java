package unnamed;

import java.util.concurrent.Executor;

/**
 * Starts a new, unpooled thread for every submitted task.
 */
public final class ThreadPerTaskExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
