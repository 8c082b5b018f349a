/*
 * Callback for device-link results that shares the dialog's state through ObjectRef holders.
 * linkRef holds the PlaybackController, statusRef the message text and refreshRef the action that
 * redraws the dialog. Kind 0 builds the menu-opening action and hands the whole result to
 * LinkRefreshResultCallback. Kinds 3 and 4 set the status, show it as a toast and redraw. Both
 * refs must be set before a result arrives, or Checks.throwUninitialized is reached.
 */
package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONArray;

/**
 * Results of the device-link requests, shown in the link dialog's message. Kind 0: the answer to
 * a link request (LinkRefreshResultCallback; once linked, the device's menu opens). Kind 3: the
 * number of playlists the device added from those sent, or null. Kind 4: the playlists fetched
 * from the device, or null; they are added here.
 */
public final class LinkCallback implements Function1 {
    public final byte kind;
    public final ObjectRef linkRef;
    public final DeviceLinkRequest info;
    public final ObjectRef statusRef;
    public final MainActivity activity;
    public final ObjectRef refreshRef;

    /**
     * This constructor always gives kind 0, and the other takes the kind as its last argument.
     */
    public LinkCallback(ObjectRef linkRef, DeviceLinkRequest info, ObjectRef statusRef, MainActivity activity, ObjectRef refreshRef) {
        this.kind = 0;
        this.linkRef = linkRef;
        this.info = info;
        this.statusRef = statusRef;
        this.activity = activity;
        this.refreshRef = refreshRef;
    }

    public LinkCallback(DeviceLinkRequest info, MainActivity activity, ObjectRef linkRef, ObjectRef statusRef, ObjectRef refreshRef, byte kind) {
        this.kind = kind;
        this.info = info;
        this.activity = activity;
        this.linkRef = linkRef;
        this.statusRef = statusRef;
        this.refreshRef = refreshRef;
    }

    @Override
    public final Object invoke(Object result) {
        MainActivity activity = this.activity;
        if (this.kind == 0) {
            // openMenu is what LinkRefreshResultCallback runs once the device is linked. The
            // result itself is not read here.
            Action openMenu = new LinkActionTask(this.linkRef, this.info, this.statusRef, activity, this.refreshRef);
            return new LinkRefreshResultCallback(this.info, openMenu, this.statusRef, this.refreshRef, this.linkRef, activity).invoke(result);
        }
        Object controllerObj = this.linkRef.element;
        if (controllerObj == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        PlaybackController controller = (PlaybackController) controllerObj;
        String message;
        // For either kind, a null result means the request failed, and the message then carries
        // controller.lastError.
        if (result == null) {
            message = activity.getString(R.string.link_failed, controller.lastError);
        } else if (this.kind == 3) {
            message = activity.getString(R.string.link_sent, result, this.info.name);
        } else {
            // For kind 4, the received JSONArray goes to playlistImporter, whose return value
            // fills the count in the message.
            Object added = controller.playlistImporter.invoke((JSONArray) result);
            message = activity.getString(R.string.link_received, added, this.info.name);
        }
        // The message is stored before the redraw so LinkSearchTask shows it in place of the
        // search text.
        this.statusRef.element = message;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        Object refreshObj = this.refreshRef.element;
        if (refreshObj == null) {
            Checks.throwUninitialized("refreshFn");
            throw null;
        }
        ((Action) refreshObj).run();
        return Unit.INSTANCE;
    }
}
