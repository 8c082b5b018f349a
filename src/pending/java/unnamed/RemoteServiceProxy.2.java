/*
 * Adds no members of its own; passes the binder, interface name and code base to
 * AbstractRemoteProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends AbstractRemoteProxy implements RemoteService {
    public RemoteServiceProxy(IBinder remote, String interfaceName, byte codeBase) {
        super(remote, interfaceName, codeBase);
    }
}
