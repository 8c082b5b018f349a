/*
 * Base for a request tracked by a SessionHost. It starts active and not cancelled. cancel sets
 * active to null under the request's own lock, then removes the request from the host's
 * pendingRequests while holding that collection's lock.
 */
package unnamed;

import android.os.Bundle;

public abstract class PendingRequest {
   public Boolean active;
   public boolean cancelled;
   public final Bundle extras;
   public final SessionHost owner;
   public final SessionHost ownerRef;
   public final int requestId;

   public PendingRequest(SessionHost owner, int requestId, Bundle extras) {
      this.owner = owner;
      this.ownerRef = owner;
      this.active = Boolean.TRUE;
      this.cancelled = false;
      this.requestId = requestId;
      this.extras = extras;
   }

   public abstract boolean canRun();

   public final void cancel() {
      synchronized(this) {
         this.active = null;
      }

      synchronized(this.ownerRef.pendingRequests) {
         this.ownerRef.pendingRequests.remove(this);
      }
   }

   public abstract void onResult(AccountInfo result);
}
