/*
 * Touch-forwarding helper for a spinner. The base class gets the touch target, while this subclass
 * supplies the presenter as popup callback and opens the anchor's drop-down.
 */
package unnamed;

public final class SpinnerPopupAction extends ForwardingTouchBase {
    public final SpinnerView anchor;
    public final SpinnerPresenter presenter;

    public SpinnerPopupAction(SpinnerView anchor, SpinnerView touchTarget, SpinnerPresenter presenter) {
        super(touchTarget);
        this.anchor = anchor;
        this.presenter = presenter;
    }

    @Override
    public final PopupPresenter getPopupCallback() {
        return presenter;
    }

    @Override
    public final boolean showPopupIfHidden() {
        SpinnerView anchorView = anchor;
        // Opens the drop-down at the offsets from PopupGeometry only when the internal popup is
        // hidden, and reports success in both cases.
        if (!anchorView.getInternalPopup().isShowing()) {
            anchorView.dropDown.showDropDown(PopupGeometry.horizontalOffset(anchorView), PopupGeometry.verticalOffset(anchorView));
        }
        return true;
    }
}
