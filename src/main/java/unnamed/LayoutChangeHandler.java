package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.example.ibofast.MainActivity;

/**
 * Layout listener that posts a DeferredAction to the frame layout instead of running it during
 * the layout pass. Mode 0 waits for a non-zero width; any other mode reacts to width changes.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final byte mode;
    public final FrameLayout layout;
    public final MainActivity activity;

    public LayoutChangeHandler(FrameLayout frameLayout, MainActivity mainActivity, byte mode) {
        this.mode = mode;
        this.layout = frameLayout;
        this.activity = mainActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                     int oldRight, int oldBottom) {
        byte mode = this.mode;
        MainActivity mainActivity = this.activity;
        FrameLayout frameLayout = this.layout;
        switch (mode) {
            case 0:
                // Fires on every layout with a positive width, not only the first one.
                if (right - left > 0) {
                    frameLayout.post(new DeferredAction(mainActivity, (byte) 12));
                    return;
                }
                return;
            default:
                // React only when the width changed
                if (right - left != oldRight - oldLeft) {
                    frameLayout.post(new DeferredAction(mainActivity, (byte) 21));
                    return;
                }
                return;
        }
    }
}
