/*
 * Runs when the menu entry is chosen and does three things on the calling thread, in order. It
 * rewrites the stored override for the item's id, then moves the item back to the provider link in
 * the live category, then shows a short confirmation toast.
 */
package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import kotlin.Pair;
import kotlin.Unit;

/**
 * "Restore the original link" of the channel menu: the link the user put in place goes (a logo
 * of their own stays) and the channel plays from its provider's link [originalUrl] again.
 */
public final class RestoreLinkAction implements Action {
    public final MainActivity activity;
    public final StreamItem item;
    public final Pair override;
    public final String originalUrl;

    public RestoreLinkAction(MainActivity activity, StreamItem item, Pair override, String originalUrl) {
        this.activity = activity;
        this.item = item;
        this.override = override;
        this.originalUrl = originalUrl;
    }

    @Override
    public final Object execute() {
        // The first value is saved as null and the override's second value is carried over, so
        // only that part of the user's override survives; with no override at all both are null.
        activity.saveEntryOverride(item.getId(), null, override != null ? (String) override.getSecond() : null);
        // Passes the provider link explicitly, so the item plays from originalUrl again without
        // waiting for a reload.
        activity.updateLiveStreamCategory(item, originalUrl);
        Toast.makeText(activity, R.string.live_link_restored, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
