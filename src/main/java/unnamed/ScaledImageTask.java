/*
 * Decodes the picked image in two passes: first only its size, then a reduced copy at a
 * power-of-two sample size. It then shrinks that copy so it just covers targetWidth x
 * targetHeight, and never enlarges it. The result is written as JPEG to a temporary file beside
 * homePhotoFile() and renamed over it. A single success flag always goes to ActionRunnable on the
 * UI thread, since every Exception is caught and turned into false.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.ibofast.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body (run on a worker) that reads the picked home photo, scales it to cover the screen
 * (targetWidth x targetHeight, the image's proportions kept) and saves it as the home photo of the
 * current profile; the result goes back to the main thread through ActionRunnable kind 4.
 */
public final class ScaledImageTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Uri uri;
    public final int targetWidth;
    public final int targetHeight;

    public ScaledImageTask(MainActivity activity, Uri uri, int targetWidth, int targetHeight, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was started with a failed result; otherwise result is not
        // used.
        ResultKt.throwOnFailure(result);
        boolean saved = false;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
            // allocates no pixels, so the size is known before a sample size is chosen.
            bounds.inJustDecodeBounds = true;
            InputStream in = this.activity.getContentResolver().openInputStream(this.uri);
            // openInputStream may return null; the size then stays unset, the test below fails and
            // nothing is saved.
            if (in != null) {
                try {
                    BitmapFactory.decodeStream(in, null, bounds);
                } finally {
                    in.close();
                }
            }
            // A size that is not positive means the stream could not be read as an image.
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                // Decoded at the largest power-of-two reduction that still covers the target.
                int sample = 1;
                // Example: a 4000x3000 photo for a 1920x1080 target: 2000 >= 1920 and 1500 >= 1080
                // makes sample 2, then 1000 < 1920 stops the loop, so the image decodes at
                // 2000x1500.
                while (bounds.outWidth / (sample * 2) >= this.targetWidth && bounds.outHeight / (sample * 2) >= this.targetHeight) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap decoded = null;
                // A second stream is needed because the bounds pass consumed and closed the first.
                InputStream in2 = this.activity.getContentResolver().openInputStream(this.uri);
                if (in2 != null) {
                    try {
                        decoded = BitmapFactory.decodeStream(in2, null, options);
                    } finally {
                        in2.close();
                    }
                }
                if (decoded != null) {
                    // Taking the larger ratio makes both sides reach their target. Continuing the
                    // example: max(0.96, 0.72) = 0.96 turns 2000x1500 into 1920x1440, with the
                    // proportions kept.
                    float scale = Math.max((float) this.targetWidth / decoded.getWidth(), (float) this.targetHeight / decoded.getHeight());
                    Bitmap scaled = decoded;
                    // Only a scale below 1 resizes, so an image smaller than the target is saved
                    // at its own size.
                    if (scale < 1.0F) {
                        // Math.max(1, ...) keeps each side at least one pixel when rounding would
                        // give zero.
                        scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
                    }
                    File file = this.activity.homePhotoFile();
                    // Writing to a .tmp sibling first means a failed write leaves the previous
                    // home photo in place until the rename replaces it.
                    File temp = new File(file.getPath() + ".tmp");
                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        // compress returns false when the bitmap could not be written; 90 is the
                        // JPEG quality on the 0-100 scale.
                        saved = scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    // The rename only runs after a successful compress, and its own result then
                    // decides success.
                    saved = saved && temp.renameTo(file);
                    if (!saved) {
                        // Removes the partial file left by a failed compress or rename.
                        temp.delete();
                    }
                }
            }
        } catch (Exception ignored) {
            // Any Exception, including a failed open or write, counts as not saved instead of
            // ending the coroutine with an error.
            saved = false;
        }
        // Reached after both success and a caught Exception, so the UI hears back once per run.
        this.activity.runOnUiThread(new ActionRunnable(this.activity, saved));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Builds a fresh copy with the same arguments, bound to the new completion.
        return new ScaledImageTask(this.activity, this.uri, this.targetWidth, this.targetHeight, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Starts the body at once with Unit as its resume value; the scope is not used.
        return ((ScaledImageTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
