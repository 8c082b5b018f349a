/*
 * A ListenerSet event that replays one stored analytics call on each listener it is given. The
 * constructor captures an event time, a window index, two positions and a kind byte. invoke casts
 * the listener and forwards all four values to DefaultAnalyticsCollector.c when kind is 0, and to
 * g0 for any other kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    /**
     * Chooses the forwarding target in invoke: 0 selects one call, and every other value selects
     * the other.
     */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long mediaPeriodPosition;
    public final long eventPosition;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, int windowIndex, long mediaPeriodPosition, long eventPosition, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.mediaPeriodPosition = mediaPeriodPosition;
        this.eventPosition = eventPosition;
    }

    @Override
    public final void invoke(Object obj){
        switch (this.kind){
            case 0:
                AnalyticsListener listener = (AnalyticsListener) obj;
                AnalyticsListener.EventTime time = this.eventTime;
                int index = this.windowIndex;
                long periodPosition = this.mediaPeriodPosition;
                long position = this.eventPosition;
                DefaultAnalyticsCollector.c(time, index, periodPosition, position, listener);
                return;
            default:
                DefaultAnalyticsCollector.g0(this.eventTime, this.windowIndex, this.mediaPeriodPosition, this.eventPosition, (AnalyticsListener) obj);
        }
    }
}
