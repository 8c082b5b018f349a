/*
 * A RecyclerView adapter over StreamItem values that draws channel rows and routes their events to
 * the Function1 callbacks given to the constructor. A full bind fills the number, the name and the
 * programme line, then calls bindState for the favourite mark, the colours and the focus listener.
 * A bind with payloads repeats only bindState. notifyChanged and notifyFavoriteChanged find a row
 * by channel id, so code outside the list can ask for a full or a partial redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Adapter of a channel list (item_live_channel rows): number, name, programme on air, favourite
 * mark, and the channel playing drawn apart. A click goes to onStreamSelected (ClickRouter), a long
 * press to onStreamMenu; a focused row is restyled (SelectionStyler) and reported to
 * onStreamFocused and, with its position, to onPositionFocused.
 */
public final class ChannelSelectionListener extends RecyclerView.Adapter<CardViewHolder> {
    public final MainActivity activity;
    public final List<StreamItem> items;
    public final Function1 onStreamSelected;
    public final Function1 onStreamFocused;
    public final Function1 onStreamMenu;
    public final Function1 isFavorite;
    public final Function1 epgLookup;
    public final Function1 onPositionFocused;

    public ChannelSelectionListener(MainActivity activity, List<StreamItem> items, Function1 onStreamSelected, Function1 onStreamFocused,
                                    Function1 onStreamMenu, Function1 isFavorite, Function1 epgLookup, Function1 onPositionFocused) {
        this.activity = activity;
        this.items = items;
        this.onStreamSelected = onStreamSelected;
        this.onStreamFocused = onStreamFocused;
        this.onStreamMenu = onStreamMenu;
        this.isFavorite = isFavorite;
        this.epgLookup = epgLookup;
        this.onPositionFocused = onPositionFocused;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row takes its layout params from it; attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false);
        // The row's texts are made single-line once, when the row is created, not on every bind.
        FocusLayoutStyler.setSingleLineRecursive(view);
        return new CardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        StreamItem item = items.get(position);
        // The number shown is the position plus one, so it follows the list's current order.
        holder.labelText.setText(String.valueOf(position + 1));
        holder.titleText.setText(item.getName());
        // The logo view is hidden on every bind.
        holder.logoView.setVisibility(View.GONE);
        // The tag is set on every bind, so a recycled row always carries the id of the channel it
        // now shows.
        holder.subtitleText.setTag(item.getId());
        // epgLookup must return a String or null. A known title is shown at once; otherwise the
        // line is hidden and loadShortEpg is called for this row.
        String onAir = (String) epgLookup.invoke(item.getId());
        if (onAir != null) {
            activity.showEpgTitle(holder.subtitleText, item, onAir);
        } else {
            holder.subtitleText.setVisibility(View.GONE);
            activity.loadShortEpg(item, holder.subtitleText, false);
        }
        bindState(holder, item);
        // A new click router and a new long-press listener are set on each bind, so both hold the
        // item now at this position.
        holder.itemView.setOnClickListener(new ClickRouter(this, item, holder, (byte) 6));
        holder.itemView.setOnLongClickListener(v -> {
            onStreamMenu.invoke(item);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position, List<Object> payloads) {
        // With no payload the whole row is redrawn. Any payload, such as "state" from
        // notifyFavoriteChanged, repeats only the favourite mark, the colours and the focus
        // listener, leaving the texts and the programme line untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        bindState(holder, items.get(position));
    }

    /** The favourite mark and the colours: the channel playing has a gold border and a brighter card. */
    private void bindState(CardViewHolder holder, StreamItem item) {
        Context context = holder.itemView.getContext();
        // Boolean.TRUE.equals counts a null or non-Boolean answer from isFavorite as not a
        // favourite.
        boolean favorite = Boolean.TRUE.equals(isFavorite.invoke(item.getId()));
        holder.detailText.setVisibility(favorite ? View.VISIBLE : View.GONE);
        StreamItem playing = activity.currentStream;
        // The playing channel is matched by id, so a different StreamItem object for the same
        // channel still counts as playing.
        boolean isPlaying = playing != null && playing.getId().equals(item.getId());
        float density = context.getResources().getDisplayMetrics().density;
        int background = isPlaying ? ColorPalette.resolveColor(context, "#221D0E", "#FF5A4A22") : ColorPalette.resolveColor(context, "#1C1C1F", "#FF241C0E");
        // When borders are off, the stroke width is 0.
        int stroke = ColorPalette.isBordersEnabled(context) ? ColorPalette.defaultStroke : 0;
        SelectionStyler styler = new SelectionStyler(holder, background, false, ColorPalette.isBordersEnabled(context), isPlaying, stroke, density,
                ColorPalette.secondaryText);
        // The style is applied at once for the current focus, so a row rebound while focused keeps
        // its focused look.
        styler.invoke(holder.itemView.hasFocus());
        // The listener is replaced on each bind. It reads the position when focus arrives rather
        // than when the row was bound, because the row may have moved since then.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            styler.invoke(hasFocus);
            if (hasFocus) {
                int position = holder.getAdapterPosition();
                // A row being removed reports RecyclerView.NO_POSITION (-1). That position is
                // skipped, as is any position past the end of items.
                if (position < 0 || position >= items.size()) {
                    return;
                }
                // onStreamFocused receives the channel before onPositionFocused receives its
                // index.
                onStreamFocused.invoke(items.get(position));
                onPositionFocused.invoke(position);
            }
        });
    }

    /** Draws channel [id]'s row again. */
    public final void notifyChanged(String id) {
        // An id not in the list does nothing; a match rebinds the whole row.
        int index = indexOf(id);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** Draws the favourite mark of channel [id]'s row again. */
    public final void notifyFavoriteChanged(String id) {
        // The "state" payload makes the adapter run only bindState for that row.
        int index = indexOf(id);
        if (index >= 0) {
            notifyItemChanged(index, "state");
        }
    }

    private int indexOf(String id) {
        // A linear scan by id in which the first match wins, so when ids repeat only the first
        // such row is redrawn.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
