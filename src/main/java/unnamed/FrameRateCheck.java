/*
 * Deferred check run after a video format arrived without a frame rate. It reads the player's
 * current video format and either passes a known rate to the activity's display switching or
 * restarts the rate measurement on the activity's reconnect handler.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.ibofast.MainActivity;

/**
 * Runs 3 s after a video format came without its frame rate (TaskRunnable 24): if the player now
 * knows it, the display is matched to it; otherwise the rate is measured from the rendered frames
 * (PeriodicUpdateTask 0), unless frame-rate switching is off.
 */
public final class FrameRateCheck implements Runnable {
   public final MainActivity activity;

   public FrameRateCheck(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      MainActivity activity = this.activity;
      ExoPlayer player = activity.player;
      // A null player means there is nothing to check, and frame-rate mode 2 stops here too.
      if (player == null || activity.getFrameRateMode() == 2) {
         return;
      }
      Format format = player.getVideoFormat();
      // A zero or negative frameRate counts as unknown, because Format uses NO_VALUE (-1) when the
      // rate is absent.
      if (format != null && format.frameRate > 0.0F) {
         activity.switchFrameRate(format.frameRate);
         return;
      }
      // The start count is reset to -1 so the measurement takes a fresh baseline. The next call
      // clears every pending callback and message on that handler, not only earlier measurement
      // tasks, so just one task is queued.
      activity.measureStartFrameCount = -1;
      activity.reconnectHandler.removeCallbacksAndMessages(null);
      activity.reconnectHandler.post(new PeriodicUpdateTask(activity, (byte) 0));
   }
}
