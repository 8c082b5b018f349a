/*
 * Adapts one audio-track analytics event to ListenerSet.Event. It captures the event time and the
 * audio track configuration, and invoke passes them, together with each listener, to a static
 * DefaultAnalyticsCollector method picked by type.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    /**
     * Selects the target in invoke, where only 0 is told apart from all other values.
     */
    public final byte type;
    public final AnalyticsListener.EventTime eventTime;
    public final AudioSink.AudioTrackConfig audioConfig;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig, byte type) {
        this.type = type;
        this.eventTime = eventTime;
        this.audioConfig = audioTrackConfig;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Type 0 goes to K, and every other type value goes to X.
        switch (this.type) {
            case 0:
                AudioSink.AudioTrackConfig audioTrackConfig = this.audioConfig;
                DefaultAnalyticsCollector.K(this.eventTime, audioTrackConfig, (AnalyticsListener) obj);
                return;
            default:
                AudioSink.AudioTrackConfig audioTrackConfig2 = this.audioConfig;
                DefaultAnalyticsCollector.X(this.eventTime, audioTrackConfig2, (AnalyticsListener) obj);
                return;
        }
    }
}
