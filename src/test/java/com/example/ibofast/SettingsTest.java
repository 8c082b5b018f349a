/*
 * Drives the settings screen through real clicks on the activity. For each change it checks the
 * row's label, the value stored in IbofastPrefs and the effect on other screens. The static
 * helpers advance the main looper, read the last dialog's list and click a row in it, so every
 * pick acts on the dialog the previous click opened. Changes that redraw the activity are read
 * back through controller.get(). The other tests cover a per-profile key overriding its plain key,
 * clearing the history by type, the licence code path and the title's way back home.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ibofast.tv.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ContentSection;

/** The settings screen, its dialogs, the stored keys and their effect; the per-profile rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
   static void idle() {
      // Advancing the clock by 500 ms, rather than only idling, also lets delayed posts run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
   }

   static AlertDialog dialog() {
      return (AlertDialog) ShadowDialog.getLatestDialog();
   }

   static void pick(int row) {
      ListView list = dialog().getListView();
      // The row index is passed as the item id too.
      list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
      idle();
   }

   static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   @Test
   public void settingsChangedThroughTheirDialogsShowTheirValueAreStoredAndApplied() throws Exception {
      Stubs.start();
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
      StubXtreamStartKt.settled(controller.get());
      MainActivity activity = controller.get();
      idle();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      activity.findViewById(R.id.home_settings).performClick();
      idle();
      assertEquals(ContentSection.SETTINGS, activity.currentScreen);
      // Sections start collapsed; clicking the header opens the section and puts the open marker
      // in its label.
      assertEquals(View.GONE, activity.findViewById(R.id.settings_section_appearance).getVisibility());
      activity.findViewById(R.id.settings_header_appearance).performClick();
      idle();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_section_appearance).getVisibility());
      assertEquals("▾ Apparence", text(activity, R.id.settings_header_appearance));

      // Clock: 12 h is stored, shown on its row and used by the home clock.
      assertEquals("24 h", text(activity, R.id.tv_clock_value));
      activity.findViewById(R.id.row_clock).performClick();
      idle();
      // Row 1 of the clock dialog is the 12 h choice.
      pick(1);
      assertTrue(prefs.getBoolean("pref_clock12", false));
      assertEquals("12 h", text(activity, R.id.tv_clock_value));
      activity.handleBack();
      idle();
      // The home clock then shows hours and minutes followed by a space and a suffix, as a 12-hour
      // clock does.
      assertTrue(text(activity, R.id.tv_home_clock).matches("\\d{1,2}:\\d\\d .+"));

      // Poster columns.
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.settings_header_display).performClick();
      idle();
      assertEquals("5 par ligne", text(activity, R.id.tv_poster_columns_value));
      activity.findViewById(R.id.row_poster_columns).performClick();
      idle();
      // Row 2 gives 6 columns, where the value shown before was 5.
      pick(2);
      assertEquals(6, prefs.getInt("pref_poster_columns", 0));
      assertEquals("6 par ligne", text(activity, R.id.tv_poster_columns_value));

      // Button colour (kept per profile) through the home "Couleur" button: the home buttons take it.
      activity.handleBack();
      activity.findViewById(R.id.home_color_button).performClick();
      idle();
      // There are two picks: one in the menu the home button opens, one in the colour list it
      // leads to.
      pick(2);
      pick(2);
      // The colour is read under the session-suffixed key because it is kept per profile.
      assertEquals("blue", prefs.getString(activity.appendSessionKey("pref_btn_color"), null));
      View live = activity.findViewById(R.id.tab_live);
      // Setting the focused state selects the drawable the focused tab draws, whose colour must be
      // the picked blue.
      live.getBackground().setState(new int[]{android.R.attr.state_focused});
      assertEquals(Color.parseColor("#2F80ED"),
            ((android.graphics.drawable.GradientDrawable) live.getBackground().getCurrent()).getColor().getDefaultColor());

      // Home photo: picked, scaled to the screen (at most 1920 x 1080), saved, then removed.
      activity.findViewById(R.id.home_color_button).performClick();
      idle();
      pick(3);
      pick(0);
      Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
      assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
      // A 4000 x 3000 image is larger than the 1920 x 1080 cap in both directions, so it has to be
      // scaled down.
      Bitmap photo = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      photo.compress(Bitmap.CompressFormat.PNG, 100, png);
      Uri uri = Uri.parse("content://photos/home.png");
      shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
      // Delivering the picked URI as the activity result starts the decode and save in the
      // background.
      shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
      File file = activity.homePhotoFile();
      String done = activity.getString(R.string.home_photo_done);
      // Polls up to 100 times, 50 ms each, for the done toast, since the save runs off the main
      // thread.
      for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
         Thread.sleep(50);
         idle();
      }
      idle();
      assertTrue(file.exists());
      Bitmap saved = android.graphics.BitmapFactory.decodeFile(file.getPath());
      android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
      int width = Math.min(Math.max(screen.widthPixels, screen.heightPixels), 1920);
      int height = Math.min(Math.min(screen.widthPixels, screen.heightPixels), 1080);
      // The saved image must cover the target box and match it on one side, so it keeps its shape.
      // For example, with a 1920 x 1080 target the 4:3 photo scales by max(1920/4000, 1080/3000) =
      // 0.48, giving 1920 x 1440.
      assertTrue(saved.getWidth() >= width && saved.getHeight() >= height);
      assertTrue(saved.getWidth() == width || saved.getHeight() == height);
      assertEquals(done, ShadowToast.getTextOfLatestToast());
      assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.iv_home_bg)).getDrawable());
      activity.findViewById(R.id.home_color_button).performClick();
      idle();
      pick(3);
      pick(2);
      // Row 2 of the same photo menu deletes the saved file.
      assertFalse(file.exists());

      // Home style: stored under the key ColorPalette reads; the app is drawn again and shows home.
      activity.findViewById(R.id.home_color_button).performClick();
      idle();
      pick(0);
      pick(4);
      assertEquals("vitrine", prefs.getString("pref_home_style", null));
      // Storing the home style draws the activity again, so the test reads it back from the
      // controller.
      MainActivity recreated = controller.get();
      idle();
      assertEquals("vitrine", recreated.getHomeStyle());
      assertEquals(ContentSection.HOME, recreated.currentScreen);

      // Language: English is stored and the screens drawn again speak it (settings, home, live);
      // "Langue de l'appareil" then follows the device's language, here German.
      recreated.findViewById(R.id.home_settings).performClick();
      recreated.findViewById(R.id.row_language).performClick();
      idle();
      pick(2);
      MainActivity english = controller.get();
      idle();
      assertEquals("en", prefs.getString("pref_app_language", null));
      assertEquals("Settings", text(english, R.id.tv_settings_title));
      assertEquals("English", text(english, R.id.tv_language_value));
      english.handleBack();
      assertEquals("Movies", text(english, R.id.tab_movies));
      english.findViewById(R.id.tab_live).performClick();
      idle();
      assertEquals("Live TV", text(english, R.id.tv_live_title));
      english.handleBack();
      // Adding the de qualifier switches the device language, so the device-language choice then
      // shows its German label.
      RuntimeEnvironment.setQualifiers("+de");
      english.findViewById(R.id.home_settings).performClick();
      english.findViewById(R.id.row_language).performClick();
      idle();
      pick(0);
      assertEquals("Gerätesprache", text(controller.get(), R.id.tv_language_value));
   }

   @Test
   public void aSettingStoredPerProfileFallsBackToThePlainKey() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      prefs.edit().putString("pref_current_profile", "kids").putString("pref_home_tint", "blue").apply();
      // With the profile kids and only the plain key set, the plain value blue is returned.
      assertEquals("blue", activity.getPrefValue("pref_home_tint", "none"));
      prefs.edit().putString("pref_home_tint|kids", "red").apply();
      // Once pref_home_tint|kids exists, the profile's value red wins over the plain one.
      assertEquals("red", activity.getPrefValue("pref_home_tint", "none"));
      prefs.edit().putString("pref_current_profile", "").apply();
      // An empty profile name reads the plain key again, and a key set under neither name returns
      // the default given.
      assertEquals("blue", activity.getPrefValue("pref_home_tint", "none"));
      assertEquals("gold", activity.getPrefValue("pref_btn_color", "gold"));
   }

   @Test
   public void historyIsClearedByTypeWithItsPositionsAndALicenceCodeOnlyCountsOnTheServersSignedAnswer() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      activity.recentlyWatched.addAll(MainActivity.parseStreamList("[{\"id\":\"m1\",\"name\":\"Film\",\"url\":\"u\",\"type\":\"MOVIE\"},"
            + "{\"id\":\"l1\",\"name\":\"Chaîne\",\"url\":\"u\",\"type\":\"LIVE\"}]"));
      prefs.edit().putString("pref_vod_positions", "{\"m1\":60000}").apply();
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.settings_header_app).performClick();
      activity.findViewById(R.id.row_clear_history).performClick();
      idle();
      // Row 1 clears only the movies: the film m1 goes, the live l1 stays, and the saved playback
      // positions are emptied.
      pick(1);
      assertEquals(1, activity.recentlyWatched.size());
      assertEquals("l1", activity.recentlyWatched.get(0).getId());
      assertFalse(prefs.getString(activity.appendSessionKey("pref_recently_watched"), "").contains("m1"));
      assertEquals("{}", prefs.getString("pref_vod_positions", null));
      assertEquals("Historique effacé (1)", ShadowToast.getTextOfLatestToast());

      // A blank code starts nothing; a code the licence server does not answer with a signed reply
      // changes no status, and the button comes back.
      activity.findViewById(R.id.row_license).performClick();
      idle();
      activity.activateButton.performClick();
      // A blank code only shows a toast and starts no request.
      assertEquals(activity.getString(R.string.toast_enter_license), ShadowToast.getTextOfLatestToast());
      activity.activationCodeInput.setText("ABCD-1234");
      activity.activateButton.performClick();
      // The button stays disabled until the licence answer has been handled.
      assertFalse(activity.activateButton.isEnabled());
      String failed = activity.getString(R.string.license_check_failed);
      StubXtreamStartKt.waitFor("the licence answer", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
      assertTrue(activity.activateButton.isEnabled());
      SharedPreferences licence = activity.getHttpClient().prefs;
      assertEquals("ABCD-1234", licence.getString("license_key", null));
      // The entered key is kept from the attempt, while no status is written.
      assertFalse(licence.contains("status"));

      // The settings title goes home.
      ShadowDialog.getLatestDialog().dismiss();
      activity.findViewById(R.id.tv_settings_title).performClick();
      idle();
      assertEquals(ContentSection.HOME, activity.currentScreen);
   }
}
