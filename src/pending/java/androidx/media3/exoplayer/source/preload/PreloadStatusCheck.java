/*
 * Predicate over a PreloadStatus that delegates to PreloadMediaSourceControl.g for mode 0 and to
 * PreloadMediaSourceControl.a for any other mode. A non-PreloadStatus argument throws
 * ClassCastException.
 */
package androidx.media3.exoplayer.source.preload;

import unnamed.ObjectPredicate;

public final class PreloadStatusCheck implements ObjectPredicate {
   public final byte mode;

   public PreloadStatusCheck(byte mode) {
      this.mode = mode;
   }

   @Override
   public final boolean apply(Object value) {
      byte mode = this.mode;
      DefaultPreloadManager.PreloadStatus status = (DefaultPreloadManager.PreloadStatus)value;
      switch(mode) {
      case 0:
         return DefaultPreloadManager.PreloadMediaSourceControl.g(status);
      default:
         return DefaultPreloadManager.PreloadMediaSourceControl.a(status);
      }
   }
}
