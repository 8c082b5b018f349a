/*
 * Runs one deferred action chosen by the kind byte, passing the stored boolean to the stored
 * target. Kind 1 hands the flag to a one-argument Kotlin function, kind 3 hands it to a Callback,
 * and kind 4 treats the target as the main activity and reports the result of a home-photo change.
 * Any other kind does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import kotlin.jvm.functions.Function1;

public final class ActionRunnable implements Runnable {
    public final byte kind;
    public final boolean flag;
    public final Object target;

    /**
     * The target's runtime type must match the cast that run applies for this kind; otherwise run
     * throws ClassCastException.
     */
    public ActionRunnable(Object obj, boolean z, byte b) {
        this.kind = b;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object obj = this.target;
        switch (i) {
            case 1:
                ((Function1) obj).invoke(Boolean.valueOf(z));
                break;
            case 3:
                ((Callback) obj).invoke(z);
                break;
            case 4:
                MainActivity mainActivity = (MainActivity) obj;
                // A false flag only shows the long error toast and leaves the home background
                // fields unchanged.
                if (!z) {
                    ToastUtils.showToast(mainActivity, R.string.home_photo_error, mainActivity, Toast.LENGTH_LONG);
                    break;
                } else {
                    // Both fields are cleared before applyHomeBackground is called, so that call
                    // sees the reset state for the current screen.
                    mainActivity.homeBackground = null;
                    mainActivity.homeBackgroundFollowsApp = false;
                    mainActivity.applyHomeBackground(mainActivity.currentScreen);
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.home_photo_done), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }

    /**
     * This constructor fixes the kind at 4.
     */
    public ActionRunnable(MainActivity mainActivity, boolean z) {
        kind = 4;
        this.flag = z;
        this.target = mainActivity;
    }
}
