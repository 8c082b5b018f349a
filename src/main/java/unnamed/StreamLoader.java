// The coroutine body class the callers construct as `new StreamLoader(..., kind)` (ChannelActionListener 2,
// ProfileDialogClickListener); written by live for them. StreamLoader.kt (playlists) holds only
// top-level functions (class StreamLoaderKt), so this is no second copy of it.
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of the loads of StreamLoader.kt, by kind. 5: the guide of a channel (loadEpgForStream:
 * server, user, password, channel), which reaches MainActivity.onEpgLoaded. 3: a backup record (kind,
 * hashed code, code), which reaches MainActivity.onRecordFetched.
 */
public final class StreamLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final MainActivity activity;
    /**
     * first, second and third reach the loads in different orders: kind 3 passes them as (second,
     * third, first), every other kind as (first, second, third).
     */
    public final String first;
    public final String second;
    public final String third;
    /**
     * Cast according to kind: a ChannelCallback for kind 3, a StreamItem otherwise; the wrong type
     * throws ClassCastException when the body runs.
     */
    public final Object item;
    /**
     * 0 before the load is started and 1 afterwards, so a resume takes the default branch.
     */
    private int label;

    public StreamLoader(MainActivity activity, String first, String second, String third, Object item, Continuation completion, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.item = item;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Builds a fresh instance with the same arguments, bound to the new completion.
        return new StreamLoader(activity, first, second, third, item, completion, kind);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Starts the body at once with Unit as the first resume value; the scope is not used.
        return ((StreamLoader) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                // Rethrows if the coroutine itself was started with a failed result.
                ResultKt.throwOnFailure(result);
                // Set before the call, so when a suspended load resumes this method it takes the
                // default branch and does not start the load again.
                label = 1;
                // Only kind 3 takes the record path; every other kind runs the guide load.
                Object done = kind == 3
                        ? StreamLoaderKt.fetchEncryptedRecord(second, third, first, (ChannelCallback) item, activity, this)
                        : StreamLoaderKt.loadEpgForStream(activity, (StreamItem) item, first, second, third, this);
                // Returning the marker suspends the coroutine until the load resumes it.
                if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return done;
                }
                break;
            default:
                // After a resume only the load's result is checked, and a failure it carried is
                // rethrown here.
                ResultKt.throwOnFailure(result);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
