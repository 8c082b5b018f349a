/*
 * Gives a stream card its selected and highlighted colours: the selected one follows
 * ColorPalette's focus colour, and the highlight border is fixed.
 */
package unnamed;

import android.content.Context;

/**
 * Colours of a selected or highlighted stream card.
 */
public final class ThemeColors {
   /** Border of a highlighted card that is not selected: the app's gold. */
   public static final int highlightStrokeColor = 0xFFD4AF37;

   private ThemeColors() {
   }

   /** Background of the selected card: the focus cursor colour. */
   public static int selectedCardColor(Context context) {
      return ColorPalette.focusColor(context);
   }
}
