/*
 * Submits the owner's search for every editor action, whatever the action id or key event, and
 * returns true to mark it handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final SearchOwner owner;

    public EditorActionHandler(SearchOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        owner.submit();
        return true;
    }
}
