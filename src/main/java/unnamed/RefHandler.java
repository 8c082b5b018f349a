/*
 * Reads the holder's element only when executed, so the dialog or action may be stored after this
 * handler is built. An empty holder fails instead of continuing.
 */
package unnamed;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Actions of the device-link dialog on a holder, by kind: 0 closes the dialog it holds, 1 runs the
 * action it holds (the redraw of the device list).
 */
public final class RefHandler implements Action {
    public final Ref.ObjectRef ref;
    public final byte kind;

    public RefHandler(Ref.ObjectRef ref, byte kind) {
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        Object held = this.ref.element;
        switch (this.kind) {
            case 0:
                if (held == null) {
                    Checks.throwUninitialized("dialog");
                    throw null;
                }
                ((Dialog) held).dismiss();
                break;
            // Any kind other than 0 takes this branch and treats the element as an Action. Both
            // branches return Unit.
            default:
                if (held == null) {
                    Checks.throwUninitialized("search");
                    throw null;
                }
                ((Action) held).run();
                break;
        }
        return Unit.INSTANCE;
    }
}
