/*
 * A dialog callback that sets the ticks in the dialog's own array in place. It returns Unit and
 * saves nothing itself.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Acts on the ticks of a category list dialog, by kind; 0 ticks every category of the list
 * ("lock all").
 */
public final class CategoryListAction implements Function1 {
    public final byte kind;
    public final List categories;

    public CategoryListAction(List categories, byte kind) {
        this.kind = kind;
        this.categories = categories;
    }

    @Override
    public final Object invoke(Object checkedArg) {
        boolean[] checked = (boolean[]) checkedArg;
        // Only slots present in both the array and the list are set. Example: with 5 categories
        // and 3 ticks, indexes 0 to 2 become true.
        int count = Math.min(checked.length, this.categories.size());
        for (int i = 0; i < count; i++) {
            checked[i] = true;
        }
        return kotlin.Unit.INSTANCE;
    }
}
