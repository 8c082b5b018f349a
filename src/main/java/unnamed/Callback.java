/*
 * Turns an asynchronous result into a screen update, by kind. Kind 0 ignores its argument and
 * rebuilds the splash label from the current counts of the three "all" categories. Kind 6 renders
 * the link to a QR bitmap on the calling thread. It then hands the bitmap, the views and the
 * activity to DeviceLinkTask on the UI thread. Every other kind does nothing and returns Unit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's result callback; kind 0 hears that a type's whole list was loaded for the splash
 * preparation (ContentLoader, on the main thread) and shows the films, series and channels counted
 * so far (the "all" categories' counts) in the label;
 * kind 6 takes the share link that LicenseManager.requestShareLink
 * hands back (null when there is none) and shows it as a QR code in the image, the label saying
 * when there is no code to show (DeviceLinkTask, on the main thread).
 */
public final class Callback implements Function1<Object, Object> {
    public final byte kind;
    public final MainActivity activity;
    public final ImageView imageView;
    public final TextView textView;

    public Callback(MainActivity activity, ImageView imageView, TextView textView, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            case 0: {
                // When no label was given, the count update is skipped.
                if (this.textView != null) {
                    this.textView.setText(this.activity.getString(R.string.splash_preparing_counts,
                            this.activity.getAllCategory(ContentType.MOVIE).getItemCount(),
                            this.activity.getAllCategory(ContentType.SERIES).getItemCount(),
                            this.activity.getAllCategory(ContentType.LIVE).getItemCount()));
                }
                break;
            }
            case 6: {
                String link = (String) result;
                // Without a link there is no bitmap, and DeviceLinkTask receives null.
                Bitmap bitmap = link != null ? MainActivity.generateQrCode(500, link) : null;
                // The bitmap is built on the calling thread. Only the view update is moved to the
                // main thread.
                this.activity.runOnUiThread(new DeviceLinkTask(bitmap, this.imageView, this.textView, this.activity, (byte) 6));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
