/*
 * Saves the activity's result registry into a Bundle: the registered codes and keys, the launched
 * keys, and a copy of the pending results.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityResultStateSaver implements StateProvider
{
    public final BaseActivity activity;
    
    @Override
    public final Bundle saveState() {
        final Bundle bundle = new Bundle();
        final androidx.activity.result.a registry = this.activity.activityResultRegistry;
        final HashMap b = registry.b;
        // values and keySet of the same unmodified HashMap iterate in matching order, so these two
        // lists stay parallel index by index.
        bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(b.values()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(b.keySet()));
        bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
        bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle)registry.g.clone());
        return bundle;
    }
    
    public ActivityResultStateSaver(final BaseActivity activity) {
        this.activity = activity;
    }
}
