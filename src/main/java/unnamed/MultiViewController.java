/*
 * Runs a grid of video tiles, each able to play its own stream in its own ExoPlayer. The arrays
 * items, players and retryCounts are indexed by tile position and sized to tileViews, so every
 * method uses one index for all of them. Focus selects a tile. Only the selected tile's player has
 * volume and an audio track, and tiles are redrawn from items and selectedIndex. Playback errors
 * trigger delayed retries. A long press on a tile with a stream toggles a single-tile fullscreen
 * mode that hides the other tiles and switches which layout is visible.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;

import kotlin.ranges.IntRange;

public final class MultiViewController {
    public final ArrayList<View> tileViews;
    public final View container;
    /**
     * Upper bound for selectTile, checked separately from tileViews.size(); toggleFullscreen also
     * reads it.
     */
    public int gridSize = 4;
    public final StreamItem[] items;
    public final ExoPlayer[] players;
    public int selectedIndex;
    public final MainActivityAction playerFactory;
    public final MainActionHandler stateListener;
    /**
     * Assigned after the constructor loop; nothing in that loop reads it, because refreshTile does
     * not use retry counts.
     */
    public final int[] retryCounts;
    public int fullscreenIndex = -1;

    public MultiViewController(ArrayList<View> tileViews, View container,
                               MainActivityAction playerFactory, MainActionHandler stateListener) {
        this.tileViews = tileViews;
        this.container = container;
        this.playerFactory = playerFactory;
        this.stateListener = stateListener;
        this.items = new StreamItem[tileViews.size()];
        this.players = new ExoPlayer[tileViews.size()];

        for (int i = 0; i < tileViews.size(); i++) {
            final int index = i;
            final View tile = tileViews.get(i);
            TextView number = tile.findViewById(R.id.mv_number);
            if (number != null) number.setText(String.valueOf(i + 1));
            PlayerView playerView = tile.findViewById(R.id.mv_player);
            ViewUtils.setLayerType(playerView != null
                    ? playerView.findViewById(androidx.media3.ui.R.id.exo_buffering)
                    : null, 2);

            tile.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) selectTile(index);
            });
            // Clicking a tile that already has a player clears its stream; clicking an empty tile
            // only selects it.
            tile.setOnClickListener(v -> {
                if (players[index] != null) {
                    setStream(index, null);
                } else {
                    selectTile(index);
                }
            });
            // Returning false when the tile is empty leaves the long press unconsumed.
            tile.setOnLongClickListener(v -> {
                if (items[index] != null) {
                    toggleFullscreen(index);
                    return true;
                }
                return false;
            });
            refreshTile(i);
        }

        retryCounts = new int[tileViews.size()];
    }

    public final void setStream(int index, StreamItem stream) {
        if (index < 0 || index >= items.length) return;

        // The item is stored first, because refreshTile at the end draws from items[index].
        items[index] = stream;
        View tile = tileViews.get(index);

        if (stream == null) {
            if (players[index] != null) {
                players[index].release();
            }
            players[index] = null;
            androidx.media3.ui.PlayerView pv = tile.findViewById(R.id.mv_player);
            if (pv != null) pv.setPlayer(null);
        } else {
            ExoPlayer player = players[index];
            // An existing player is reused for a new stream, so the error listener is attached
            // only once per player.
            if (player == null) {
                player = (ExoPlayer) playerFactory.execute();
                players[index] = player;

                final int idx = index;
                final ExoPlayer finalPlayer = player;
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlayerError(PlaybackException error) {
                        scheduleRetry(idx, finalPlayer);
                    }
                });
            }

            // Each new stream starts with a fresh budget of three retries.
            retryCounts[index] = 0;

            androidx.media3.ui.PlayerView pv = tile.findViewById(R.id.mv_player);
            if (pv != null) pv.setPlayer(player);

            player.setMediaItem(MediaItem.fromUri(stream.getStreamUrl()));
            player.prepare();
            player.setPlayWhenReady(true);
        }

        // Runs after a player is created so that a new player on an unselected tile starts muted,
        // with its audio track disabled.
        updateVolumes();
        refreshTile(index);
    }

    // At most three retries per stream, each 3 seconds after the failure
    public final void scheduleRetry(int index, ExoPlayer player) {
        // Example: the first three errors raise the count to 1, 2 and 3 and each schedules a
        // retry; a fourth error returns here until setStream resets the count.
        if (retryCounts[index] >= 3) return;
        retryCounts[index]++;
        // The retry is posted on the tile's view, so it runs on that view's thread 3000 ms later.
        // It acts on the player captured at the time of the error.
        tileViews.get(index).postDelayed(() -> {
            player.seekToDefaultPosition();
            player.prepare();
            player.setPlayWhenReady(true);
        }, 3000);
    }

    public final void toggleFullscreen(int index) {
        // Long-pressing the fullscreen tile again restores the grid; long-pressing another tile
        // moves fullscreen to it.
        fullscreenIndex = (fullscreenIndex == index) ? -1 : index;

        for (int i = 0; i < tileViews.size(); i++) {
            View tile = tileViews.get(i);
            tile.setVisibility(fullscreenIndex == -1 || i == fullscreenIndex
                    ? View.VISIBLE
                    : View.GONE);
            tile.setBackgroundResource(fullscreenIndex == -1
                    ? R.drawable.bg_multiview_tile
                    : R.drawable.bg_multiview_tile_full);
        }

        // && binds tighter than ||. Example: with no fullscreen and gridSize 4, container is
        // visible; with gridSize 2 and no fullscreen it is hidden; with tile 3 fullscreen it is
        // visible.
        container.setVisibility(fullscreenIndex == -1 && gridSize == 4
                || fullscreenIndex >= 2
                ? View.VISIBLE
                : View.GONE);

        // show/hide the layout that holds the tiles
        View firstTile = CollectionUtils.getOrNull(0, tileViews);
        // The first tile's parent is shown when there is no fullscreen or the fullscreen index is
        // 0 or 1, and is hidden for index 2 and up, the opposite of container.
        ViewParent parent = firstTile != null ? firstTile.getParent() : null;
        View layoutGrid = (parent instanceof View) ? (View) parent : null;
        if (layoutGrid != null) {
            layoutGrid.setVisibility(fullscreenIndex == -1 || fullscreenIndex < 2
                    ? View.VISIBLE
                    : View.GONE);
        }

        selectTile(index);
        requestFocusSelected();
    }

    public final void selectTile(int index) {
        // Indexes at or past gridSize are ignored even when more tile views exist. Example: with
        // gridSize 4, selectTile(5) changes nothing.
        if (index < 0 || index >= gridSize) return;
        selectedIndex = index;
        updateVolumes();
        // IntRange is inclusive, so this covers every tile, 0 through size - 1.
        for (int i : new IntRange(0, tileViews.size() - 1)) {
            refreshTile(i);
        }
    }

    public final void updateVolumes() {
        // The counter advances for empty slots too, so i always matches the tile index that
        // selectedIndex refers to.
        int i = 0;
        for (ExoPlayer player : players) {
            if (player != null) {
                boolean active = (i == selectedIndex);
                player.setVolume(active ? 1f : 0f);
                // Besides muting, disabling the audio track type on unselected players keeps their
                // audio deselected.
                TrackSelectionParameters params =
                        player.getTrackSelectionParameters()
                                .buildUpon()
                                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !active)
                                .build();
                player.setTrackSelectionParameters(params);
            }
            i++;
        }
    }

    public final void refreshTile(int index) {
        View tile = tileViews.get(index);
        StreamItem stream = items[index];

        View empty = tile.findViewById(R.id.mv_empty);
        if (empty != null) {
            empty.setVisibility(stream == null ? View.VISIBLE : View.GONE);
        }

        View player = tile.findViewById(R.id.mv_player);
        if (player != null) {
            // INVISIBLE rather than GONE keeps the player view's layout space while the empty
            // placeholder shows.
            player.setVisibility(stream == null ? View.INVISIBLE : View.VISIBLE);
        }

        TextView label = tile.findViewById(R.id.mv_label);
        if (label != null) {
            // A stream with a null name shows an empty label rather than the text "null".
            label.setText(stream != null && stream.getName() != null ? stream.getName() : "");
            label.setVisibility(stream != null ? View.VISIBLE : View.GONE);
        }

        ImageView sound = tile.findViewById(R.id.mv_sound);
        if (sound != null) {
            sound.setVisibility(stream != null ? View.VISIBLE : View.GONE);
            // Even an empty tile gets the selected or unselected icon, though the icon stays
            // hidden until a stream is set.
            sound.setImageResource(index == selectedIndex
                    ? R.drawable.ic_volume_on
                    : R.drawable.ic_volume_off);
        }

        TextView number = tile.findViewById(R.id.mv_number);
        if (number != null) {
            number.setSelected(index == selectedIndex);
        }
    }

    public final void requestFocusSelected() {
        View tile = CollectionUtils.getOrNull(selectedIndex, tileViews);
        if (tile != null) {
            // Focus is requested through a posted task, so it runs later on the tile's message
            // queue rather than during the current call.
            tile.post(new TaskDispatcher(this, (byte) 21));
        }
    }

    public final void releaseAll() {
        int i = 0;
        for (ExoPlayer player : players) {
            if (player != null) {
                player.release();
            }
            // The slot is cleared and its view detached even when it was already empty. Indexing
            // tileViews with i relies on players having the same length.
            players[i] = null;

            androidx.media3.ui.PlayerView pv = tileViews.get(i).findViewById(R.id.mv_player);
            if (pv != null) pv.setPlayer(null);

            i++;
        }
    }
}
