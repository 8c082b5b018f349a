/*
 * Gives Java code static access to kotlin.text functions; each method forwards to StringsKt. The
 * split methods always pass ignoreCase false and limit 0.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Stands for kotlin.text string functions (StringsKt) as the compiled code calls them: the
 * receiver comes first, except take/truncate which take the count first.
 */
public abstract class StringUtils {
   public static CharSequence trim(CharSequence text) {
      // Removes leading and trailing whitespace as Char.isWhitespace defines it; the result is a
      // CharSequence, not necessarily a String.
      return StringsKt.trim(text);
   }

   public static String trimEnd(String text, char... chars) {
      // Strips only the given characters from the end; with no chars, nothing is removed.
      return StringsKt.trimEnd(text, chars);
   }

   public static boolean isBlank(CharSequence text) {
      // True for empty text and for whitespace only, e.g. "  ".
      return StringsKt.isBlank(text);
   }

   public static boolean isNullOrBlank(CharSequence text) {
      // Null is handled here before the library call, so null counts as blank.
      return text == null || StringsKt.isBlank(text);
   }

   public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
      // An empty other is always contained.
      return StringsKt.contains(text, other, ignoreCase);
   }

   public static boolean contains(CharSequence text, char c) {
      // Case must always match exactly here.
      return StringsKt.contains(text, c, false);
   }

   public static boolean containsChar(CharSequence text, char c) {
      return StringsKt.contains(text, c, false);
   }

   /** The name filter's test: the name contains the filter text. */
   public static boolean matches(CharSequence name, CharSequence filter, boolean ignoreCase) {
      // An empty filter matches every name, since empty text is contained in all text.
      return StringsKt.contains(name, filter, ignoreCase);
   }

   public static String removePrefix(String text, CharSequence prefix) {
      // text comes back unchanged when it does not start with prefix; e.g. "abc" minus "ab" is
      // "c".
      return StringsKt.removePrefix(text, prefix);
   }

   public static String stripPrefix(String text, CharSequence prefix) {
      return StringsKt.removePrefix(text, prefix);
   }

   public static String removeSuffix(String text, CharSequence suffix) {
      // Only one copy of suffix is removed: "a.." minus "." is "a.".
      return StringsKt.removeSuffix(text, suffix);
   }

   /** The part before the first delimiter, or the whole text when it has none. */
   public static String substringBefore(String text, String delimiter) {
      // Passing text as the missing value is what returns the whole text; e.g. "a|b|c" before "|"
      // is "a".
      return StringsKt.substringBefore(text, delimiter, text);
   }

   public static String substringAfter(String text, String delimiter, String missingDelimiterValue) {
      // Splits at the first delimiter: "a|b|c" after "|" is "b|c"; without the delimiter,
      // missingDelimiterValue is returned.
      return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
   }

   public static String substringAfterDelimiter(String text, String delimiter, String missingDelimiterValue) {
      return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
   }

   public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
      // Splits at the last occurrence: "a.b.c" after the last '.' is "c".
      return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
   }

   /** The name without its extension: the part before the last dot, or the whole name. */
   public static String baseName(String name) {
      // e.g. "movie.part1.mkv" gives "movie.part1", and "readme" stays "readme".
      return StringsKt.substringBeforeLast(name, '.', name);
   }

   /**
    * Kotlin's lastIndexOf(char). defaults is its mask of defaulted arguments: 2 starts the search
    * at the last index; ignoreCase is always left false.
    */
   public static int lastIndexOf(CharSequence text, char c, int startIndex, int defaults) {
      // Other bits of defaults are ignored. E.g. defaults 2 on "a.b.c" searches from index 4 and
      // finds the last dot at 3.
      if ((defaults & 2) != 0) {
         startIndex = StringsKt.getLastIndex(text);
      }
      // Returns -1 when c does not occur at or before startIndex.
      return StringsKt.lastIndexOf(text, c, startIndex, false);
   }

   public static List<String> lines(CharSequence text) {
      // Splits on \n, \r\n and \r; a trailing line break yields a final empty string.
      return StringsKt.lines(text);
   }

   public static List<String> split(CharSequence text, char[] delimiters) {
      // A limit of 0 means no limit; empty pieces are kept, so "a,,b" gives "a", "", "b".
      return StringsKt.split(text, delimiters, false, 0);
   }

   public static List<String> split(CharSequence text, String[] delimiters) {
      // The earliest match in the text wins, and when two delimiters match at the same position,
      // the one listed first is used.
      return StringsKt.split(text, delimiters, false, 0);
   }

   public static List<String> splitByChars(CharSequence text, char[] delimiters) {
      return StringsKt.split(text, delimiters, false, 0);
   }

   public static List<String> splitByDelimiters(CharSequence text, String[] delimiters) {
      return StringsKt.split(text, delimiters, false, 0);
   }

   /** The first n characters, or the whole text when it is shorter. */
   public static String take(int n, String text) {
      // The count comes first. E.g. take(3, "abcdef") is "abc"; a negative n throws
      // IllegalArgumentException.
      return StringsKt.take(text, n);
   }

   public static String truncate(int n, String text) {
      // The same library call as take, also with the count first.
      return StringsKt.take(text, n);
   }
}
