/*
 * Runs a first start and waits on the main looper until the playlists QR view shows. It then opens
 * the remote-add panel and compares what is on screen with the saved preferences.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * At start the device registers and its licence is checked; the licence server refuses, so
 * the device keeps its own remote id and password, no licence status is stored, and the playlists
 * screen shows them with the share link's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {
   @Test
   public void aRefusedRegistrationKeepsTheDevicesOwnIdAndShowsTheQrCode() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      ImageView qr = activity.findViewById(R.id.iv_playlists_qr);
      // Polls at most 600 times with 100 ms sleeps, about 60 seconds, idling the looper each
      // round. A QR that never appears ends the loop quietly, and the visibility assert below
      // fails.
      for (int i = 0; i < 600 && qr.getVisibility() != View.VISIBLE; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
      }
      activity.findViewById(R.id.home_change_playlist).performClick();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_add_panel).getVisibility());
      assertEquals(View.VISIBLE, qr.getVisibility());
      assertNotNull(qr.getDrawable());
      assertEquals(View.GONE, activity.findViewById(R.id.tv_playlists_qr_status).getVisibility());

      SharedPreferences prefs = activity.getHttpClient().prefs;
      String password = prefs.getString("remote_password", null);
      // A missing password makes matches throw NullPointerException instead of failing the assert.
      // The expected form is exactly six digits, such as 042917.
      assertTrue(password.matches("\\d{6}"));
      assertTrue(prefs.getBoolean("remote_provisional", false));
      // The shown id and password are checked against the same format strings filled with the
      // saved values, so the screen text and the preferences must agree.
      assertEquals(activity.getString(R.string.remote_pass_fmt, password), ((TextView) activity.findViewById(R.id.tv_remote_pass)).getText().toString());
      assertEquals(activity.getString(R.string.remote_id_fmt, prefs.getString("remote_short_id", null)), ((TextView) activity.findViewById(R.id.tv_remote_id)).getText().toString());
      assertNull(prefs.getString("status", null));
   }
}
