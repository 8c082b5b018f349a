/*
 * Animation-end callback for an action bar transition, with its kind byte choosing the cleanup.
 * Kind 0 finishes a hide: it resets translations in overlay mode, sets the container to GONE,
 * drops the animator, detaches the registered listener and asks the overlay layout to reapply
 * window insets. Any other kind only drops the animator and requests a new layout of the
 * container.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class ActionModeHideAnimatorListener extends CloseUtil {
    public final byte kind;
    public final ActionBarTransition transition;

    public ActionModeHideAnimatorListener(ActionBarTransition actionBarTransition, byte kind) {
        super((byte)20);
        this.kind = kind;
        this.transition = actionBarTransition;
    }

    @Override // unnamed.CloseUtil
    public final void onHideEnd() {
        byte kind = this.kind;
        ActionBarTransition actionBarTransition = this.transition;
        switch (kind) {
            case 0:
                View view;
                // Translations are reset only when overlay mode is on and a content view exists,
                // so a later show starts from zero offset.
                if (actionBarTransition.overlayMode && (view = actionBarTransition.contentView) != null) {
                    view.setTranslationY(0.0f);
                    actionBarTransition.actionBarContainer.setTranslationY(0.0f);
                }
                // The value 8 is View.GONE, so the container takes no layout space once hidden.
                actionBarTransition.actionBarContainer.setVisibility(8);
                actionBarTransition.actionBarContainer.setTransitioning(false);
                actionBarTransition.currentAnimator = null;
                // The listener and its owner are cleared together, so a later hide cannot remove
                // the same listener twice.
                ApiSpec apiSpec = actionBarTransition.listenerOwner;
                if (apiSpec != null) {
                    apiSpec.removeListener(actionBarTransition.listener);
                    actionBarTransition.listener = null;
                    actionBarTransition.listenerOwner = null;
                }
                // Inset reapplication is requested only when an overlay layout is attached.
                ActionBarOverlayLayout actionBarOverlayLayout = actionBarTransition.overlayLayout;
                if (actionBarOverlayLayout != null) {
                    WeakHashMap weakHashMap = ViewPropertyRegistry.animatorMap;
                    ViewInsetsHelper.requestApplyInsets(actionBarOverlayLayout);
                    return;
                }
                return;
            // Clearing currentAnimator here lets a new animation start, and requestLayout makes
            // the container be measured again.
            default:
                actionBarTransition.currentAnimator = null;
                actionBarTransition.actionBarContainer.requestLayout();
                return;
        }
    }
}
