/*
 * Orders CategoryItem or StreamItem objects by the integer rank that rankMap holds for each item's
 * id, using CompareUtils.compare on the two ranks. The kind byte selects the item type and how a
 * missing rank is treated.
 */
package unnamed;

import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.StreamItem;

import java.util.Comparator;
import java.util.HashMap;

public final class RankMapComparator implements Comparator {
    public final byte kind;
    /**
     * Keys are item ids and values are Integer ranks; the map is read on every comparison.
     */
    public final HashMap rankMap;

    public RankMapComparator(HashMap map, byte kind) {
        this.kind = kind;
        this.rankMap = map;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        byte kind = this.kind;
        HashMap rankMap = this.rankMap;
        switch (kind) {
            case 0:
                Integer num = (Integer) rankMap.get(((CategoryItem) first).getId());
                // An id absent from the map counts as rank 0. Example: with only {a: 2} in the
                // map, item b compares as 0 against a's 2.
                int iIntValue = num != null ? num.intValue() : 0;
                Integer num2 = (Integer) rankMap.get(((CategoryItem) second).getId());
                return CompareUtils.compare(iIntValue, num2 != null ? num2.intValue() : 0);
            case 1:
                Integer num3 = (Integer) rankMap.get(((CategoryItem) first).getId());
                int iIntValue2 = num3 != null ? num3.intValue() : 0;
                Integer num4 = (Integer) rankMap.get(((CategoryItem) second).getId());
                return CompareUtils.compare(iIntValue2, num4 != null ? num4.intValue() : 0);
            case 2:
                // Unlike the other kinds, the boxed ranks are passed straight through, so a
                // missing id gives null rather than 0.
                return CompareUtils.compare((Integer) rankMap.get(((StreamItem) first).getId()), (Integer) rankMap.get(((StreamItem) second).getId()));
            // Every kind other than 0, 1 and 2, including negative values, lands here and treats
            // StreamItem ids the same way as kind 0 does.
            default:
                Integer num5 = (Integer) rankMap.get(((StreamItem) first).getId());
                int iIntValue3 = num5 != null ? num5.intValue() : 0;
                Integer num6 = (Integer) rankMap.get(((StreamItem) second).getId());
                return CompareUtils.compare(iIntValue3, num6 != null ? num6.intValue() : 0);
        }
    }
}
