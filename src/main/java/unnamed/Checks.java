/*
 * Static helpers that each forward to a single call in the Kotlin runtime or in
 * kotlinx.coroutines. Several methods are synonyms with identical bodies. None of them keeps any
 * state.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Stands for the Kotlin intrinsics the compiled code calls (kotlin.jvm.internal.Intrinsics) and for
 * kotlinx.coroutines' launch.
 */
public abstract class Checks {
   /** Null-safe equality, as Kotlin's == on objects. */
   public static boolean areEqual(Object first, Object second) {
      // Example: areEqual(null, null) is true and areEqual(null, "a") is false, with no
      // NullPointerException. Otherwise first.equals(second) decides.
      return Intrinsics.areEqual(first, second);
   }

   public static boolean isEqual(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }

   public static boolean equal(Object first, Object second) {
      return Intrinsics.areEqual(first, second);
   }

   /** Kotlin's comparison of two chars by code unit. */
   public static int compareChars(char first, char second) {
      // Example: compareChars('a', 'b') is negative, because 'a' has a lower code unit than 'b'.
      return Intrinsics.compare(first, second);
   }

   /** Throws UninitializedPropertyAccessException for a lateinit property read before it was set. */
   public static void throwUninitialized(String propertyName) {
      Intrinsics.throwUninitializedPropertyAccessException(propertyName);
   }

   public static void throwUninitializedProperty(String propertyName) {
      Intrinsics.throwUninitializedPropertyAccessException(propertyName);
   }

   /** Guava-style null check that failed: always throws NullPointerException with the message. */
   public static void failNull(String message) {
      throw new NullPointerException(message);
   }

   /**
    * kotlinx.coroutines launch(scope, context, block). defaults is Kotlin's mask of defaulted
    * arguments; callers pass 2, the start mode left at its default.
    */
   public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int defaults) {
      // Whatever defaults holds, the start mode is DEFAULT. The block is therefore scheduled at
      // once on context within scope, and the returned Job can cancel it.
      return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, block);
   }
}
