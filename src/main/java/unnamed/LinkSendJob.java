/*
 * Coroutine body written as a SuspendLambda state machine that makes one suspending call,
 * SuspendCategoryLoader.activateAccount, with the controller, the device and the callback. create
 * copies the captured values into a fresh instance for each start, and invoke starts it with Unit.
 * label records whether the call has already been made.
 */
package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine that sends this device's playlists to a linked device (LinkActionTask mode 2):
 * SuspendCategoryLoader.activateAccount exports them and hands them to the sending side, whose
 * answer reaches the callback.
 */
public final class LinkSendJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final PlaybackController controller;
    public final DeviceLinkRequest info;
    public final Function1 callback;
    public int label;

    public LinkSendJob(MainActivity activity, PlaybackController controller, DeviceLinkRequest info, Function1 callback, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.controller = controller;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LinkSendJob(this.activity, this.controller, this.info, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LinkSendJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // label 0 is the first entry, and label 1 is the resume after activateAccount suspended.
        // Any other value means resume came without a start.
        switch (this.label) {
            case 0: {
                // A failure result passed in is rethrown before any work starts.
                ResultKt.throwOnFailure(result);
                // label is set before the call, so a resume after suspension lands in case 1 and
                // does not call activateAccount again.
                this.label = 1;
                Object outcome = new SuspendCategoryLoader(this.activity).activateAccount(this.controller, this.info, this.callback, this);
                // COROUTINE_SUSPENDED means the call finishes later and resumes this object.
                // Otherwise it finished at once and the job completes with Unit.
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return outcome;
                }
                break;
            }
            case 1:
                // An exception from the suspended activateAccount arrives here as a failure result
                // and is rethrown, ending the coroutine with it.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
