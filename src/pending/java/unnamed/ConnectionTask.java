/*
 * Applies one connection event to the session held by a SessionCallback when run, choosing the
 * event by kind and passing code to listeners. Disconnect and failure events set connectionState
 * to 1, send each notifier's remote listener transaction 3 carrying an AccountInfo built from the
 * code, and release session resources. Success sets state 2 and calls notifyConnected, suspension
 * sets state 3 and sends transaction 2 with the raw code, and kind 2 only forwards the code to the
 * status listener. Every loop over notifiers holds the list's monitor.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class ConnectionTask implements Runnable {
    /**
     * Selects the event: 0 disconnect, 1 connect result, 2 status, any other value suspension.
     */
    public final byte kind;
    /**
     * Status passed to listeners; for kind 1, zero means the connection succeeded.
     */
    public final int code;
    public final SessionCallback owner;

    public ConnectionTask(SessionCallback sessionCallback, int num, byte b) {
        this.kind = b;
        this.owner = sessionCallback;
        this.code = num;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        SessionCallback sessionCallback = this.owner;
        int statusCode = this.code;
        switch (b) {
            case 0:
                CastSession castSession = sessionCallback.session;
                // Session ids, app name, volume and media state are cleared before listeners are
                // told, so nothing reads stale values afterwards.
                castSession.mediaSessionId = -1;
                castSession.requestId = -1;
                castSession.sessionId = null;
                castSession.appName = null;
                castSession.volume = 0.0d;
                castSession.clearState();
                sessionCallback.session.muted = false;
                sessionCallback.session.mediaStatus = null;
                CastSession castSession2 = sessionCallback.session;
                castSession2.connectionState = 1;
                List list = castSession2.notifiers;
                // Holding the list's monitor stops other code that synchronizes on the same list
                // from changing it during the loop.
                synchronized (list) {
                    for (ConnectedNotifier connectedNotifier : (List<ConnectedNotifier>) sessionCallback.session.notifiers) {
                        ConstantsInterface constantsInterface = connectedNotifier.connection.remoteListener;
                        // Notifiers whose connection has no remote listener are skipped.
                        if (constantsInterface != null) {
                            try {
                                AccountInfo accountInfo = new AccountInfo(statusCode);
                                BaseProxy proxy = (RemoteListenerProxy) constantsInterface;
                                Parcel parcel = proxy.obtainParcel();
                                ParcelHelper.writeParcelable(parcel, accountInfo);
                                proxy.transact(parcel, 3);
                            } catch (RemoteException e) {
                                PlayerHolder.LOGGER.warn(e, "Unable to call %s on %s.", "onDisconnected", ConstantsInterface.class.getSimpleName());
                            }
                        }
                    }
                }
                // Resources are released only after every listener has been notified; the pending
                // state is then applied to the reset session.
                sessionCallback.session.releaseResources();
                CastSession castSession3 = sessionCallback.session;
                castSession3.applyState(castSession3.pendingState);
                break;
            case 1:
                CastSession castSession4 = sessionCallback.session;
                // A nonzero code is a failure: for example code 7 sets state 1, sends
                // AccountInfo(7) to each listener, and releases resources. Code 0 takes the
                // success path with state 2.
                if (statusCode != 0) {
                    castSession4.connectionState = 1;
                    List list2 = castSession4.notifiers;
                    synchronized (list2) {
                        for (ConnectedNotifier connectedNotifier2 : (List<ConnectedNotifier>) sessionCallback.session.notifiers) {
                            ConstantsInterface constantsInterface2 = connectedNotifier2.connection.remoteListener;
                            if (constantsInterface2 != null) {
                                try {
                                    AccountInfo accountInfo2 = new AccountInfo(statusCode);
                                    BaseProxy proxy2 = (RemoteListenerProxy) constantsInterface2;
                                    Parcel parcel2 = proxy2.obtainParcel();
                                    ParcelHelper.writeParcelable(parcel2, accountInfo2);
                                    proxy2.transact(parcel2, 3);
                                } catch (RemoteException e2) {
                                    PlayerHolder.LOGGER.warn(e2, "Unable to call %s on %s.", "onConnectionFailed", ConstantsInterface.class.getSimpleName());
                                }
                            }
                        }
                    }
                    sessionCallback.session.releaseResources();
                    break;
                } else {
                    // Connected and ready are set before notifiers run, so their callbacks see the
                    // session as usable; no resources are released on this path.
                    castSession4.connectionState = 2;
                    castSession4.connected = true;
                    castSession4.ready = true;
                    List list3 = castSession4.notifiers;
                    synchronized (list3) {
                        for (ConnectedNotifier connectedNotifier3 : (List<ConnectedNotifier>) sessionCallback.session.notifiers) {
                            connectedNotifier3.notifyConnected();
                        }
                    }
                    break;
                }
            case 2:
                // Only forwards the code; connection state and notifiers are left untouched.
                sessionCallback.session.statusListener.notifyStatus(statusCode);
                break;
            default:
                CastSession castSession5 = sessionCallback.session;
                // Suspension writes the code as a plain int under transaction 2 instead of a
                // parcelable, and keeps session resources.
                castSession5.connectionState = 3;
                List list4 = castSession5.notifiers;
                synchronized (list4) {
                    for (ConnectedNotifier connectedNotifier4 : (List<ConnectedNotifier>) sessionCallback.session.notifiers) {
                        ConstantsInterface constantsInterface4 = connectedNotifier4.connection.remoteListener;
                        if (constantsInterface4 != null) {
                            try {
                                BaseProxy proxy4 = (RemoteListenerProxy) constantsInterface4;
                                Parcel parcel4 = proxy4.obtainParcel();
                                parcel4.writeInt(statusCode);
                                proxy4.transact(parcel4, 2);
                            } catch (RemoteException e4) {
                                PlayerHolder.LOGGER.warn(e4, "Unable to call %s on %s.", "onConnectionSuspended", ConstantsInterface.class.getSimpleName());
                            }
                        }
                    }
                }
                break;
        }
    }
}
