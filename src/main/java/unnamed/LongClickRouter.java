package unnamed;

import android.view.View;

import com.example.ibofast.models.CategoryItem;

/**
 * Long press on a row of a CategoryAdapter2 category list (kind 1): the adapter's long-press
 * handler gets the row's category.
 */
public final class LongClickRouter implements View.OnLongClickListener {
    public final byte kind;
    public final CategoryAdapter2 adapter;
    public final CategoryViewHolder holder;

    public LongClickRouter(CategoryAdapter2 adapter, CategoryViewHolder holder, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.items.size()) {
            return false;
        }
        adapter.longClickHandler.invoke((CategoryItem) adapter.items.get(position));
        return true;
    }
}
