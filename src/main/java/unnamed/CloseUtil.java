/*
 * Two groups of static helpers. The four close methods all make the same closeFinally call.
 * prepare and setImportance style a list row: prepare reads the list font and text size from the
 * preferences, and applyListStyle then walks the view tree, setting the size and typeface of every
 * TextView.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ibofast.MainActivity;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/**
 * Stands for kotlin.io's closeFinally, the end of a use { } block: closes the resource; when the
 * block failed with cause, an exception from close is added to cause as suppressed. Also gives the
 * rows of the lists the list font and text size chosen in the settings (prepare, setImportance).
 */
public abstract class CloseUtil {
   public static void closeFinally(Closeable resource, Throwable cause) {
      // With a null cause, an exception thrown by close propagates unchanged.
      CloseableKt.closeFinally(resource, cause);
   }

   public static void closeAfterFailure(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   public static void close(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   public static void closeWith(Closeable resource, Throwable cause) {
      CloseableKt.closeFinally(resource, cause);
   }

   /**
    * Gives a new row of the live lists (kind 1) or of the film and series lists (kind 2) the list
    * font ("pref_list_font"; "app" follows the app font) and the text size in percent
    * ("pref_list_pct_live" or "pref_list_pct_vod").
    */
   public static void prepare(View row, int kind) {
      SharedPreferences prefs = ColorPalette.getPrefs(row.getContext());
      String font = prefs.getString("pref_list_font", "app");
      // A missing list font, or "app", falls back to the app font setting, which defaults to
      // "standard".
      if (font == null || font.equals("app")) {
         font = prefs.getString("pref_app_font", "standard");
      }
      // Kind 1 reads the live size and every other kind reads the film and series size. A missing
      // setting means 100 percent.
      int percent = prefs.getInt(kind == 1 ? "pref_list_pct_live" : "pref_list_pct_vod", 100);
      applyListStyle(row, font, percent);
   }

   public static void setImportance(View row, int kind) {
      prepare(row, kind);
   }

   private static void applyListStyle(View view, String font, int percent) {
      if (view instanceof TextView) {
         TextView text = (TextView) view;
         // At 100 percent the size is left alone. Otherwise it is scaled from the current pixel
         // size, so 40 px at 80 percent becomes 32 px, and a second call on the same row scales it
         // again.
         if (percent != 100) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * percent / 100f);
         }
         Typeface current = text.getTypeface();
         // The current style, such as bold or italic, is kept when the font changes. A null from
         // fontTypeface leaves the current typeface in place.
         Typeface typeface = MainActivity.fontTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
         if (typeface != null) {
            text.setTypeface(typeface);
         }
      } else if (view instanceof ViewGroup) {
         // Groups are walked recursively, and views that are neither text nor groups are left
         // untouched.
         ViewGroup group = (ViewGroup) view;
         for (int i = 0; i < group.getChildCount(); i++) {
            applyListStyle(group.getChildAt(i), font, percent);
         }
      }
   }
}
