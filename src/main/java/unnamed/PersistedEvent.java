/*
 * A value object that ties a numeric id to a transport context and an event. equals and hashCode
 * both use all three fields, so equal objects always hash the same.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public final class PersistedEvent {
    public final EventInternal event;
    public final long id;
    public final TransportContext transportContext;

    public PersistedEvent(long j3, TransportContext transportContext, EventInternal event) {
        this.id = j3;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PersistedEvent)) {
            return false;
        }
        PersistedEvent persistedEvent = (PersistedEvent) obj;
        // The id is compared first because it is a cheap primitive check. The context and the
        // event are then compared with their own equals.
        return this.id == persistedEvent.id && this.transportContext.equals(persistedEvent.transportContext) && this.event.equals(persistedEvent.event);
    }

    @Override
    public final int hashCode() {
        long j3 = this.id;
        // The 64-bit id is folded into an int by XOR of its two halves. That value and the
        // context's hash are mixed in with the multiplier 1000003, and the event's hash is XORed
        // on last. The final "^ 0" does not change the result.
        return this.event.hashCode() ^ ((((((((int) (j3 ^ (j3 >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ 0));
    }

    @Override
    public final String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
