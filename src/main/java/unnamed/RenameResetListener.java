/*
 * On click, hands the activity, the channel, the dialog and the provider's name to the activity's
 * static saveStreamNameOverride, which does the work.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

/** "Original name" of the channel rename dialog: the channel gets its provider's name back. */
public final class RenameResetListener implements View.OnClickListener {
    public final MainActivity activity;
    public final StreamItem item;
    public final String original;
    public final AlertDialog dialog;

    public RenameResetListener(MainActivity activity, StreamItem item, String original, AlertDialog dialog) {
        this.activity = activity;
        this.item = item;
        this.original = original;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // original goes in twice, as the name and as the final argument; this listener does not
        // dismiss the dialog itself.
        MainActivity.saveStreamNameOverride(activity, item, original, dialog, original);
    }
}
