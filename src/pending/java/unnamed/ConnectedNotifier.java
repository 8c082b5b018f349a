/*
 * On connection, and only when the holder has a service, this notifies the local callback, sends a
 * request to the remote service carrying the int 0 with transaction code 1, then dispatches a
 * status event with value 3 to the registered listeners.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public final class ConnectedNotifier {

    public final PlayerHolder connection;

    public ConnectedNotifier(PlayerHolder connection) {
        this.connection = connection;
    }

    public final void notifyConnected() {
        PlayerHolder connection = this.connection;
        ConstantsInterface service = connection.service;

        // With a null service nothing runs at all, and no listener event is dispatched.
        if (service != null) {
            try {
                ConnectionCallback callback = connection.callback;

                if (callback != null) {
                    callback.onConnected();
                }

                AbstractRemoteProxy proxy = (ConstantsInterfaceProxy) service;
                Parcel parcel = proxy.obtainRequestParcel();
                int parcelFlag = ParcelUtil.initFlag;
                parcel.writeInt(0);
                proxy.transact(parcel, 1);
            }
            catch (RemoteException e) {
                PlayerHolder.logger.error(e, "Unable to call %s on %s.", "onConnected", ConstantsInterface.class.getSimpleName());
            }

            ListenerHolder listenerHolder = connection.listenerHolder;
            if (listenerHolder != null) {
                StatusEvent event = new StatusEvent(3);
                StatusEventWrapper wrapper = new StatusEventWrapper(event);

                EventDispatcher.dispatch(listenerHolder.listeners, wrapper);
            }
        }
    }

}
