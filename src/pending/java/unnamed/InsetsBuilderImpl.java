/*
 * Builds window insets through a WindowInsets.Builder held in one field, started empty or seeded
 * from an existing insets object; c and d set stable and system-window insets on it, and b runs
 * a() and then turns the built WindowInsets into the returned object.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsBuilderImpl extends g81 {

    public final WindowInsets.Builder builder;

    public InsetsBuilderImpl() {
        builder = ee0.b();
    }

    public InsetsBuilderImpl(n81 insets) {
        super(insets);
        WindowInsets wrapped = insets.b();
        // Falls back to the unseeded builder when the given insets have no WindowInsets to copy
        // from.
        builder = wrapped != null ? ee0.c(wrapped)
                : ee0.b();
    }

    @Override
    public n81 b() {
        a();
        n81 result = n81.c(builder.build(), null);
        result.a.k(null);
        return result;
    }

    @Override
    public void c(g00 insets) {
        builder.setStableInsets(insets.b());
    }

    @Override
    public void d(g00 insets) {
        builder.setSystemWindowInsets(insets.b());
    }
}
