/*
 * Wraps a ScheduledExecutorService. Each scheduling call wraps the work in a future task, hands
 * that task to the delegate, and returns a ScheduledFutureWrapper pairing the task with the
 * delegate's ScheduledFuture. close shuts the executor down and blocks until it terminates,
 * escalating to shutdownNow if interrupted.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ShutdownAwareScheduledExecutor extends ListeningExecutorDecorator implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ShutdownAwareScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        // The same executor is passed to the superclass; this field serves the scheduling calls.
        this.delegate = scheduledExecutorService;
    }

    @Override
    public final void close() {
        if (this != ForkJoinPool.commonPool()) {
            // An already terminated executor returns at once without calling shutdown.
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                // Waits until terminated; the first interrupt forces shutdownNow and the flag is restored afterwards
                while (!terminated) {
                    try {
                        // The one-day timeout repeats inside the loop, so close waits without
                        // limit until termination.
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            // shutdownNow runs only on the first interrupt; later interrupts just
                            // keep the loop waiting.
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    // Restores the interrupt status that the catch consumed, so callers still see
                    // it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        // Executors.callable adapts the Runnable so that the future's result is null.
        CallableFutureTask task = new CallableFutureTask(Executors.callable(runnable, null));
        // The task is what the delegate runs; the returned wrapper also carries the delegate's
        // future.
        return new ScheduledFutureWrapper(task, this.delegate.schedule(task, delay, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        RepeatingFutureTask task = new RepeatingFutureTask(runnable);
        return new ScheduledFutureWrapper(task, this.delegate.scheduleAtFixedRate(task, initialDelay, period, timeUnit));
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        RepeatingFutureTask task = new RepeatingFutureTask(runnable);
        return new ScheduledFutureWrapper(task, this.delegate.scheduleWithFixedDelay(task, initialDelay, delay, timeUnit));
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit timeUnit) {
        CallableFutureTask task = new CallableFutureTask(callable);
        return new ScheduledFutureWrapper(task, this.delegate.schedule(task, delay, timeUnit));
    }
}
