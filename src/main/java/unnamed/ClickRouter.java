package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One click listener shared by several views, with kind choosing which action runs and how target,
 * argument and payload are cast; a mismatched kind throws ClassCastException.
 */
public final class ClickRouter implements View.OnClickListener {

    // Selects which click action onClick runs
    public final byte kind;
    public final Object target;
    public final Object argument;
    public final Object payload;

    public ClickRouter(Object callback, Object holder, CategoryItem item, byte tag) {
        this.kind = tag;
        this.target = callback;
        this.argument = holder;
        this.payload = item;
    }

    /**
     * Same fields as the other constructor, in a different parameter order, so call sites must
     * pass item before holder here.
     */
    public ClickRouter(Object callback, Object item, Object holder, byte tag) {
        this.kind = tag;
        this.target = callback;
        this.payload = item;
        this.argument = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                CategoryAdapter adapter = (CategoryAdapter) this.target;
                CategoryItem realItem = (CategoryItem) this.payload;
                CategoryViewHolder holder = (CategoryViewHolder) this.argument;
                // Stays -1 when no earlier selection matches, so only the new row is redrawn.
                int oldSelectedPos = -1;
                // Read the previous id before overwriting it, otherwise the search below would
                // find the new row instead of the old one.
                String previousId = (String) adapter.speakerIcon;
                adapter.speakerIcon = realItem.getId();
                int i = 0;
                for (CategoryItem next : (List<CategoryItem>) adapter.items) {
                    if (Checks.areEqual(next.getId(), previousId)) {
                        oldSelectedPos = i;
                        break;
                    }
                    i++;
                }
                if (oldSelectedPos >= 0) {
                    adapter.notifyItemChanged(oldSelectedPos);
                }
                // Redraws the clicked row with the new selection; getAdapterPosition may be -1 if
                // the holder is no longer bound.
                adapter.notifyItemChanged(holder.getAdapterPosition());
                ((MainActionHandler) adapter.inflater).invoke(realItem);
                return;
            }
            case 1: {
                ChipViewHolder chipHolder = (ChipViewHolder) this.target;
                FocusHandler focusHandler = (FocusHandler) this.argument;
                CategoryItem realItem2 = (CategoryItem) this.payload;
                DeviceLinkTask deviceLinkTask = chipHolder.item;
                // Cancels a pending task posted on this chip's view, so it cannot fire after the
                // click has been handled.
                if (deviceLinkTask != null) {
                    chipHolder.itemView.removeCallbacks(deviceLinkTask);
                }
                focusHandler.selectItem(chipHolder, realItem2);
                return;
            }
            case 2: {
                CategoryAdapter2 categoryAdapter = (CategoryAdapter2) this.target;
                CategoryViewHolder viewHolder = (CategoryViewHolder) this.argument;
                CategoryItem realItem3 = (CategoryItem) this.payload;
                int oldSelectedPos3 = categoryAdapter.selectedPosition;
                int newPos = viewHolder.getAdapterPosition();
                // -1 means the holder is detached from the adapter; the click is then ignored and
                // the selection stays as it was.
                if (newPos != -1) {
                    categoryAdapter.selectedPosition = newPos;
                    // Both the old and new rows are redrawn; when they are equal the same row is
                    // notified twice.
                    categoryAdapter.notifyItemChanged(oldSelectedPos3);
                    categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
                    categoryAdapter.clickHandler.invoke(realItem3);
                    return;
                }
                return;
            }
            case 4:
                MainActivity.sendProblemReport((EditText) this.target, (MainActivity) this.payload, (AlertDialog) this.argument, view);
                return;
            case 5:
                MainActivity.confirmNameOverride((AlertDialog) this.target, (RenameCategoryAction) this.payload, (String) this.argument, null);
                return;
            // Any kind other than 0 to 5 is treated as a stream card click.
            default: {
                ChannelSelectionListener listener = (ChannelSelectionListener) this.target;
                StreamItem item = (StreamItem) this.payload;
                CardViewHolder holder2 = (CardViewHolder) this.argument;
                listener.onStreamSelected.invoke(item);
                // Partial update with the "state" payload, so the bound row can refresh without a
                // full rebind.
                listener.notifyItemChanged(holder2.getAdapterPosition(), "state");
                return;
            }
        }
    }
}
