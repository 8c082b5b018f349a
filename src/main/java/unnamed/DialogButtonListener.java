/*
 * Dismisses the AlertDialog it was built with whenever the view it listens to is clicked; the kind
 * byte picks a switch branch, yet every listed case and the default do the same thing.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogButtonListener implements View.OnClickListener {
    public final byte kind;
    public final AlertDialog dialog;

    public DialogButtonListener(AlertDialog dialog, byte kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        AlertDialog baseDialog = this.dialog;
        // Every branch, 0 through 6 and any other value, calls dismiss and returns, so the chosen
        // kind never changes the outcome.
        switch (kind) {
            case 0: {
                baseDialog.dismiss();
                return;
            }
            case 1: {
                baseDialog.dismiss();
                return;
            }
            case 2: {
                baseDialog.dismiss();
                return;
            }
            case 3: {
                baseDialog.dismiss();
                return;
            }
            case 4: {
                baseDialog.dismiss();
                return;
            }
            case 5: {
                baseDialog.dismiss();
                return;
            }
            case 6: {
                baseDialog.dismiss();
                return;
            }
            default: {
                baseDialog.dismiss();
                return;
            }
        }
    }
}
