/*
 * Holds one load event's time, load info and media data so that a ListenerSet can deliver it to an
 * AnalyticsListener later. invoke uses the variant byte to choose which DefaultAnalyticsCollector
 * static handler receives the stored values.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class AnalyticsLoadEvent implements ListenerSet.Event
{
    /**
     * Chooses the handler in invoke: 0 routes to t, and every other value routes to Z.
     */
    public final byte variant;
    public final AnalyticsListener.EventTime eventTime;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    
    public AnalyticsLoadEvent(final AnalyticsListener.EventTime eventTime, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData, final byte variant) {
        this.variant = variant;
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }
    
    @Override
    public final void invoke(final Object o) {
        switch (this.variant) {
            default: {
                final AnalyticsListener.EventTime eventTime = this.eventTime;
                final LoadEventInfo loadEventInfo = this.loadEventInfo;
                final MediaLoadData mediaLoadData = this.mediaLoadData;
                // The ListenerSet passes each listener as a plain Object, so it is cast here; an
                // object of another type makes this cast throw ClassCastException.
                final AnalyticsListener analyticsListener = (AnalyticsListener)o;
                DefaultAnalyticsCollector.Z(eventTime, loadEventInfo, mediaLoadData, analyticsListener);
                return;
            }
            case 0: {
                final AnalyticsListener.EventTime eventTime2 = this.eventTime;
                final LoadEventInfo loadEventInfo2 = this.loadEventInfo;
                final MediaLoadData mediaLoadData2 = this.mediaLoadData;
                final AnalyticsListener analyticsListener2 = (AnalyticsListener)o;
                // Both branches pass the same three stored values in the same order and differ
                // only in the handler they call.
                DefaultAnalyticsCollector.t(eventTime2, loadEventInfo2, mediaLoadData2, analyticsListener2);
                return;
            }
        }
    }
}
