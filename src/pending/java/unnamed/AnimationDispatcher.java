/*
 * One AnimationListener serves three owners, chosen by kind. With kind 0, the end of the animation
 * finishes a MediaRouteDialog's animation. With kind 1, the start stamps the overlay list's items
 * with a start time and posts the dialog's delayed runnable. Any other kind sets an isAnimating
 * flag on a MediaRouterDialogHost's controller at the start, then clears it and updates the
 * controller at the end. The owner must be of the type that its kind casts to, or the callback
 * throws ClassCastException.
 */
package unnamed;

import android.view.animation.Animation;

import androidx.mediarouter.app.OverlayListView;

import java.util.ArrayList;

public final class AnimationDispatcher implements Animation.AnimationListener {
    public final byte kind;
    public final Object owner;

    public AnimationDispatcher(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (kind) {
            case 0:
                ignoreAnimationA(animation);
                return;
            case 1:
                ignoreAnimationB(animation);
                return;
            default:
                ignoreAnimationC(animation);
        }
    }


    private final void ignoreAnimationA(Animation animation) {
        // ignored
    }

    private final void ignoreAnimationB(Animation animation) {
        // With kind 1, the owner must be a MediaRouteDialog.
        final MediaRouteDialog state = (MediaRouteDialog) owner;
        OverlayListView overlayListView = state.overlayListView;

        ArrayList arrayList = overlayListView.a;
        int count = arrayList.size();
        int index = 0;

        while (index < count) {
            Object item = arrayList.get(index);
            index++;
            final AnimatedItem animator = (AnimatedItem) item;

            // Only items that have not started get the current drawing time, so a later start
            // leaves an earlier start time as it is.
            if (!animator.animationStarted) {
                long currentTime = overlayListView.getDrawingTime();
                animator.startTime = currentTime;
                animator.animationStarted = true;
            }
        }

        // The runnable is posted on the overlay list after the dialog's animationDelay.
        state.overlayListView.postDelayed(
                state.delayedRunnable,
                state.animationDelay
        );
    }

    private final void ignoreAnimationC(Animation animation) {
        final MediaRouterDialogHost state = (MediaRouterDialogHost) owner;
        state.controller.isAnimating = true;
    }


    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0:
                ((MediaRouteDialog) owner).finishAnimation(true);
                return;
            case 1:
                ignoreAnimationD(animation);
                return;
            default:
                ignoreAnimationE(animation);
        }
    }

    private final void ignoreAnimationD(Animation animation) {
        // ignored
    }

    private final void ignoreAnimationE(Animation animation) {
        final MediaRouterDialogHost state = (MediaRouterDialogHost) owner;
        final DialogController2 dispatcher = state.controller;
        // Clears the flag that was set when the animation started, then lets the controller update
        // its state.
        dispatcher.isAnimating = false;
        dispatcher.updateState();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // ignored
    }
}
