/*
 * A client call that checks the connection state and then sends one-way transactions carrying
 * sessionId to the service of the given host, finishing by setting a null result on the sink. The
 * constructor used fixes kind: the first constructor gives kind 0, which sends code 12 only when a
 * callback exists. The second gives kind 1, which always sends 12 and adds 11 when a callback
 * exists.
 */
package unnamed;

import android.os.Parcel;

public final class ConnectionAction implements ClientCall {

    public final byte kind;
    public final CastConnection connection;
    public final String sessionId;
    public final ConnectionCallback callback;

    /**
     * The two constructors differ only in argument order, and that order decides which kind is
     * built.
     */
    public ConnectionAction(CastConnection session, ConnectionCallback callback, String id) {
        this.kind = 0;
        this.connection = session;
        this.callback = callback;
        this.sessionId = id;
    }

    public ConnectionAction(CastConnection session, String sessionId, ConnectionCallback callback) {
        this.kind = 1;
        this.connection = session;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final void accept(Object client, Object result) {
        ServiceClient host = (SessionHost) client;
        ResultSink resultSink = (ResultSink) result;
        switch (kind) {
            case 0: {
                // checkState receives the test connectionState != 1 together with its message
                // before any transaction is sent.
                Checks.checkState("Not active connection", connection.connectionState != 1);
                if (this.callback != null) {
                    AbstractRemoteProxy cDP0 = (CastDeviceControllerProxy) host.getService();
                    Parcel parcel = cDP0.obtainRequestParcel();
                    parcel.writeString(this.sessionId);
                    cDP0.transactOneWay(parcel, 12);
                }

                // With no callback, kind 0 sends nothing but still completes the sink.
                resultSink.setResult(null);
                return;
            }
            default: {
                Checks.checkState("Not active connection", connection.connectionState != 1);
                AbstractRemoteProxy cDP1 = (CastDeviceControllerProxy) host.getService();
                Parcel parcel = cDP1.obtainRequestParcel();
                parcel.writeString(this.sessionId);
                // Kind 1 sends code 12 whether or not a callback exists; code 11 follows in its
                // own parcel only when a callback exists.
                cDP1.transactOneWay(parcel, 12);
                if (this.callback != null) {
                    AbstractRemoteProxy sessionMessage = (CastDeviceControllerProxy) host.getService();
                    Parcel requestParcel = sessionMessage.obtainRequestParcel();
                    requestParcel.writeString(this.sessionId);
                    sessionMessage.transactOneWay(requestParcel, 11);
                }

                resultSink.setResult(null);
                return;
            }
        }
    }

}
