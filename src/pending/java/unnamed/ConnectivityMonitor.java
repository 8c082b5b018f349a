/*
 * Tracks the available networks and their link properties. onNetworkAvailable records each network
 * under a lock, then schedules work for the registered pending callbacks. The list, map and set
 * are synchronized collections, and networkLock groups the list and map updates into one step.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConnectivityMonitor {
    /**
     * Log tag shared by all instances.
     */
    public static final LogTag LOGGER = new LogTag("ConnectivityMonitor", null);
    public final Context context;
    public final NetworkStateCallback networkCallback;
    public final ConnectivityManager connectivityManager;
    public final TaskExecutor executor;
    public boolean registered;
    public final List networks;
    public final Map linkProperties;
    /**
     * Held while the network list and the link-property map are updated together, so the two stay
     * consistent.
     */
    public final Object networkLock;
    public final Set pendingCallbacks;

    public ConnectivityMonitor(Context context, TaskExecutor taskExecutor) {
        this.networkLock = new Object();
        this.pendingCallbacks = Collections.synchronizedSet(new HashSet());
        this.executor = taskExecutor;
        this.context = context;
        // The "connectivity" key is the platform's name for the connectivity service.
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        this.linkProperties = Collections.synchronizedMap(new HashMap());
        this.networks = Collections.synchronizedList(new ArrayList());
        this.networkCallback = new NetworkStateCallback(this);
    }

    public final void onNetworkAvailable(Network network, LinkProperties linkProperties) {
        synchronized (this.networkLock) {
            Map map = this.linkProperties;
            List list = this.networks;
            if (map == null || list == null) {
                return;
            }
            LOGGER.debug("a new network is available");
            // A network seen again is moved to the end of the list instead of being added twice.
            // Its link properties are replaced by the new ones.
            if (map.containsKey(network)) {
                this.networks.remove(network);
            }
            this.linkProperties.put(network, linkProperties);
            this.networks.add(network);
        }
        // Runs after the lock is released, so pending work is queued without holding networkLock.
        notifyPending();
    }

    public final void notifyPending() {
        // Without an executor, no work is scheduled.
        if (this.executor == null) {
            return;
        }
        // A synchronized set must be locked on itself while it is iterated.
        synchronized (this.pendingCallbacks) {
            for (Object obj : this.pendingCallbacks) {
                if (obj != null) {
                    throw new ClassCastException();
                }
                // A task is queued only while the executor's service still accepts work.
                if (!this.executor.service.isShutdown()) {
                    this.executor.execute(new MultiTaskRunnable(this, (byte) 19));
                }
            }
        }
    }
}
