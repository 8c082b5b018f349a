package unnamed;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Stands for kotlin.ranges functions: until and coerceIn.
 */
public abstract class MathUtils {
   /** The range from start up to, but not including, end. */
   public static IntRange until(int start, int end) {
      return RangesKt.until(start, end);
   }

   /** The value limited to minimum..maximum. */
   public static int clamp(int value, int minimum, int maximum) {
      return RangesKt.coerceIn(value, minimum, maximum);
   }

   public static int coerceIn(int value, int minimum, int maximum) {
      return RangesKt.coerceIn(value, minimum, maximum);
   }
}
