/*
 * RecyclerView adapter that shows episodes, each bound into an inflated item_episode view. The
 * list lives in the public items field, which starts empty and is read on every count and bind;
 * nothing here changes it, so other code must assign a new list and notify the adapter. Binding
 * sets the title, watched badge, card colors and play-button look, and wires clicks to an
 * EpisodeClickListener built from this adapter and the episode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.models.EpisodeItem;
import com.google.android.material.card.MaterialCardView;
import com.ibofast.tv.R;

import java.util.HashSet;
import java.util.List;

import kotlin.collections.EmptyList;

public final class EpisodeAdapter extends RecyclerView.Adapter {
   public final MainActionHandler listener;
   /**
    * Count and bind both read this directly, so replacing it must be followed by a RecyclerView
    * notify call.
    */
   public List items;

   public EpisodeAdapter(MainActionHandler listener) {
      this.listener = listener;
      this.items = EmptyList.INSTANCE;
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // The cast relies on onCreateViewHolder, which only ever creates EpisodeViewHolder
      // instances.
      EpisodeViewHolder holder = (EpisodeViewHolder)viewHolder;
      holder.getClass();
      MaterialCardView card = holder.card;
      View playButton = holder.playButton;
      EpisodeItem episode = (EpisodeItem)this.items.get(position);
      String title;
      // A blank title falls back to the episode number, so an episode titled "  " with number 3
      // shows "Épisode 3".
      if(!StringUtils.isBlank(episode.getTitle())) {
         title = episode.getTitle();
      } else {
         title = "Épisode " + episode.getEpisodeNum();
      }

      holder.title.setText(title);
      View watchedBadge = holder.watchedBadge;
      // The badge may be null. When present it is VISIBLE if the id is in the watched set,
      // else GONE.
      if(watchedBadge != null) {
         Context context = holder.itemView.getContext();
         context.getClass();
         String id = episode.getId();
         id.getClass();
         int visibility;
         // getWatchedIds is called on every bind and its result is cast to HashSet, so it must
         // return one.
         if(((HashSet)LifecycleScopes.getWatchedIds(context)).contains(id)) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         watchedBadge.setVisibility(visibility);
      }

      // One listener object serves both the whole row and the play button, so tapping either does
      // the same thing.
      EpisodeClickListener clickListener = new EpisodeClickListener(this, episode, (byte)1);
      holder.itemView.setOnClickListener(clickListener);
      playButton.setOnClickListener(clickListener);
      Context context = holder.itemView.getContext();
      context.getClass();
      // Colors are set on every bind, not once in onCreateViewHolder; both color strings go to
      // ThemeUtils.resolveColor with the view's context.
      card.setCardBackgroundColor(ThemeUtils.resolveColor(context, "#151517", "#FF241C0E"));
      Context context1 = holder.itemView.getContext();
      context1.getClass();
      card.setStrokeColor(ThemeUtils.resolveColor(context1, "#2C2C30", "#FF7A6430"));
      ImageButton button;
      // Only an ImageButton gets the themed background and tint; any other view used as playButton
      // keeps its inflated look.
      if(playButton instanceof ImageButton) {
         button = (ImageButton)playButton;
      } else {
         button = null;
      }

      if(button != null) {
         Context context2 = button.getContext();
         context2.getClass();
         // Both branches set the background and the color filter, so a recycled holder never keeps
         // the look from an earlier bind under another theme.
         if(ThemeUtils.getThemeName(context2).equals("vitrine")) {
            button.setBackgroundResource(R.drawable.btn_play_gold_selector);
            button.setColorFilter(Color.parseColor("#FF1A1400"));
         } else {
            button.setBackgroundResource(R.drawable.btn_power_red_selector);
            button.clearColorFilter();
         }
      }

      // A new FocusListener of kind 2 is attached per bind, replacing the one left on the recycled
      // view.
      holder.itemView.setOnFocusChangeListener(new FocusListener(holder, (byte)2));
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      parent.getClass();
      // attachToRoot is false because RecyclerView adds the view itself; passing parent still lets
      // the layout params from item_episode apply.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);
      view.getClass();
      CloseUtil.prepare(view, 2);
      return new EpisodeViewHolder(view);
   }
}
