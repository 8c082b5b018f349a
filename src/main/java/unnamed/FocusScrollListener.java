/*
 * Registered on a view tree, so it hears every focus change in the window, not only those in the
 * bar. It walks up from the new focus to the recycler's direct child and maps that child to an
 * adapter position. It then scrolls one row past it in the direction of travel.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;

/**
 * Horizontal category bar (modern live layout): when the focus moves onto one of its rows, the
 * bar scrolls so that the row and its neighbour are in view.
 */
public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final RecyclerView recyclerView;
    public final MainActivity activity;

    public FocusScrollListener(RecyclerView recyclerView, MainActivity activity) {
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // The loop stops at the child whose parent is the recycler. It reaches null when the focus
        // is outside the recycler, and the handling then ends.
        View row = newFocus;
        while (row != null) {
            ViewParent parent = row.getParent();
            if (parent == recyclerView) {
                break;
            }
            row = parent instanceof View ? (View) parent : null;
        }
        if (row == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(row);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (position < 0 || adapter == null) {
            return;
        }
        int oldPosition = -1;
        // Only an old focus that was itself a direct child counts; a focused view nested inside a
        // row leaves oldPosition at -1, which is treated as moving forward.
        if (oldFocus != null && oldFocus.getParent() == recyclerView) {
            oldPosition = recyclerView.getChildAdapterPosition(oldFocus);
        }
        // Example: moving from row 5 to row 4 targets 3; moving from 4 to 5, or arriving from
        // outside, targets 6.
        int target = oldPosition >= 0 && oldPosition > position ? position - 1 : position + 1;
        // The target is clamped to the range 0 to count minus 1, so scrolling never goes past the
        // first or last row.
        recyclerView.smoothScrollToPosition(Math.max(0, Math.min(target, adapter.getItemCount() - 1)));
    }
}
