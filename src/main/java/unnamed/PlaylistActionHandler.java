/*
 * Runs one of two actions on a stored playlist profile, chosen by actionId. Action 0 deletes the
 * profile. The built-in profile goes to the activity's own confirmation, and any other profile
 * gets a confirmation dialog whose delete button carries a mode-1 ProfileDialogClickListener2.
 * Every other id opens the profile for editing. It copies the profile's fields into the activity's
 * input views, chooses the Xtream, Stalker or M3U form mode, and then switches to the ADD_PLAYLIST
 * screen.
 */
package unnamed;

import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.PlaylistProfile;
import com.ibofast.tv.R;

import kotlin.Pair;
import kotlin.Unit;

public final class PlaylistActionHandler implements Action {
    public final byte actionId;
    public final MainActivity activity;
    public final PlaylistProfile profile;

    public PlaylistActionHandler(MainActivity activity, PlaylistProfile profile, byte actionId) {
        super();
        this.actionId = actionId;
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public final Object execute() {
        switch(this.actionId) {
            case 0: {
                MainActivity activity = this.activity;
                PlaylistProfile profile = this.profile;
                // An exact id match on "builtin_remote_default" bypasses the name-based dialog
                // below.
                if(Checks.isEqual(profile.getId(), "builtin_remote_default")) {
                    activity.confirmRemovePlaylist();
                }
                else {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity).setTitle(activity.getString(R.string.dlg_delete_playlist_title));
                    // The profile's name is the format argument, so the message names the playlist
                    // being deleted.
                    String message = activity.getString(R.string.dlg_delete_playlist_msg, new Object[]{profile.getName()});
                    AlertDialogParams params = alertDialogBuilder.params;
                    params.message = message;
                    // The deletion happens only in the positive-button listener, built in mode 1
                    // with this activity and profile; the negative button has no listener of its
                    // own.
                    alertDialogBuilder.setPositiveButton(activity.getString(R.string.dlg_delete), new ProfileDialogClickListener2(activity, profile, (byte)1));
                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
                    alertDialogBuilder.show();
                }

                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity2 = this.activity;
                PlaylistProfile profile2 = this.profile;
                ContentSection currentScreen = activity2.currentScreen;
                // Only HOME and PLAYLISTS are recorded as the screen to return to; from any other
                // screen previousScreen keeps its earlier value.
                if(currentScreen == ContentSection.HOME || currentScreen == ContentSection.PLAYLISTS) {
                    activity2.previousScreen = currentScreen;
                }

                // The active playlist id is set before the form is shown, which ties the form to
                // this profile's id.
                activity2.activePlaylistId = profile2.getId();
                TextView nameInput = activity2.nameInput;
                // Each input view is null-checked, and a missing view is skipped without stopping
                // the rest of the fill.
                if(nameInput != null) {
                    nameInput.setText(profile2.getName());
                }

                TextView pinInput = activity2.pinInput;
                if(pinInput != null) {
                    pinInput.setText(profile2.getPin());
                }

                // An exact, case-sensitive match on "XTREAM" picks the server, user and password
                // fields.
                if(Checks.isEqual(profile2.getMode(), "XTREAM")) {
                    TextView serverInput = activity2.xtreamServerInput;
                    if(serverInput != null) {
                        serverInput.setText(profile2.getServer());
                    }

                    TextView userInput = activity2.userInput;
                    if(userInput != null) {
                        userInput.setText(profile2.getUser());
                    }

                    TextView passwordInput = activity2.passwordInput;
                    if(passwordInput != null) {
                        passwordInput.setText(profile2.getPass());
                    }

                    activity2.applyPlaylistMode("XTREAM");
                }
                else {
                    // A non-null Pair from the m3u URL supplies the portal URL as first and the
                    // MAC address as second, selecting STALKER mode. A null result falls back to
                    // showing the raw URL in M3U mode.
                    Pair portalEntry = StalkerPortalHelper.parseStalkerUri(profile2.getM3uUrl());
                    if(portalEntry != null) {
                        TextView portalInput = activity2.portalUrlInput;
                        if(portalInput != null) {
                            portalInput.setText((CharSequence)portalEntry.getFirst());
                        }

                        TextView macAddressInput = activity2.macAddressInput;
                        if(macAddressInput != null) {
                            macAddressInput.setText((CharSequence)portalEntry.getSecond());
                        }

                        activity2.applyPlaylistMode("STALKER");
                    }
                    else {
                        TextView urlInput = activity2.urlInput;
                        if(urlInput != null) {
                            urlInput.setText(profile2.getM3uUrl());
                        }

                        activity2.applyPlaylistMode("M3U");
                    }
                }

                // The screen is switched last, after every field and the form mode are already
                // set.
                activity2.setScreen(ContentSection.ADD_PLAYLIST);
                return Unit.INSTANCE;
            }
        }
    }
}
