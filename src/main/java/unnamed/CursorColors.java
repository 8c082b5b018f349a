/*
 * Maps a stored colour key to an ARGB int through three parallel lists that share one index: KEYS,
 * LABELS for display, and COLORS as hex strings. getCurrent checks the stored key against KEYS,
 * and colorOf looks up that key's index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

/**
 * Colours of the focus cursor, the highlight of the focused card or row ("Couleur du curseur").
 * The chosen key is kept in "IbofastPrefs"; gold is the default, as for the buttons.
 */
public final class CursorColors {
   public static final String DEFAULT_KEY = "gold";

   /**
    * KEYS, LABELS and COLORS must keep the same length and order, because index i of one list
    * matches index i of the others.
    */
   public static final List<String> KEYS = Arrays.asList("gold", "blue", "red", "green", "purple");

   public static final List<String> LABELS = Arrays.asList("Or", "Bleu", "Rouge", "Vert", "Violet");

   private static final List<String> COLORS = Arrays.asList("#D4AF37", "#2F80ED", "#E53935", "#27AE60", "#8E44AD");

   private static final String PREF_KEY = "pref_cursor_color";

   private CursorColors() {
   }

   /** The chosen key; an unknown or missing one reads as {@link #DEFAULT_KEY}. */
   public static String getCurrent(Context context) {
      String key = ColorPalette.getPrefs(context).getString(PREF_KEY, DEFAULT_KEY);
      return KEYS.contains(key) ? key : DEFAULT_KEY;
   }

   /** The colour of a key; an unknown key gives the default colour. */
   public static int colorOf(String key) {
      int index = KEYS.indexOf(key);
      // Example: "red" is index 2 and parses COLORS entry 2; "pink" gives -1, which falls back to
      // index 0.
      return Color.parseColor(COLORS.get(index < 0 ? 0 : index));
   }
}
