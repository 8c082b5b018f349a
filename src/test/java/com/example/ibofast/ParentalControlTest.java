/*
 * Drives MainActivity under Robolectric through the parental-control settings rows and dialogs,
 * then checks what they store and what they gate. The dialogs are found through SettingsTest's
 * helpers. answer fills the text fields of the dialog on screen in layout order and confirms it.
 * The first test keeps one activity through every step: setting a PIN, hiding a category, locking
 * a category and a home button, then opening that button. Each step relies on what the step before
 * left in the shared preferences.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.ibofast.SettingsTest.dialog;
import static com.example.ibofast.SettingsTest.idle;
import static com.example.ibofast.SettingsTest.pick;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ContentSection;

/** The parental PIN, hidden and locked content, the PIN gate and the keyword filter. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {
   /**
    * Walks the view tree depth first, so the fields come back in the order the layout shows them.
    * A view that is neither an EditText nor a ViewGroup adds nothing.
    */
   static List<EditText> fields(View view) {
      List<EditText> found = new ArrayList<>();
      if (view instanceof EditText) {
         found.add((EditText) view);
      } else if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(fields(((ViewGroup) view).getChildAt(i)));
         }
      }
      return found;
   }

   /** Types the texts into the fields of the dialog shown and presses its main button. */
   static void answer(String... texts) {
      AlertDialog shown = dialog();
      List<EditText> inputs = fields(shown.getWindow().getDecorView());
      // Text i goes into field i. More texts than fields throws IndexOutOfBoundsException, and
      // fields left over keep their text.
      for (int i = 0; i < texts.length; i++) {
         inputs.get(i).setText(texts[i]);
      }
      shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Lets the main looper run what the button posted, so the toast, the next dialog or the
      // saved preference exists before the caller asserts.
      idle();
   }

   @Test
   public void aPinIsSetAndAskedBeforeLockedContentAndAWrongPinIsRefused() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      idle();
      // The activity writes to this preferences file, so the test can read what the dialogs saved.
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.settings_header_parental).performClick();
      idle();
      TextView status = activity.findViewById(R.id.tv_parental_value);
      assertEquals("Désactivé", status.getText().toString());
      activity.findViewById(R.id.row_parental).performClick();
      idle();
      // The new code and its confirmation. When they are equal, the PIN is stored as typed and the
      // status changes to enabled.
      answer("1234", "1234");
      assertEquals("1234", prefs.getString("pref_parental_pin", null));
      assertEquals("Activé", status.getText().toString());

      // Categories hidden per type: the News channels leave the live lists.
      CategoryItem sports = new CategoryItem("1", "Sports", ContentType.LIVE, 0);
      CategoryItem news = new CategoryItem("2", "News", ContentType.LIVE, 0);
      activity.allCategories.clear();
      activity.allCategories.addAll(Arrays.asList(sports, news, new CategoryItem("3", "Action", ContentType.MOVIE, 0)));
      activity.findViewById(R.id.row_hide_categories).performClick();
      idle();
      pick(0);
      AlertDialog hide = dialog();
      // Clicking row 0 leaves News blocked and Sports not, so row 0 of this list is News.
      hide.getListView().performItemClick(null, 0, 0);
      hide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
      assertTrue(activity.isCategoryBlocked(news));
      assertFalse(activity.isCategoryBlocked(sports));
      assertEquals("1 masquées", ((TextView) activity.findViewById(R.id.tv_hide_categories_value)).getText().toString());

      // From the parental menu, behind the PIN: the channels of a live category, then a home button, are locked.
      activity.findViewById(R.id.row_parental).performClick();
      idle();
      pick(4);
      answer("1234");
      pick(0);
      assertTrue(activity.isCategoryLocked(sports));
      activity.findViewById(R.id.row_parental).performClick();
      idle();
      pick(5);
      answer("1234");
      dialog().getListView().performItemClick(null, 0, 0);
      dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle();
      // Exactly one key is stored, the id name of the live tab, whose click is checked below.
      assertEquals(new HashSet<>(Arrays.asList("tab_live")), prefs.getStringSet(activity.lockedHomeButtonsKey, null));

      // A locked home button asks for the PIN; a wrong PIN is refused, the right one opens.
      activity.handleBack();
      activity.findViewById(R.id.tab_live).performClick();
      idle();
      answer("9999");
      assertEquals(ContentSection.HOME, activity.currentScreen);
      assertEquals("Code PIN incorrect", ShadowToast.getTextOfLatestToast());
      activity.findViewById(R.id.tab_live).performClick();
      idle();
      answer("1234");
      assertEquals(ContentSection.LIVE, activity.currentScreen);
   }

   @Test
   public void keywordsHideMatchingCategoriesOnlyWhileParentalControlIsOn() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      CategoryItem adult = new CategoryItem("7", "Films xxx", ContentType.MOVIE, 0);
      CategoryItem kids = new CategoryItem("8", "Kids +18 ans", ContentType.LIVE, 0);
      CategoryItem cinema = new CategoryItem("9", "Cinema", ContentType.MOVIE, 0);
      // No PIN is stored yet, so the keyword filter is off and even a matching name is shown.
      assertFalse(activity.isCategoryBlocked(adult));
      // apply() updates the in-memory preferences at once, so the very next call already sees the
      // PIN.
      prefs.edit().putString("pref_parental_pin", "1234").apply();
      assertTrue(activity.isCategoryBlocked(adult));
      assertTrue(activity.isCategoryBlocked(kids));
      assertFalse(activity.isCategoryBlocked(cinema));
      // A keyword list, once set, replaces the defaults. The padded entry is trimmed and matches
      // "Cinema" despite the capital, and "Films xxx" is shown again. The blank piece after the
      // comma blocks nothing, or that category would still be hidden.
      prefs.edit().putString("pref_parental_keywords", " cine , ").apply();
      assertTrue(activity.isCategoryBlocked(cinema));
      assertFalse(activity.isCategoryBlocked(adult));
   }

   @Test
   public void thePinGateRunsTheActionOnlyAfterTheRightPin() {
      MainActivity activity = StubXtreamStartKt.firstStart();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      // A one-slot array, because the lambda can only capture an effectively final variable but
      // still has to count runs.
      int[] runs = {0};
      // With no PIN stored, the gate runs the action at once and shows no dialog.
      activity.requireParentalPin("PIN", () -> runs[0]++);
      assertEquals(1, runs[0]);

      String[] chosen = {null};
      activity.promptNewPin(pin -> chosen[0] = pin);
      answer("12", "12");
      activity.promptNewPin(pin -> chosen[0] = pin);
      answer("1234", "4321");
      // chosen is still null after both tries, so the two-digit pair is refused as well as the
      // mismatched pair. The toast checked is the latest one, from the mismatch.
      assertNull(chosen[0]);
      assertEquals("Les deux codes ne sont pas identiques", ShadowToast.getTextOfLatestToast());

      prefs.edit().putString("pref_parental_pin", "2468").apply();
      activity.requireParentalPin("PIN", () -> runs[0]++);
      // A wrong code leaves the action unrun. Only the stored code below runs it, and only once.
      answer("1357");
      assertEquals(1, runs[0]);
      activity.requireParentalPin("PIN", () -> runs[0]++);
      answer("2468");
      assertEquals(2, runs[0]);
   }
}
