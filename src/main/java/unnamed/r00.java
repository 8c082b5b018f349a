/*
 * Forwards to Kotlin's null-aware equality check and its uninitialized-property error; c(null,
 * null) is true, and J always throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * R8's name for kotlin.jvm.internal.Intrinsics: c is areEqual, J is
 * throwUninitializedPropertyAccessException.
 */
public abstract class r00 {
   public static boolean c(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }

   public static void J(String propertyName) {
      Intrinsics.throwUninitializedPropertyAccessException(propertyName);
   }
}
