/*
 * Rebuilds the link dialog from the controller's current state each time it runs. It reads the
 * peer list and the stored links, replaces every row, then sets the ring and the message. Through
 * Ref holders, results gets the latest peer list, status holds a message that overrides the rest,
 * and searching tells whether discovery is still running. It changes views, so it must run on the
 * main thread.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

/**
 * Redraws the device-link dialog: one row per device found (a linked one is marked), the ring
 * while the search has found nothing yet, and the message (the pending status, else what the
 * search found). A row runs LinkActionTask mode 0 for its device.
 */
public final class LinkSearchTask implements Action {
    public final Ref.ObjectRef results;
    public final Ref.ObjectRef link;
    public final LinearLayout content;
    public final TextView tvMessage;
    public final Ref.ObjectRef status;
    public final MainActivity activity;
    public final Ref.BooleanRef searching;
    public final ProgressBar progress;
    public final Ref.ObjectRef searchRef;
    public final float density;

    public LinkSearchTask(Ref.ObjectRef results, Ref.ObjectRef link, LinearLayout content, TextView tvMessage, Ref.ObjectRef status, MainActivity activity, Ref.BooleanRef searching, ProgressBar progress, Ref.ObjectRef searchRef, float density) {
        this.results = results;
        this.link = link;
        this.content = content;
        this.tvMessage = tvMessage;
        this.status = status;
        this.activity = activity;
        this.searching = searching;
        this.progress = progress;
        this.searchRef = searchRef;
        this.density = density;
    }

    @Override
    public final Object execute() {
        Object controllerObj = this.link.element;
        if (controllerObj == null) {
            Checks.throwUninitialized("link");
            throw null;
        }
        PlaybackController controller = (PlaybackController) controllerObj;
        MainActivity activity = this.activity;
        // Stored in results so the list the rows were built from stays available through that ref.
        List peers = controller.peers();
        this.results.element = peers;
        // links is keyed by device id, and a peer whose id is a key is already linked.
        JSONObject links = controller.links();
        // All rows are removed and rebuilt, so rows for devices no longer found disappear.
        this.content.removeAllViews();
        for (Object peer : peers) {
            DeviceLinkRequest device = (DeviceLinkRequest) peer;
            String label = links.has(device.deviceId) ? activity.getString(R.string.link_device_linked, device.name) : device.name;
            // Each row gets its own LinkActionTask, with the device captured at this run and
            // searchRef as its refresh action.
            this.content.addView(MainActivity.createDialogButton(activity, this.density, label, new LinkActionTask(this.link, device, this.status, activity, this.searchRef)));
        }
        // INVISIBLE: the ring keeps its space.
        this.progress.setVisibility(this.searching.element && peers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        // A non-null status wins, then the pick prompt when devices exist, then the searching or
        // none-found text. Example: searching with no peers shows the ring and the searching text.
        // Not searching with no peers hides the ring and says none were found.
        Object message = this.status.element;
        if (message != null) {
            this.tvMessage.setText(message.toString());
        } else if (!peers.isEmpty()) {
            this.tvMessage.setText(activity.getString(R.string.link_pick_device));
        } else {
            this.tvMessage.setText(activity.getString(this.searching.element ? R.string.link_searching : R.string.link_none_found));
        }
        return Unit.INSTANCE;
    }
}
