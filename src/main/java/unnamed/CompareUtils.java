/*
 * Passes two comparable values to Kotlin's compareValues, which returns a negative, zero or
 * positive int; two nulls compare equal.
 */
package unnamed;

import kotlin.comparisons.ComparisonsKt;

/**
 * Stands for kotlin.comparisons.compareValues: nulls sort first, other values by compareTo.
 */
public abstract class CompareUtils {
   public static <T extends Comparable<?>> int compare(T first, T second) {
      return ComparisonsKt.compareValues(first, second);
   }
}
