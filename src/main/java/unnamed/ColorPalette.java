/*
 * Reads list appearance settings from the app's private shared preferences and turns them into
 * colours for list cards. Colour choices hinge on the home style: resolveColor takes its second
 * hex string only for "vitrine". The borders flag is kept per profile: its key joins a fixed
 * prefix with the current profile id. The value read is cached in two static fields until the
 * profile id changes. The focus colour is delegated to CursorColors.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The look of the lists: the home style ("zisplay", "eclat", "classic", "modern" or "vitrine")
 * and the colours that depend on it, the list borders setting and the focus colour. Settings are
 * read from "IbofastPrefs".
 */
public final class ColorPalette {
   /** Preference key of the home style. */
   public static final String themeKey = "pref_home_style";

   /** Card border colour when list borders are on. */
   public static final int defaultStroke = 0xFF34343A;

   /** Text colours of a list card: title, detail line, detail line when selected, small label. */
   public static final int primaryText = 0xFFCFCFD4;
   public static final int secondaryText = 0xFF8A8A90;
   public static final int selectedSecondaryText = 0xFFDCEEFF;
   public static final int labelText = 0xFFB0B0B5;

   /** Last value read for list borders, valid for the key suffix in bordersKeyCache. */
   public static volatile boolean bordersEnabled;
   public static volatile String bordersKeyCache;

   private ColorPalette() {
   }

   public static SharedPreferences getPrefs(Context context) {
      return context.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
   }

   /** The home style; "zisplay" until another is chosen. */
   public static String themeName(Context context) {
      // The null check covers the nullable return type of getString, so callers always get a
      // non-null name.
      String name = getPrefs(context).getString(themeKey, "zisplay");
      return name != null ? name : "zisplay";
   }

   /** darkHex in every style but "vitrine", which takes vitrineHex. */
   public static int resolveColor(Context context, String darkHex, String vitrineHex) {
      // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so both
      // arguments must be valid colour strings.
      return Color.parseColor(themeName(context).equals("vitrine") ? vitrineHex : darkHex);
   }

   public static int pickColor(Context context, String darkHex, String vitrineHex) {
      return resolveColor(context, darkHex, vitrineHex);
   }

   /** Suffix of the per-profile settings keys: the id of the current profile. */
   public static String getKeySuffix(Context context) {
      String profile = getPrefs(context).getString("pref_current_profile", "");
      return profile != null ? profile : "";
   }

   /** Whether list cards are drawn with their fill, border and gap; on until turned off. */
   public static boolean isBordersEnabled(Context context) {
      String suffix = getKeySuffix(context);
      // Only one profile is cached: switching from profile A to B and back reads the preference
      // again each time. The flag is written before the key, so a reader that sees the new key
      // also sees its flag.
      if (!suffix.equals(bordersKeyCache)) {
         // Example: profile id "p2" reads the key "pref_list_borders|p2", and a key never written
         // reads as true.
         bordersEnabled = getPrefs(context).getBoolean("pref_list_borders|".concat(suffix), true);
         bordersKeyCache = suffix;
      }
      return bordersEnabled;
   }

   /**
    * isEnabled, isDark and isDarkMode all return the list borders setting and nothing else.
    */
   public static boolean isEnabled(Context context) {
      return isBordersEnabled(context);
   }

   public static boolean isDark(Context context) {
      return isBordersEnabled(context);
   }

   public static boolean isDarkMode(Context context) {
      return isBordersEnabled(context);
   }

   /** Background of the focused card: the focus cursor colour. */
   public static int focusColor(Context context) {
      return CursorColors.colorOf(CursorColors.getCurrent(context));
   }

   public static int accentColor(Context context) {
      return focusColor(context);
   }

   public static int dpToPx(Context context, int dp) {
      // The product is truncated toward zero: 3 dp at density 1.5 gives 4 (4.5 cut down), and at
      // density 0.75 it gives 2.
      return (int) (dp * context.getResources().getDisplayMetrics().density);
   }
}
