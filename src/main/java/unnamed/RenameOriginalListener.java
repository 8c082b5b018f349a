/*
 * Click handler holding the field, the dialog and the callback. The name is read before the dialog
 * is dismissed, and the callback runs last.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * "Save" of a rename dialog (kind 2): the name typed (trimmed; the original name when left blank)
 * goes to the rename action, and the dialog closes.
 */
public final class RenameOriginalListener implements View.OnClickListener {
    public final byte kind;
    public final EditText input;
    public final AlertDialog dialog;
    public final RenameCategoryAction onRename;
    public final String original;

    public RenameOriginalListener(EditText input, AlertDialog dialog, RenameCategoryAction onRename, String original, byte kind) {
        this.kind = kind;
        this.input = input;
        this.dialog = dialog;
        this.onRename = onRename;
        this.original = original;
    }

    @Override
    public final void onClick(View view) {
        // Example: "  News " becomes "News"; an all-space entry trims to empty and falls back to
        // original.
        String name = StringUtils.trim(input.getText().toString()).toString();
        // The dialog closes before the rename runs, so it is gone even if the rename throws.
        dialog.dismiss();
        onRename.invoke(name.isEmpty() ? original : name);
    }
}
