/*
 * Forwards a pointer-capture change to the given window callback.
 */
package unnamed;

import android.view.Window;

public abstract class WindowCallbackCompat {

    public static void notifyPointerCaptureChanged(Window.Callback p, boolean z) {
        p.onPointerCaptureChanged(z);
    }
}
