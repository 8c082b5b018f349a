package unnamed;

import kotlin.text.StringsKt;

/**
 * R8's name for kotlin.text.StringsKt: h0 is isBlank, m0 removePrefix, z0 trim.
 */
public abstract class i01 {
   public static boolean h0(CharSequence text) {
      return StringsKt.isBlank(text);
   }

   public static String m0(String text, CharSequence prefix) {
      return StringsKt.removePrefix(text, prefix);
   }

   public static CharSequence z0(CharSequence text) {
      return StringsKt.trim(text);
   }
}
