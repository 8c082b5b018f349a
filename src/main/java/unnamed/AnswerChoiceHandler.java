/*
 * Handles a row click in the link-request dialog. It shares its answered flag and its callback
 * with the cancel handler and the timeout handler.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * The choice in the dialog asking whether a device may link (kind 0 for the listening device,
 * 1 for the link dialog): the first row allows, the second denies. The request is answered once,
 * whichever of choice, cancel, dismiss or timeout comes first.
 */
public final class AnswerChoiceHandler implements Function2 {
    public final byte kind;
    public final Ref.BooleanRef handled;
    public final Function1 callback;

    public AnswerChoiceHandler(Ref.BooleanRef handled, Function1 callback, byte kind) {
        this.kind = kind;
        this.handled = handled;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        // The flag is checked and set before the callback runs. A click that comes after a timeout
        // or cancel therefore only closes the dialog.
        if (!this.handled.element) {
            this.handled.element = true;
            // Row 0 gives true (allow). Any other row index gives false.
            this.callback.invoke(Boolean.valueOf(((Integer) which).intValue() == 0));
        }
        ((DialogInterface) dialog).dismiss();
        return Unit.INSTANCE;
    }
}
