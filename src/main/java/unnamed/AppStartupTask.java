/*
 * Runs one start-up step, chosen by kind, on whatever thread executes this runnable.
 */
package unnamed;

import com.example.ibofast.ZisplayApp;

/**
 * Start-up work of the app off the main thread: kind 0 chooses the server host, kind 1 reports
 * the last abnormal exit of the process.
 */
public final class AppStartupTask implements Runnable {
   public final ZisplayApp app;
   public final byte kind;

   public AppStartupTask(ZisplayApp app, byte kind) {
      this.app = app;
      this.kind = kind;
   }

   @Override
   public final void run() {
      // Every Throwable, errors included, is swallowed. A failing step is skipped instead of
      // ending the thread it runs on.
      try {
         if (this.kind == 0) {
            ServerConfig.refreshHost(this.app);
         } else {
            this.app.reportLastExit();
         }
      } catch (Throwable ignored) {
      }
   }
}
