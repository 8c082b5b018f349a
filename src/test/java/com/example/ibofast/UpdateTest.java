/*
 * Opens the settings' update row after a settled first start, whose own start-time offer settled
 * has already dismissed. It polls the latest dialog until one shows the formatted update title. It
 * then picks the first choice and waits for the update-failed toast, because the stub has no
 * release file. Finally it checks that no activity was started, so no installer was launched.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the settings, the version check finds the stub's newer release and offers it; a failed download is reported. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
   @Test
   public void theNewerReleaseOnTheServerIsOffered() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.row_updates).performClick();
      // The title resource is formatted with the release number the stub reports, so the match
      // below is exact.
      String title = activity.getString(R.string.update_available_title, "2.183");
      boolean offered = false;
      // Up to 300 rounds of 100 ms, about 30 s, each sleeping real time for the version request
      // and then idling the main looper.
      for (int i = 0; i < 300 && !offered; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
         Dialog dialog = ShadowDialog.getLatestDialog();
         offered = dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), title);
      }
      assertTrue("no update offered", offered);

      // "Update now": the stub holds no release file (dl.php answers 404), so the download fails
      // and says so; nothing is installed.
      ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      // Row 0 is the offer's first choice, which starts the download.
      choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
      String failed = activity.getString(R.string.update_failed);
      for (int i = 0; i < 300 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(failed, ShadowToast.getTextOfLatestToast());
      // No started activity means the failed download did not go on to launch an installer.
      assertNull(shadowOf(activity).getNextStartedActivity());
   }

   /**
    * Searches the tree depth first for a TextView with exactly this text, since the title may sit
    * in any nested view of the dialog.
    */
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
