package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Stands for kotlin.collections list functions (CollectionsKt) as the compiled code calls them:
 * the collection comes first, except getOrNull which takes the index first.
 */
public abstract class ListUtils {
   public static <T> T first(List<? extends T> list) {
      return CollectionsKt.first(list);
   }

   public static <T> T firstOrNull(List<? extends T> list) {
      return CollectionsKt.firstOrNull(list);
   }

   public static <T> T last(List<? extends T> list) {
      return CollectionsKt.last(list);
   }

   public static <T> T getOrNull(int index, List<? extends T> list) {
      return CollectionsKt.getOrNull(list, index);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      return CollectionsKt.toList(items);
   }

   public static <T> Set<T> toSet(Iterable<? extends T> items) {
      return CollectionsKt.toSet(items);
   }

   public static <T> List<T> distinct(Iterable<? extends T> items) {
      return CollectionsKt.distinct(items);
   }

   public static <T> List<T> take(Iterable<? extends T> items, int n) {
      return CollectionsKt.take(items, n);
   }

   public static <T> List<T> filter(Iterable<? extends T> items, Function1<? super T, Boolean> predicate) {
      return CollectionsKt.filter(items, predicate);
   }

   /** The collection followed by the other elements; the library builds it as an ArrayList. */
   public static <T> ArrayList<T> plus(Collection<? extends T> items, Iterable<? extends T> others) {
      return (ArrayList<T>) CollectionsKt.plus(items, others);
   }

   /** The collection followed by one element; the library builds it as an ArrayList. */
   public static <T> ArrayList<T> plus(Collection<? extends T> items, T element) {
      return (ArrayList<T>) CollectionsKt.plus(items, element);
   }

   /** The element followed by the list (Kotlin's listOf(element) + list). */
   public static <T> List<T> putFirst(Iterable<? extends T> items, T element) {
      return CollectionsKt.plus(CollectionsKt.listOf(element), items);
   }

   /**
    * Kotlin's joinToString(separator, prefix, transform = ...). defaults is its mask of defaulted
    * arguments: 2 drops the prefix, 32 the transform; there is no postfix or limit.
    */
   public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
         Function1<? super T, ? extends CharSequence> transform, int defaults) {
      if ((defaults & 2) != 0) {
         prefix = "";
      }
      if ((defaults & 32) != 0) {
         transform = null;
      }
      return CollectionsKt.joinToString(items, separator, prefix, "", -1, "...", transform);
   }
}
