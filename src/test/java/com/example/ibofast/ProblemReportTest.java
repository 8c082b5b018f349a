/*
 * Walks the report dialog from the settings screen against the stub servers. An empty send is
 * refused with a toast while the dialog stays open. A filled-in send goes out in the background,
 * and the test polls until the dialog closes, then checks that the stub server recorded the text.
 * The dialog's input is found by walking its decor view.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the settings, the report dialog's send button hands the text to the app server; contact opens the reseller's page. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {
   @Test
   public void aProblemReportReachesTheServer() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.row_report_problem).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      EditText input = findEditText(dialog.getWindow().getDecorView());
      Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

      send.performClick();
      assertEquals(activity.getString(R.string.problem_report_empty), ShadowToast.getTextOfLatestToast());
      // The dialog stays open after an empty send, so the user can still type.
      assertTrue(dialog.isShowing());

      input.setText("report-test-marker: plus de son sur les chaînes");
      send.performClick();
      // The button is disabled as soon as a non-empty report is sent.
      assertFalse(send.isEnabled());
      // The send finishes off the main thread, so real sleeping is needed: up to 300 rounds of 100
      // ms, about 30 seconds in all, each followed by idling the main looper to run the posted
      // result.
      for (int i = 0; i < 300 && dialog.isShowing(); i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertFalse(dialog.isShowing());
      assertEquals(activity.getString(R.string.problem_report_sent), ShadowToast.getTextOfLatestToast());
      // The marker text proves that this report, and not an earlier one, reached the stub server.
      assertTrue(Stubs.appServerState().contains("report-test-marker"));

      activity.findViewById(R.id.row_contact).performClick();
      // The contact row starts a view intent, and its data must be the exact contact page address.
      assertEquals("https://mirror-one.example/streamapp_license/contact.php", shadowOf(activity).getNextStartedActivity().getDataString());
   }

   /**
    * Depth-first search that returns the first EditText under the view, or null when there is
    * none.
    */
   private static EditText findEditText(View view) {
      if (view instanceof EditText) {
         return (EditText) view;
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }
}
