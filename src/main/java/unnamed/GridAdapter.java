/*
 * Binds a list of StreamItem values to poster cards in a RecyclerView. updateItems replaces the
 * adapter's own list and redraws. onCreateViewHolder inflates the card layout, and
 * onBindViewHolder sets the title. It also attaches click, long-press and focus listeners that
 * pass the bound item to the three callbacks given at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Adapter of the film/series item grid (item_stream_card: poster and title). A click goes to
 * onItemClick, a long press to onItemLongClick, a focused card to onItemFocused; updateItems shows
 * another list.
 */
public final class GridAdapter extends RecyclerView.Adapter<CardViewHolder> {
    /**
     * The adapter owns this list and updateItems copies into it, so later changes to the caller's
     * list do not show until updateItems runs again.
     */
    public final List<StreamItem> items = new ArrayList<>();
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function1 onItemFocused;

    public GridAdapter(Function1 onItemClick, Function1 onItemLongClick, Function1 onItemFocused) {
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onItemFocused = onItemFocused;
    }

    public final void updateItems(List items) {
        // Copying first keeps a call that passes this.items itself working, since clearing would
        // otherwise empty the source before addAll.
        List<StreamItem> copy = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(copy);
        // Every card is rebound, because no per-item change is reported.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        StreamItem item = items.get(position);
        holder.titleText.setText(item.getName());
        // Each bind installs new listeners that capture the item at this position. They replace
        // the listeners left from the card's previous item when the view is recycled.
        holder.itemView.setOnClickListener(v -> onItemClick.invoke(item));
        holder.itemView.setOnLongClickListener(v -> {
            onItemLongClick.invoke(item);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus is reported, and losing focus is ignored.
            if (hasFocus) {
                onItemFocused.invoke(item);
            }
        });
    }
}
