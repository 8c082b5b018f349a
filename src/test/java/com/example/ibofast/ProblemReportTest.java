package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: the report dialog's send button hands the text to the app server. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {
   @Test
   public void aProblemReportReachesTheServer() throws Exception {
      Stubs.start();
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      EditText input = new EditText(activity);
      AlertDialog dialog = new AlertDialog.Builder(activity).setView(input).setPositiveButton(R.string.report_problem_send, null).create();
      dialog.show();
      Button send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

      MainActivity.sendProblemReport(input, activity, dialog, send);
      assertEquals(activity.getString(R.string.problem_report_empty), ShadowToast.getTextOfLatestToast());
      assertTrue(dialog.isShowing());

      input.setText("report-test-marker: plus de son sur les chaînes");
      MainActivity.sendProblemReport(input, activity, dialog, send);
      assertFalse(send.isEnabled());
      for (int i = 0; i < 100 && dialog.isShowing(); i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertFalse(dialog.isShowing());
      assertEquals(activity.getString(R.string.problem_report_sent), ShadowToast.getTextOfLatestToast());
      assertTrue(Stubs.appServerState().contains("report-test-marker"));
   }
}
