/*
 * Whenever a RecyclerView child is attached, sets its right-focus target to rv_live_channels;
 * detaching does nothing.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ibofast.tv.R;

public final class ChannelFocusHandler implements RecyclerView.OnChildAttachStateChangeListener {
    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        view.setNextFocusRightId(R.id.rv_live_channels);
    }
}
