/*
 * Handles the save button of the edit-link dialog for one stream. It validates the typed link and
 * stores it as either the primary or the secondary override for the stream, keeping the other half
 * of the stored pair. It then closes the dialog, updates the stream's live category and shows a
 * toast. Invalid input leaves the dialog open and shows an error on the field.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.Map;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;

public final class EditLinkClickListener implements View.OnClickListener {

    public final EditText linkInput;
    public final MainActivity activity;
    public final StreamItem streamItem;
    public final boolean primaryLink;
    public final AlertDialog dialog;

    public EditLinkClickListener(
            EditText linkInput, MainActivity activity, StreamItem streamItem, boolean primaryLink, AlertDialog dialog
    ) {
        this.linkInput = linkInput;
        this.activity = activity;
        this.streamItem = streamItem;
        this.primaryLink = primaryLink;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Surrounding whitespace is trimmed first, so input made only of spaces counts as empty.
        String entered = StringUtils.trim(linkInput.getText().toString()).toString();

        // An empty link restores the original one; anything else must be an http(s) URL
        if (entered.length() <= 0 || StringChecks.startsWith(entered, "http://", true) || StringChecks.startsWith(entered, "https://", true)) {
            Map<String, Pair<String, String>> stalkerLinks = activity.loadPlaylistCredentials();
            Pair<String, String> stalkerLink = stalkerLinks.get(streamItem.getId());
            String streamId = streamItem.getId();

            // The stored pair holds the primary link first and the secondary second. Only the
            // edited half is replaced; if the stream has no stored pair, the other half is saved
            // as null.
            if (primaryLink) {
                activity.saveEntryOverride(streamId, entered, stalkerLink != null ? stalkerLink.getSecond() : null);
            } else {
                activity.saveEntryOverride(streamId, stalkerLink != null ? stalkerLink.getFirst() : null, entered);
            }
            dialog.dismiss();

            // Only a non-empty primary link is passed on; clearing the link or editing the
            // secondary one passes null.
            activity.updateLiveStreamCategory(streamItem, primaryLink && entered.length() > 0 ? entered : null);

            Toast.makeText(
                    activity,
                    entered.length() == 0 ? "Lien d\'origine remis" : "Enregistré ✅",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        linkInput.setError("Le lien doit commencer par http:// ou https://");
    }
}
