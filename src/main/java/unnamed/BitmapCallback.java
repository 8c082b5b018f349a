/*
 * Single-method callback that hands a Bitmap to its implementer.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bmp);
}
