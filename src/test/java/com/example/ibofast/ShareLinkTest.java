/*
 * Exercises the playlists screen's share link against the stub servers: one test checks that the
 * QR code leaves the app as a PNG through a share chooser, the other posts playlists to the link's
 * page and renews the link. The helpers work together: shareLink asks the app's HTTP client for
 * the current link, send posts a form to that link the way a phone's browser would, and names
 * reads back what the app saved. Each test starts the stubs and settles the first start before
 * touching any view, so the playlists screen and the link both exist.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.models.PlaylistProfile;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ContentSection;

/** The share link's QR code, shared as a PNG from the playlists screen; the playlists sent through its page. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
   @Test
   public void theShareLinksQrCodeIsSharedAsAPng() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.findViewById(com.ibofast.tv.R.id.home_change_playlist).performClick();
      assertEquals(ContentSection.PLAYLISTS, activity.currentScreen);

      activity.findViewById(com.ibofast.tv.R.id.btn_share_qr).performClick();
      Intent chooser = null;
      // The chooser is started only after work the click sets going, so each round sleeps real
      // time for background threads, then idles the main looper to run what they posted; 100
      // rounds of 100 ms give up after about 10 s.
      for (int i = 0; i < 100 && chooser == null; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
         chooser = shadowOf(activity).getNextStartedActivity();
      }
      assertNotNull("no share sheet", chooser);
      // A chooser intent carries the real ACTION_SEND intent inside EXTRA_INTENT, so the checks
      // below read that inner intent.
      Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, share.getAction());
      assertEquals("image/png", share.getType());
      Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content://com.ibofast.tv.fileprovider/files/qr_ajout_playlist.png", uri.toString());
      // Without this flag the receiving app could not open the file provider's content URI.
      assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      // The file behind the shared URI is decoded from the app's files directory, so the check
      // covers the bitmap actually written, which is 700 px wide.
      Bitmap png = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "qr_ajout_playlist.png").getPath());
      assertEquals(700, png.getWidth());
   }

   @Test
   public void playlistsSentThroughTheLinksPageAreAddedAndANewLinkEndsTheOldOne() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      // Taken before any renewal and kept so that, after the long press, the same page can be
      // shown to answer 404.
      String old = shareLink(activity);
      activity.findViewById(com.ibofast.tv.R.id.home_change_playlist).performClick();
      // A 200 only means the page took the form; the app adds the playlist afterwards, so waitFor
      // keeps the looper running until the saved list is exactly Salon and the app is back on
      // home.
      assertEquals(200, send(old, "op=add&name=Salon&mode=XTREAM&server=http://127.0.0.1:8089&user=demo&pass=demo123"));
      StubXtreamStartKt.waitFor("Salon", () -> names(activity).equals(List.of("Salon")) && activity.currentScreen == ContentSection.HOME);

      // a long press on the share button makes a new link: the old page is gone, the new QR shows
      activity.findViewById(com.ibofast.tv.R.id.home_change_playlist).performClick();
      activity.findViewById(com.ibofast.tv.R.id.btn_share_qr).performLongClick();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      ImageView qr = activity.findViewById(com.ibofast.tv.R.id.iv_playlists_qr);
      StubXtreamStartKt.waitFor("new link", () -> !shareLink(activity).equals(old));
      String renewed = shareLink(activity);
      // The QR view must hold the same pixels as a fresh 500 px code of the renewed link, so the
      // screen shows the new link and not a cached old image.
      StubXtreamStartKt.waitFor("new QR shown", () -> ((BitmapDrawable) qr.getDrawable()).getBitmap().sameAs(MainActivity.generateQrCode(500, renewed)));
      assertFalse(MainActivity.generateQrCode(500, renewed).sameAs(MainActivity.generateQrCode(500, old)));
      assertEquals(404, send(old, "op=add&name=X&mode=M3U&m3u_url=http://x"));
      // The m3u_url value has its own = and & encoded as %3D and %26, so form decoding keeps the
      // whole address as one field instead of splitting it into extra parameters.
      assertEquals(200, send(renewed, "op=add&name=Bureau&mode=M3U&m3u_url=http://127.0.0.1:8089/get.php?username%3Ddemo%26password%3Ddemo123%26type%3Dm3u_plus"));
      StubXtreamStartKt.waitFor("Bureau", () -> names(activity).equals(List.of("Salon", "Bureau")) && activity.currentScreen == ContentSection.HOME);
   }

   private static List<String> names(MainActivity activity) {
      List<String> names = new ArrayList<>();
      for (PlaylistProfile p : activity.loadPlaylists()) {
         names.add(p.getName());
      }
      return names;
   }

   private static String shareLink(MainActivity activity) {
      String[] link = new String[1];
      // The one-element array lets the lambda store the URL, and the caller reads it right after
      // requestShareLink returns.
      activity.getHttpClient().requestShareLink(false, url -> link[0] = (String) url);
      return link[0];
   }

   private static int send(String page, String form) throws Exception {
      HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
      // Writing to the output stream sends the POST, and getResponseCode returns the status,
      // including 404, without throwing.
      return connection.getResponseCode();
   }
}
