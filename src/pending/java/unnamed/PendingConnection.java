/*
 * Tracks one in-flight switch of a ConnectionHost to a new route session and finishes it on the
 * host's thread. The constructor records the host through a weak reference, snapshots the host's
 * current session key and schedules a timeout task. completeConnect either reports failure through
 * this object's callback or, if the host still points at this request, takes the old session's
 * callbacks down, installs the new key and callback, and posts messages that describe the change.
 * The cancelled and finished flags let each outcome happen at most once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class PendingConnection {
    public final int connectId;
    public final ConnectCallback failureCallback;
    /**
     * Held weakly so a pending request does not keep its host alive. Every use below must handle
     * get() returning null.
     */
    public final WeakReference ownerRef;
    public PendingTask pendingFuture = null;
    public final ArrayList pendingItems;
    public final RouteDescriptor nextKey;
    /**
     * The host's session key at construction time. It is later compared by identity to tell
     * whether the host has moved on.
     */
    public final RouteDescriptor sessionKeyCurrent;
    public final RouteDescriptor sessionKey;
    public boolean cancelled = false;
    public boolean finished = false;

    public PendingConnection(ConnectionHost connectionHost, RouteDescriptor sessionKey, ConnectCallback callback, int connectId, RouteDescriptor nextKey, Collection collection) {
        this.ownerRef = new WeakReference(connectionHost);
        this.sessionKey = sessionKey;
        this.failureCallback = callback;
        this.connectId = connectId;
        this.sessionKeyCurrent = connectionHost.sessionKeyCurrent;
        this.nextKey = nextKey;
        // Copied so that later changes to the caller's collection do not change what is handed to
        // the new session. Null means there are no items to hand over.
        this.pendingItems = collection != null ? new ArrayList(collection) : null;
        // The timeout task is posted on the host's handler 15000 ms after construction.
        connectionHost.handler.postDelayed(new TimeoutRunnable(this, (byte) 1), 15000);
    }

    public final void fail() {
        // Reports at most once: the finished flag blocks a second report, and a request already
        // cancelled by a successful completion reports nothing. The failure code here is always 0.
        if (!(this.cancelled || this.finished)) {
            this.finished = true;
            ConnectCallback connectCallback = this.failureCallback;
            if (connectCallback != null) {
                connectCallback.onFailure(0);
                connectCallback.onComplete();
            }
        }
    }

    public final void completeConnect() {
        ConnectionChecks.checkThread();
        if (this.cancelled || this.finished) {
            // fail() is guarded by the same two flags, so this call reports nothing and only
            // returns.
            fail();
            return;
        }
        ConnectionHost connectionHost = (ConnectionHost) this.ownerRef.get();
        // A host that was collected, or that has since started a different request, makes this
        // request stale, and it is reported as failed.
        if (connectionHost == null || connectionHost.pendingConnection != this) {
            fail();
            return;
        }
        PendingTask pendingTask = this.pendingFuture;
        // A pending task that has been cancelled sends control to the final fail() call.
        if (pendingTask == null || !pendingTask.isCancelled()) {
            // Setting cancelled first makes any later fail() or completeConnect() call do nothing
            // for this request.
            this.cancelled = true;
            connectionHost.pendingConnection = null;
            connectionHost = (ConnectionHost) this.ownerRef.get();
            RouteDescriptor routeDescriptor = this.sessionKeyCurrent;
            int i = this.connectId;
            if (connectionHost != null) {
                HashMap hashMap = connectionHost.pendingCallbacks;
                // Identity check: the old session's listeners are told only if the host is still
                // on the key captured in the constructor. They receive this request's connectId as
                // their failure code, and the host's callback map is then emptied.
                if (connectionHost.sessionKeyCurrent == routeDescriptor) {
                    Message obtainMessage = connectionHost.handler.obtainMessage(263, routeDescriptor);
                    obtainMessage.arg1 = i;
                    obtainMessage.sendToTarget();
                    ConnectCallback connectCallback = connectionHost.failureCallback;
                    if (connectCallback != null) {
                        connectCallback.onFailure(i);
                        connectionHost.failureCallback.onComplete();
                    }
                    if (!hashMap.isEmpty()) {
                        for (ConnectCallback connectCallback2 : (Collection<ConnectCallback>) hashMap.values()) {
                            connectCallback2.onFailure(i);
                            connectCallback2.onComplete();
                        }
                        hashMap.clear();
                    }
                    connectionHost.failureCallback = null;
                }
            }
            ConnectionHost connectionHost2 = (ConnectionHost) this.ownerRef.get();
            if (connectionHost2 != null) {
                // Installs the new session key and this request's callback on the host, replacing
                // the ones notified above.
                connectionHost2.sessionKeyCurrent = this.sessionKey;
                connectionHost2.failureCallback = this.failureCallback;
                Handler handler = connectionHost2.handler;
                // With no next key, the message pairs the captured previous key with the new one.
                // Otherwise it pairs the next key with the new one.
                if (this.nextKey == null) {
                    Message message = handler.obtainMessage(262, new RoutePair(this.sessionKeyCurrent, this.sessionKey));
                    message.arg1 = i;
                    message.sendToTarget();
                } else {
                    Message message = handler.obtainMessage(264, new RoutePair(this.nextKey, this.sessionKey));
                    message.arg1 = i;
                    message.sendToTarget();
                }
                // Cleared here unconditionally, because the branch above clears the map only when
                // the key still matched.
                connectionHost2.pendingCallbacks.clear();
                connectionHost2.clearConnecting();
                connectionHost2.updateState();
                // Items go to the session key just installed, after the state update has run.
                if (this.pendingItems != null) {
                    connectionHost2.sessionKeyCurrent.setPendingItems(this.pendingItems);
                }
                return;
            }
            return;
        }
        fail();
    }
}
