/*
 * Handles a click in a media3 track-selection dialog. The clicked position is checked first
 * against four menu ids, close, subtitles, details and back, which each dismiss the dialog and
 * open another activity dialog. Any other position is a track row. It optionally starts with a
 * "disable" row or a "default" row, and the rest map through streamItems to a group and track
 * among the player's current groups of trackType. The choice is applied by rebuilding the player's
 * TrackSelectionParameters.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class TrackSelectionClickListener implements Function2 {
    public final MainActivity activity;
    public final boolean allowDisable;
    public final int backId;
    public final int closeId;
    public final int detailsId;
    public final boolean hasDefaultOption;
    public final ExoPlayer player;
    public final ArrayList streamItems;
    public final int subtitlesId;
    public final byte trackType;

    /**
     * The int trackType is narrowed to a byte, and that byte is later compared with
     * Tracks.Group.getType().
     */
    public TrackSelectionClickListener(boolean allowDisable, boolean hasDefaultOption, int closeId, MainActivity activity, int subtitlesId, int detailsId, int backId, ExoPlayer player, ArrayList streamItems, int trackType) {
        this.allowDisable = allowDisable;
        this.hasDefaultOption = hasDefaultOption;
        this.closeId = closeId;
        this.activity = activity;
        this.subtitlesId = subtitlesId;
        this.detailsId = detailsId;
        this.backId = backId;
        this.player = player;
        this.streamItems = streamItems;
        this.trackType = (byte)trackType;
    }

    @Override
    public final Object invoke(Object dialogArg, Object whichArg) {
        int optionOffset;
        DialogInterface dialog = (DialogInterface)dialogArg;
        int which = ((Integer)whichArg).intValue();
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dialog.getClass();
        boolean disableAllowed = this.allowDisable;
        // One leading special row exists when either flag is set, so list rows start at dialog
        // position 1; with neither flag they start at 0.
        if(!disableAllowed && !this.hasDefaultOption) {
            optionOffset = 0;
        }
        else {
            optionOffset = 1;
        }

        MainActivity activity = this.activity;
        // The four menu ids are tested before any track index logic, so a menu id always wins over
        // a track row at the same position.
        if(which == this.closeId) {
            dialog.dismiss();
            activity.showSubtitleLanguageDialog(false);
        }
        else if(which == this.subtitlesId) {
            dialog.dismiss();
            StreamItem stream = activity.currentStream;
            // With no current stream there is nothing to key the link to, so only the dismissal
            // happens.
            if(stream == null) {
                return unit;
            }

            SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
            // The saved link is stored per stream under "sub_link_" plus the stream id, so stream
            // 42 uses key "sub_link_42".
            String prefKey = "sub_link_" + stream.getId();
            EditText linkInput = new EditText(activity);
            linkInput.setInputType(17);
            linkInput.setHint("https://…/sous-titres.srt");
            linkInput.setSingleLine(true);
            String savedLink = prefs.getString(prefKey, "");
            // This guards against a null stored value so the input is filled with an empty string
            // instead.
            if(savedLink == null) {
                savedLink = "";
            }

            linkInput.setText(((CharSequence)savedLink));

            String validateLabel = activity.getString(R.string.btn_validate);
            validateLabel.getClass();
            // RestoreUrlAction receives the input view, the preferences and the key, which is
            // everything needed to act on the entered link under this stream's key.
            activity.showInputDialog("🔗 Mon lien de sous-titres", "Collez l\'adresse d\'un fichier .srt, .vtt ou .ass.", linkInput, validateLabel, new RestoreUrlAction(linkInput, activity, prefs, prefKey));
        }
        else if(which == this.detailsId) {
            dialog.dismiss();
            activity.showSubtitleSyncDialog();
        }
        else if(which == this.backId) {
            dialog.dismiss();
            // A blank key sends the user to the key dialog first; the language search opens only
            // once a key exists.
            if(StringUtils.isBlank(activity.getSubdlKey())) {
                activity.showSubdlKeyDialog();
            }
            else {
                activity.showSubtitleLanguageDialog(true);
            }
        }
        else {
            TrackSelectionParameters.Builder builder = null;
            Player exoPlayer = this.player;
            // With allowDisable, row 0 saves a disabled subtitle preference and disables track
            // type 3, which is C.TRACK_TYPE_TEXT in media3.
            if(disableAllowed && which == 0) {
                activity.saveSubtitlePrefs(null, null, true);
                exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(3, true).build());
            }
            else {
                // With only hasDefaultOption, row 0 removes every override of track type 2 and
                // leaves the other parameters untouched.
                if(this.hasDefaultOption && which == 0) {
                    builder = exoPlayer.getTrackSelectionParameters().buildUpon();
                    builder.clearOverridesOfType(2);
                    exoPlayer.setTrackSelectionParameters(builder.build());
                }
                else {
                    // The leading special row is subtracted here. For example, with allowDisable
                    // set, dialog position 3 becomes streamItems index 2.
                    int itemIndex = which - optionOffset;
                    ArrayList positions = this.streamItems;
                    TrackPosition trackPosition = (TrackPosition)positions.get(itemIndex);
                    List groups = exoPlayer.getCurrentTracks().getGroups();
                    groups.getClass();
                    ArrayList matchingGroups = new ArrayList();
                    byte type = this.trackType;
                    // groupIndex counts only the groups of trackType, not all groups. With groups
                    // [video, text, text] and text requested, groupIndex 1 picks the third group
                    // overall.
                    for(Object group: groups) {
                        if(((Tracks.Group)group).getType() == type) {
                            matchingGroups.add(group);
                        }
                    }

                    int groupIndex = trackPosition.groupIndex;
                    int trackIndex = trackPosition.trackIndex;
                    Tracks.Group selectedGroup = (Tracks.Group)matchingGroups.get(groupIndex);
                    // Only in the subtitle variant, marked by allowDisable, are the chosen track's
                    // language and label saved as the preference.
                    if(disableAllowed) {
                        Format format = selectedGroup.getTrackFormat(trackIndex);
                        format.getClass();
                        activity.saveSubtitlePrefs(format.language, format.label, false);
                    }

                    builder = exoPlayer.getTrackSelectionParameters().buildUpon();
                    // The type is re-enabled in case an earlier "disable" choice turned it off.
                    // setOverrideForType then replaces any existing override for this type with
                    // the single chosen track.
                    builder.setTrackTypeDisabled(type, false);
                    builder.setOverrideForType(new TrackSelectionOverride(selectedGroup.getMediaTrackGroup(), trackIndex));
                    exoPlayer.setTrackSelectionParameters(builder.build());
                }
            }

            dialog.dismiss();
        }

        return unit;
    }
}
