/*
 * Forwards a dialog cancel to the owning DialogFragment's onCancel. It passes the fragment's
 * current dialog rather than the DialogInterface it received.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragment dialogFragment;

    public DialogCancelListener(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogFragment dialogFragment = this.dialogFragment;
        Dialog dialog = dialogFragment.getDialog();
        // The cancel is forwarded only while the fragment has a dialog; otherwise it is dropped.
        if (dialog != null) {
            dialogFragment.onCancel(dialog);
        }
    }
}
