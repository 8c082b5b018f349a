/*
 * A predicate over a CategoryItem: it builds the item's key with MainActivity.categoryKey and
 * returns, as a boxed Boolean, whether the given set holds that key. That is the form
 * CategoryComparator's isMarked needs.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Tells whether a category is in a set of category keys, by kind; 4 checks the locked categories
 * given (MainActivity.categoryKey).
 */
public final class CategoryLockCheck implements Function1 {
    public final byte kind;
    public final Set keys;
    public final MainActivity activity;

    public CategoryLockCheck(Set keys, MainActivity activity, byte kind) {
        this.kind = kind;
        this.keys = keys;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item) {
        // The set is kept by reference, so any later change to it changes the answers.
        return Boolean.valueOf(this.keys.contains(MainActivity.categoryKey((CategoryItem) item)));
    }
}
