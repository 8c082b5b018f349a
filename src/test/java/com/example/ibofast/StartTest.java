/*
 * Checks the app's navigation from a first start and the touch layout of the home screen. The
 * first test expects home to be visible with the splash gone, a tab to swap in its own screen, and
 * the back dispatcher to return to home. The second test runs in a 960x540 dp landscape
 * configuration. It sends a real touch to the centre of each home button through the window, so
 * the button only turns pressed if no other view covers that point.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ContentSection;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void startsToHomeAndAHomeButtonLeadsToItsScreenAndBack() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      // Runs work the start posted to the main looper before the screen state is read.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(ContentSection.HOME, activity.currentScreen);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.home_screen).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());

      activity.findViewById(R.id.tab_live).performClick();
      assertEquals(ContentSection.LIVE, activity.currentScreen);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.live_screen).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.home_screen).getVisibility());

      // Goes through the back dispatcher, as a system back press would, so registered back
      // callbacks decide where the app goes.
      activity.getOnBackPressedDispatcher().onBackPressed();
      assertEquals(ContentSection.HOME, activity.currentScreen);
   }

   @Test
   @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
   public void aTouchOnEveryHomeButtonReachesItWithTheDiscoverRowShown() {
      MainActivity activity = StubXtreamStartKt.startedOnStubXtream();
      StubXtreamStartKt.waitFor("the discover row", () -> activity.findViewById(R.id.home_discover_block).getVisibility() == View.VISIBLE);
      int[] buttons = {R.id.tab_live, R.id.tab_movies, R.id.tab_series, R.id.home_change_playlist, R.id.home_account, R.id.home_color_button,
            R.id.home_settings, R.id.home_quit, R.id.btn_home_continue, R.id.btn_home_search, R.id.btn_home_matches};
      for (int id : buttons) {
         View button = activity.findViewById(id);
         int[] at = new int[2];
         button.getLocationInWindow(at);
         // The centre is taken in window coordinates, because the decor view dispatches touches in
         // those coordinates and its hit testing picks the view that gets them.
         float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
         long now = SystemClock.uptimeMillis();
         activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
         // Inside scrolling parents Android sets the pressed state only after the tap timeout, so
         // the looper is advanced 200 ms before the check.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
         // The failure message is the button's resource entry name, which shows which button was
         // covered.
         assertTrue(activity.getResources().getResourceEntryName(id), button.isPressed());
         // ACTION_CANCEL releases the press without a click, so no screen change disturbs the next
         // button's check.
         activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));
      }
   }
}
