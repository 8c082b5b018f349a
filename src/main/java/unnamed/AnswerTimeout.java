/*
 * Denies a link request that nobody answered, using the answered flag it shares with the choice
 * handler and the cancel handler.
 */
package unnamed;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** A link request left unanswered for 2 minutes is denied and its dialog closed. */
public final class AnswerTimeout implements Runnable {
    public final byte kind;
    public final Ref.BooleanRef handled;
    public final Function1 callback;
    public final Dialog dialog;

    public AnswerTimeout(Ref.BooleanRef handled, Function1 callback, Dialog dialog, byte kind) {
        this.kind = kind;
        this.handled = handled;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // If the request was already answered, both the callback and the dialog are left alone.
        if (!this.handled.element) {
            this.handled.element = true;
            this.callback.invoke(Boolean.FALSE);
            // isShowing keeps it from dismissing a dialog that is already closed.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}
