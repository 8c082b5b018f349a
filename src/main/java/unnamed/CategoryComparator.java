/*
 * Sorts CategoryItem values so that marked categories come before unmarked ones, and then by name
 * with case ignored. compare calls marked on both items and uses the names only when both give the
 * same answer. The constructor decides what marked means: kind 0 looks up the item's categoryKey
 * in hiddenKeys, and every other kind calls isMarked.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import java.util.Comparator;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Order of the categories in the hide and lock dialogs: the marked ones first (kind 0: hidden,
 * their keys given; kind 1: locked, by the check given), then by name, case ignored.
 */
public final class CategoryComparator implements Comparator {
    public final byte kind;
    public final Set hiddenKeys;
    public final MainActivity activity;
    public final Function1 isMarked;

    public CategoryComparator(Set hiddenKeys, MainActivity activity) {
        this.kind = 0;
        this.hiddenKeys = hiddenKeys;
        this.activity = activity;
        this.isMarked = null;
    }

    public CategoryComparator(Function1 isMarked, byte kind) {
        this.kind = kind;
        this.isMarked = isMarked;
        this.hiddenKeys = null;
        this.activity = null;
    }

    /**
     * Kind 0 reads only hiddenKeys, so it needs the first constructor. Any other kind needs the
     * second, and isMarked must return a Boolean, because a null result would throw when it is
     * unboxed.
     */
    private boolean marked(CategoryItem item) {
        if (this.kind == 0) {
            return this.hiddenKeys.contains(MainActivity.categoryKey(item));
        }
        return (Boolean) this.isMarked.invoke(item);
    }

    @Override
    public final int compare(Object first, Object second) {
        CategoryItem a = (CategoryItem) first;
        CategoryItem b = (CategoryItem) second;
        boolean markedA = marked(a);
        boolean markedB = marked(b);
        // Example: when only a is marked the result is -1, so a comes first. When both or neither
        // are marked, the names decide, so "news" sorts before "Sports".
        if (markedA != markedB) {
            return markedA ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
