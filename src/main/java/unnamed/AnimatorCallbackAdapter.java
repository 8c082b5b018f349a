/*
 * Forwards animator lifecycle events to a ListenerCallbacks instance: a cancel calls onStart, an
 * end calls onDestroy and a start calls onStop, and the animation argument is not read.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    /**
     * Receives all three forwarded callbacks.
     */
    public final ListenerCallbacks listener;
    public final View view;

    public AnimatorCallbackAdapter(ListenerCallbacks listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.listener.onStart();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.listener.onDestroy();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.listener.onStop();
    }
}
