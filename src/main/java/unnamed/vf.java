package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * R8's name for kotlin.collections.CollectionsKt: p0 is toSet, d0 getOrNull (index first),
 * l0 take.
 */
public abstract class vf {
   public static <T> Set<T> p0(Iterable<? extends T> items) {
      return CollectionsKt.toSet(items);
   }

   public static <T> T d0(int index, List<? extends T> list) {
      return CollectionsKt.getOrNull(list, index);
   }

   public static <T> List<T> l0(Iterable<? extends T> items, int n) {
      return CollectionsKt.take(items, n);
   }
}
