/*
 * Click listener bound to one episode: on any click it passes that episode to the adapter's
 * listener function. The kind byte is stored, but every value takes the same branch, so row clicks
 * and play-button clicks act alike.
 */
package unnamed;

import android.view.View;

import com.example.ibofast.models.EpisodeItem;

/** A click on an episode row or its play button (kind 1): the adapter's listener plays the episode. */
public final class EpisodeClickListener implements View.OnClickListener {
    public final EpisodeAdapter adapter;
    public final EpisodeItem episode;
    public final byte kind;

    public EpisodeClickListener(EpisodeAdapter adapter, EpisodeItem episode, byte kind) {
        this.adapter = adapter;
        this.episode = episode;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                this.adapter.listener.invoke(this.episode);
                return;
        }
    }
}
