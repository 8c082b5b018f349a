/*
 * When the dialog is shown, gives focus to the TextView held in the shared ref. If the ref is
 * still empty, it reports "closeRow" as uninitialized through Checks and throws.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final ObjectRef holder;

    public FocusOnShowListener(ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (this.holder.element == null) {
            Checks.throwUninitialized("closeRow");
            throw null;
        } else {
            ((TextView) this.holder.element).requestFocus();
        }
    }
}
