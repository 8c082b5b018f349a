package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ibofast.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContentSection;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void startsToHomeAndAHomeButtonLeadsToItsScreenAndBack() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(ContentSection.HOME, activity.currentScreen2);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.home_screen).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());

      activity.findViewById(R.id.tab_live).performClick();
      assertEquals(ContentSection.LIVE, activity.currentScreen2);
      assertEquals(View.VISIBLE, activity.findViewById(R.id.live_screen).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.home_screen).getVisibility());

      activity.getOnBackPressedDispatcher().onBackPressed();
      assertEquals(ContentSection.HOME, activity.currentScreen2);
   }
}
