/*
 * M rethrows the failure held in a Kotlin Result value and otherwise returns normally.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * R8's name for kotlin.ResultKt: M is throwOnFailure.
 */
public abstract class sk0 {
   public static void M(Object result) {
      ResultKt.throwOnFailure(result);
   }
}
