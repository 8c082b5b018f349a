/*
 * Holds the views of one category row. They are looked up once, when the holder is built, so
 * binding a row never searches its layout again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

/**
 * Row of a category list: the card (the row itself) and its texts. item_category has the name,
 * the count and the type mark; item_category_simple only the name (label), so countLabel and
 * typeIcon are null there.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final TextView title;
    public final TextView label;
    public final TextView countLabel;
    public final TextView typeIcon;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // The root view of the row layout must be the card, or this cast throws.
        this.card = (MaterialCardView) itemView;
        this.title = (TextView) itemView.findViewById(R.id.tv_category_name);
        // label is the same view object as title, so setting text through either name changes the
        // same view.
        this.label = this.title;
        this.countLabel = (TextView) itemView.findViewById(R.id.tv_category_count);
        this.typeIcon = (TextView) itemView.findViewById(R.id.tv_category_type);
    }
}
