/*
 * Static forwarders to Kotlin collection functions; listOf and asList have identical bodies.
 * joinToString is the exception, because it passes through ListUtils rather than calling
 * CollectionsKt.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Stands for kotlin.collections functions (CollectionsKt) as the compiled code calls them: the
 * collection comes first, except getOrNull which takes the index first.
 */
public abstract class CollectionUtils {
   @SafeVarargs
   public static <T> List<T> listOf(T... elements) {
      // An empty call gives an empty list, and elements give a fixed-size list over the array.
      return CollectionsKt.listOf(elements);
   }

   @SafeVarargs
   public static <T> List<T> asList(T... elements) {
      return CollectionsKt.listOf(elements);
   }

   public static <T> T getOrNull(int index, List<? extends T> list) {
      // An index outside the list, negative ones included, gives null instead of throwing, so
      // getOrNull(5, a list of 3) is null.
      return CollectionsKt.getOrNull(list, index);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      // The result is a separate list, so later changes to items do not reach it.
      return CollectionsKt.toList(items);
   }

   public static <T> List<T> plus(Collection<? extends T> items, Iterable<? extends T> others) {
      // Order is kept: the elements of items come first, then those of others, in a new list.
      return CollectionsKt.plus(items, others);
   }

   /** The expected size of a list built from items: their count, or the fallback for a lazy iterable. */
   public static int sizeOrDefault(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }

   /** Throws ArithmeticException("Index overflow has happened."). */
   public static void throwIndexOverflow() {
      CollectionsKt.throwIndexOverflow();
   }

   /** Kotlin's joinToString with a defaulted-arguments mask, as ListUtils.joinToString. */
   public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
         Function1<? super T, ? extends CharSequence> transform, int defaults) {
      // defaults is passed on unchanged, so the mask means whatever it means to
      // ListUtils.joinToString.
      return ListUtils.joinToString(items, separator, prefix, transform, defaults);
   }
}
