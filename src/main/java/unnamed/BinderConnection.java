/*
 * Final AbstractRemoteProxy that passes the binder, name and version straight to it.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends AbstractRemoteProxy {
    public BinderConnection(final IBinder binder, final String name, final byte version) {
        super(binder, name, version);
    }
}
