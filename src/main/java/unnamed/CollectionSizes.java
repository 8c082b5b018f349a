/*
 * A single static forwarder. Example: a List of 3 gives 3, while an Iterable that is not a
 * Collection returns the fallback unchanged.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * Stands for kotlin.collections' collectionSizeOrDefault: the count of a collection, or the
 * fallback for an iterable that is not one.
 */
public abstract class CollectionSizes {
   public static int collectionSizeOrDefault(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }
}
