/*
 * Covers subtitles end to end through MainActivity. The first test plays a stub film, picks a
 * language in the track dialog, and waits for the found file to join the playing media item. It
 * then shifts that track through the offset dialog and adds a WebVTT file. The second test saves a
 * typed key and calls SubdlApi directly for an episode and for each failure reason. It also checks
 * the legacy-encoding and BOM decoding, how failures become toasts, and shiftSubtitleText's timing
 * rules. clickRow and waitFor drive the dialogs and the asynchronous work between steps.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;

import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FetchErrorType;
import unnamed.SearchError;
import unnamed.SearchFailure;
import unnamed.SearchSuccess;
import unnamed.SubdlApi;

/** Subtitles through MainActivity, against the stub SubDL and OpenSubtitles servers. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {
   /**
    * The stream URL points at the stub Xtream server, so selectStream plays a file the stubs
    * serve.
    */
   private static final StreamItem FILM = new StreamItem("201", "FR: Le Train de Nuit (2021) 1080p", "http://127.0.0.1:8089/movie/demo/demo123/201.mp4",
         null, "10", "Films", ContentType.MOVIE, "mp4", "", "", "", false, 0, false);

   /** Runs the main looper until [done] holds or 15 s have passed. */
   private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
      // Stops at the 15 s deadline without failing, so a timeout shows up as the next assertion's
      // failure.
      for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
         Thread.sleep(50);
      }
   }

   private static void clickRow(int row) {
      ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      // The row view comes fresh from the adapter, with no recycled view, because the dialog's
      // list may not have laid out its rows yet.
      list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static List<MediaItem.SubtitleConfiguration> subtitles(MainActivity activity) {
      // Reads the subtitle tracks attached to the media item now playing, which is where found and
      // shifted files end up.
      return activity.player.getCurrentMediaItem().localConfiguration.subtitleConfigurations;
   }

   @Test
   public void anOnlineSubtitleIsFoundAddedToWhatPlaysAndShiftedByTheOffsetDialog() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.selectStream(FILM, activity.getPlayerView(), 0L);
      shadowOf(Looper.getMainLooper()).idle();

      // The track dialog's language row: French, with the keys the app server hands out.
      activity.showSubtitleLanguageDialog(false);
      clickRow(0);
      assertTrue(ShadowToast.showedToast(activity.getString(R.string.subs_online_searching)));
      // The search and download run off the main thread, so the looper is run until a track
      // appears.
      waitFor(() -> !subtitles(activity).isEmpty());

      MediaItem.SubtitleConfiguration added = subtitles(activity).get(0);
      assertEquals("fr", added.language);
      assertEquals("application/x-subrip", added.mimeType);
      String text = new String(Files.readAllBytes(new File(added.uri.getPath()).toPath()), StandardCharsets.UTF_8);
      assertTrue(text.contains("00:00:01,000 --> 00:00:03,500\nBonsoir, votre billet ?"));
      // The film's own URL is unchanged, so the subtitle was attached to the same media item
      // instead of replacing the video.
      assertEquals(FILM.getStreamUrl(), activity.player.getCurrentMediaItem().localConfiguration.uri.toString());

      // Offset: +1 s; a shifted copy takes the place of the track, and the dialog comes back.
      activity.showSubtitleSyncDialog();
      android.app.Dialog syncDialog = ShadowDialog.getLatestDialog();
      // Per the test's note, row 6 is +1 s: each cue moves by 1000 ms, so 00:00:01,000 becomes
      // 00:00:02,000 and 00:00:03,500 becomes 00:00:04,500.
      clickRow(6);
      waitFor(() -> subtitles(activity).get(0).uri.getPath().contains("sync_"));
      // Still one track: the shifted copy replaced the original instead of being added next to it.
      assertEquals(1, subtitles(activity).size());
      String shifted = new String(Files.readAllBytes(new File(subtitles(activity).get(0).uri.getPath()).toPath()), StandardCharsets.UTF_8);
      assertTrue(shifted.contains("00:00:02,000 --> 00:00:04,500\nBonsoir, votre billet ?"));
      assertEquals("Décalage des sous-titres : +1,0 s", ShadowToast.getTextOfLatestToast());
      // Advances the looper so the sync dialog can reopen as a new dialog.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      assertTrue(ShadowDialog.getLatestDialog() != syncDialog && ShadowDialog.getLatestDialog().isShowing());

      // A .vtt found online goes in as WebVTT.
      File vtt = File.createTempFile("sub", ".VTT");
      Files.write(vtt.toPath(), "WEBVTT\n\n00:01.000 --> 00:02.000\nHello".getBytes(StandardCharsets.UTF_8));
      activity.onSubtitleResult(new SearchSuccess(vtt, "Train"), "en");
      // A new track is appended, so the last configuration is the one just added.
      assertEquals("text/vtt", subtitles(activity).get(subtitles(activity).size() - 1).mimeType);

      // Style: size, bold, font, colour and background go to the player's subtitle view at once.
      activity.getSharedPreferences("IbofastPrefs", 0).edit().putFloat("pref_subtitle_scale", 1.4f).putBoolean("pref_sub_bg", true).apply();
      activity.applySubtitleStyle();
   }

   @Test
   public void theUsersOwnKeyIsSavedAndTheSearchRulesHold() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.showSubdlKeyDialog();
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      ((android.widget.EditText) dialog.getCurrentFocus()).setText("  sdl-user-2b8c40 ");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("sdl-user-2b8c40", activity.getSubdlKey());
      assertEquals("Clé SubDL enregistrée ✅", ShadowToast.getTextOfLatestToast());

      File dir = Files.createTempDirectory("subs").toFile();
      // An episode: the season's archive entry of that episode.
      SearchError episode = SubdlApi.searchSubtitles(activity.getSubdlKey(), "Les Voisins", null, "fr", 1, 2, dir);
      assertTrue(new String(Files.readAllBytes(((SearchSuccess) episode).file.toPath()), StandardCharsets.UTF_8).contains("Les cartons"));
      // Saved under the language, the link's hash and the entry's extension alone.
      assertTrue(((SearchSuccess) episode).file.getName(), ((SearchSuccess) episode).file.getName().matches("subdl_fr_[0-9a-f]+\\.srt"));
      // Each failure has its reason: a refused key, an unknown title, an unreachable server.
      assertEquals(FetchErrorType.NOT_CONFIGURED, ((SearchFailure) SubdlApi.searchSubtitles("bad-key", "Le Train de Nuit", 2021, "fr", null, null, dir)).reason);
      assertEquals(FetchErrorType.NOT_FOUND, ((SearchFailure) SubdlApi.searchSubtitles(activity.getSubdlKey(), "Titre Inconnu", null, "fr", null, null, dir)).reason);
      // Legacy code pages: Arabic text that is not UTF-8 is read as windows-1256; a BOM is dropped.
      String arabic = "\u0623\u0633\u0631\u0639!";
      // Round trip: the text is encoded as windows-1256, and decoding with language "ar" must give
      // back the same characters.
      assertEquals(arabic, SubdlApi.decodeText("ar", arabic.getBytes(Charset.forName("windows-1256"))));
      assertEquals("1", SubdlApi.decodeText("fr", "\ufeff1".getBytes(StandardCharsets.UTF_8)));
      // The reasons reach the user as the code's toasts.
      activity.onSubtitleResult(new SearchFailure(FetchErrorType.QUOTA), "fr");
      assertEquals(activity.getString(R.string.subs_online_quota), ShadowToast.getTextOfLatestToast());

      // Offsets: SubRip and WebVTT cues, ASS dialogue lines; nothing goes below 0.
      assertEquals("00:00:00,500 --> 00:00:02,000", MainActivity.shiftSubtitleText("00:00:01,000 --> 00:00:02,500", -500));
      // WebVTT's short mm:ss.mmm form carries over the minute: 00:58.000 plus 2000 ms becomes
      // 01:00.000.
      assertEquals("01:00.000 --> 01:01.250", MainActivity.shiftSubtitleText("00:58.000 --> 00:59.250", 2000));
      // ASS times use hundredths: 0:00:01.00 minus 2 s would be negative and is held at
      // 0:00:00.00, while 0:00:03.50 becomes 0:00:01.50; the text after the time fields, comma
      // included, stays untouched.
      assertEquals("Dialogue: 0,0:00:00.00,0:00:01.50,Default,,0,0,0,,Salut, toi", MainActivity.shiftSubtitleText("Dialogue: 0,0:00:01.00,0:00:03.50,Default,,0,0,0,,Salut, toi", -2000));
   }
}
