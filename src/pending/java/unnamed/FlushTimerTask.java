/*
 * A timer task that sends the queue's pending item ids as one request, but only when no earlier
 * result is pending and a session exists.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayDeque;
import java.util.TimerTask;

public final class FlushTimerTask extends TimerTask
{
    public final PlaylistQueue queue;
    
    public FlushTimerTask(final PlaylistQueue queue) {
        this.queue = queue;
    }
    
    @Override
    public final void run() {
        final PlaylistQueue queue = this.queue;
        final ArrayDeque pendingItemIds = queue.pendingItemIds;
        // The flush is skipped while an earlier result is still set or the session id is 0, and in
        // that case the ids stay queued for a later run.
        if (!pendingItemIds.isEmpty() && queue.pendingResult == null && queue.sessionId != 0L) {
            final MediaClient client = queue.mediaClient;
            final int[] itemIds = Objects2.toIntArray(pendingItemIds);
            ApiClientBuilder.checkMainThread();
            BasePendingResult result;
            // Without a connection, an error result is stored instead, and the ids are cleared all
            // the same.
            if (!client.isConnected()) {
                result = MediaClient.createErrorResult();
            }
            else {
                final ItemsRequest request = new ItemsRequest(client, itemIds);
                MediaClient.enqueue(request);
                result = request;
            }
            queue.pendingResult = result;
            result.f(new QueueResultCallback(queue, (byte)1));
            pendingItemIds.clear();
        }
    }
}
