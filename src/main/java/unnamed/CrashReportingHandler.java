/*
 * Installed as a thread's uncaught-exception handler while keeping the handler it replaced. On a
 * crash it builds a report through the app from the thread name and the stack trace. It writes the
 * report as UTF-8 to a file in the app's files directory, overwriting any earlier one, and then
 * passes the exception on.
 */
package unnamed;

import android.util.Log;

import com.example.ibofast.ZisplayApp;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * Writes the report of an uncaught exception to crash_pending.json, for the next start to upload,
 * then hands the exception on to the handler installed before.
 */
public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
   public final ZisplayApp app;
   public final Thread.UncaughtExceptionHandler previous;

   public CrashReportingHandler(ZisplayApp app, Thread.UncaughtExceptionHandler previous) {
      this.app = app;
      this.previous = previous;
   }

   @Override
   public final void uncaughtException(Thread thread, Throwable throwable) {
      try {
         // Any failure while building or writing the report is swallowed, so the previous handler
         // still runs.
         String report = this.app.buildReport("CRASH (thread " + thread.getName() + ")\n", Log.getStackTraceString(throwable));
         FilesKt.writeText(new File(this.app.getFilesDir(), "crash_pending.json"), report, Charsets.UTF_8);
      } catch (Throwable ignored) {
      }
      // With no previous handler the exception stops here and goes nowhere else.
      if (this.previous != null) {
         this.previous.uncaughtException(thread, throwable);
      }
   }
}
