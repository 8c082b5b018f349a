/*
 * Forwards to Kotlin's throwOnFailure: it rethrows when result is a failed Result and returns
 * otherwise.
 */
package unnamed;

import kotlin.ResultKt;

/**
 * Stands for kotlin.ResultKt.throwOnFailure.
 */
public abstract class ResultChecks {
   public static void throwOnFailure(Object result) {
      ResultKt.throwOnFailure(result);
   }
}
