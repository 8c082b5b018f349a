/*
 * Handles a click on a playlist dialog, with kind choosing the menu and which giving the clicked
 * position. In every kind the dialog is dismissed afterwards and Unit is returned.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.PlaylistProfile;
import com.ibofast.tv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PlaylistDialogHandler implements Function2 {

    public final byte kind;
    public final MainActivity activity;
    public final PlaylistProfile playlist;

    public PlaylistDialogHandler(MainActivity activity, PlaylistProfile playlist, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        PlaylistProfile playlist = this.playlist;
        MainActivity activity = this.activity;
        DialogInterface dialog = (DialogInterface) obj;
        int which = (Integer) obj2;
        Unit kotlinUnit = Unit.INSTANCE;
        switch (kind) {
            // In kind 0, position 0 loads the playlist profile and position 1 asks the activity to
            // confirm removal. Any other position only dismisses.
            case 0:
                if (which != 0) {
                    if (which == 1) {
                        activity.confirmRemovePlaylist();
                    }
                } else {
                    activity.loadProfile(playlist);
                }
                dialog.dismiss();
                return kotlinUnit;
            // In kind 1, only position 0 acts: it shows the activated toast with the playlist name
            // and then loads the playlist.
            case 1:
                if (which == 0) {
                    ToastUtils.showToast(activity, R.string.toast_playlist_activated, new Object[]{playlist.getName()}, activity, Toast.LENGTH_SHORT);
                    activity.loadProfile(playlist);
                }
                dialog.dismiss();
                return kotlinUnit;
            // In other kinds, position 0 activates the playlist as kind 1 does. Positions 1 and 2
            // go through verifyPlaylistPin, with a PlaylistActionHandler of kind 1 and kind 0
            // respectively, and other positions only dismiss.
            default:
                switch (which) {
                    case 0:
                        ToastUtils.showToast(activity, R.string.toast_playlist_activated, new Object[]{playlist.getName()}, activity, Toast.LENGTH_SHORT);
                        activity.loadProfile(playlist);
                        break;
                    case 1:
                        activity.verifyPlaylistPin(playlist, new PlaylistActionHandler(activity, playlist, (byte) 1));
                        break;
                    case 2:
                        activity.verifyPlaylistPin(playlist, new PlaylistActionHandler(activity, playlist, (byte) 0));
                        break;
                }
                dialog.dismiss();
                return kotlinUnit;
        }
    }
}
