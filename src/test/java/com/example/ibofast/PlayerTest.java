/*
 * Plays live channels through MainActivity's own player and checks the controls, the reconnect
 * limit, the stall restart and the crash report shown at start. Each test starts the stub server
 * and the activity, puts the activity on the live screen and selects a stream. run lets real time
 * pass while the main looper's clock moves with it, which both the player's loading threads and
 * the activity's delayed tasks need. A stalled stream comes from a local socket that never
 * replies, so the tests can drive reconnect state by hand without the stream playing or failing by
 * itself.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContentSection;
import unnamed.MainActivityRunnable;

/** Playback through MainActivity, with the streams of the stub Xtream server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
   private static final StreamItem CHANNEL = new StreamItem("101", "FR: Info 24 HD", "http://127.0.0.1:8089/live/demo/demo123/101.m3u8",
         null, "1", "FR | Actualites", ContentType.LIVE, "m3u8", "", "", "", false, 3, false);

   /** Held so that no garbage collection closes it (and cuts the stalled channel) during a test. */
   private static ServerSocket server;

   /** The channel on a server that takes the connection and never answers: it never plays (nor fails within a test). */
   private static StreamItem stalledChannel() throws Exception {
      // Port 0 takes any free port, and the socket listens on loopback only. accept is never
      // called, so connections wait in the backlog of 50 and never get a byte back. Each call
      // replaces the socket held in the field.
      server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      return new StreamItem("101", "FR: Info 24 HD", "http://127.0.0.1:" + server.getLocalPort() + "/live/demo/demo123/101.m3u8",
            null, "1", "FR | Actualites", ContentType.LIVE, "m3u8", "", "", "", false, 3, false);
   }

   /** Runs the main looper for ms of real time, its clock going along. */
   private static void run(long ms) throws InterruptedException {
      // Each round moves the clock 50 ms and sleeps 50 ms, and idling takes time too, so the clock
      // never gets ahead of real time. For example, run(2000) makes at most 40 rounds.
      for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
         Thread.sleep(50);
      }
   }

   @Test
   public void aChosenChannelPlaysInThePlayerViewWithItsControlsUntilTheLiveScreenIsLeft() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      // The live screen is set first because playback is tied to it. Leaving that screen stops the
      // channel, as the last steps below and the watchdog test show.
      activity.setScreen(ContentSection.LIVE);
      activity.selectStream(CHANNEL, activity.getPlayerView(), 0L);
      run(2000);

      assertEquals(View.VISIBLE, activity.findViewById(R.id.player_layer).getVisibility());
      assertSame(activity.player, activity.playerView.getPlayer());
      assertEquals(CHANNEL.getStreamUrl(), activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
      assertTrue(activity.player.getPlayWhenReady());
      assertEquals(Player.STATE_READY, activity.player.getPlaybackState());

      // Play/pause (the remote's key) pauses and brings the controls; seeks move by 10 s, within the live window.
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
      assertEquals("▶", activity.playPauseButton.getText().toString());
      assertFalse(activity.player.getPlayWhenReady());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.player_controls).getVisibility());
      long start = activity.player.getCurrentPosition();
      activity.findViewById(R.id.btn_seek_forward).performClick();
      // The expected position stops at the end of the live window. For example, from 0 with a 6000
      // ms window, the result is 6000, not 10000. Seeking back stops at 0 the same way.
      long forward = Math.min(start + 10_000L, activity.player.getDuration());
      assertEquals(forward, activity.player.getCurrentPosition());
      assertEquals("+10 s", ((TextView) activity.findViewById(R.id.tv_seek_feedback)).getText().toString());
      activity.findViewById(R.id.btn_seek_back).performClick();
      assertEquals(Math.max(forward - 10_000L, 0L), activity.player.getCurrentPosition());
      assertEquals("-10 s", ((TextView) activity.findViewById(R.id.tv_seek_feedback)).getText().toString());
      // Waits past the overlay delay, plus half a second, for the controls to hide.
      run(activity.getOverlayDelayMs() + 500L);
      assertEquals(View.GONE, activity.findViewById(R.id.player_controls).getVisibility());

      activity.handleBack();
      assertEquals(ContentSection.HOME, activity.currentScreen);
      // Back from the live screen releases the player rather than only hiding it.
      assertNull(activity.player);
      assertEquals(View.GONE, activity.findViewById(R.id.player_layer).getVisibility());
   }

   @Test
   public void reconnectsStopAtTheSetNumberAndANewStreamStartsAgainFromNone() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      // Two attempts at most, so the third scheduleReconnect below reports failure instead of
      // retrying.
      activity.getSharedPreferences("IbofastPrefs", 0).edit().putInt("pref_reconnect_max_attempts", 2).apply();
      activity.setScreen(ContentSection.LIVE);
      activity.selectStream(stalledChannel(), activity.getPlayerView(), 0L);

      // Sets the status text and counts the attempt at once. The retry itself runs later, from the
      // looper.
      activity.scheduleReconnect("Coupure");
      assertEquals("Coupure", activity.statusView.getText().toString());
      assertEquals(1, activity.reconnectCount);
      run(1300L);
      assertTrue(activity.eventLog.stream().anyMatch(e -> e.endsWith("reconnexion 1 (FR: Info 24 HD)")));
      // A cut of the stream itself (PlayerStateListener) may have asked for the second one already.
      if (activity.pendingReconnect == null) activity.scheduleReconnect("Coupure");
      assertEquals(2, activity.reconnectCount);
      run(2300L);
      assertTrue(activity.eventLog.stream().anyMatch(e -> e.endsWith("reconnexion 2 (FR: Info 24 HD)")));
      // Past the limit, the failed status carries the limit, 2, and nothing is left pending.
      activity.scheduleReconnect("Coupure");
      assertEquals(activity.getString(R.string.live_status_reconnect_failed, 2), activity.statusView.getText().toString());
      assertNull(activity.pendingReconnect);

      StreamItem other = new StreamItem("102", "FR: Sport 1", "http://127.0.0.1:8089/live/demo/demo123/102.m3u8",
            null, "2", "", ContentType.LIVE, "m3u8", "", "", "", false, 0, false);
      activity.selectStream(other, activity.getPlayerView(), 0L);
      assertEquals(0, activity.reconnectCount);
   }

   @Test
   public void theStallWatchdogRestartsOnlyTheSameLiveChannelStillNotPlayingOnTheLiveScreenAtMostTwice() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.setScreen(ContentSection.LIVE);
      activity.selectStream(stalledChannel(), activity.getPlayerView(), 0L);

      // The runnable carries the id of the channel it was watching. Given 102 while 101 plays, it
      // does nothing.
      new MainActivityRunnable(activity, "102", (byte) 0).run(); // another channel was chosen since
      assertEquals(0, activity.reconnectCount);
      for (int restart = 1; restart <= 3; restart++) {
         new MainActivityRunnable(activity, "101", (byte) 0).run();
         // The count goes 1, 2, 2 over the three runs: the third run finds the limit of two
         // restarts already reached.
         assertEquals(Math.min(restart, 2), activity.reconnectCount);
         run(restart * 1000L + 300L);
      }
      assertEquals(activity.getString(R.string.live_status_reconnecting_live), activity.statusView.getText().toString());
      activity.streamFailures.clear();
      activity.setScreen(ContentSection.HOME); // the channel stops with the live screen
      // Off the live screen, the same id schedules nothing.
      new MainActivityRunnable(activity, "101", (byte) 0).run();
      assertNull(activity.pendingReconnect);
   }

   @Test
   public void theLastRunsCrashReportShowsAtStartWithItsFirst18Lines() throws Exception {
      StringBuilder report = new StringBuilder();
      for (int i = 1; i <= 25; i++) {
         report.append("ligne ").append(i).append('\n');
      }
      // The report is written before the activity starts, so the start finds it as the previous
      // run's crash.
      File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), MainActivity.CRASH_REPORT_FILE);
      Files.write(file.toPath(), report.toString().getBytes("UTF-8"));
      StubXtreamStartKt.firstStart();
      shadowOf(Looper.getMainLooper()).idle();

      // The report's dialog, among those of the start (the update offer shows too).
      String shown = "";
      for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
         android.widget.TextView message = dialog.findViewById(android.R.id.message);
         // The report's dialog is matched by its first line, since other dialogs are shown too. If
         // several match, the last one wins.
         if (message != null && message.getText().toString().startsWith("ligne 1\n")) shown = message.getText().toString();
      }
      assertTrue(shown.endsWith("ligne 18"));
   }
}
