package unnamed;

import com.example.ibofast.ZisplayApp;

import java.io.File;

import kotlin.io.FilesKt;

/** Sends the crash report left by the last run and removes it once the server took it. */
public final class PendingCrashUploader implements Runnable {
   public final ZisplayApp app;
   public final File file;

   public PendingCrashUploader(ZisplayApp app, File file) {
      this.app = app;
      this.file = file;
   }

   @Override
   public final void run() {
      try {
         if (ZisplayApp.postCrashReport(FilesKt.readText(this.file, Charsets.UTF_8))) {
            this.file.delete();
         }
      } catch (Throwable ignored) {
      }
   }
}
