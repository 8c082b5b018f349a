/*
 * Static forwards to kotlin.text for Java callers that compare or replace with a case flag;
 * nothing is added to the library's behaviour.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * Stands for kotlin.text's startsWith, endsWith and replace with an ignoreCase flag.
 */
public abstract class StringChecks {
   public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
      // With ignoreCase false this is an exact prefix match, like String.startsWith.
      return StringsKt.startsWith(text, prefix, ignoreCase);
   }

   public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
      return StringsKt.endsWith(text, suffix, ignoreCase);
   }

   /** Replaces every occurrence of oldValue. */
   public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
      // With ignoreCase true, "Abc abc" with oldValue "abc" and newValue "x" becomes "x x".
      return StringsKt.replace(text, oldValue, newValue, ignoreCase);
   }
}
