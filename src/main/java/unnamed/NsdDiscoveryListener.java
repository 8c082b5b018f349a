/*
 * Receives network service discovery callbacks and feeds them into a PlaybackController. A found
 * service is queued on the controller's pendingServices list, and resolution starts only when none
 * is already running. A lost service is mapped back to a device id and dropped from the
 * controller's devices, and then a ControllerTask is posted to the controller's handler. The
 * start, stop and stop-failure callbacks do nothing beyond rejecting a null argument.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public final class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
    public final PlaybackController owner;

    public NsdDiscoveryListener(PlaybackController playbackController) {
        this.owner = playbackController;
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onDiscoveryStarted(String str) {
        // Calling getClass on the argument rejects null with a NullPointerException, and the
        // callback has no other effect.
        str.getClass();
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onDiscoveryStopped(String str) {
        str.getClass();
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onServiceFound(NsdServiceInfo nsdServiceInfo) {
        nsdServiceInfo.getClass();
        PlaybackController playbackController = this.owner;
        synchronized (playbackController.pendingServices) {
            playbackController.pendingServices.add(nsdServiceInfo);
            // If a resolve is already running, the new service waits in the queue; otherwise
            // resolveNext is called after the lock is released.
            if (playbackController.resolving) {
                return;
            }
        }
        playbackController.resolveNext();
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onServiceLost(NsdServiceInfo nsdServiceInfo) {
        nsdServiceInfo.getClass();
        PlaybackController playbackController = this.owner;
        // A service whose name was never mapped to an id is ignored.
        String str = (String) playbackController.serviceIds.remove(nsdServiceInfo.getServiceName());
        if (str == null) {
            return;
        }
        playbackController.devices.remove(str);
        playbackController.handler.post(new ControllerTask(playbackController, (byte) 1));
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onStartDiscoveryFailed(String str, int i) {
        str.getClass();
        // A failed start is only logged with its error code, and nothing retries it.
        Log.w("DeviceLink", "Recherche impossible (" + i + ")");
    }

    @Override // android.net.nsd.NsdManager.DiscoveryListener
    public final void onStopDiscoveryFailed(String str, int i) {
        str.getClass();
    }
}
