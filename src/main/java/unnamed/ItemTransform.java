/*
 * Placeholder mapper passed to joinToString when StreamDatabase builds an IN clause. Every value
 * maps to one question mark, whatever the kind.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Maps each value of a SQL IN list to its placeholder: kinds 16 (locked categories) and 17
 * (categories matching a search) of StreamDatabase.buildFilter both give "?", the values being
 * bound as arguments.
 */
public final class ItemTransform implements Function1<Object, CharSequence> {
    public final byte kind;

    public ItemTransform(byte kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object value) {
        switch (kind) {
            case 16:
            default:
                // Values never enter the SQL text. Three values give three placeholders, and the
                // caller binds the values in the same order.
                return "?";
        }
    }
}
