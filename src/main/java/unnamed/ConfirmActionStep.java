/*
 * A coroutine body that asks the activity's HTTP client for a share link and hands the reply to a
 * QrCodeCallback. Kind 0 passes true and a callback of kind 0, and any other kind passes false and
 * a callback of kind 1. invoke builds a fresh step through create, which copies the kind and both
 * activities. It then runs that step straight through and returns Unit.
 */
package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ConfirmActionStep extends SuspendLambda implements Function2<Object, Object, Object> {

    public final byte kind;
    public final MainActivity activity;
    public final MainActivity activity1;

    public ConfirmActionStep(MainActivity activity, MainActivity activity1, Continuation continuation, byte b) {
        super(2, continuation);
        this.kind = b;
        this.activity = activity;
        this.activity1 = activity1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (kind) {
            case 0:
                // Both branches do the same thing: the new step runs to its end synchronously, its
                // own result is dropped, and Unit is returned.
                ConfirmActionStep selfStep = (ConfirmActionStep) create(scope, continuation);
                kotlin.Unit kotlinUnit = kotlin.Unit.INSTANCE;
                selfStep.invokeSuspend(kotlinUnit);
                return kotlinUnit;
            default:
                selfStep = (ConfirmActionStep) create(scope, continuation);
                kotlinUnit = kotlin.Unit.INSTANCE;
                selfStep.invokeSuspend(kotlinUnit);
            return kotlinUnit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        byte kind = this.kind;
        MainActivity activity1 = this.activity1;
        MainActivity activity = this.activity;
        ResultKt.throwOnFailure(obj);
        switch (kind) {
            case 0:
                activity.getHttpClient().requestShareLink(true, new QrCodeCallback(activity, activity1, (byte) 0));
                break;
            default:
                activity.getHttpClient().requestShareLink(false, new QrCodeCallback(activity, activity1, (byte) 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The first argument is ignored; only the continuation is bound to the new step, along with
     * this step's kind and activities.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        byte kind = this.kind;
        MainActivity activity1 = this.activity1;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                return new ConfirmActionStep(activity, activity1, continuation, (byte) 0);
            default:
                return new ConfirmActionStep(activity, activity1, continuation, (byte) 1);
        }
    }
}
