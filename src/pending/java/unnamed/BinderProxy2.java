/*
 * Remote binder proxy that only passes its binder, descriptor and flag byte to
 * AbstractRemoteProxy.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy2 extends AbstractRemoteProxy implements RemoteInterface {
    public BinderProxy2(IBinder remote, String desc, byte stubDefaultsBit) {
        super(remote, desc, stubDefaultsBit);
    }
}
