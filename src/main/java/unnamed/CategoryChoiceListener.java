/*
 * Toggles the parental lock of the chosen category. invoke dismisses the dialog and works on a
 * copy of the activity's locked keys. It adds or removes the category's key, saves the whole set
 * back and shows a toast with the new state. Kinds other than 1 do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.ibofast.tv.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The choice of a category in a list dialog; kind 1 locks the channels of the chosen live
 * category behind the parental PIN, or unlocks them when they were locked.
 */
public final class CategoryChoiceListener implements Function2<DialogInterface, Integer, Object> {
    public final byte kind;
    public final MainActivity activity;
    public final List categories;

    public CategoryChoiceListener(byte kind, MainActivity activity, List categories) {
        this.kind = kind;
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public final Object invoke(DialogInterface dialog, Integer which) {
        switch (this.kind) {
            case 1: {
                dialog.dismiss();
                CategoryItem category = (CategoryItem) this.categories.get(which.intValue());
                String key = MainActivity.categoryKey(category);
                // A copy is edited, so the set the activity returned is never changed in place,
                // and saveLockedCategoryKeys receives the full new set.
                Set<String> locked = new HashSet<>(this.activity.getLockedCategoryKeys());
                // A key not yet in the set means this choice locks; a key already there means it
                // unlocks. Choosing the same category twice restores its first state.
                boolean lock = !locked.contains(key);
                if (lock) {
                    locked.add(key);
                } else {
                    locked.remove(key);
                }
                this.activity.saveLockedCategoryKeys(locked);
                Toast.makeText(this.activity, this.activity.getString(lock ? R.string.category_channels_locked : R.string.category_channels_unlocked, category.getName()), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
