/*
 * Adapts a Runnable to a dialog button listener, keeping the kind byte next to the action it runs.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button that runs an action, by kind; 1 runs a Runnable (the multi-view choice confirmed
 * despite the connection limit).
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Runnable action;

    public ActionDialogListener(Runnable action, byte kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every click runs the action, whatever the kind, the dialog or the button index.
        this.action.run();
    }
}
