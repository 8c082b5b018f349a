/*
 * The cancel listener of a link-request dialog. It shares one boolean flag with the choice handler
 * and the timeout handler of the same request.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/** A cancelled link-request dialog denies the request, unless it was already answered. */
public final class AnswerCancelHandler implements DialogInterface.OnCancelListener {
    public final byte kind;
    public final Ref.BooleanRef handled;
    public final Function1 callback;

    public AnswerCancelHandler(Ref.BooleanRef handled, Function1 callback, byte kind) {
        this.kind = kind;
        this.handled = handled;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The shared flag makes the callback fire at most once. Whichever of choice, cancel or
        // timeout sets the flag first gives the answer; the later ones do nothing.
        if (!this.handled.element) {
            this.handled.element = true;
            this.callback.invoke(Boolean.FALSE);
        }
    }
}
