/*
 * Listens for the detachment of a popup's anchor view. On detach it removes the popup's global
 * layout listener from its tree observer, then removes itself from the view. Kind 0 treats the
 * popup as a CascadingPopup and any other kind as a StandardPopup. Both branches do the same steps
 * on that popup's own fields.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Chooses which popup type input1 is cast to on detach.
     */
    public final byte kind;
    public final PopupMenuView input1;

    public AttachStateListener(PopupMenuView popup, byte b3) {
        this.kind = b3;
        this.input1 = popup;
    }

    private final void handleAttach(View view) {
    }

    private final void handleDetach(View view) {
    }

    /**
     * Attachment needs no work; cleanup happens only on detach.
     */
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                CascadingPopup cascading = (CascadingPopup) this.input1;
                ViewTreeObserver viewTreeObserver = cascading.treeObserver;
                if (viewTreeObserver != null) {
                    // An observer that is no longer alive cannot be used, so the view's current
                    // observer replaces it before the listener is removed.
                    if (!viewTreeObserver.isAlive()) {
                        cascading.treeObserver = view.getViewTreeObserver();
                    }
                    cascading.treeObserver.removeGlobalOnLayoutListener(cascading.layoutListener);
                }
                // The listener removes itself, so it acts on one detachment only.
                view.removeOnAttachStateChangeListener(this);
                break;
            default:
                StandardPopup standard = (StandardPopup) this.input1;
                ViewTreeObserver viewTreeObserver2 = standard.treeObserver;
                if (viewTreeObserver2 != null) {
                    if (!viewTreeObserver2.isAlive()) {
                        standard.treeObserver = view.getViewTreeObserver();
                    }
                    standard.treeObserver.removeGlobalOnLayoutListener(standard.layoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                break;
        }
    }
}
