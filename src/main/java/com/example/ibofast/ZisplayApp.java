/*
 * Sets up crash reporting and background startup work when the process starts. onCreate loads
 * server preferences, starts a daemon host thread and installs an uncaught-exception handler that
 * receives the previous handler. It also uploads a pending crash file when one exists and, on API
 * 30 and later, starts a second startup task. postCrashReport sends a JSON string to the crash
 * endpoint under the configured base URL. buildReport assembles that JSON from app and device
 * details. reportLastExit uses the platform's exit history to report one abnormal exit.
 */
package com.example.ibofast;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import unnamed.ApiClientBuilder;
import unnamed.AppStartupTask;
import unnamed.Charsets;
import unnamed.CloseUtil;
import unnamed.CrashReportingHandler;
import unnamed.ListUtils;
import unnamed.PendingCrashUploader;
import unnamed.ResultKt;
import unnamed.ServerConfig;
import unnamed.StringUtils;

public final class ZisplayApp extends Application {
   public static final int DEFAULT_FLAGS = 0;

   /**
    * Returns true only for a 2xx response, so 204 gives true and 301 gives false. Any exception,
    * such as a bad URL, an I/O error or a 2.5 s timeout, gives false, so callers see the report as
    * not sent.
    */
   public static boolean postCrashReport(String payload) {
      try {
         URLConnection rawConnection = (new URL(ServerConfig.getBaseUrl().concat("/ibofast_license/crash_report.php"))).openConnection();
         HttpURLConnection connection = (HttpURLConnection)rawConnection;
         connection.setConnectTimeout(2500);
         connection.setReadTimeout(2500);
         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
         OutputStream outputStream = connection.getOutputStream();

         // The stream is closed before the exception is rethrown; the outer catch then turns it
         // into false.
         try {
            byte[] bytes = payload.getBytes(Charsets.DEFAULT);
            outputStream.write(bytes);
         } catch (Throwable e) {
            CloseUtil.closeAfterFailure(outputStream, e);
            throw e;
         }

         outputStream.close();
         int responseCode = connection.getResponseCode();
         boolean success = 200 <= responseCode && responseCode < 300;
         connection.disconnect();
         return success;
      } catch (Throwable e) {
         return false;
      }
   }

   public final String buildReport(String header, String trace) throws IOException, JSONException {
      // Stays "?" when the package lookup fails; otherwise it becomes "name (code)", using the
      // long version code from API 28.
      String appVersion = "?";
      try {
         PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
         appVersion = new StringBuilder().append(packageInfo.versionName).append(" (")
               .append(Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode)
               .append(')').toString();
      } catch (Throwable ignored) {
      }

      JSONObject report = new JSONObject();
      report.put("app", appVersion);
      report.put("model", Build.MANUFACTURER + " " + Build.MODEL);
      report.put("android", Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
      String[] abis = Build.SUPPORTED_ABIS;
      StringBuilder abiList = new StringBuilder();
      abiList.append("");
      int count = 0;
      // The comma goes before every element except the first, so two ABIs give
      // "arm64-v8a,armeabi-v7a".
      for (String abi : abis) {
         if (++count > 1) {
            abiList.append(",");
         }
         StringsKt.appendElement(abiList, abi, null);
      }
      abiList.append("");
      report.put("abi", abiList.toString());
      // The header is placed before the trace, and the combined text is passed to
      // StringUtils.truncate with the limit 12000.
      report.put("trace", StringUtils.truncate(12000, header.concat(trace)));
      return report.toString();
   }

   // Reports the latest abnormal process exit once, tracked by its timestamp.
   public final void reportLastExit() throws IOException, JSONException {
      // getHistoricalProcessExitReasons requires API 30. Pid 0 asks for any process, and maxNum 1
      // keeps only the newest record.
      ActivityManager activityManager = (ActivityManager)this.getSystemService("activity");
      List<ApplicationExitInfo> exitReasons = activityManager.getHistoricalProcessExitReasons(this.getPackageName(), 0, 1);
      ApplicationExitInfo info = ListUtils.firstOrNull(exitReasons);
      // Only exits whose reason code is in this fixed list are reported; every other reason is
      // ignored.
      if (info != null && ApiClientBuilder.collectionOf(new Integer[]{4, 5, 6, 7, 12}).contains(info.getReason())) {
         SharedPreferences preferences = this.getSharedPreferences("crash_report", Context.MODE_PRIVATE);
         // The stored timestamp defaults to 0, so the first qualifying exit is always newer. An
         // exit whose timestamp equals the stored value, say 1000 against 1000, is skipped.
         if (preferences.getLong("last_exit_ts", 0L) < info.getTimestamp()) {
            String trace = null;
            // Reading the trace is optional; any failure leaves trace null, and the report is
            // still sent with an empty trace.
            try {
               InputStream traceInputStream = info.getTraceInputStream();
               if (traceInputStream != null) {
                  String text;
                  try {
                     text = new String(ResultKt.readBytes(traceInputStream), Charsets.DEFAULT);
                  } catch (Throwable e) {
                     CloseUtil.closeAfterFailure(traceInputStream, e);
                     throw e;
                  }

                  traceInputStream.close();
                  trace = StringUtils.truncate(12000, text);
               }
            } catch (Throwable ignored) {
            }

            if (postCrashReport(this.buildReport("SYSTEME : reason=" + info.getReason() + " status=" + info.getStatus() + " importance="
                  + info.getImportance() + " desc=" + info.getDescription() + "\n", trace == null ? "" : trace))) {
               // The timestamp is saved only after a successful post, so a failed upload is tried
               // again on a later call.
               preferences.edit().putLong("last_exit_ts", info.getTimestamp()).apply();
            }
         }
      }
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      // Runs on the main thread and finishes before any of the threads below start.
      ServerConfig.loadPreferences(this);
      Thread serverThread = new Thread(new AppStartupTask(this, (byte)0), "server-host");
      // As a daemon, this thread does not keep the JVM alive on its own.
      serverThread.setDaemon(true);
      serverThread.start();
      Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new CrashReportingHandler(this, previousHandler));
      // The upload thread starts only when this file exists.
      File pendingFile = new File(this.getFilesDir(), "crash_pending.json");
      if (pendingFile.exists()) {
         (new Thread(new PendingCrashUploader(this, pendingFile))).start();
      }

      // This gate matches the API level that getHistoricalProcessExitReasons requires.
      if (Build.VERSION.SDK_INT >= 30) {
         (new Thread(new AppStartupTask(this, (byte)1))).start();
      }

   }
}
