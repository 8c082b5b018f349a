// Library branches of unnamed.QueueResultCallback (src/main/java/unnamed/QueueResultCallback.java),
// kept out of the build: Play services Cast's MediaQueue result callbacks (queue item ids, queue
// items: log, retry after 500 ms), on its private members (PlaylistQueue = MediaQueue, LogTag,
// QueueRetryTask). They went from the switch on mode in onResult, before default; their users
// (FlushTimerTask, the MediaQueue copy) stay out too. Imports: android.os.Handler, android.util.Log.

            case 0:

                /**
                 * Mode 0 handles the result of the queue item ids request; targetEntity must be
                 * the queue and pendingResult must carry a Status, or the casts throw.
                 */
                final PlaylistQueue queue = (PlaylistQueue) targetEntity;
                final Status status = ((StatusResult) pendingResult).getStatus();
                final int rawStatusCode = status.getStatusCode();

                // A non-zero status is only logged, and the flow continues the same way as a
                // success.
                if (rawStatusCode != 0) {
                    final LogTag logTag = queue.logTag;
                    final String logMessage = "Error fetching queue item ids, statusCode=" + rawStatusCode + ", statusMessage=" + status.getStatusMessage();
                    // The message is already built by concatenation, so format is given no
                    // arguments.
                    final Object[] logArgs = new Object[0];
                    Log.w(logTag.tag, logTag.format(logMessage, logArgs));
                }

                // The request slot is cleared before the retry is scheduled, so the retry task can
                // issue a new request.
                queue.idsRequest = null;
                /**
                 * With no pending ids nothing is posted, and a retry task already queued on the
                 * handler is left as it is.
                 */
                if (!queue.pending.isEmpty()) {
                    final Handler activeHandler = queue.handler;
                    final QueueRetryTask retryTask = queue.retryTask;
                    // Removing the task first keeps at most one retry queued, and the retry is
                    // pushed 500 ms out from the latest result.
                    activeHandler.removeCallbacks(retryTask);
                    // For example, results arriving at 0 ms and 300 ms leave a single retry, due
                    // at 800 ms.
                    activeHandler.postDelayed(retryTask, 500L);
                }
                break;

            /**
             * Mode 1 handles the queue items request result with the same casts, warning and retry
             * steps as mode 0, but clears itemsRequest instead of idsRequest.
             */
            case 1:
                final PlaylistQueue queueItems = (PlaylistQueue) targetEntity;
                final Status statusItems = ((StatusResult) pendingResult).getStatus();
                final int statusCodeItems = statusItems.getStatusCode();

                /**
                 * The warning text names items instead of item ids, so the two failures can be
                 * told apart in the log.
                 */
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
                    // Both modes share the queue's one retryTask, so an ids result and an items
                    // result also replace each other's pending retry.
                    activeHandler.removeCallbacks(retryTask);
                    activeHandler.postDelayed(retryTask, 500L);
                }
                break;

