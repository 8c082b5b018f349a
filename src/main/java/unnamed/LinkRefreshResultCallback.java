/*
 * Handles the Boolean outcome of a device link attempt through shared Kotlin ObjectRef cells,
 * which are read when the callback fires rather than when it is built. On true it clears the
 * status message, runs the refresh action, shows a long toast naming the device id, then runs the
 * completion action. On false it writes a refused message carrying the link's last error and runs
 * only the refresh.
 */
package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class LinkRefreshResultCallback implements Function1 {
    public final ObjectRef messageHolder;
    public final ObjectRef refreshHolder;
    public final MainActivity activity;
    public final DeviceLinkRequest data;
    public final Action onDone;
    public final ObjectRef linkHolder;

    /**
     * The parameter names do not match the fields: confirmResultTask fills refreshHolder,
     * refreshLink fills linkHolder, and confirmFn becomes onDone.
     */
    public LinkRefreshResultCallback(DeviceLinkRequest deviceLinkRequest, Action confirmFn, ObjectRef selectedMessage, ObjectRef confirmResultTask, ObjectRef refreshLink, MainActivity activity) {
        this.messageHolder = selectedMessage;
        this.refreshHolder = confirmResultTask;
        this.activity = activity;
        this.data = deviceLinkRequest;
        this.onDone = confirmFn;
        this.linkHolder = refreshLink;
    }

    @Override // unnamed.Function1
    public final Object invoke(Object result) {
        ObjectRef messageHolder = this.messageHolder;
        ObjectRef refreshHolder = this.refreshHolder;
        MainActivity mainActivity = this.activity;
        DeviceLinkRequest deviceLinkRequest = this.data;
        Action action = this.onDone;
        ObjectRef linkHolder = this.linkHolder;
        // A null result fails on the unboxing below, and a non-Boolean value fails this cast.
        Boolean bool = (Boolean) result;
        if (bool.booleanValue()) {
            messageHolder.element = null;
            // The holder must have been filled before the callback fires; a null value is reported
            // through Checks.throwUninitialized with the name refreshFn.
            Action action2 = (Action) refreshHolder.element;
            if (action2 == null) {
                Checks.throwUninitialized("refreshFn");
                throw null;
            }
            action2.perform();
            ToastUtils.showToast(mainActivity, R.string.link_done, new Object[]{deviceLinkRequest.deviceId}, mainActivity, Toast.LENGTH_LONG);
            action.perform();
        } else {
            String refused = mainActivity.getString(R.string.link_refused);
            Object link = linkHolder.element;
            if (link == null) {
                Checks.throwUninitialized("link");
                throw null;
            }
            // Example: with link_refused resolving to "Refused" and lastError "timeout", the
            // message becomes "Refused (timeout)". It is written before the refresh runs, so a
            // refresh that reads messageHolder sees the new text.
            messageHolder.element = refused + " (" + ((PlaybackController) link).lastError + ')';
            Action action3 = (Action) refreshHolder.element;
            if (action3 == null) {
                Checks.throwUninitialized("refreshFn");
                throw null;
            }
            action3.perform();
        }
        return kotlin.Unit.INSTANCE;
    }

}
