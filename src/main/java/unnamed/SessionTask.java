/*
 * A one-step state machine. The first resume sets label to 1 and calls SessionTaskKt.SessionTask
 * with the activity, kind and itself as the continuation. If that call suspends, the marker is
 * returned so the coroutine pauses. On the later resume label is already 1, so the body only
 * checks the result and finishes with Unit.
 */
package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body that launches the session job of SessionTask.kt for an activity (kind 0
 * saves a backup under a 6-digit code, 1 and 2 refresh the default remote playlist), in the form
 * the Java callers give to launch.
 */
public final class SessionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final byte kind;
    private int label;

    public SessionTask(MainActivity activity, Continuation continuation, byte kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionTask(this.activity, continuation, this.kind);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SessionTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure that the suspended call resumed with, before anything else runs.
        ResultKt.throwOnFailure(obj);
        if (this.label == 0) {
            // Set before the call, so a later resume goes straight to the end instead of starting
            // the job a second time.
            this.label = 1;
            Object result = SessionTaskKt.SessionTask(this.activity, this.kind, this);
            // COROUTINE_SUSPENDED means the job has not finished yet; returning it hands control
            // back until the job resumes this body.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
