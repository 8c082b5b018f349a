/*
 * Orders CategoryItem or StreamItem objects by name, ignoring case, with kind choosing the item
 * type and rule. Kind 0 compares category names. Kind 1 compares category names after
 * MainActivity.stripLeadingSymbols. Kind 2 compares stream names, and any other kind compares
 * stream names in reverse. Items must match the kind's type, or the casts throw
 * ClassCastException.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.StreamItem;

import java.util.Comparator;

public final class ItemNameComparator implements Comparator {

    public final byte kind;
    public final Comparator comparator;

    public ItemNameComparator(byte kind) {
        this.comparator = String.CASE_INSENSITIVE_ORDER;
        this.kind = kind;
    }

    /**
     * The activity argument is not used; this simply builds the kind 1 comparator.
     */
    public ItemNameComparator(MainActivity activity) {
        this((byte) 1);
    }

    @Override
    public final int compare(Object o1, Object o2) {
        byte kind = this.kind;
        Comparator comparator = this.comparator;
        switch (kind) {
            case 0:
                CategoryItem categoryItem1 = (CategoryItem) o1;
                CategoryItem categoryItem2 = (CategoryItem) o2;

                return comparator.compare(categoryItem1.getName(), categoryItem2.getName());
            case 1:
                CategoryItem categoryItem1a = (CategoryItem) o1;
                CategoryItem categoryItem2a = (CategoryItem) o2;

                String str1 = MainActivity.stripLeadingSymbols(categoryItem1a.getName());
                String str2 = MainActivity.stripLeadingSymbols(categoryItem2a.getName());

                comparator = String.CASE_INSENSITIVE_ORDER;
                return comparator.compare(str1, str2);
            case 2:
                StreamItem streamItem1 = (StreamItem) o1;
                StreamItem streamItem2 = (StreamItem) o2;

                return comparator.compare(streamItem1.getName(), streamItem2.getName());
            default:
                StreamItem streamItem1a = (StreamItem) o1;
                StreamItem streamItem2a = (StreamItem) o2;

                // The arguments are swapped to give descending order, so "b" sorts before "a".
                return comparator.compare(streamItem2a.getName(), streamItem1a.getName());
        }
    }
}
