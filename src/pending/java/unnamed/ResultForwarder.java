/*
 * Turns the outcome of one request into a RetryEvent and posts it to the RequestManager's handler,
 * together with initial delay, maximum delay and retry limit. deliverResult runs only while the
 * manager is running, and only when this key's pending request is held by a SessionHost.
 * findRetryConfig then uses the session's RetryConfig to decide whether this request id may be
 * retried and whether attempts remain. All fields are fixed at construction and are read on each
 * delivery.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

public final class ResultForwarder implements RequestHandler {
    public final RequestManager manager;
    public final RequestKey key;
    public final short requestId;
    public final long retryDelay;
    public final long startTimeMs;

    public ResultForwarder(RequestManager requestManager, int requestId, RequestKey key, long retryDelay, long startTimeMs) {
        this.manager = requestManager;
        // The id is narrowed to a short, so 70000 is stored as 4464; findRetryConfig and the event
        // both use the narrowed value.
        this.requestId = (short) requestId;
        this.key = key;
        this.retryDelay = retryDelay;
        this.startTimeMs = startTimeMs;
    }

    /**
     * Returns null when retries are off, when an include list exists but lacks the id, when the
     * exclude list names the id, or when no attempts remain. If an include list exists, any
     * exclude list is ignored. For example, include {3, 7} with id 5 gives null; with id 7, 2
     * attempts and maxRetries 3, the config is returned.
     */
    public static RetryConfig findRetryConfig(PendingRequest pendingRequest, SessionHost sessionHost, int requestId) {
        SessionState sessionState = sessionHost.session;
        RetryConfig retryConfig = sessionState == null ? null : sessionState.retryConfig;
        if (retryConfig == null || !retryConfig.enabled) {
            return null;
        }
        int[] includeCodes = retryConfig.includeCodes;
        if (includeCodes != null) {
            // only ids on the include list qualify
            boolean included = false;
            for (int code : includeCodes) {
                if (code == requestId) {
                    included = true;
                    break;
                }
            }
            if (!included) return null;
        } else {
            int[] excludeCodes = retryConfig.excludeCodes;
            if (excludeCodes != null) {
                for (int code : excludeCodes) {
                    if (code == requestId) {
                        return null;
                    }
                }
            }
        }

        return pendingRequest.attempts < retryConfig.maxRetries ? retryConfig : null;
    }

    @Override
    public final void deliverResult(TaskResult result) {
        long delay = this.retryDelay;
        RequestManager manager = this.manager;
        if (!manager.isRunning()) return;
        RetryOptions config = (RetryOptions) TypedHolder.getInstance().value;
        // Delivery goes ahead when no RetryOptions is set, using defaults of 0 initial delay, 5000
        // maximum delay and 100 maximum retries, or when the options are enabled.
        if (config == null || config.enabled) {
            RequestKey requestKey = this.key;
            PendingRequest pendingRequest = (PendingRequest) manager.pendingRequests.get(requestKey);
            if (pendingRequest == null) return;
            ServiceConnectionMarker serviceConnectionMarker = pendingRequest.marker;
            if (!(serviceConnectionMarker instanceof SessionHost)) return;
            SessionHost sessionHost = (SessionHost) serviceConnectionMarker;
            boolean retry = delay > 0;
            short process_state = sessionHost.priority;
            int initialDelay = 0, maxDelay = 5000, maxRetries = 100;
            if (config != null) {
                retry &= config.retryAll;
                maxDelay = config.maxDelay;
                maxRetries = config.maxRetries;
                initialDelay = config.initialDelay;
                // An active, unfinished session overrides the global choice. Retry then depends on
                // the session config's requiresDelay flag instead of retryAll, and that config's
                // maxRetries replaces the global one. A null config ends delivery without posting
                // anything.
                if (sessionHost.session != null && !sessionHost.isFinished()) {
                    RetryConfig retryConfig = findRetryConfig(pendingRequest, sessionHost, this.requestId);
                    if (retryConfig == null) return;
                    retry = retryConfig.requiresDelay && delay > 0;
                    maxRetries = retryConfig.maxRetries;
                }
            }
            int requestId;
            int errorCode;
            // The local requestId becomes 0 on success, the account code for a StatusException (or
            // -1 when there is no account info), and -1 for any other failure.
            if (result.isSuccessful()) {
                requestId = 0;
                errorCode = 0;
            } else {
                Exception exception = result.getException();
                if (exception instanceof StatusException) {
                    Status status = ((StatusException) exception).status;
                    errorCode = status.b;
                    AccountInfo accountInfo = status.e;
                    requestId = accountInfo == null ? -1 : accountInfo.code;
                } else {
                    requestId = -1;
                    errorCode = 101;
                }
            }
            long timeMs = 0;
            int elapsedMs = -1;
            // Without retry, the event carries delay 0, time 0 and elapsed -1. With retry, elapsed
            // is measured from startTimeMs; for example, 3500 minus 1000 gives 2500 ms.
            if (retry) {
                timeMs = System.currentTimeMillis();
                elapsedMs = (int) (SystemClock.elapsedRealtime() - this.startTimeMs);
            } else {
                delay = 0L;
            }
            RetryEvent event = new RetryEvent(this.requestId, errorCode, requestId, delay, timeMs, null, null, process_state, elapsedMs);
            Handler handler = manager.handler;
            handler.sendMessage(handler.obtainMessage(18, new RetryMessage(event, initialDelay, maxDelay, maxRetries)));
        }
    }
}
