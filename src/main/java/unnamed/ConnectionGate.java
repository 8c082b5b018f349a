/*
 * Wraps a MainActivity and an episode index as a no-argument Action. execute removes the overlay
 * view first, then starts playback of the episode at index, and returns Unit for Kotlin callers.
 */
package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.Unit;

/**
 * Actions of the boxes drawn over the picture, picked by kind: 0 is the next-episode box's
 * "play now" button, which takes the box away and plays the episode at index.
 */
public final class ConnectionGate implements Action {
   public final MainActivity activity;
   public final int index;
   public final byte kind;

   public ConnectionGate(MainActivity activity, int index, byte kind) {
      this.activity = activity;
      this.index = index;
      this.kind = kind;
   }

   @Override
   public final Object execute() {
      // Every kind value, 0 or any other, takes this one branch.
      switch (this.kind) {
         default:
            this.activity.removeOverlayView();
            this.activity.playEpisodeAt(this.index);
            return Unit.INSTANCE;
      }
   }
}
