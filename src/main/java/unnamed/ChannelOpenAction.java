/*
 * Runs one action on a channel, chosen by kind, each time execute is called, and always returns
 * Unit. The link kinds only read the item's name and stream URL. The delete kind rewrites the
 * stored custom channels and the visible list.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Actions on a channel's link, by kind: 0 shows it, 1 copies it, 2 opens the channel in another
 * player app, 3 deletes a channel of the user's own ("Mes chaînes").
 */
public final class ChannelOpenAction implements Action {
    public final byte kind;
    public final MainActivity activity;
    public final StreamItem item;

    public ChannelOpenAction(MainActivity activity, StreamItem item, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0:
                // The title is the live_link_title string formatted with the channel name, and the
                // message is the raw stream URL.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.live_link_title, item.getName()))
                        .setMessage(item.getStreamUrl())
                        .setPositiveButton("OK", null)
                        .show();
                break;
            case 1: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is unavailable, nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(item.getName(), item.getStreamUrl()));
                    Toast.makeText(activity, R.string.live_link_copied, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(item.getStreamUrl()), "video/*");
                intent.putExtra("title", item.getName());
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.live_open_with)));
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.live_no_player, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                // Every kind above 2 deletes. A new list is built from the stored custom channels,
                // so the list that loadCustomChannels returned is not changed.
                List<StreamItem> channels = new ArrayList<>(activity.loadCustomChannels());
                channels.removeIf(channel -> channel.getId().equals(item.getId()));
                // The remaining channels are saved first. The deleted row is then removed from the
                // visible list and refreshStreamList redraws it, so the row disappears without a
                // reload.
                activity.saveStreamCategories(channels, new Pair<>(item.getId(), ""));
                activity.visibleStreams.removeIf(channel -> channel.getId().equals(item.getId()));
                activity.refreshStreamList();
                Toast.makeText(activity, R.string.live_channel_deleted, Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
