/*
 * Dialog click handler whose kind byte picks one of three actions on owner and argument. Kind 0
 * launches a ConfirmActionStep in the activity's lifecycle scope on the main dispatcher. Kind 1
 * deletes a playlist profile: it starts a background task for the profile's key, then removes the
 * profile from the stored list, drops its cache file, and switches to another profile if the
 * deleted one was active. Kind 2 runs an Action only when owner is the string "device".
 */
package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.PlaylistProfile;

import java.io.File;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class ProfileDialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Any value other than 0, 1 or 2 makes onClick do nothing.
     */
    public final byte kind;
    public final Object owner;
    public final Object argument;

    public ProfileDialogClickListener2(Object owner, Object argument, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        byte kind = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                // Both owner and argument are cast to MainActivity here.
                Checks.launch(LifecycleScopes.lifecycleScope((MainActivity) owner), Dispatchers.MAIN, new ConfirmActionStep((MainActivity) owner, (MainActivity) argument, null, (byte) 0), 2);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) owner;
                PlaylistProfile playlistProfile = (PlaylistProfile) argument;
                // The key is passed into an ActivateLicenseTask of kind 2, which is launched
                // before the synchronous list changes that follow.
                String buildPlaylistKey = mainActivity.buildPlaylistKey(playlistProfile.getId());
                Checks.launch(LifecycleScopes.lifecycleScope(mainActivity), Dispatchers.MAIN, new ActivateLicenseTask(mainActivity, buildPlaylistKey, null, (byte) 2), 2);
                ArrayList loadPlaylists = mainActivity.loadPlaylists();
                // ProfileOrderComparator of kind 3 is used as the match condition, and the
                // filtered list is saved straight back.
                CollectionsKt.removeAll(loadPlaylists, new ProfileOrderComparator(playlistProfile, (byte) 3));
                mainActivity.savePlaylists(loadPlaylists);
                // This check runs before anything is reset, so it reflects whether the deleted
                // profile was the active one at click time.
                boolean areEqual = Checks.areEqual(mainActivity.getActivePlaylistId(), playlistProfile.getId());
                // Example: an id of 42 deletes filesDir/cache_42.json. The boolean result of
                // delete is ignored, so a missing file is not an error.
                new File(mainActivity.getFilesDir(), "cache_" + playlistProfile.getId() + ".json").delete();
                if (areEqual) {
                    mainActivity.setActivePlaylist(null);
                    mainActivity.clearPlaylistData();
                    // When the deleted profile was active, the first remaining playlist becomes
                    // the new one. If the list is now empty, no profile is loaded and the active
                    // playlist stays null.
                    PlaylistProfile playlistProfile2 = (PlaylistProfile) ListUtils.firstOrNull(loadPlaylists);
                    if (playlistProfile2 != null) {
                        mainActivity.loadProfile(playlistProfile2);
                    }
                }
                mainActivity.refreshSeriesList();
                return;
            case 2:
                String str = (String) owner;
                // A null argument or any other owner string leaves the click without effect.
                if (str.equals("device") && ((Action) argument) != null) {
                    ((Action) argument).perform();
                    return;
                }
                return;
        }
    }
}
