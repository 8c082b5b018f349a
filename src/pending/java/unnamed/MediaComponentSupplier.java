/*
 * Supplies a media component built from the stored context. The kind byte chooses which of nine
 * static factory methods on AudioFocusManager, DefaultPreloadManager.Builder or ExoPlayer.Builder
 * is called, and get returns that method's result unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.audio.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class MediaComponentSupplier implements MediaSupplier {
    public final byte kind;
    public final Context context;

    public MediaComponentSupplier(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // unnamed.MediaSupplier
    public final Object get() {
        byte kind = this.kind;
        Context context = this.context;
        // Each call is made fresh on every get, and no result is cached here.
        switch (kind) {
            case 0:
                return AudioFocusManager.b(context);
            case 1:
                return DefaultPreloadManager.Builder.a(context);
            case 2:
                return DefaultPreloadManager.Builder.d(context);
            case 3:
                return ExoPlayer.Builder.b(context);
            case 4:
                return ExoPlayer.Builder.e(context);
            case 5:
                return ExoPlayer.Builder.d(context);
            case 6:
                return ExoPlayer.Builder.u(context);
            case 7:
                return ExoPlayer.Builder.l(context);
            // Kinds above 7, and negative kinds, all fall through to this factory.
            default:
                return ExoPlayer.Builder.k(context);
        }
    }
}
