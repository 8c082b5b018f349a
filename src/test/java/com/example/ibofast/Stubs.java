/*
 * Brings up the stub servers and gives the tests access to the stub app server. start prepares
 * each test's fresh environment: it marks the backup offers as answered and registers an H.264
 * decoder. It then launches the stub process, at most once per JVM, and returns once the process
 * prints its ready line. If other servers already hold the ports, it reuses them or waits for them
 * to go away. appServerState and defaultPlaylist talk to the stub app server over HTTPS, and
 * trusted uses appServerState to tell whether those servers accept this JVM's trust settings.
 */
package com.example.ibofast;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Starts the stub servers of stubs/ once per test JVM (java stubs/StubServers.java) and reads what
 * the stub app server received. The surefire argLine points the code's host names and trust at them.
 */
public final class Stubs {
   /**
    * Static, so one stub process serves every test in the JVM; it stays null when servers that
    * were already running are reused.
    */
   private static Process process;

   private Stubs() {
   }

   /**
    * The preference and codec steps run on every call, before the process check, because each
    * Robolectric test starts with a fresh application and fresh shadow state.
    */
   public static synchronized void start() throws Exception {
      // A test's fresh install is no reinstall: its start's backup offers count as answered,
      // so that no start takes the server's lookup tries or shows them.
      org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("app_backup_state", 0).edit()
            .putBoolean("restore_offered", true).putBoolean("playlists_restore_done", true).commit();
      // A Robolectric device has no codecs: an H.264 decoder (Robolectric's stand-in, passing the bytes on) plays the stubs' video.
      MediaFormat avc = new MediaFormat();
      avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
      MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
      level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
      level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
      ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stubs.avc").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
            .newBuilder().setMediaFormat(avc).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level})
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
      // The decoder config gives 100 000-byte input and output buffers and copies each input
      // buffer to the output unchanged.
      ShadowMediaCodec.addDecoder("stubs.avc", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
      if (process != null) {
         return;
      }
      // Stubs started from another checkout answer with that checkout's certificate, which this
      // JVM does not trust: wait until they are trusted or gone, then start our own.
      for (int i = 0; i < 600 && listening(8089); i++) {
         if (trusted()) {
            return;
         }
         Thread.sleep(200);
      }
      // Uses the same JVM's java launcher to run the stub servers' single source file.
      ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServers.java");
      // stderr is merged into stdout, so one reader sees everything and the failure message holds
      // all of it.
      builder.redirectErrorStream(true);
      process = builder.start();
      // The shutdown hook ends the stub process when the test JVM exits.
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
      StringBuilder output = new StringBuilder();
      // Every line is kept for the failure message until the ready marker shows.
      for (String line; (line = reader.readLine()) != null; ) {
         output.append(line).append('\n');
         if (line.contains("STUBS READY")) {
            // After the marker a daemon thread keeps reading, so the stub process never blocks on
            // a full output pipe and the thread does not keep the JVM alive.
            Thread drain = new Thread(() -> {
               try {
                  while (reader.readLine() != null) {
                  }
               } catch (Exception ignored) {
               }
            });
            drain.setDaemon(true);
            drain.start();
            return;
         }
      }
      // Another run on this machine may hold the ports: use its servers once they listen.
      process = null;
      // Waits up to about 20 s for both the stub HTTP port 8089 and port 443 to accept
      // connections.
      for (int i = 0; i < 100; i++) {
         if (listening(8089) && listening(443)) {
            return;
         }
         Thread.sleep(200);
      }
      throw new IllegalStateException("stubs did not start:\n" + output);
   }

   private static boolean trusted() {
      try {
         appServerState();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private static boolean listening(int port) {
      try (Socket socket = new Socket()) {
         // A 300 ms connect timeout keeps each probe short when nothing listens.
         socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /** What the stub app server has received (its /_stubs/state JSON). */
   public static String appServerState() throws Exception {
      HttpsURLConnection connection = (HttpsURLConnection) new URL("https://mirror-one.example/_stubs/state").openConnection();
      try (java.io.InputStream in = connection.getInputStream()) {
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   /** Sets the Xtream account ({"user", "pass"}) the stub app server gives as its default playlist; "{}": none. */
   public static void defaultPlaylist(String account) throws Exception {
      HttpsURLConnection connection = (HttpsURLConnection) new URL("https://mirror-one.example/_stubs/default_playlist").openConnection();
      connection.setDoOutput(true);
      connection.getOutputStream().write(account.getBytes(StandardCharsets.UTF_8));
      // Opening the input stream sends the POST and waits for the answer; the body is closed
      // without being read.
      connection.getInputStream().close();
   }
}
