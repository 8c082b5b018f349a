/*
 * A click listener with two behaviours, chosen by which constructor built it. In kind 0 it hands
 * the stored dialog and integer to a two-argument callback, then closes the dialog. In kind 1 it
 * either moves a controller's selection to the stored tile index or reports that index to the
 * controller's state listener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * 0 when built from a callback and dialog, 1 when built from a controller and view; onClick
     * treats every value other than 0 the way it treats 1.
     */
    public final byte kind;
    public final Object input1;
    public final KeyEvent.Callback input2;
    /**
     * In kind 0 this is the second argument given to the callback; in kind 1 it is the tile index.
     */
    public final int input3;

    public ActionClickListener2(Function2 action, AlertDialog dialog, int i3) {
        this.kind = (byte) 0;
        this.input1 = action;
        this.input2 = dialog;
        this.input3 = i3;
    }

    public ActionClickListener2(int i3, MultiViewController multiViewController, View view) {
        this.kind = (byte) 1;
        this.input3 = i3;
        this.input1 = multiViewController;
        this.input2 = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Function2 action = (Function2) this.input1;
                AlertDialog alertDialog = (AlertDialog) this.input2;
                action.invoke(alertDialog, this.input3);
                // The callback may already have closed the dialog, so dismiss runs only while the
                // dialog still shows.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    return;
                }
                return;
            default:
                MultiViewController multiViewController = (MultiViewController) this.input1;
                View view2 = (View) this.input2;
                int i4 = this.input3;
                // A tile moves the selection only if it is not already selected, has an item and
                // its view is not focused. Otherwise, as on a second click of the selected tile,
                // the index goes to the state listener.
                if (i4 != multiViewController.selectedIndex && multiViewController.items[i4] != null && !view2.isFocused()) {
                    multiViewController.selectTile(i4);
                    return;
                }
                multiViewController.stateListener.invoke(Integer.valueOf(i4));
                return;
        }
    }
}
