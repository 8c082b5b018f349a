/*
 * Sorts a list in place with the given comparator.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ListSorter extends ListUtilBase {
    public static void sortList(Comparator comparator, List list) {
        // A list of zero or one element is already sorted, so Collections.sort is skipped for it.
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
