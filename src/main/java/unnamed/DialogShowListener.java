/*
 * Runs setup when an alert dialog is shown, and the kind byte set by the constructor chooses the
 * branch. Kind 0 widens a dialog that holds a RecyclerView and posts a task onto that list. Kind 1
 * gives the positive button a click handler tied to the search input. This replaces the button's
 * default handler, which would otherwise dismiss the dialog on click.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final byte kind;
    public final AlertDialog dialog;
    public final View view;
    public final MainActivity activity;

    public DialogShowListener(AlertDialog dialog, EditText view, MainActivity activity) {
        kind = 1;
        this.dialog = dialog;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        byte kind = this.kind;
        MainActivity activity = this.activity;
        View view = this.view;
        AlertDialog dialog = this.dialog;
        switch (kind) {
            case 0: {
                View list = (RecyclerView) view;
                Window window = dialog.getWindow();
                // getWindow can return null, so the layout is set only when a window exists.
                // Height -2 is WRAP_CONTENT. Example: on a 1920-pixel-wide display the width
                // becomes (int) 1574.4 = 1574.
                if (window != null) {
                    // Dialog spans 82% of the screen width.
                    window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.82), -2);
                }
                // Posting runs the task later on the view's message queue, after this callback has
                // returned.
                list.post(new TaskDispatcher(list, (byte) 16));
                return;
            }
            default: {
                EditText searchInput = (EditText) view;
                // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns null when the dialog
                // has no positive button.
                View positive = dialog.getButton(-1);
                if (positive != null) {
                    positive.setOnClickListener(new ClickRouter(searchInput, activity, dialog, (byte) 4));
                }
                return;
            }
        }
    }

    public DialogShowListener(AlertDialog dialog, MainActivity activity, RecyclerView view) {
        kind = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.view = view;
    }
}
