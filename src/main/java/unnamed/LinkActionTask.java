/*
 * Runs one of three device-link actions for a DeviceLinkRequest, chosen by which constructor built
 * the task. Each action reads a PlaybackController from a shared ObjectRef and passes the same
 * link, status-text and refresh holders on to a LinkCallback, so later steps see values written
 * here. Mode 0 shows a waiting message and starts a link request on the controller's executor, or
 * opens an options dialog for a device that is already linked. Mode 1 submits the request to the
 * controller, and mode 2 launches a LinkSendJob on the IO dispatcher in the activity's lifecycle
 * scope.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class LinkActionTask implements Action {
    /**
     * Set only by the constructors, to 0, 1 or 2.
     */
    public final byte mode;
    public final MainActivity activity;
    /**
     * Shared cell whose element may be set after construction, so it is read only when execute
     * runs.
     */
    public final ObjectRef linkHolder;
    public final DeviceLinkRequest linkInfo;
    public final ObjectRef textHolder;
    public final ObjectRef refreshHolder;

    /**
     * All three constructors take the same five values; only the parameter order tells them apart
     * and fixes the mode.
     */
    public LinkActionTask(ObjectRef linkHolder, DeviceLinkRequest deviceLinkRequest, ObjectRef textHolder, MainActivity mainActivity, ObjectRef refreshHolder) {
        this.mode = 0;
        this.linkHolder = linkHolder;
        this.linkInfo = deviceLinkRequest;
        this.textHolder = textHolder;
        this.activity = mainActivity;
        this.refreshHolder = refreshHolder;
    }

    public LinkActionTask(ObjectRef linkHolder, DeviceLinkRequest deviceLinkRequest, MainActivity mainActivity, ObjectRef textHolder, ObjectRef refreshHolder) {
        this.mode = 1;
        this.linkHolder = linkHolder;
        this.linkInfo = deviceLinkRequest;
        this.activity = mainActivity;
        this.textHolder = textHolder;
        this.refreshHolder = refreshHolder;
    }

    public LinkActionTask(MainActivity mainActivity, ObjectRef linkHolder, DeviceLinkRequest deviceLinkRequest, ObjectRef textHolder, ObjectRef refreshHolder) {
        this.mode = 2;
        this.activity = mainActivity;
        this.linkHolder = linkHolder;
        this.linkInfo = deviceLinkRequest;
        this.textHolder = textHolder;
        this.refreshHolder = refreshHolder;
    }

    @Override
    public final Object execute() {
        // Any mode other than 0 or 1 takes the default branch, and the constructors only ever set
        // 2 there.
        switch (this.mode) {
            case 0:
                DeviceLinkRequest linkInfo = this.linkInfo;
                String deviceName = linkInfo.name;
                ObjectRef linkRef = this.linkHolder;
                Object controllerObj = linkRef.element;
                // An unset link holder is reported as an uninitialized property; the throw null
                // only ends the branch, so the cast below sees a non-null element.
                if (controllerObj == null) {
                    Checks.throwUninitializedProperty("link");
                    throw null;
                }
                PlaybackController controller = (PlaybackController) controllerObj;
                String deviceId = linkInfo.deviceId;
                // Throws NullPointerException on a null id before the links lookup.
                deviceId.getClass();
                boolean linked = controller.links().has(deviceId);
                ObjectRef statusRef = this.textHolder;
                MainActivity activity = this.activity;
                ObjectRef refreshRef = this.refreshHolder;
                // Not linked yet: show the waiting text, refresh, then request the link.
                if (!linked) {
                    // Written into the holder before the refresh action runs, so that action
                    // already sees the waiting message.
                    statusRef.element = activity.getString(R.string.link_waiting_tv, deviceName);
                    Object refreshObj = refreshRef.element;
                    if (refreshObj == null) {
                        Checks.throwUninitializedProperty("refreshFn");
                        throw null;
                    }
                    ((Action) refreshObj).run();
                    // The holder is read again instead of reusing controller, so a link the
                    // refresh action stored there is the one used.
                    Object linkObj = linkRef.element;
                    if (linkObj == null) {
                        Checks.throwUninitializedProperty("link");
                        throw null;
                    }
                    PlaybackController controller2 = (PlaybackController) linkObj;
                    LinkCallback callback = new LinkCallback(linkRef, linkInfo, statusRef, activity, refreshRef);
                    // The request runs on the controller's executor, not on the calling thread,
                    // and its callback carries the same shared holders.
                    controller2.executor.execute(new LinkRequestTask(controller2, linkInfo, callback, (byte) 0));
                } else {
                    // Already linked: offer four choices, and give the listener the holders so it
                    // can act on the chosen one.
                    activity.showOptionsDialog(deviceName, (CharSequence[]) new String[]{activity.getString(R.string.link_send, deviceName), activity.getString(R.string.link_get, deviceName), activity.getString(R.string.link_unlink, deviceName), activity.getString(R.string.share_link_close)}, null, new LinkChoiceListener(activity, linkRef, linkInfo, refreshRef, statusRef));
                }
                // Unit result, because execute returns Object.
                return kotlin.Unit.INSTANCE;
            case 1:
                ObjectRef linkRef2 = this.linkHolder;
                Object controllerObj2 = linkRef2.element;
                if (controllerObj2 == null) {
                    Checks.throwUninitializedProperty("link");
                    throw null;
                }
                PlaybackController controller3 = (PlaybackController) controllerObj2;
                DeviceLinkRequest linkInfo2 = this.linkInfo;
                MainActivity activity2 = this.activity;
                ObjectRef statusRef2 = this.textHolder;
                ObjectRef refreshRef2 = this.refreshHolder;
                // Hands the request straight to the controller, with a callback in mode 4.
                controller3.submit(linkInfo2, new LinkCallback(linkInfo2, activity2, linkRef2, statusRef2, refreshRef2, (byte) 4));
                return kotlin.Unit.INSTANCE;
            default:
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
                // The send job runs on the IO dispatcher inside the activity's lifecycle scope,
                // with a callback in mode 3.
                Checks.launch(LifecycleScopes.of(activity3), Dispatchers.IO, new LinkSendJob(activity3, controller4, linkInfo3, callback, null), 2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
