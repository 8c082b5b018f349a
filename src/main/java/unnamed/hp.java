/*
 * Exposes Kotlin's Unit object as the static field g.
 */
package unnamed;

import kotlin.Unit;

/**
 * R8's name for kotlin.Unit: g is Unit.INSTANCE.
 */
public abstract class hp {
   public static final Unit g = Unit.INSTANCE;
}
