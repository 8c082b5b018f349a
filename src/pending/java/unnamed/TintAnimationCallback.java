/*
 * Keeps an animated drawable's tint in line with a TintedDrawable's tint state while an
 * Animatable2 animation runs.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {
    public final TintedDrawable drawableWrapper;

    public TintAnimationCallback(TintedDrawable drawable) {
        drawableWrapper = drawable;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        // At start, one color is picked from the tint list for the wrapper's current state set,
        // falling back to the list's default color. The animation therefore runs with a single
        // fixed tint, and nothing is done when there is no tint list.
        ColorStateList tintList = drawableWrapper.tintState.tintList;
        if (tintList != null) {
            DrawableTints.setTint(drawable, tintList.getColorForState(drawableWrapper.tintState.stateSet, tintList.getDefaultColor()));
        }
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        // Re-applies the tint list to the drawable once the animation has ended.
        ColorStateList tintList = drawableWrapper.tintState.tintList;
        if (tintList != null) {
            DrawableTints.setTintList(drawable, tintList);
        }
    }

}
