/*
 * Holds the data for one category action and runs it through one of two entry points. execute
 * serves the Action form, which is built with a single category. invoke serves the Function1 form,
 * which is built with a list and a hidden-key set and is called with the dialog's tick array. Each
 * constructor leaves the other form's fields null, so only the entry point that matches the
 * constructor can work.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Acts on categories from a dialog, by kind; 6 shows again every category of the list (the hide
 * dialog's "show all"): their keys leave the hidden set, which is saved, and their ticks are
 * cleared. 1 and 2 (an Action) hide the category confirmed in the category menus, a film/series
 * one (1: its list is filtered again) or a live one (2: the live list is rebuilt).
 */
public final class CategoryDialogAction implements Function1<Object, Object>, Action {
    public final byte kind;
    public final List categories;
    public final MainActivity activity;
    public final Set hiddenKeys;
    public final CategoryItem category;

    public CategoryDialogAction(MainActivity activity, CategoryItem category, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.category = category;
        this.categories = null;
        this.hiddenKeys = null;
    }

    public CategoryDialogAction(List categories, MainActivity activity, Set hiddenKeys, byte kind) {
        this.kind = kind;
        this.categories = categories;
        this.activity = activity;
        this.hiddenKeys = hiddenKeys;
        this.category = null;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            // After the category is hidden, the list is filtered again with the search box's
            // current text, or with an empty query when there is no box. The hidden category drops
            // out and the user's filter stays in place.
            case 1: {
                this.activity.hideCategory(this.category);
                android.widget.EditText search = this.activity.categorySearchInput;
                this.activity.filterCategories(search != null ? search.getText().toString() : "");
                break;
            }
            // Every kind other than 1 goes to applyCategoryOption.
            default:
                this.activity.applyCategoryOption(this.category);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object checkedArg) {
        // The tick array may be shorter than the list. Every listed key is still removed from the
        // hidden set, but only the slots that exist are cleared, so a short array cannot go out of
        // bounds.
        boolean[] checked = (boolean[]) checkedArg;
        for (int i = 0; i < this.categories.size(); i++) {
            this.hiddenKeys.remove(MainActivity.categoryKey((CategoryItem) this.categories.get(i)));
            if (i < checked.length) {
                checked[i] = false;
            }
        }
        // The set is saved once, after the whole list has been processed, and it is the same set
        // object the caller passed in.
        this.activity.saveHiddenCategories(this.hiddenKeys);
        return kotlin.Unit.INSTANCE;
    }
}
