/*
 * Binder proxy that passes its remote, interface name and code straight to AbstractRemoteProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends AbstractRemoteProxy {

    public RemoteServiceProxy(IBinder remote, String interfaceName, byte repositoryCode) {
        super(remote, interfaceName, repositoryCode);
    }

}
