/*
 * Subclasses Kotlin's no-branch-matched exception with no message, so handlers of the parent type
 * also catch it.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

/**
 * Stands for kotlin.NoWhenBranchMatchedException, thrown when an exhaustive when meets a value
 * none of its branches names.
 */
public final class UnreachableStateError extends NoWhenBranchMatchedException {
   public UnreachableStateError() {
   }
}
