/*
 * Holds two parallel arrays of the same length, values and thread context elements, sized by the
 * constructor and starting with every slot null.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class ValueTable {
    public final Object[] values;
    public final ThreadContextElement[] entries;

    public ValueTable(CoroutineContext context, int size) {
        this.values = new Object[size];
        this.entries = new ThreadContextElement[size];
    }
}
