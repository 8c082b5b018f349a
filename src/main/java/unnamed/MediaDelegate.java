/*
 * One class that stands in for several media3 and Kotlin callback interfaces. Kind changes
 * behaviour only in accept and invoke. The cache key, CMCD, debug view and release methods always
 * defer to the libraries' DEFAULT, NONE or EMPTY instances, and createTrackSelector builds a
 * DefaultTrackSelector. Static helpers build exceptions from a message plus a value and throw
 * them, and one casts to MediaRoute2Info.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRoute2Info;
import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Consumer;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;

import java.io.IOException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class MediaDelegate implements CacheKeyFactory, CmcdConfiguration.Factory, Function2, DebugViewProvider, Consumer, TrackSelector.Factory, DrmSessionManager.DrmSessionReference {

    public final byte kind;

    public MediaDelegate(byte kind) {
        this.kind = kind;
    }


    /**
     * With kind 10, this tells the DRM event dispatcher that keys were removed; any other kind
     * reports them restored. The argument must be a DrmSessionEventListener.EventDispatcher, or
     * the cast throws.
     */
    @Override
    public void accept(Object dispatcher) {
        byte kind = this.kind;
        switch (kind) {
            case 10:
                DrmSessionEventListener.EventDispatcher removedDispatcher = (DrmSessionEventListener.EventDispatcher) dispatcher;
                removedDispatcher.drmKeysRemoved();
                return;
            default:
                DrmSessionEventListener.EventDispatcher restoredDispatcher = (DrmSessionEventListener.EventDispatcher) dispatcher;
                restoredDispatcher.drmKeysRestored();
                return;
        }
    }

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        return CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec);
    }

    @Override
    public CmcdConfiguration createCmcdConfiguration(MediaItem mediaItem) {
        return CmcdConfiguration.Factory.DEFAULT.createCmcdConfiguration(mediaItem);
    }

    @Override
    public TrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    /**
     * Kind 7 is a fold step that joins context elements into text: starting from "" with elements
     * A then B, it gives "A" and then "A, B".
     */
    @Override
    public Object invoke(Object obj1, Object obj2) {
        byte kind = this.kind;
        Object obj4 = obj1;
        Object obj5 = obj2;
        switch (kind) {
            case 7:
                String str = (String) obj4;
                CoroutineContext.Element elementValue = (CoroutineContext.Element) obj5;
                if (str.length() == 0) {
                    return elementValue.toString();
                }
                return str + ", " + elementValue;
            default:
                // The fold step of CoroutineContext.plus: the same as adding the element to the context.
                return ((CoroutineContext) obj4).plus((CoroutineContext.Element) obj5);
        }
    }

    /**
     * The message is str followed by the value, e.g. ("bad size: ", 3) gives "bad size: 3". This
     * and the other throw helpers never return normally.
     */
    public static void throwIllegalArgumentObject(Object obj, String str) {
        throw new IllegalArgumentException(str + obj);
    }

    public static void throwIllegalArgumentLong(long l, String str) {
        throw new IllegalArgumentException(str + l);
    }

    public static void throwIndexOutOfBounds(String s) {
        throw new IndexOutOfBoundsException(s);
    }

    public static void throwIllegalState(String s) {
        throw new IllegalStateException(s);
    }

    /**
     * This is an unchecked cast: any other type throws ClassCastException, and null passes
     * through.
     */
    public static MediaRoute2Info toMediaRoute2Info(Object obj) {
        return (MediaRoute2Info) obj;
    }

    @Override
    public SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return DebugViewProvider.NONE.getDebugPreviewSurfaceView(i, i2);
    }

    /**
     * Releases the library's shared EMPTY reference; this object holds no session of its own.
     */
    @Override
    public void release() {
        DrmSessionManager.DrmSessionReference.EMPTY.release();
    }

    public static void throwIoException(Object obj, String str) {
        // Throws the checked IOException without declaring it
        try {
            throw new IOException(str + obj);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked ones included, is rethrown
     * unchanged. The RuntimeException return type only lets callers write "throw
     * sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
