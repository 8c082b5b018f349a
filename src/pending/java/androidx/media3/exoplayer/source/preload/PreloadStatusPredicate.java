/*
 * Predicate bound to one expected PreloadStatus that checks each candidate status against it
 * through one of seven static helpers, chosen by mode. Modes 0 to 2 use PreCacheHelperListener,
 * while modes 3 to 5 and any other value use PreloadMediaSourceControl. The argument must be a
 * PreloadStatus, or the cast throws.
 */
package androidx.media3.exoplayer.source.preload;

import unnamed.ObjectPredicate;

public final class PreloadStatusPredicate implements ObjectPredicate {
   public final byte mode;
   /**
    * Fixed at construction and always passed as the first argument, with the candidate second.
    */
   public final DefaultPreloadManager.PreloadStatus status;

   public PreloadStatusPredicate(DefaultPreloadManager.PreloadStatus status, byte mode) {
      this.mode = mode;
      this.status = status;
   }

   @Override
   public final boolean apply(Object value) {
      byte mode = this.mode;
      DefaultPreloadManager.PreloadStatus expected = this.status;
      DefaultPreloadManager.PreloadStatus candidate = (DefaultPreloadManager.PreloadStatus)value;
      switch(mode) {
      case 0:
         return DefaultPreloadManager.PreCacheHelperListener.c(expected, candidate);
      case 1:
         return DefaultPreloadManager.PreCacheHelperListener.b(expected, candidate);
      case 2:
         return DefaultPreloadManager.PreCacheHelperListener.a(expected, candidate);
      case 3:
         return DefaultPreloadManager.PreloadMediaSourceControl.c(expected, candidate);
      case 4:
         return DefaultPreloadManager.PreloadMediaSourceControl.d(expected, candidate);
      case 5:
         return DefaultPreloadManager.PreloadMediaSourceControl.b(expected, candidate);
      default:
         return DefaultPreloadManager.PreloadMediaSourceControl.f(expected, candidate);
      }
   }
}
