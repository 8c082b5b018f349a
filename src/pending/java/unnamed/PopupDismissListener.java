/*
 * When the popup is dismissed, removes the given global layout listener from the owner's anchor
 * view tree, so it stops getting layout callbacks; a null ViewTreeObserver is skipped.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpinnerPopup owner;
    public final PopupLayoutListener layoutListener;

    public PopupDismissListener(SpinnerPopup spinnerPopup, PopupLayoutListener popupLayoutListener) {
        this.owner = spinnerPopup;
        this.layoutListener = popupLayoutListener;
    }

    @Override
    public final void onDismiss() {
        ViewTreeObserver viewTreeObserver = this.owner.anchorView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
}
