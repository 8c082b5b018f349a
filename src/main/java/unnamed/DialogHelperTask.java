/*
 * Runnable holding the activity and the id of the stream it was created for. On run it clears
 * itself from pendingReconnect if it is still the pending one. It then restarts playback only when
 * the current stream still has the same id, logging the attempt with reconnectCount.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

/**
 * The reconnect MainActivity.scheduleReconnect puts on seekHandler: if the stream it was made for
 * still plays, it starts it again, a live stream at its live edge, a film or episode where it was.
 */
public final class DialogHelperTask implements Runnable {
   public final MainActivity activity;
   public final String streamId;

   public DialogHelperTask(MainActivity activity, String streamId) {
      this.activity = activity;
      this.streamId = streamId;
   }

   @Override
   public final void run() {
      MainActivity activity = this.activity;
      // This is an identity check: a newer reconnect that replaced this one stays pending.
      if (activity.pendingReconnect == this) {
         activity.pendingReconnect = null;
      }
      StreamItem stream = activity.currentStream;
      if (stream == null || !Checks.areEqual(stream.getId(), this.streamId)) {
         return;
      }
      ExoPlayer player = activity.player;
      // Example: a film at 754000 ms resumes at 754000 ms, while a live stream, or any stream with
      // a null player, starts from 0.
      long position = stream.getType() == ContentType.LIVE || player == null ? 0L : player.getCurrentPosition();
      activity.logEvent("reconnexion " + activity.reconnectCount + " (" + stream.getName() + ")");
      activity.playStream(position, stream.getStreamUrl());
   }
}
