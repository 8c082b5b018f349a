/*
 * Made on each bind with the colours that bind chose. The card colour, stroke colour, selection
 * state and text colour are stored so the unfocused look can be restored exactly. On focus it
 * paints the card with ColorPalette's accent colour, a white 2 dp stroke and a white title. On
 * blur it puts the stored values back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.ibofast.models.CategoryItem;

/**
 * Focus of a CategoryAdapter card: a focused card takes the focus colour with a white border and
 * text; when focus leaves, the card gets back the colours of its bind (kept here).
 */
public final class FocusChangeListener2 implements View.OnFocusChangeListener {
    public final CategoryViewHolder holder;
    public final CategoryAdapter adapter;
    public final CategoryItem item;
    public final int cardColor;
    public final int strokeColor;
    public final boolean selected;
    public final int textColor;

    public FocusChangeListener2(CategoryViewHolder holder, CategoryAdapter adapter, CategoryItem item, int cardColor,
                                int strokeColor, boolean selected, int textColor) {
        this.holder = holder;
        this.adapter = adapter;
        this.item = item;
        this.cardColor = cardColor;
        this.strokeColor = strokeColor;
        this.selected = selected;
        this.textColor = textColor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Context context = view.getContext();
        if (hasFocus) {
            holder.card.setCardBackgroundColor(ColorPalette.accentColor(context));
            // -1 is opaque white as an ARGB int.
            holder.card.setStrokeColor(-1);
            holder.card.setStrokeWidth(CategoryAdapter.dpToPx(view, 2));
            holder.title.setTextColor(-1);
            // The focused count-label value equals ColorPalette.selectedSecondaryText, and the
            // unfocused one equals secondaryText; both strings are parsed again on every focus
            // change.
            holder.countLabel.setTextColor(Color.parseColor("#DCEEFF"));
            return;
        }
        holder.card.setCardBackgroundColor(cardColor);
        holder.card.setStrokeColor(strokeColor);
        // A selected card keeps a 2 dp stroke after blur, while other cards drop to 1 dp.
        holder.card.setStrokeWidth(CategoryAdapter.dpToPx(view, selected ? 2 : 1));
        holder.title.setTextColor(textColor);
        holder.countLabel.setTextColor(Color.parseColor("#8A8A90"));
    }
}
