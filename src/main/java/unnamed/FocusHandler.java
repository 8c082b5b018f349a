/*
 * Adapts a list of category items into chip cards and styles each card by whether it has focus, is
 * the selected one, or neither. Bind wires each card's text, focusability, style and a click and
 * focus listener built for that holder and item. The one shared state is selectedPosition, which
 * selectItem moves and updateItemStyle reads when it picks a card's colours. When the selection
 * moves, the old card is redrawn through a change notice, the new card is restyled in place, and
 * the callback gets the chosen item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ibofast.models.CategoryItem;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class FocusHandler extends RecyclerView.Adapter {
    public final ArrayList items;
    public final Function1 onItemSelected;
    /**
     * Starts at 0, the int default, so the first chip is drawn as selected until another is
     * chosen.
     */
    public int selectedPosition;

    public FocusHandler(ArrayList items, Function1 onItemSelected) {
        this.items = items;
        this.onItemSelected = onItemSelected;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view to the parent itself.
        return new ChipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chip, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChipViewHolder chipHolder = (ChipViewHolder) holder;
        CategoryItem item = (CategoryItem) this.items.get(position);
        chipHolder.nameView.setText(item.getName());
        // The card must be able to take focus, since updateItemStyle checks isFocused to choose
        // the focused look.
        chipHolder.itemView.setFocusable(true);
        this.updateItemStyle(chipHolder, position);
        // Both listeners are built again on each bind, so they hold the holder and item of this
        // binding and not of an earlier one.
        chipHolder.itemView.setOnClickListener(new ClickRouter(chipHolder, this, item, (byte) 1));
        chipHolder.itemView.setOnFocusChangeListener(new ItemFocusListener(chipHolder, this, position, item));
    }

    public final void updateItemStyle(ChipViewHolder holder, int position) {
        View view = holder.itemView;
        TextView nameView = holder.nameView;
        MaterialCardView cardView = holder.cardView;

        // Focus wins over selection: a focused card takes the focused look even when it is also
        // the selected position, and each branch returns early.
        boolean isFocused = view.isFocused();
        int i = this.selectedPosition;
        boolean isSelected = position == i;

        if (isFocused) {
            cardView.setCardBackgroundColor(ThemeUtils.focusedBackgroundColor(holder.itemView.getContext()));
            cardView.setStrokeColor(Color.parseColor("#FFF1B8"));
            // The width is given in dp and turned into pixels, then truncated: 3 dp at density 1.5
            // gives 4.5, which becomes 4 px.
            float f = 3 * view.getResources().getDisplayMetrics().density;
            cardView.setStrokeWidth((int) f);
            nameView.setTextColor(Color.parseColor("#000000"));
            return;
        }
        if (isSelected) {
            cardView.setCardBackgroundColor(Color.parseColor("#221D0E"));
            // A colour int of 0 is fully transparent, so with no stroke wanted the border is drawn
            // but not seen.
            int stroke = 0;
            Context context = holder.itemView.getContext();
            if (ThemeUtils.shouldDrawStroke(context)) {
                Context context2 = holder.itemView.getContext();
                stroke = ThemeUtils.themedColor(context2, "#34343A", "#FF7A6430");
            }
            cardView.setStrokeColor(stroke);
            float f = 1 * view.getResources().getDisplayMetrics().density;
            cardView.setStrokeWidth((int) f);
            nameView.setTextColor(Color.parseColor("#FFFFFF"));
            return;
        }
        Context context3 = holder.itemView.getContext();
        cardView.setCardBackgroundColor(ThemeUtils.themedColor(context3, "#1C1C1F", "#FF241C0E"));
        int stroke2 = 0;
        Context context4 = holder.itemView.getContext();
        if (ThemeUtils.shouldDrawStroke(context4)) {
            stroke2 = ThemeUtils.themedColor(context4, "#34343A", "#FF7A6430");
        }

        cardView.setStrokeColor(stroke2);
        float f2 = 1 * view.getResources().getDisplayMetrics().density;
        cardView.setStrokeWidth((int) f2);
        nameView.setTextColor(Color.parseColor("#CCCCCC"));
    }

    /**
     * Nothing happens if the holder has no adapter position (-1) or the chip is already selected,
     * so picking the same chip twice calls the callback only once. For example, if 2 is selected
     * and 5 is chosen, selectedPosition becomes 5, row 2 is notified, row 5 is restyled, and then
     * the callback runs.
     */
    public final void selectItem(ChipViewHolder holder, CategoryItem item) {
        int preSelectedPosition = this.selectedPosition;
        int newPosition = holder.getAdapterPosition();

        // -1 means the holder is no longer bound to an adapter position
        if (newPosition != -1 && newPosition != preSelectedPosition) {
            this.selectedPosition = newPosition;

            // The bounds check skips the old row when its index no longer exists, for example
            // after the list got shorter.
            if (preSelectedPosition >= 0 && preSelectedPosition < this.items.size()) {
                this.notifyItemChanged(preSelectedPosition);
            }

            // The new row is restyled directly, without a change notice, so its view is reused in
            // place.
            this.updateItemStyle(holder, newPosition);

            this.onItemSelected.invoke(item);
        }
    }

}
