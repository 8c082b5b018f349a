/*
 * Gives three entry points that all hand the same arguments to the Kotlin library's
 * collectionSizeOrDefault, so all three always return the same value for the same input.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * Stands for kotlin.collections' collectionSizeOrDefault: the count of a collection, or the
 * fallback for an iterable that is not one.
 */
public abstract class CollectionUtils2 {
   public static int collectionSizeOrDefault(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }

   public static int sizeOrDefault(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }

   /**
    * Example: a three-element ArrayList gives 3, while a bare Iterable with fallback 10 gives 10,
    * whatever it holds.
    */
   public static int capacityFor(Iterable<?> items, int fallback) {
      return CollectionsKt.collectionSizeOrDefault(items, fallback);
   }
}
