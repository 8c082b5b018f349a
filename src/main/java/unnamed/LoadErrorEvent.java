/*
 * Carries the details of one failed media load and delivers them to a listener through either of
 * two callbacks. accept passes them to a MediaSourceEventListener, taking the window index and
 * media period id from the context. invoke passes them to an AnalyticsListener, using the context
 * as the event time. The object is immutable once built, so one instance can be handed to many
 * listeners.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.io.IOException;

public final class LoadErrorEvent implements ListenerSet.Event, Consumer {

    public final LoadEventInfo loadInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException error;
    public final boolean wasCancelled;
    /**
     * Must be a MediaSourceEventListener.EventDispatcher when delivered through accept, and an
     * AnalyticsListener.EventTime when delivered through invoke. The cast in the other method
     * throws ClassCastException if the type does not match.
     */
    public final Object context; // EventDispatcher OR EventTime

    public LoadErrorEvent(Object context,
                          LoadEventInfo loadInfo,
                          MediaLoadData mediaLoadData,
                          IOException error,
                          boolean wasCancelled) {

        this.context = context;
        this.loadInfo = loadInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCancelled = wasCancelled;
    }

    // ===== MediaSourceEventListener =====
    @Override
    public void accept(Object listener) {
        // The window index and media period id are not stored as fields; they are read from the
        // dispatcher at delivery time.
        MediaSourceEventListener.EventDispatcher dispatcher =
                (MediaSourceEventListener.EventDispatcher) context;

        ((MediaSourceEventListener) listener)
                .onLoadError(
                        dispatcher.windowIndex,
                        dispatcher.mediaPeriodId,
                        loadInfo,
                        mediaLoadData,
                        error,
                        wasCancelled
                );
    }

    // ===== AnalyticsListener =====
    @Override
    public void invoke(Object listener) {
        // The same load info, media data, error and cancel flag are passed on, with the context as
        // the event's time and position.
        AnalyticsListener.EventTime eventTime =
                (AnalyticsListener.EventTime) context;

        ((AnalyticsListener) listener)
                .onLoadError(eventTime, loadInfo, mediaLoadData, error, wasCancelled);
    }
}
