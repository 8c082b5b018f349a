/*
 * An executor adapter that wraps each scheduled job before handing it to the delegate scheduler.
 * Each call returns a ScheduledFutureWrapper that pairs the wrapper task with the delegate's
 * future. One-shot Runnables become Callables that return null, so they share the CallableTask
 * path with submitted Callables, while repeating jobs use RunnableTask. The same delegate is also
 * given to the ForwardingExecutorService base.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ForwardingScheduledExecutorService extends ForwardingExecutorService implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ForwardingScheduledExecutorService(ScheduledExecutorService executor) {
        super(executor);
        this.delegate = executor;
    }

    @Override
    public final ScheduledFuture schedule(Runnable command, long delay, TimeUnit timeUnit) {
        // Executors.callable with a null result makes a one-shot Runnable's future complete with
        // null.
        CallableTask task = new CallableTask(Executors.callable(command, null));
        ScheduledFuture future = delegate.schedule(task, delay, timeUnit);
        return new ScheduledFutureWrapper(task, future);
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RunnableTask task = new RunnableTask(command);
        ScheduledFuture future = delegate.scheduleAtFixedRate(task, initialDelay, delay, unit);
        return new ScheduledFutureWrapper(task, future);
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RunnableTask task = new RunnableTask(command);
        ScheduledFuture future = delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit);
        return new ScheduledFutureWrapper(task, future);
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit timeUnit) {
        CallableTask task = new CallableTask(callable);
        ScheduledFuture future = delegate.schedule(task, delay, timeUnit);
        return new ScheduledFutureWrapper(task, future);
    }
}
