/*
 * Static pass-throughs to Kotlin collection helpers for Java callers. Each returns a new
 * collection and leaves the input unchanged.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Stands for kotlin.collections functions: toSet, toMutableSet, sortedWith and joinToString.
 */
public abstract class IterableUtils {
   public static <T> Set<T> toSet(Iterable<? extends T> items) {
      // Drops duplicates and keeps the order of first occurrence. The result may be a read-only
      // set, for example when the input is empty, so callers must not add to it.
      return CollectionsKt.toSet(items);
   }

   public static <T> Set<T> toMutableSet(Iterable<? extends T> items) {
      // Returns a new mutable set in iteration order, which callers may add to.
      return CollectionsKt.toMutableSet(items);
   }

   /** A new list sorted by the comparator; the sort is stable. */
   public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
      // Equal elements keep their input order, which lets a second sort refine an earlier one.
      return CollectionsKt.sortedWith(items, comparator);
   }

   /** Kotlin's joinToString with a defaulted-arguments mask, as ListUtils.joinToString. */
   public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
         Function1<? super T, ? extends CharSequence> transform, int defaults) {
      return ListUtils.joinToString(items, separator, prefix, transform, defaults);
   }
}
