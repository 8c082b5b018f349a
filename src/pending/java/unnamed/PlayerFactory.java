/*
 * ValueSupplier whose get hands the stored RenderersFactory to one of five static builder methods
 * chosen by type. Type 0 uses DefaultPreloadManager.Builder.e, types 1 to 3 use ExoPlayer.Builder
 * a, f and q, and any other type falls back to n.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerFactory implements ValueSupplier {
    public final byte type;
    public final RenderersFactory renderersFactory;

    public PlayerFactory(RenderersFactory renderersFactory, byte b) {
        this.type = b;
        this.renderersFactory = renderersFactory;
    }

    @Override // unnamed.ValueSupplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return DefaultPreloadManager.Builder.e(this.renderersFactory);
            case 1:
                return ExoPlayer.Builder.a(this.renderersFactory);
            case 2:
                return ExoPlayer.Builder.f(this.renderersFactory);
            case 3:
                return ExoPlayer.Builder.q(this.renderersFactory);
            default:
                return ExoPlayer.Builder.n(this.renderersFactory);
        }
    }
}
