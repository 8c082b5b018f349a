/*
 * Passes the binder, string and kind byte unchanged to AbstractRemoteProxy, adding nothing.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends AbstractRemoteProxy {
    public ServiceProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
