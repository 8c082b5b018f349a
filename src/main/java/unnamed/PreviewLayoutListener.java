/*
 * Registered on a view tree, it runs on every layout pass and copies one view's visibility onto
 * another.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.example.ibofast.MainActivity;

/**
 * In the full live layout the channel card is an overlay card that shows together with the live
 * panel: each layout pass gives the card the panel's visibility (while the card is an overlay
 * card on the live screen).
 */
public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View panel;
    public final View info;

    public PreviewLayoutListener(MainActivity activity, View panel, View info) {
        this.activity = activity;
        this.panel = panel;
        this.info = info;
    }

    @Override
    public final void onGlobalLayout() {
        if (!activity.isChannelCardOverlay || activity.currentScreen != ContentSection.LIVE) {
            return;
        }
        // An INVISIBLE panel counts as hidden and maps to GONE, so the card never keeps its space
        // while the panel is not shown.
        int wanted = panel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        if (info.getVisibility() != wanted) {
            info.setVisibility(wanted);
        }
    }
}
