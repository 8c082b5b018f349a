/*
 * Click listener shared by two roles over one StreamItem: kind 0 sends the item to
 * actions.onItemAction, and any other kind sends it to actions.onItemClick. The item is fixed when
 * the handler is built, so each bound view needs its own handler.
 */
package unnamed;

import android.view.View;

import com.example.ibofast.models.StreamItem;

public final class StreamClickHandler implements View.OnClickListener {
   public final byte kind;
   public final StreamActions actions;
   public final StreamItem item;

   public StreamClickHandler(StreamActions actions, StreamItem item, byte kind) {
      this.kind = kind;
      this.actions = actions;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      byte kind = this.kind;
      StreamItem item = this.item;
      StreamActions actions = this.actions;
      // Only 0 is tested; any other byte, not just 1, falls into the onItemClick branch.
      switch (kind) {
         case 0:
            actions.onItemAction.invoke(item);
            break;
         default:
            actions.onItemClick.invoke(item);
      }

   }
}
