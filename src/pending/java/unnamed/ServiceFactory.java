/*
 * ValueSupplier that builds one object chosen by type. Type 0 calls DataSourceBitmapLoader.b, type
 * 1 calls DefaultPlaybackSessionManager.a, type 2 returns a new DefaultLoadControl, and any other
 * type throws IllegalStateException.
 */
package unnamed;

import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.DefaultPlaybackSessionManager;

public final class ServiceFactory implements ValueSupplier {
    public final byte type;

    public ServiceFactory(byte b) {
        this.type = b;
    }

    @Override // unnamed.ValueSupplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return DataSourceBitmapLoader.b();
            case 1:
                return DefaultPlaybackSessionManager.a();
            case 2:
                return new DefaultLoadControl();
            default:
                throw new IllegalStateException();
        }
    }
}
