package unnamed;

import java.io.Serializable;

/**
 * Holds a completer's future together with a tag and a callback. If this handle is collected while the future is still
 * pending, the future is failed so that it does not stay incomplete forever.
 */
public final class FutureHandle {
    public Callback2 callback;

    public Completer completer;
    public boolean done = false;

    /**
     * An arbitrary object or data that can be associated with this object.
     */
    public Serializable tag;

    /**
     * Marks this handle as done and, if the future is still pending, completes it with the shared marker value and drops
     * the references held here.
     */
    public void cancel() {
        // done is set before the null check, so finalize skips the callback even when there is no
        // completer.
        done = true;

        if (completer == null) {
            return;
        }
        CompleterState state = completer.state;

        // The swap from null succeeds only while the future is pending. If another completion got
        // there first, the references are kept.
        if (FutureState.VAR_HANDLE.compareAndSet(state, null, FutureState.CANCELLED)) {
            FutureState.releaseWaiters(state);
            tag = null;
            completer = null;
            callback = null;
        }
    }

    /**
     * Fails the completer's future if it is still pending, then notifies the callback unless this handle is already done.
     */
    @Override
    public final void finalize() {
        if (completer != null) {
            FutureState future = completer.state;

            if (!future.isDone()) {
                FailedResult failure = new FailedResult(new MessageException(
                        "The completer object was garbage collected - this future would otherwise never complete. " +
                                "The tag was: " + tag, (byte) 2));
                // A completion can land between isDone and this swap. Only the winner of the swap
                // releases the waiters.
                if (FutureState.VAR_HANDLE.compareAndSet(future, null, failure)) {
                    FutureState.releaseWaiters(future);
                }
            }
        }

        // The callback still runs when the future had already completed, as long as cancel was
        // never called.
        if (!done && callback != null) {
            callback.onCancel(null);
        }
    }
}
