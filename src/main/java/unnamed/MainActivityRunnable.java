/*
 * One Runnable whose mode byte picks among three actions on a MainActivity that use the stored
 * string value. Mode 0 checks for a stalled live stream: if the stream with id value is still
 * current, is live and is on the live screen, and the player is not ready, it logs and asks the
 * activity to reconnect. Mode 1 shows a crash-report dialog built from the first lines of value.
 * Any other mode fills the remote-control password and id labels, then reloads the playlist QR.
 */
package unnamed;

import android.util.Log;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

public final class MainActivityRunnable implements Runnable {
    /**
     * Fixed at construction; run() treats 0 and 1 as specific cases and every other value as the
     * label-refresh case.
     */
    public final byte mode;
    public final MainActivity activity;
    public final String value;

    public MainActivityRunnable(MainActivity mainActivity, String str, byte b) {
        this.mode = b;
        this.activity = mainActivity;
        this.value = str;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        String str = this.value;
        MainActivity mainActivity = this.activity;
        switch (b) {
            case 0:
                StreamItem streamItem = mainActivity.currentStream;
                // Each condition keeps an old check from acting on a changed state: same stream id
                // as value, live type, and the live section still shown. If any fails, nothing
                // happens.
                if (streamItem != null && Checks.areEqual(streamItem.getId(), str) && streamItem.getType() == ContentType.LIVE && mainActivity.currentScreen == ContentSection.LIVE) {
                    Player player = mainActivity.player;
                    // Playback state 3 is Player.STATE_READY, so a ready player means no action; a
                    // null player counts as stalled.
                    if (player == null || player.getPlaybackState() != 3) {
                        Integer num = mainActivity.streamFailures.get(streamItem.getId());
                        // At most two automatic reconnects are made per stream id; the count is
                        // read from streamFailures, which defaults to 0.
                        if ((num == null ? 0 : num.intValue()) < 2) {
                            String stringOrNull = String.valueOf(streamItem.getName());
                            Log.w("Ibofast", "Chaine bloquee depuis 15 s sans erreur : relance automatique (" + stringOrNull + ')');
                            mainActivity.logEvent("chaine bloquee 15 s sans erreur (relance automatique)");
                            String string = mainActivity.getString(R.string.live_status_reconnecting_live);
                            string.getClass();
                            // The localized reconnecting text is passed in for the activity to
                            // show while it reconnects.
                            mainActivity.scheduleReconnect(string);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                AlertDialogBuilder builder = new AlertDialogBuilder(mainActivity).setTitle(mainActivity.getString(R.string.crash_report_title));
                // At most 18 lines of value are shown, joined back with newlines.
                String message = ListUtils.joinToString(ListUtils.take(StringUtils.lines(str), 18), "\n", null, null, 62);
                builder.params.message = message;
                builder.setPositiveButton("OK", null);
                builder.show();
                return;
            default:
                if (mainActivity.remotePasswordLabel != null) {
                    TextView textView = mainActivity.remotePasswordLabel;
                    if (textView != null) {
                        // A null value shows the unavailable text instead of formatting a
                        // password.
                        textView.setText(str != null ? mainActivity.getString(R.string.remote_pass_fmt, str) : mainActivity.getString(R.string.remote_unavailable));
                    }
                }
                // The short id comes from the HTTP client's preferences; if none is stored, the id
                // label keeps its current text.
                String string2 = mainActivity.getHttpClient().prefs.getString("remote_short_id", null);
                if (string2 != null) {
                    if (mainActivity.remoteIdLabel != null) {
                        TextView textView2 = mainActivity.remoteIdLabel;
                        if (textView2 != null) {
                            textView2.setText(mainActivity.getString(R.string.remote_id_fmt, string2));
                        }
                    }
                }
                // Runs in this mode whether or not the password or id was available.
                mainActivity.loadPlaylistQr();
                return;
        }
    }
}
