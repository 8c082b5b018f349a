/*
 * Concrete proxy that passes its binder, string and kind byte straight to the base class
 * constructor.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy extends AbstractRemoteProxy {
    public ServiceBinderProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
