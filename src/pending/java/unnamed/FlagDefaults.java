/*
 * Gives a default flags value of zero, with no bit set.
 */
package unnamed;

public abstract class FlagDefaults extends ConstantsBase {
    public static final int DEFAULT_FLAGS = 0x0;
}
