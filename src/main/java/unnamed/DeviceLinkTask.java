/*
 * Runs one of several small jobs picked by a kind byte, reading its inputs from four untyped
 * Object slots that each branch casts to its own types, so callers must fill the slots in the
 * order that branch reads them. The jobs are a focus-gated chip selection, handing a string to a
 * controller's selector, posting a JSON playlist array to a linked device with the result
 * delivered through the controller's handler, a one-shot dialog refresh, and showing a bitmap or a
 * fallback label.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.ibofast.tv.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DeviceLinkTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 2 to 5, including 0 and 1, runs the bitmap
     * branch.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeviceLinkTask(Object obj, Object obj2, Object obj3, Object obj4, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                View view = (View) this.first;
                FocusHandler focusHandler = (FocusHandler) this.second;
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.third;
                CategoryItem categoryItem = (CategoryItem) this.fourth;
                // Focus is read when the task runs, so a task queued for a view that has since
                // lost focus does nothing.
                if (view.isFocused()) {
                    focusHandler.selectItem(chipViewHolder, categoryItem);
                    return;
                }
                return;
            case 3:
                PlaybackController playbackController2 = (PlaybackController) this.first;
                String str = (String) this.second;
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) this.third;
                CountDownLatch countDownLatch = (CountDownLatch) this.fourth;
                // This branch neither sets the flag nor counts down the latch itself; both are
                // passed on inside the callback given to the selector.
                playbackController2.selector.invoke(str, new ChannelSelectionCallback(booleanRef, countDownLatch, (byte) 0));
                return;
            case 4:
                PlaybackController playbackController = (PlaybackController) this.first;
                DeviceLinkRequest deviceLinkRequest = (DeviceLinkRequest) this.second;
                JSONArray jSONArray = (JSONArray) this.third;
                Function1 callback = (Function1) this.fourth;
                // Stays null unless the device answers 200, so the callback gets null on every
                // failure handled here.
                Integer added = null;
                try {
                    // Credentials are the local id, a colon and the password looked up for the
                    // target device, e.g. id tv1 with password abc gives tv1:abc; the array is
                    // sent as its JSON string with a timeout argument of 60000.
                    Pair send = PlaybackController.request(deviceLinkRequest, "POST", "/playlists", jSONArray.toString(), playbackController.localDeviceId + ":" + playbackController.passwordFor(deviceLinkRequest.deviceId), 60000);
                    int intValue = ((Number) send.getFirst()).intValue();
                    String str2 = (String) send.getSecond();
                    if (intValue == 200) {
                        // A 200 reply without an added key gives 0, not null; a body that is not a
                        // JSON object throws and lands in the catch with added still null.
                        added = new JSONObject(str2).optInt("added", 0);
                    } else {
                        playbackController.lastError = "HTTP " + intValue;
                    }
                } catch (Exception e) {
                    Log.w("DeviceLink", "Envoi echoue : " + e.getMessage());
                    // The error becomes simple class name, colon, message, e.g.
                    // SocketTimeoutException: timeout; a null message leaves just the name and the
                    // colon.
                    StringBuilder sb = new StringBuilder();
                    sb.append(e.getClass().getSimpleName());
                    sb.append(": ");
                    String message = e.getMessage();
                    sb.append(message != null ? message : "");
                    playbackController.lastError = sb.toString();
                }
                // Reached after success, after a non-200 reply and after any caught Exception, so
                // the callback is still posted, with null, when the send fails.
                playbackController.handler.post(new TaskRunnable(callback, added, (byte) 13));
                return;
            case 5:
                Ref.ObjectRef objectRef = (Ref.ObjectRef) this.first;
                Ref.ObjectRef objectRef2 = (Ref.ObjectRef) this.second;
                Ref.BooleanRef booleanRef2 = (Ref.BooleanRef) this.third;
                Ref.ObjectRef objectRef3 = (Ref.ObjectRef) this.fourth;
                Object obj = objectRef.element;
                if (obj == null) {
                    // Kotlin's lateinit access error: the dialog reference must be set before this
                    // task runs; the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                } else if (!((AlertDialog) obj).isShowing() || !((List) objectRef2.element).isEmpty() || !booleanRef2.element) {
                    // Returns without refreshing unless the dialog is showing, the second list is
                    // empty and the flag is still set.
                    return;
                } else {
                    // Clearing the flag before invoking makes the refresh fire once until
                    // something sets the flag again.
                    booleanRef2.element = false;
                    Object obj2 = objectRef3.element;
                    if (obj2 != null) {
                        ((Function0) obj2).invoke();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("refreshFn");
                        throw null;
                    }
                }
            default:
                Bitmap bitmap = (Bitmap) this.first;
                ImageView imageView = (ImageView) this.second;
                TextView textView = (TextView) this.third;
                Object obj3 = this.fourth;
                // A bitmap shows the image and hides the label.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                    System.currentTimeMillis();
                    return;
                } else if (imageView.getDrawable() != null) {
                    // No bitmap but an image already present: the previous image is kept and the
                    // fallback label is not shown.
                    return;
                } else {
                    // No bitmap and no image: fourth must be a MainActivity for the string lookup,
                    // and with a null label only the image is hidden.
                    if (textView != null) {
                        textView.setText(((MainActivity) obj3).getString(R.string.playlists_qr_unavailable));
                    }
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    imageView.setVisibility(View.GONE);
                    return;
                }
        }
    }
}
