/*
 * R builds a read-only list from its arguments, and U throws the error Kotlin raises when a
 * collection index overflows Int.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * R8's name for kotlin.collections.CollectionsKt: R is listOf(vararg), U throwIndexOverflow.
 */
public abstract class wf {
   @SafeVarargs
   public static <T> List<T> R(T... elements) {
      return CollectionsKt.listOf(elements);
   }

   public static void U() {
      CollectionsKt.throwIndexOverflow();
   }
}
