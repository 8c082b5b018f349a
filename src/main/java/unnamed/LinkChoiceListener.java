/*
 * Handles a pick in a linked device's menu. It dismisses the dialog, then runs the chosen action
 * with state shared through ObjectRef holders. Send and fetch hand off to LinkActionTask, whose
 * constructors differ only in argument order. Unlink queues the remote request on the controller's
 * executor, drops the local link at once and redraws the dialog with the unlinked message.
 */
package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * The menu of a linked device: 0 sends this device's playlists (LinkActionTask mode 2), 1 fetches
 * the device's playlists (mode 1), 2 unlinks (both sides forget the link: this one at once, the
 * other through POST /unlink, ActionTask 6), 3 closes.
 */
public final class LinkChoiceListener implements Function2 {
    public final MainActivity activity;
    public final ObjectRef linkRef;
    public final DeviceLinkRequest info;
    public final ObjectRef refreshRef;
    public final ObjectRef statusRef;

    public LinkChoiceListener(MainActivity activity, ObjectRef linkRef, DeviceLinkRequest info, ObjectRef refreshRef, ObjectRef statusRef) {
        this.activity = activity;
        this.linkRef = linkRef;
        this.info = info;
        this.refreshRef = refreshRef;
        this.statusRef = statusRef;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        ((DialogInterface) dialog).dismiss();
        switch (((Integer) which).intValue()) {
            case 0:
                // activity as the first argument selects the sending constructor.
                new LinkActionTask(this.activity, this.linkRef, this.info, this.statusRef, this.refreshRef).run();
                break;
            case 1:
                // linkRef first and activity third select the fetching constructor, so swapping
                // arguments changes the action.
                new LinkActionTask(this.linkRef, this.info, this.activity, this.statusRef, this.refreshRef).run();
                break;
            case 2: {
                Object controllerObj = this.linkRef.element;
                if (controllerObj == null) {
                    Checks.throwUninitialized("link");
                    throw null;
                }
                PlaybackController controller = (PlaybackController) controllerObj;
                // The token is this device's id, a colon, then what passwordFor returns for the
                // other device. Example: ids A and password p give A:p.
                String token = controller.localDeviceId + ":" + controller.passwordFor(this.info.deviceId);
                // The request runs on the executor and is not awaited. The local link is removed
                // right after, whatever the request's outcome.
                controller.executor.execute(new ActionTask(controller, this.info, token, (byte) 6));
                controller.unlinkPlaylist(this.info.deviceId);
                this.statusRef.element = this.activity.getString(R.string.link_unlinked, this.info.name);
                Object refreshObj = this.refreshRef.element;
                if (refreshObj == null) {
                    Checks.throwUninitialized("refreshFn");
                    throw null;
                }
                ((Action) refreshObj).run();
                break;
            }
            // Index 3 and any other value only close the menu.
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
