package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Acts on categories from a dialog, by kind; 6 shows again every category of the list (the hide
 * dialog's "show all"): their keys leave the hidden set, which is saved, and their ticks are
 * cleared.
 */
public final class CategoryDialogAction implements Function1 {
    public final byte kind;
    public final List categories;
    public final MainActivity activity;
    public final Set hiddenKeys;

    public CategoryDialogAction(List categories, MainActivity activity, Set hiddenKeys, byte kind) {
        this.kind = kind;
        this.categories = categories;
        this.activity = activity;
        this.hiddenKeys = hiddenKeys;
    }

    @Override
    public final Object invoke(Object checkedArg) {
        boolean[] checked = (boolean[]) checkedArg;
        for (int i = 0; i < this.categories.size(); i++) {
            this.hiddenKeys.remove(MainActivity.categoryKey((CategoryItem) this.categories.get(i)));
            if (i < checked.length) {
                checked[i] = false;
            }
        }
        this.activity.saveHiddenCategories(this.hiddenKeys);
        return kotlin.Unit.INSTANCE;
    }
}
