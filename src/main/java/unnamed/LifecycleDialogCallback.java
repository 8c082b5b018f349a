/*
 * Base for Play services lifecycle callbacks that are bound to a LifecycleFragment and also get
 * dialog cancel events.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class LifecycleDialogCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    protected LifecycleDialogCallback(LifecycleFragment fragment) {
        super(fragment);
    }
}
