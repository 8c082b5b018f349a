/*
 * Adapts an Action to a dialog button listener whose behaviour is chosen by a kind byte fixed at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

/** A dialog button that runs an action, by kind. 2: runs [action] (the dialog closes by itself). */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Action action;

    public ActionClickListener(Action action, byte kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only kind 2 acts; any other kind makes a click do nothing, and the dialog and button
        // index are ignored.
        switch (kind) {
            case 2:
                action.run();
                break;
        }
    }
}
