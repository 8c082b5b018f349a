/*
 * Tests the crash report cycle: an exception passed to the default handler writes
 * crash_pending.json, and the next ZisplayApp.onCreate sends that report and deletes the file.
 */
package com.example.ibofast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
   @Test
   public void aCrashLeavesAReportThatTheNextStartUploadsAndRemoves() throws Exception {
      Stubs.start();
      ZisplayApp app = (ZisplayApp) RuntimeEnvironment.getApplication();
      File pending = new File(app.getFilesDir(), "crash_pending.json");
      // Removed first so a report left from an earlier run cannot pass the check.
      pending.delete();

      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-test-marker"));
      assertTrue(pending.exists());

      app.onCreate(); // the next start
      // Polls for up to 10 s, in 100 ms steps, for the upload to delete the file.
      for (int i = 0; i < 100 && pending.exists(); i++) {
         Thread.sleep(100);
      }
      assertFalse(pending.exists());
      assertTrue(Stubs.appServerState().contains("crash-test-marker"));
   }
}
