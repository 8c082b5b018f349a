package unnamed;

import android.os.Handler;
import android.util.Log;

import com.example.ibofast.MainActivity;
import com.google.android.gms.common.api.Status;
import com.ibofast.tv.R;

/**
 * Handles an API result, where the meaning of payload depends on mode. In modes 0 and 1 it is a
 * PlaylistQueue, and otherwise it is a MainActivity.
 */
public final class QueueResultCallback {

    public final byte mode;
    public final Object payload;

    public QueueResultCallback(Object payload, byte mode) {
        this.mode = mode;
        this.payload = payload;
    }

    public final void onResult(ApiResult pendingResult) {

        final byte currentMode = this.mode;
        final Object targetEntity = this.payload;

        switch (currentMode) {
            case 0:

                final PlaylistQueue queue = (PlaylistQueue) targetEntity;
                final Status status = ((StatusResult) pendingResult).getStatus();
                final int rawStatusCode = status.getStatusCode();

                // A non-zero status is only logged, and the flow continues the same way as a
                // success.
                if (rawStatusCode != 0) {
                    final LogTag logTag = queue.logTag;
                    final String logMessage = "Error fetching queue item ids, statusCode=" + rawStatusCode + ", statusMessage=" + status.getStatusMessage();
                    final Object[] logArgs = new Object[0];
                    Log.w(logTag.tag, logTag.format(logMessage, logArgs));
                }

                // The request slot is cleared before the retry is scheduled, so the retry task can
                // issue a new request.
                queue.idsRequest = null;
                if (!queue.pending.isEmpty()) {
                    final Handler activeHandler = queue.handler;
                    final QueueRetryTask retryTask = queue.retryTask;
                    // Removing the task first keeps at most one retry queued, and the retry is
                    // pushed 500 ms out from the latest result.
                    activeHandler.removeCallbacks(retryTask);
                    activeHandler.postDelayed(retryTask, 500L);
                }
                break;

            case 1:
                final PlaylistQueue queueItems = (PlaylistQueue) targetEntity;
                final Status statusItems = ((StatusResult) pendingResult).getStatus();
                final int statusCodeItems = statusItems.getStatusCode();

                if (statusCodeItems != 0) {
                    final LogTag logTagItems = queueItems.logTag;
                    final String msgItems = "Error fetching queue items, statusCode=" + statusCodeItems + ", statusMessage=" + statusItems.getStatusMessage();
                    final Object[] argsItems = new Object[0];
                    Log.w(logTagItems.tag, logTagItems.format(msgItems, argsItems));
                }

                // This mirrors mode 0 for the items request. It retries only while pending ids
                // remain.
                queueItems.itemsRequest = null;
                if (!queueItems.pending.isEmpty()) {
                    final Handler activeHandler = queueItems.handler;
                    final QueueRetryTask retryTask = queueItems.retryTask;
                    activeHandler.removeCallbacks(retryTask);
                    activeHandler.postDelayed(retryTask, 500L);
                }
                break;

            default:

                final StatusResult result = (StatusResult) pendingResult;
                result.getClass();

                final Status s = result.getStatus();
                // Only positive codes show the error toast. Zero and negative codes are ignored
                // silently.
                if (s.getStatusCode() > 0) {
                    final MainActivity castOwner = (MainActivity) targetEntity;
                    ToastUtils.show(castOwner, R.string.cast_error, castOwner, 1);
                }
                break;
        }
    }
}
