/*
 * Works with the adapter's pendingTask and mainHandler, which all rows of that adapter share, so
 * at most one delayed open is pending at a time. Every focus change first cancels the pending
 * open. Gaining focus then paints the row and posts a new TaskRunnable 9; losing focus restores
 * the bind's colours.
 */
package unnamed;

import android.view.View;

/**
 * Focus of a CategoryAdapter2 row: the focused row takes the focus colour with a white border and
 * text, and after a short stay of the focus (FOCUS_SELECT_DELAY_MS) its category is opened
 * (TaskRunnable 9); when focus leaves first, that is cancelled and the row gets back the colours of
 * its bind.
 */
public final class FocusRouter implements View.OnFocusChangeListener {
    /** How long the focus stays on a row before its category opens. */
    public static final long FOCUS_SELECT_DELAY_MS = 400L;

    public final CategoryViewHolder holder;
    public final float density;
    public final CategoryAdapter2 adapter;
    public final int backgroundColor;
    public final int strokeColor;
    public final int strokeWidth;
    public final int textColor;

    public FocusRouter(CategoryViewHolder holder, float density, CategoryAdapter2 adapter, int backgroundColor,
                       int strokeColor, int strokeWidth, int textColor) {
        this.holder = holder;
        this.density = density;
        this.adapter = adapter;
        this.backgroundColor = backgroundColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.textColor = textColor;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Cancelling on both gain and loss means that moving quickly through rows opens only the
        // row where the focus rests for 400 ms.
        TaskRunnable pending = adapter.pendingTask;
        if (pending != null) {
            adapter.mainHandler.removeCallbacks(pending);
            adapter.pendingTask = null;
        }
        if (hasFocus) {
            holder.card.setCardBackgroundColor(ColorPalette.focusColor(view.getContext()));
            holder.card.setStrokeColor(-1);
            // The stroke width is the same focused or not; only the colours change.
            holder.card.setStrokeWidth(strokeWidth);
            holder.label.setTextColor(-1);
            TaskRunnable task = new TaskRunnable(adapter, holder, (byte) 9);
            adapter.pendingTask = task;
            // The task runs on the handler's thread after the delay, unless a later focus change
            // removes it first.
            adapter.mainHandler.postDelayed(task, FOCUS_SELECT_DELAY_MS);
            return;
        }
        holder.card.setCardBackgroundColor(backgroundColor);
        holder.card.setStrokeColor(strokeColor);
        holder.card.setStrokeWidth(strokeWidth);
        holder.label.setTextColor(textColor);
    }
}
