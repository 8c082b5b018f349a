/*
 * One dismiss listener whose two Object fields mean different things by kind. For kind 2, first is
 * a Ref.ObjectRef holding the controller and second is the activity. For every other kind, first
 * is a Ref.BooleanRef marking the request as handled and second is a Function1 called with false.
 */
package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Closing of the device-link dialogs. Kinds 0 and 1: a link-request dialog closed without an
 * answer denies the request. Kind 2: closing the link dialog releases its controller.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final byte kind;
    public final Object first;
    public final Object second;

    public DismissHandler(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 2: {
                // The controller is read through the ref at dismiss time, so a controller stored
                // after this listener was made is still released.
                PlaybackController controller = (PlaybackController) ((Ref.ObjectRef) this.first).element;
                MainActivity activity = (MainActivity) this.second;
                if (controller != null) {
                    controller.release();
                    // The activity's field is cleared only if it still points to this controller,
                    // so a newer controller is kept.
                    if (activity.playbackController == controller) {
                        activity.playbackController = null;
                    }
                }
                return;
            }
            default: {
                Ref.BooleanRef handled = (Ref.BooleanRef) this.first;
                // The flag makes the denial happen at most once; if an answer already set it,
                // dismissing sends nothing.
                if (!handled.element) {
                    handled.element = true;
                    ((Function1) this.second).invoke(Boolean.FALSE);
                }
                return;
            }
        }
    }
}
