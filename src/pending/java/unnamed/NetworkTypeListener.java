/*
 * Forwards network type changes to a bandwidth meter's static method a, passing the meter and the
 * new type.
 */
package unnamed;

import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.experimental.ExperimentalBandwidthMeter;

public final class NetworkTypeListener implements NetworkTypeObserver.Listener {
    public final byte kind;
    public final Object meter;

    public NetworkTypeListener(Object meter, byte kind) {
        this.kind = kind;
        this.meter = meter;
    }

    @Override
    public final void onNetworkTypeChanged(int i) {
        // Kind 0 treats meter as a DefaultBandwidthMeter; any other kind treats it as an
        // ExperimentalBandwidthMeter.
        switch (this.kind) {
            case 0:
                DefaultBandwidthMeter.a((DefaultBandwidthMeter) this.meter, i);
                return;
            default:
                ExperimentalBandwidthMeter.a((ExperimentalBandwidthMeter) this.meter, i);
                return;
        }
    }
}
