package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Stands for kotlin.collections functions: getOrNull (index first), firstOrNull, drop, asList and
 * arrayListOf.
 */
public abstract class ListHelpers {
   public static <T> T getOrNull(int index, List<? extends T> list) {
      return CollectionsKt.getOrNull(list, index);
   }

   public static <T> T firstOrNull(List<? extends T> list) {
      return CollectionsKt.firstOrNull(list);
   }

   public static <T> List<T> drop(Iterable<? extends T> items, int n) {
      return CollectionsKt.drop(items, n);
   }

   /** A fixed-size list view of the array. */
   public static <T> List<T> asList(T[] elements) {
      return ArraysKt.asList(elements);
   }

   @SafeVarargs
   public static <T> ArrayList<T> arrayListOf(T... elements) {
      return CollectionsKt.arrayListOf(elements);
   }
}
