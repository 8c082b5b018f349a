/*
 * Handles the outcome of resolving one network service discovery entry for the PlaybackController.
 * A resolved service is kept only if its device id is non-empty, differs from the controller's own
 * id, and its host is IPv4. A kept service is stored as a DeviceLinkRequest in the controller's
 * devices map by id, its service name is mapped to that id, and a ControllerTask is posted to the
 * controller's handler. Success and failure both end by calling the controller's resolveNext.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class NsdResolveListener implements NsdManager.ResolveListener
{
    public final PlaybackController controller;
    
    public NsdResolveListener(final PlaybackController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void onResolveFailed(final NsdServiceInfo nsdServiceInfo, final int errorCode) {
        // A failed resolution adds nothing, but it still calls resolveNext just as a success does.
        this.controller.resolveNext();
    }
    
    @Override
    public final void onServiceResolved(final NsdServiceInfo nsdServiceInfo) {
        final PlaybackController controller = this.controller;
        try {
            final byte[] idBytes = nsdServiceInfo.getAttributes().get("");
            String deviceId;
            if (idBytes != null) {
                deviceId = new String(idBytes, StandardCharsets.UTF_8);
            }
            else {
                deviceId = null;
            }
            final byte[] nameBytes = nsdServiceInfo.getAttributes().get("name");
            String name;
            if (nameBytes != null) {
                name = new String(nameBytes, StandardCharsets.UTF_8);
            }
            else {
                // Without a name attribute the service name is used instead; if that is null too,
                // requireNonNull below throws.
                name = nsdServiceInfo.getServiceName();
            }
            final InetAddress host = nsdServiceInfo.getHost();
            // For example, a service that announces the controller's own id, or that resolves to
            // an IPv6 address, is ignored.
            if (deviceId != null && deviceId.length() != 0 && !deviceId.equals(controller.localDeviceId) && host instanceof Inet4Address) {
                String hostAddress;
                controller.devices.put(deviceId,
                        new DeviceLinkRequest(deviceId, Objects.requireNonNull(name),
                        (hostAddress = ((Inet4Address)host).getHostAddress()) == null ? "" : hostAddress,
                        nsdServiceInfo.getPort()));
                controller.serviceIds.put(nsdServiceInfo.getServiceName(), deviceId);
                controller.handler.post(new ControllerTask(controller, (byte)0));
            }
        }
        catch (final Exception ex) {
            // Any exception, including a null name rejected by requireNonNull, is only logged, so
            // resolveNext below still runs.
            Log.w("DeviceLink", "Appareil illisible : " + ex.getMessage());
        }
        controller.resolveNext();
    }
}
