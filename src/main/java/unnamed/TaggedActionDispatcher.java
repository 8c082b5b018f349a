/*
 * Packs several small callbacks into one class: kind picks the branch, and target and argument are
 * cast to whatever that branch needs, so the three constructor values must match. As a
 * two-argument function it handles a dialog item choice. Kind 15 saves the chosen index as the
 * home clock position for the current home style, refreshes the clock and shows the chosen label;
 * any other kind hands the chosen pair's second value to a callback. As a MediaCodecSelector it
 * wraps another selector and reorders HEVC decoders when the playback options ask for it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import com.example.ibofast.MainActivity;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class TaggedActionDispatcher implements Function2, MediaCodecSelector {
    /**
     * Only 15 is special in invoke; any other value takes the callback branch, and getDecoderInfos
     * ignores kind.
     */
    public final byte kind;
    public final Object target;
    public final Object argument;

    public TaggedActionDispatcher(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        byte b = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (b) {
            case 15:
                MainActivity mainActivity = (MainActivity) target;
                String[] strArr = (String[]) argument;
                DialogInterface dialogInterface = (DialogInterface) dialog;
                int intValue = ((Integer) which).intValue();
                // getClass on a null dialog throws NullPointerException, so a missing dialog fails
                // before anything is saved.
                dialogInterface.getClass();
                dialogInterface.dismiss();
                // The key gets the home style appended, e.g. style "s" gives
                // "pref_home_clock_pos_s", so each style keeps its own position; apply updates
                // memory at once and writes to disk in the background.
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_home_clock_pos_".concat(mainActivity.getHomeStyle()), intValue).apply();
                mainActivity.updateClock(mainActivity.currentScreen == ContentSection.HOME);
                // which indexes strArr directly, so the array must list labels in the same order
                // as the dialog items.
                Toast.makeText(mainActivity, strArr[intValue], Toast.LENGTH_SHORT).show();
                return kotlin.Unit.INSTANCE;
            default:
                Function1 callback = (Function1) target;
                List list = (List) argument;
                DialogInterface dialogInterface2 = (DialogInterface) dialog;
                int intValue2 = ((Integer) which).intValue();
                dialogInterface2.getClass();
                // Example: which 2 passes list.get(2).getSecond() to the callback; the callback
                // runs before the dialog is dismissed.
                callback.invoke(((Pair) list.get(intValue2)).getSecond());
                dialogInterface2.dismiss();
                return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        // target must be the selector being wrapped and argument the PlaybackOptions;
        // getDecoderInfos ignores kind.
        MediaCodecSelector mediaCodecSelector = (MediaCodecSelector) this.target;
        PlaybackOptions options = (PlaybackOptions) this.argument;
        mimeType.getClass();
        List<MediaCodecInfo> decoderInfos = mediaCodecSelector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        decoderInfos.getClass();
        // HEVC decoders are reordered, software-only ones first, only when the option is set and
        // the MIME type is exactly video/hevc; other types pass through unchanged.
        if (options.filterHevc) {
            if (mimeType.equals("video/hevc")) {
                return IterableUtils.sortedWith(decoderInfos, new PlayableFilter((byte) 6));
            }
            return decoderInfos;
        }
        return decoderInfos;
    }
}
