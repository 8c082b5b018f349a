/*
 * Passes window insets from the platform to an InsetsAdapter, wrapping them first. Below API 30 it
 * also calls InsetsCompatHelper.consume with the stored view. When the insets equal the last ones
 * seen, it dispatches them without recording them or requesting a new pass. Otherwise it records
 * them, dispatches them and, below API 30, asks the view to apply insets again.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallback listener;
    /**
     * Null until insets are first recorded, so the first call below API 30 never matches.
     */
    public WindowInsetsWrapper lastInsets = null;

    public WindowInsetsListener(View view, InsetsCallback listener) {
        this.view = view;

        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        WindowInsetsWrapper wrap = WindowInsetsWrapper.wrap(insets, view);
        int sdk = Build.VERSION.SDK_INT;
        InsetsCallback listener = this.listener;
        if (sdk < 30) {

            View insetsListener = this.view;

            InsetsCompatHelper.consume(insets, insetsListener);
            // Repeated insets return early, skipping both the update of lastInsets and
            // requestApplyInsets.
            if (wrap.equals(this.lastInsets)) {

                return ((InsetsAdapter) listener).dispatchInsets(view, wrap).toWindowInsets();
            }
        }
        this.lastInsets = wrap;

        WindowInsetsWrapper result = ((InsetsAdapter) listener).dispatchInsets(view, wrap);
        // On API 30 and above the dispatch result is returned directly, without a new insets
        // request.
        if (sdk >= 30) {
            return result.toWindowInsets();
        }
        WeakHashMap tags = ViewCompatTags.TAGS;
        ViewCompatHelper.requestApplyInsets(view);

        return result.toWindowInsets();
    }
}
