/*
 * Hooks activity creation so that every newly created activity is passed to
 * ActivityCompatHelper.apply.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedCallback extends ActivityLifecycleCallbacksBase {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int sdkInt = ActivityConstants.SDK_INT;
        ActivityCompatHelper.apply(activity);
    }
}
