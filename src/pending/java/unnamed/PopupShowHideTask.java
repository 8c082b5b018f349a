/*
 * A Runnable that hides or shows a popup through shared PopupHolder state, chosen by its byte
 * mode. Mode 0 handles pending flag bits, then marks the popup hidden and clears the flags. Any
 * other mode shows the popup window, cancels a running animator, and either fades the anchor view
 * in or makes it visible at full alpha at once.
 */
package unnamed;

import android.view.View;

public final class PopupShowHideTask implements Runnable {
    public final byte mode;
    public final PopupHolder popupHolder;

    public PopupShowHideTask(PopupHolder helper, byte b) {
        mode = b;
        popupHolder = helper;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:

                // Bit 0x1 is passed on as 0 and bit 0x1000 as 108. flags is cleared only after
                // both checks, so each set bit is handled once per run.
                if ((popupHolder.flags & 1) != 0) {
                    popupHolder.handleFlag(0);
                }
                if ((popupHolder.flags & 0x1000) != 0) {
                    popupHolder.handleFlag(108);
                }

                popupHolder.showing = false;
                popupHolder.flags = 0;
                break;
            default:
                popupHolder.popupWindow.showAtLocation(popupHolder.anchorView, 55, 0, 0);

                // The previous animator is cancelled before a new one may replace it, so two fades
                // never drive the view's alpha at once.
                if (popupHolder.animator != null) {
                    popupHolder.animator.cancel();
                }

                // The fade runs only when animation is enabled and the parent has been laid out.
                // Otherwise alpha and visibility are set directly.
                if (popupHolder.animate && popupHolder.animationParent != null && ViewStateHelper.isLaidOut(popupHolder.animationParent)) {
                    // Fade the popup content in.
                    popupHolder.anchorView.setAlpha(0f);
                    PropertyAnimator animator = ViewCompatHelper.animate(popupHolder.anchorView);
                    animator.alpha(1f);
                    popupHolder.animator = animator;
                    animator.setListener(new PopupAnimationListener(this, (byte) 0));
                } else {
                    popupHolder.anchorView.setAlpha(1f);
                    popupHolder.anchorView.setVisibility(View.VISIBLE);
                }
        }
    }
}
