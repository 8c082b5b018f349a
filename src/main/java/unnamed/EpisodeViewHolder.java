/*
 * Looks up the row's child views once when the holder is made, so later binds reuse them. The root
 * view must be a MaterialCardView, or the cast throws ClassCastException. findViewById returns
 * null for an id the layout lacks.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

/** An episode row of item_episode: its card, title, watched mark (may be absent) and play button. */
public final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final TextView title;
    public final View watchedBadge;
    public final View playButton;

    public EpisodeViewHolder(View view) {
        super(view);
        this.card = (MaterialCardView) view;
        this.title = view.findViewById(R.id.tv_episode_title);
        this.watchedBadge = view.findViewById(R.id.tv_episode_watched);
        this.playButton = view.findViewById(R.id.btn_episode_play);
    }
}
