package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogFragmentBase dialogFragment;

    public DialogCancelListener(DialogFragmentBase dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogFragmentBase dialogFragment = this.dialogFragment;
        Dialog dialog = dialogFragment.dialog;
        // Cancels are forwarded only while the fragment still holds a dialog.
        if (dialog != null) {
            dialogFragment.onCancel(dialog);
        }
    }
}
