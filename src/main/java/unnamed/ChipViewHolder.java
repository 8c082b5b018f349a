/*
 * A RecyclerView view holder for one chip. It finds its card and name text views once, when it is
 * created, and carries the item the chip stands for.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

public final class ChipViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final MaterialCardView cardView;

    public final TextView nameView;

    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public DeviceLinkTask item;

    public ChipViewHolder(View itemView) {
        super(itemView);
        View viewFindViewById = itemView.findViewById(R.id.card_chip);
        // Calling getClass() on the lookup result throws a NullPointerException at once if the
        // layout lacks this view id.
        viewFindViewById.getClass();
        this.cardView = (MaterialCardView) viewFindViewById;
        View viewFindViewById2 = itemView.findViewById(R.id.tv_chip_name);
        viewFindViewById2.getClass();
        this.nameView = (TextView) viewFindViewById2;
    }
}
