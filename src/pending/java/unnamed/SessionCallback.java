/*
 * Receives session events and forwards them to a CastSession. Text messages and stop, resume, end,
 * media and queue events are posted to the session's handler as runnables, each tagged with a byte
 * that selects the action. Start, position, volume, seek, pause and status events update the
 * session directly on the calling thread, and errors do both. A start also completes the caller
 * waiting on the session's pending result callback.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class SessionCallback extends SessionCallbackBase {
    public final CastSession session;

    public SessionCallback(CastSession session) {
        super((byte) 1);
        this.session = session;
    }

    @Override
    public final void onTextMessageReceived(String namespace, String message) {
        // Logged on the calling thread before the work moves to the handler.
        CastSession.LOGGER.debug("Receive (type=text, ns=%s) %s", namespace, message);
        CastSession.getHandler(this.session).post(new TextMessageRunnable(this, namespace, message, (byte) 1));
    }

    @Override
    public final void onSessionStarted(SessionInfo sessionInfo, String sessionId, String namespace, boolean isResumed) {
        CastSession session = this.session;
        session.sessionInfo = sessionInfo;
        session.sessionId = sessionId;
        // Status code 0 marks the start as a successful result.
        SessionStartResult sessionStartResult = new SessionStartResult(new Status(0, null), sessionInfo, sessionId, namespace, isResumed);
        // Reading and clearing under the lock delivers the result at most once, even if starts
        // race. The callback is dropped after one use.
        synchronized (session.lock) {
            ResultCallback resultCallback = session.pendingCallback;
            if (resultCallback != null) {
                resultCallback.onResult(sessionStartResult);
            }
            session.pendingCallback = null;
        }
    }

    @Override
    public final void onSessionStopped(int result) {
        CastSession.getHandler(this.session).post(new StatusRunnable(this, result, (byte) 0));
    }

    @Override
    public final void onSessionResumed(int result) {
        CastSession.getHandler(this.session).post(new StatusRunnable(this, result, (byte) 3));
    }

    @Override
    public final void onSessionEnded(int result) {
        CastSession.getHandler(this.session).post(new StatusRunnable(this, result, (byte) 1));
    }

    @Override
    public final void onSessionError(int result) {
        CastSession session = this.session;
        // State is applied at once. The handler post follows only when an error handler is
        // registered.
        CastSession.applyState(session, result);
        if (session.errorHandler != null) {
            CastSession.getHandler(session).post(new StatusRunnable(this, result, (byte) 2));
        }
    }

    @Override
    public final void onMediaChanged(StatusInfo statusInfo) {
        CastSession.getHandler(this.session).post(new ContentAdapter(this, statusInfo, (byte) 13));
    }

    @Override
    public final void onPositionChanged(long newPosition) {
        // A plain position update passes 0 as its result, while a seek completion passes its own
        // result code.
        CastSession.updatePosition(this.session, newPosition, 0);
    }

    @Override
    public final void onVolumeChanged(int newState) {
        CastSession.applyState(this.session, newState);
    }

    @Override
    public final void onQueueUpdated(QueueInfo mediaQueue) {
        CastSession.getHandler(this.session).post(new ContentAdapter(this, mediaQueue, (byte) 12));
    }

    @Override
    public final void onSeekCompleted(int result, long position) {
        CastSession.updatePosition(this.session, position, result);
    }

    @Override
    public final void onStatusChanged(int stateId) {
        this.session.updateStatus(stateId);
    }

    @Override
    public final void onSessionPaused(int result) {
        CastSession.applyState(this.session, result);
    }
}
