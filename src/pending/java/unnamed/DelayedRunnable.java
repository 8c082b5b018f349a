/*
 * A TimedTask built with a timestamp that runs the wrapped Runnable when run; its text adds the
 * task's text.
 */
package unnamed;

public final class DelayedRunnable extends TimedTask {
    public final Runnable task;

    public DelayedRunnable(Runnable runnable, long timestamp) {
        super(timestamp);
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }
}
