/*
 * Focus handler for one chip at the adapter position captured at bind time. Each change restyles
 * the chip and cancels any selection task still pending in the holder. On gaining focus it
 * schedules a new DeviceLinkTask and keeps it in holder.item, so the next change can cancel it.
 */
package unnamed;

import android.view.View;

import com.example.ibofast.models.CategoryItem;

/**
 * Focus of a category chip (FocusHandler): the chip is restyled, and a chip that keeps the focus
 * for a moment (DeviceLinkTask 2) becomes the selected one; leaving it first cancels that.
 */
public final class ItemFocusListener implements View.OnFocusChangeListener {
    /** How long the focus stays on a chip before it is selected. */
    public static final long FOCUS_SELECT_DELAY_MS = 400L;

    public final ChipViewHolder holder;
    public final FocusHandler adapter;
    public final int position;
    public final CategoryItem item;

    public ItemFocusListener(ChipViewHolder holder, FocusHandler adapter, int position, CategoryItem item) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Restyled on both gain and loss, so the look follows focus at once while selection waits.
        adapter.updateItemStyle(holder, position);
        DeviceLinkTask pending = holder.item;
        if (pending != null) {
            view.removeCallbacks(pending);
            holder.item = null;
        }
        if (hasFocus) {
            DeviceLinkTask task = new DeviceLinkTask(view, adapter, holder, item, (byte) 2);
            holder.item = task;
            view.postDelayed(task, FOCUS_SELECT_DELAY_MS);
        }
    }
}
