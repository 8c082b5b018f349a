package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * R8's name for kotlin.collections.CollectionsKt: V is collectionSizeOrDefault.
 */
public abstract class xf {
   public static int V(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }
}
