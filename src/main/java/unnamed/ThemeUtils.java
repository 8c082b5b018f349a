/*
 * Forwards every call to ColorPalette, so both classes always agree; resolveColor and themedColor
 * make the same call.
 */
package unnamed;

import android.content.Context;

/**
 * The same home-style colours as {@link ColorPalette}, under the names some adapters use.
 */
public final class ThemeUtils {
   /** The home style used until another is chosen. */
   public static final String defaultTheme = "zisplay";

   private ThemeUtils() {
   }

   public static String getThemeName(Context context) {
      return ColorPalette.themeName(context);
   }

   /**
    * Both hex strings go to ColorPalette unchanged, and the choice between them is made there.
    */
   public static int resolveColor(Context context, String darkHex, String vitrineHex) {
      return ColorPalette.resolveColor(context, darkHex, vitrineHex);
   }

   public static int themedColor(Context context, String darkHex, String vitrineHex) {
      return ColorPalette.resolveColor(context, darkHex, vitrineHex);
   }

   public static int focusedBackgroundColor(Context context) {
      return ColorPalette.focusColor(context);
   }

   /**
    * Whether a card border is drawn is decided only by ColorPalette.isBordersEnabled.
    */
   public static boolean shouldDrawStroke(Context context) {
      return ColorPalette.isBordersEnabled(context);
   }
}
