/*
 * Keeps per-client cast analytics state: a random UUID client id, a state code starting at 1, a
 * session and a start time. Each event is handed, with its retry count, to an EventTask that runs
 * on a cached thread pool.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CastAnalyticsClient {
    public static final LogTag log = new LogTag("ClientCastAnalytics", null);
    public static final boolean analyticsEnabled;
    public final EventSink eventSink;
    public final SessionStore sessionStore;
    public final String clientId;
    public final ExecutorService executor;
    public final CastPrefs prefs;
    public Playlist session;
    public int state;
    public Long startTime;

    static {
        analyticsEnabled = true;
    }

    public CastAnalyticsClient(Context context, CastClient client, SessionStore store, EventSink eventSink, CastPrefs prefs) {
        this.sessionStore = store;
        this.eventSink = eventSink;
        this.prefs = prefs;
        this.state = 1;
        this.clientId = UUID.randomUUID().toString();
        // Wrapped as unconfigurable so holders of the executor cannot cast it back and retune the
        // pool; the cached pool creates threads on demand.
        this.executor = Executors.unconfigurableExecutorService(Executors.newCachedThreadPool());
    }

    public final void submitEvent(CastEvent payload, int retryCount) {
        executor.execute(new EventTask(this, payload, retryCount));
    }
}
