/*
 * Called with the new name as its single argument. Whatever the kind, it passes the category's id
 * and that name to the activity's live-category rename and returns Unit.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Applies a new name to a category (kind 0, a live category): the name given, or the provider's
 * name when it is that one or blank.
 */
public final class RenameCategoryAction implements Function1 {
    public final byte kind;
    public final MainActivity activity;
    public final CategoryItem category;

    public RenameCategoryAction(MainActivity activity, CategoryItem category, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final Object invoke(Object name) {
        // The argument is cast to String, so an argument of any other type throws
        // ClassCastException.
        activity.renameLiveCategory(category.getId(), (String) name);
        return Unit.INSTANCE;
    }
}
