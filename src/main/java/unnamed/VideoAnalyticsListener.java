/*
 * Passes video input format changes from media3 analytics events to the activity's UI thread.
 * Dropped-frame and decoder-initialized events are received and ignored.
 */
package unnamed;

import android.app.Activity;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.example.ibofast.MainActivity;

public final class VideoAnalyticsListener implements AnalyticsListener {
    public final MainActivity activity;
    
    public VideoAnalyticsListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDroppedVideoFrames(final EventTime eventTime, final int droppedFrames, final long elapsedMs) {
    }
    
    @Override
    public final void onVideoDecoderInitialized(final EventTime eventTime, final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
    }
    
    @Override
    public final void onVideoInputFormatChanged(final EventTime eventTime, final Format format, final DecoderReuseEvaluation decoderReuseEvaluation) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise. The activity, the new format and tag 24 are passed unchanged.
        final Activity activity = this.activity;
        activity.runOnUiThread(new TaskRunnable(activity, format,(byte)24));
    }
}
