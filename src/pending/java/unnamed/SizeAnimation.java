/*
 * Animates either a view's top offset or its layout height between two integers, with the
 * direction chosen by mode.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class SizeAnimation extends android.view.animation.Animation {

    public final int startValue;
    public final View target;
    public final byte mode;
    public final int endValue;

    public SizeAnimation(int startValue, int endValue, View targetView, byte mode) {
        super();
        this.mode = mode;
        this.startValue = startValue;
        this.endValue = endValue;
        this.target = targetView;
    }

    // Mode 0 moves the view's top offset from startValue to endValue;
    // any other mode animates its height from endValue to startValue.
    @Override
    public final void applyTransformation(float interpolatedTime, android.view.animation.Transformation transformation) {
        byte currentState = mode;
        View _target = target;
        // Worked example with start 100, end 40 and time 0.5: diff is 60, so mode 0 sets the
        // offset to 70 and other modes set the height to 70.
        int dynamicDiff = startValue - endValue;
        switch (currentState) {
            case 0:
                ViewPositioner.setTopOffset(_target, startValue - (int) (dynamicDiff * interpolatedTime));
                break;
            default:
                int flags = ResizeSettings.flags;
                ViewGroup.LayoutParams layoutParams = _target.getLayoutParams();
                layoutParams.height = endValue + (int) (dynamicDiff * interpolatedTime);
                // Reassigning the params makes the view request a new layout, so the changed
                // height takes effect.
                _target.setLayoutParams(layoutParams);
                break;
        }
    }
}
