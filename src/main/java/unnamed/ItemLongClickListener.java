/*
 * Reads the holder's position when the press happens, not when it was bound. It then passes the
 * category at that position to the handler held in the adapter's defaultIcon field.
 */
package unnamed;

import android.view.View;

import com.example.ibofast.models.CategoryItem;

/**
 * Long press on a row of a CategoryAdapter category list (kind 0): the adapter's long-press
 * handler gets the row's category.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final byte kind;
    public final CategoryAdapter adapter;
    public final CategoryViewHolder holder;

    public ItemLongClickListener(CategoryAdapter adapter, CategoryViewHolder holder, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION (-1) appears while a row is removed or rebound, and a stale index can point
        // past the list. Both return false, so the press is not consumed.
        if (position < 0 || position >= adapter.items.size()) {
            return false;
        }
        ((MainActionHandler) adapter.defaultIcon).invoke((CategoryItem) adapter.items.get(position));
        // Returning true consumes the press, so no click follows.
        return true;
    }
}
