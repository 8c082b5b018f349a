/*
 * A Runnable that calls completeConnect on its PendingConnection each time it runs.
 */
package unnamed;

public final class ScheduledRunnable implements Runnable
{
    public final byte variant;
    public final PendingConnection connection;
    
    public ScheduledRunnable(final PendingConnection connection, final byte variant) {
        this.variant = variant;
        this.connection = connection;
    }
    
    @Override
    public final void run() {
        final byte variant = this.variant;
        this.connection.completeConnect();
    }
}
