/*
 * Natural ordering of Comparable values, held in two shared instances. Direction 0 compares the
 * first argument to the second, and any other direction compares the second to the first. reverse2
 * swaps between the two instances.
 */
package unnamed;

import java.io.Serializable;

public final class NaturalOrdering extends BaseOrdering implements Serializable
{
    public static final NaturalOrdering NATURAL;
    public static final NaturalOrdering REVERSE;
    public final byte direction;
    
    public NaturalOrdering(final byte direction) {
        super(0);
        this.direction = direction;
    }
    
    @Override
    public final BaseOrdering reverse2() {
        switch (this.direction) {
            default: {
                return NaturalOrdering.NATURAL;
            }
            case 0: {
                return NaturalOrdering.REVERSE;
            }
        }
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        switch (this.direction) {
            default: {
                final Comparable comparable = (Comparable)o;
                final Comparable comparable2 = (Comparable)o2;
                comparable.getClass();
                // Reverse order compares the second argument to the first. For example, 3 and 5
                // give 5.compareTo(3), a positive result, so 5 sorts first; identical references
                // return 0 at once.
                return (comparable == comparable2) ? 0 : comparable2.compareTo(comparable);
            }
            case 0: {
                final Comparable comparable3 = (Comparable)o;
                final Comparable comparable4 = (Comparable)o2;
                comparable3.getClass();
                comparable4.getClass();
                // Both arguments are null-checked before comparing; for example, 3 and 5 give a
                // negative result, so 3 sorts first.
                return comparable3.compareTo(comparable4);
            }
        }
    }
    
    @Override
    public final String toString() {
        switch (this.direction) {
            default: {
                return "Ordering.natural().reverse()";
            }
            case 0: {
                return "Ordering.natural()";
            }
        }
    }
    
    static {
        // Only directions 0 and 1 are created here, and any direction other than 0 behaves as
        // reverse.
        NATURAL = new NaturalOrdering((byte)0);
        REVERSE = new NaturalOrdering((byte)1);
    }
}
