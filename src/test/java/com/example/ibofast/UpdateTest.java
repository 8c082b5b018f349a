package com.example.ibofast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J23: from the settings, the version check finds the stub's newer release and offers it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
   @Test
   public void theNewerReleaseOnTheServerIsOffered() throws Exception {
      Stubs.start();
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.row_updates).performClick();
      String title = activity.getString(R.string.update_available_title, "2.183");
      boolean offered = false;
      for (int i = 0; i < 300 && !offered; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
         Dialog dialog = ShadowDialog.getLatestDialog();
         offered = dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), title);
      }
      assertTrue("no update offered", offered);
   }

   private static boolean shows(View view, String text) {
      if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
         return true;
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
               return true;
            }
         }
      }
      return false;
   }
}
