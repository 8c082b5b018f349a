// App branches of unnamed.LinkActionTask (src/main/java/unnamed/LinkActionTask.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- default: goes back in execute(), the switch on mode, last (and the class LinkSendJob below goes to src/main/java/unnamed/LinkSendJob.java). Waits for SuspendCategoryLoader (playlists), still in src/pending, whose activateAccount sends through MainActivity.activeBridge().syncProfiles.
            default:
                Set set3 = MainActivity.SUPPORTED_LANGUAGES;
                ObjectRef linkRef3 = this.linkHolder;
                Object controllerObj3 = linkRef3.element;
                if (controllerObj3 == null) {
                    Checks.throwUninitializedProperty("link");
                    throw null;
                }
                PlaybackController controller4 = (PlaybackController) controllerObj3;
                DeviceLinkRequest linkInfo3 = this.linkInfo;
                MainActivity activity3 = this.activity;
                ObjectRef statusRef3 = this.textHolder;
                ObjectRef refreshRef3 = this.refreshHolder;
                LinkCallback callback = new LinkCallback(linkInfo3, activity3, linkRef3, statusRef3, refreshRef3, (byte) 3);
                // Mode 2 loads through the activity's lifecycle scope on the background context,
                // with callback kind 3.
                Checks.launch(LifecycleScopes.of(activity3), Dispatchers.IO, new LinkSendJob(activity3, controller4, linkInfo3, callback, null), 2);
                return kotlin.Unit.INSTANCE;

// ---- LinkSendJob.java, the coroutine mode 2 launches (comes into src/main/java/unnamed with it):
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
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                this.label = 1;
                Object outcome = new SuspendCategoryLoader(this.activity).activateAccount(this.controller, this.info, this.callback, this);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return outcome;
                }
                break;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
