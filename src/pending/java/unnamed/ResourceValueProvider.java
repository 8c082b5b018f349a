/*
 * Supplies a fixed resource id whatever the context. The default value is always 0, whatever the
 * flag passed in.
 */
package unnamed;

import android.content.Context;

public final class ResourceValueProvider implements ResourceValueSource {
    public final int resourceId;

    public ResourceValueProvider(int i3) {
        this.resourceId = i3;
    }

    @Override
    public int getResourceId(Context context) {
        // The context is not used; the id given to the constructor is returned.
        return this.resourceId;
    }

    @Override
    public int getDefaultValue(Context context, boolean z3) {
        return 0;
    }
}
