/*
 * Provider2 that passes its TrackSelector to one of two static ExoPlayer.Builder helpers, picked
 * by kind: 0 selects s and any other value selects m. Each get call makes that call again, and
 * nothing is cached here.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.TrackSelector;

public final class PlayerBuilderSupplier implements Provider2 {
   public final byte kind;
   public final TrackSelector trackSelector;

   public PlayerBuilderSupplier(TrackSelector trackSelector, byte kind) {
      this.kind = kind;
      this.trackSelector = trackSelector;
   }

   @Override
   public final Object get() {
      byte kind = this.kind;
      TrackSelector trackSelector = this.trackSelector;
      switch(kind) {
      case 0:
         return ExoPlayer.Builder.s(trackSelector);
      default:
         return ExoPlayer.Builder.m(trackSelector);
      }
   }
}
