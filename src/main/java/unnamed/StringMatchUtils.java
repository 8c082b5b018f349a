package unnamed;

import kotlin.text.StringsKt;

/**
 * Stands for kotlin.text's startsWith and endsWith with an ignoreCase flag.
 */
public abstract class StringMatchUtils {
   public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
      return StringsKt.startsWith(text, prefix, ignoreCase);
   }

   public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
      return StringsKt.endsWith(text, suffix, ignoreCase);
   }
}
