/*
 * Runnable that defers one of three static PreCacheHelper.DownloadCallback calls, chosen by mode,
 * to whichever thread runs it. Modes 0 and 1 pass the stored callback with a PreCacheHelper.Task
 * payload. Any other mode passes a Consumer payload, and a payload of the wrong type fails with
 * ClassCastException only when run.
 */
package androidx.media3.exoplayer.source.preload;

import androidx.media3.common.util.Consumer;

public final class DownloadTaskRunnable implements Runnable {
   public final byte mode;
   public final PreCacheHelper.DownloadCallback callback;
   public final Object payload;

   public DownloadTaskRunnable(PreCacheHelper.DownloadCallback callback, Object payload, byte mode) {
      this.mode = mode;
      this.callback = callback;
      this.payload = payload;
   }

   @Override
   public final void run() {
      byte mode = this.mode;
      Object payload = this.payload;
      PreCacheHelper.DownloadCallback callback = this.callback;
      switch(mode) {
      case 0:
         PreCacheHelper.DownloadCallback.d(callback, (PreCacheHelper.Task)payload);
         break;
      case 1:
         PreCacheHelper.DownloadCallback.g(callback, (PreCacheHelper.Task)payload);
         break;
      default:
         PreCacheHelper.DownloadCallback.b(callback, (Consumer)payload);
      }

   }
}
