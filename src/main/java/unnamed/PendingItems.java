/*
 * Holds a list and an insertion-ordered map together. Both are stored as passed, without copying.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PendingItems {
    public final ArrayList input1;
    public final LinkedHashMap input2;

    public PendingItems(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        this.input1 = arrayList;
        this.input2 = linkedHashMap;
    }
}
