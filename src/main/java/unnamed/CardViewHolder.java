/*
 * Keeps the views of one stream-list row so that binding does not search the view tree again for
 * each item. The constructor looks up each child view once. The row's root view must itself be a
 * MaterialCardView, or the cast throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

/**
 * Row of a stream list (item_live_channel): the card, the number (labelText), the logo, the name
 * (titleText), the programme on air (subtitleText, id tv_stream_epg) and the favourite mark
 * (detailText).
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView cardView;
    public final TextView labelText;
    public final ImageView logoView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    public CardViewHolder(View itemView) {
        super(itemView);
        this.cardView = (MaterialCardView) itemView;
        // findViewById returns null when the layout has no view with that id, so a layout missing
        // one of these views leaves the matching field null.
        this.labelText = (TextView) itemView.findViewById(R.id.tv_stream_number);
        this.logoView = (ImageView) itemView.findViewById(R.id.iv_stream_logo);
        this.titleText = (TextView) itemView.findViewById(R.id.tv_stream_name);
        this.subtitleText = (TextView) itemView.findViewById(R.id.tv_stream_epg);
        this.detailText = (TextView) itemView.findViewById(R.id.tv_stream_favorite);
    }
}
