/*
 * Static forwarders with no state of their own. Each result comes straight from the Kotlin
 * standard library call it wraps.
 */
package unnamed;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * Stands for Kotlin stdlib statics that the compiled code reaches under this name: setOf,
 * listOf and the first regex match from an index.
 */
public abstract class ApiClientBuilder {
   @SafeVarargs
   public static <T> Set<T> setOf(T... elements) {
      // The resulting set keeps the order of elements, and only the first of any duplicates.
      return SetsKt.setOf(elements);
   }

   @SafeVarargs
   public static <T> List<T> collectionOf(T... elements) {
      return CollectionsKt.listOf(elements);
   }

   /** The first match of the matcher's pattern in input at or after from, or null. */
   public static MatchResult findMatch(Matcher matcher, int from, CharSequence input) {
      // Only the pattern's text is carried over, not the matcher's position or the pattern's
      // flags, and a new Regex is compiled on each call. For input "a1b2" with pattern \d and from
      // 2, the match is "2".
      return new Regex(matcher.pattern()).find(input, from);
   }
}
