/*
 * Re-exports Kotlin's single Unit object for Java code that must return it.
 */
package unnamed;

import kotlin.Unit;

/**
 * Stands for kotlin.Unit: INSTANCE is Unit.INSTANCE.
 */
public abstract class UnitValue {
   public static final Unit INSTANCE = Unit.INSTANCE;
}
