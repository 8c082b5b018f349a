/*
 * Gives Java callers Kotlin's string extension functions, with the arguments Java cannot leave out
 * filled in. split never ignores case and has no limit. The substring helpers fall back to the
 * input itself when the delimiter is absent.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Stands for kotlin.text string functions (StringsKt): the receiver comes first, except take
 * which takes the count first.
 */
public abstract class Texts {
   public static boolean isBlank(CharSequence text) {
      return StringsKt.isBlank(text);
   }

   public static CharSequence trim(CharSequence text) {
      return StringsKt.trim(text);
   }

   public static CharSequence trimStart(CharSequence text) {
      return StringsKt.trimStart(text);
   }

   public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
      return StringsKt.contains(text, other, ignoreCase);
   }

   /**
    * Kotlin's indexOf(char). defaults is its mask of defaulted arguments: 2 starts the search at
    * index 0; ignoreCase is always left false.
    */
   public static int indexOfChar(CharSequence text, char c, int startIndex, int defaults) {
      // With bit value 2 set, the passed startIndex is ignored: indexOfChar("a.b", '.', 7, 2)
      // searches from 0 and gives 1.
      if ((defaults & 2) != 0) {
         startIndex = 0;
      }
      return StringsKt.indexOf(text, c, startIndex, false);
   }

   /** The file name without its extension: the part before the last dot, or the whole name. */
   public static String removeExtension(String name) {
      // The name itself is the fallback, so "notes" stays "notes" and "a.tar.gz" gives "a.tar".
      return StringsKt.substringBeforeLast(name, ".", name);
   }

   public static String substringAfter(String text, String delimiter, String missingDelimiterValue) {
      return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
   }

   /** The part before the first delimiter, or the whole text when it has none. */
   public static String substringBefore(String text, char delimiter) {
      return StringsKt.substringBefore(text, delimiter, text);
   }

   public static String substringBeforeString(String text, String delimiter) {
      return StringsKt.substringBefore(text, delimiter, text);
   }

   public static List<String> split(CharSequence text, String[] delimiters) {
      // Limit 0 keeps every piece, empty ones included: splitting "a,,b" on "," yields "a", "" and
      // "b".
      return StringsKt.split(text, delimiters, false, 0);
   }

   public static List<String> splitOnChars(CharSequence text, char[] delimiters) {
      return StringsKt.split(text, delimiters, false, 0);
   }

   public static String take(int n, String text) {
      return StringsKt.take(text, n);
   }
}
