/*
 * Window-insets wrapper that adds stable-inset handling on top of its base. The consume calls pass
 * through to the wrapped platform insets and wrap each result in a new compat object.
 * getStableInsets reads the four platform values once and caches them until setStableInsets
 * replaces them.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends WindowInsetsBase {
    public Insets stableInsets;

    public StableInsetsWindowInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
        this.stableInsets = null;
    }

    @Override // unnamed.WindowInsetsBase
    public WindowInsetsCompat consumeStableInsets() {
        WindowInsets windowInsetsConsumeStableInsets = this.platformInsets.consumeStableInsets();
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsetsConsumeStableInsets, null);
    }

    @Override // unnamed.WindowInsetsBase
    public WindowInsetsCompat consumeSystemWindowInsets() {
        WindowInsets windowInsetsConsumeSystemWindowInsets = this.platformInsets.consumeSystemWindowInsets();
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsetsConsumeSystemWindowInsets, null);
    }

    @Override // unnamed.WindowInsetsBase
    public final Insets getStableInsets() {
        // Null means the values have not been read yet. A value stored through setStableInsets is
        // returned as is instead of being read from the platform.
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsets = Insets.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override // unnamed.WindowInsetsBase
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override // unnamed.WindowInsetsBase
    public void setStableInsets(Insets insets) {
        this.stableInsets = insets;
    }
}
