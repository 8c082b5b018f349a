/*
 * Passes the binder, string and kind byte to AbstractRemoteProxy and adds the ServiceClientApi
 * type.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceClientImpl extends AbstractRemoteProxy implements ServiceClientApi {
    public ServiceClientImpl(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
