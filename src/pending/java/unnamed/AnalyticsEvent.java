/*
 * ListenerSet.Event that carries one analytics callback's arguments (an event time, a session id
 * string and two long values) and replays them to each listener the ListenerSet passes in. The
 * kind byte picks which of two DefaultAnalyticsCollector static methods receives them: 0 picks
 * one, and every other value picks the other. All fields are final, so one instance reaches every
 * listener unchanged.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent implements ListenerSet.Event {
   public final byte kind;
   public final AnalyticsListener.EventTime eventTime;
   public final String sessionId;
   public final long positionMs;
   public final long durationMs;

   public AnalyticsEvent(AnalyticsListener.EventTime eventTime, String sessionId, long positionMs, long durationMs, byte kind) {
      this.kind = kind;
      this.eventTime = eventTime;
      this.sessionId = sessionId;
      this.positionMs = positionMs;
      this.durationMs = durationMs;
   }

   @Override
   public final void invoke(Object listenerObject) {
      byte kind = this.kind;
      long durationMs = this.durationMs;
      // ListenerSet delivers plain Objects; each must be an AnalyticsListener, or this cast
      // throws.
      AnalyticsListener listener = (AnalyticsListener)listenerObject;
      switch(kind) {
      case 0:
         DefaultAnalyticsCollector.a0(this.eventTime, this.sessionId, this.positionMs, durationMs, listener);
         break;
      default:
         DefaultAnalyticsCollector.d(this.eventTime, this.sessionId, this.positionMs, durationMs, listener);
      }

   }
}
