/*
 * Turns a dialog's tick array into a new key set and saves it. It copies the keys it was given,
 * makes each listed category's key follow its tick, and saves the result as hidden (kind 1) or as
 * locked (any other kind).
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Saves the ticks of a category list dialog, by kind: 1 the hidden categories (the keys given are
 * all the hidden ones; those of the list follow the ticks), 3 the locked categories (the keys
 * given are the locked ones of the other types, kept; the ticked ones are added).
 */
public final class CategorySelectionAction implements Function1 {
    public final byte kind;
    public final List categories;
    public final MainActivity activity;
    public final Set keys;

    public CategorySelectionAction(List categories, MainActivity activity, Set keys, byte kind) {
        this.kind = kind;
        this.categories = categories;
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public final Object invoke(Object checkedArg) {
        boolean[] checked = (boolean[]) checkedArg;
        // The copy is what gets edited, so the caller's set is left as it was given.
        Set<String> result = new HashSet<>(this.keys);
        for (int i = 0; i < this.categories.size(); i++) {
            String key = MainActivity.categoryKey((CategoryItem) this.categories.get(i));
            // A category past the end of the tick array counts as unticked, so its key is removed.
            // Example: keys {a}, list [a, b] and ticks [false, true] give {b}.
            if (i < checked.length && checked[i]) {
                result.add(key);
            } else {
                result.remove(key);
            }
        }
        // Every kind other than 1 is saved as locked keys.
        if (this.kind == 1) {
            this.activity.saveHiddenCategories(result);
        } else {
            this.activity.saveLockedCategoryKeys(result);
        }
        return kotlin.Unit.INSTANCE;
    }
}
