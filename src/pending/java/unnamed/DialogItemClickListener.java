/*
 * Forwards a list item click to the controller's click listener with the holder's dialog and the
 * clicked position, then dismisses that dialog unless the controller's keepOpenOnClick flag is
 * set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogController controller;
    public final DialogHolder dialogHolder;

    public DialogItemClickListener(DialogController dialogController, DialogHolder dialogHolder) {
        this.controller = dialogController;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        DialogController dialogController = this.controller;
        dialogController.clickListener.onClick(dialogHolder.dialog, position);
        // The listener runs first, so it always sees the dialog still open.
        if (!dialogController.keepOpenOnClick) {
            dialogHolder.dialog.dismiss();
        }
    }
}
