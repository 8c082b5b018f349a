package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.ibofast.tv.R;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable type with six jobs chosen by kind; the four slots are cast differently per kind.
 */
public final class DeviceLinkTask implements Runnable {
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
            case 0:
                BasePreloadManager.i((BasePreloadManager) this.first, (MediaItem) this.second, (pp0) this.third, (PreloadException) this.fourth);
                return;
            case 1:
                BasePreloadManager.j((BasePreloadManager) this.first, (MediaSource) this.second, (pp0) this.third, (PreloadException) this.fourth);
                return;
            case 2:
                View view = (View) this.first;
                FocusHandler focusHandler = (FocusHandler) this.second;
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.third;
                CategoryItem categoryItem = (CategoryItem) this.fourth;
                // Focus may have moved on before this ran; only a view still focused reports its
                // chip.
                if (view.isFocused()) {
                    focusHandler.onChipFocused(chipViewHolder, categoryItem);
                    return;
                }
                return;
            case 3:
                PlaybackController playbackController2 = (PlaybackController) this.first;
                String str = (String) this.second;
                rs0 booleanRef = (rs0) this.third;
                CountDownLatch countDownLatch = (CountDownLatch) this.fourth;
                playbackController2.selector.select(str, new ChannelSelectionCallback(booleanRef, countDownLatch, (byte) 0));
                return;
            case 4:
                PlaybackController playbackController = (PlaybackController) this.first;
                DeviceLinkRequest deviceLinkRequest = (DeviceLinkRequest) this.second;
                JSONArray jSONArray = (JSONArray) this.third;
                su callback = (su) this.fourth;
                Integer added = null;
                try {
                    // Credentials are username and per-device password joined by a colon; the
                    // timeout is 60000 ms.
                    io0 send = PlaybackController.send(deviceLinkRequest, "POST", "/playlists", jSONArray.toString(), playbackController.username + ":" + playbackController.passwordFor(deviceLinkRequest.deviceId), 60000);
                    int intValue = ((Number) send.a).intValue();
                    String str2 = (String) send.b;
                    // Only status 200 is read, and a missing "added" field counts as 0; any other
                    // status leaves added null.
                    if (intValue == 200) {
                        added = new JSONObject(str2).optInt("added", 0);
                    } else {
                        playbackController.lastError = "HTTP " + intValue;
                    }
                } catch (Exception e) {
                    Log.w("DeviceLink", "Envoi echoue : " + e.getMessage());
                    StringBuilder sb = new StringBuilder();
                    sb.append(e.getClass().getSimpleName());
                    sb.append(": ");
                    String message = e.getMessage();
                    sb.append(message != null ? message : "");
                    // Holds exception class name and message, using an empty string when the
                    // message is null.
                    playbackController.lastError = sb.toString();
                }
                // The callback always runs on the handler, with null after any failure.
                playbackController.handler.post(new TaskRunnable(callback, added, (byte) 13));
                return;
            case 5:
                us0 objectRef = (us0) this.first;
                us0 objectRef2 = (us0) this.second;
                rs0 booleanRef2 = (rs0) this.third;
                us0 objectRef3 = (us0) this.fourth;
                Set set = MainActivity.SUPPORTED_LANGUAGES;
                Object obj = objectRef.b;
                if (obj == null) {
                    r00.J("dialog");
                    throw null;
                } else if (!((y3) obj).isShowing() || !((List) objectRef2.b).isEmpty() || !booleanRef2.a) {
                    return;
                } else {
                    booleanRef2.a = false;
                    Object obj2 = objectRef3.b;
                    if (obj2 != null) {
                        ((hu) obj2).a();
                        return;
                    } else {
                        r00.J("refreshFn");
                        throw null;
                    }
                }
            default:
                Bitmap bitmap = (Bitmap) this.first;
                ImageView imageView = (ImageView) this.second;
                TextView textView = (TextView) this.third;
                Object obj3 = this.fourth;
                // A bitmap shows the image and hides the label (0 VISIBLE, 8 GONE).
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(0);
                    if (textView != null) {
                        textView.setVisibility(8);
                    }
                    System.currentTimeMillis();
                    Set set2 = MainActivity.SUPPORTED_LANGUAGES;
                    return;
                } else if (imageView.getDrawable() != null) {
                    return;
                } else {
                    if (textView != null) {
                        textView.setText(((MainActivity) obj3).getString(R.string.playlists_qr_unavailable));
                    }
                    if (textView != null) {
                        textView.setVisibility(0);
                    }
                    imageView.setVisibility(8);
                    return;
                }
        }
    }
}
