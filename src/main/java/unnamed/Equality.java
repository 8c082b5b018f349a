/*
 * Passes both arguments to Intrinsics.areEqual: true when both are null, or when
 * first.equals(second).
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stands for Kotlin's Intrinsics.areEqual (null-safe ==).
 */
public abstract class Equality {
   public static boolean areEqual(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }
}
