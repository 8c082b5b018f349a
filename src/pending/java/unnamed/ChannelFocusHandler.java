package unnamed;

import android.view.View;

import com.ibofast.tv.R;

/**
 * Only sets focus navigation; attaching does nothing.
 */
public final class ChannelFocusHandler implements ViewAttachListener {
    @Override
    public final void onViewAttached(View view) {
    }

    @Override
    public final void onFocusRightSet(View view) {
        // Pressing right moves focus to the live channel list.
        view.setNextFocusRightId(R.id.rv_live_channels);
    }
}
