package unnamed;

import android.content.Context;
import android.media.MediaRoute2Info;
import android.view.SurfaceView;

import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * One class implements many player callback interfaces; kind selects the behaviour in methods that
 * switch on it, and other methods ignore it.
 */
public final class MediaDelegate implements BundledChunkExtractor.ManifestFormatMerger, CacheKeyFactory, CmcdConfiguration.Factory, Function2, DebugViewProvider, Consumer, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, DefaultGainProvider.FadeProvider, HlsPlaylistTracker.Factory, TrackSelector.InvalidationListener, TrackSelector.Factory, TextOutput, MetadataOutput, DrmSessionManager.DrmSessionReference {

    public final byte kind;

    public MediaDelegate(byte kind) {
        this.kind = kind;
    }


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
        return CacheKeyFactory.e(dataSpec);
    }

    @Override
    public CmcdConfiguration createCmcdConfiguration(MediaItem mediaItem) {
        return CmcdConfiguration.Factory.c(mediaItem);
    }

    @Override
    public TrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    @Override
    public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory, CmcdConfiguration cmcdConfiguration, TrackerParameters parameters) {
        return new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory, cmcdConfiguration, parameters);
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        byte kind = this.kind;
        Object obj4 = obj1;
        Object obj5 = obj2;
        switch (kind) {
            case 7:
                String str = (String) obj4;
                ContextElement elementValue = (ContextElement) obj5;
                // An empty accumulator means the first element, so no separator is added: "" then
                // A then B gives "A, B".
                if (str.length() == 0) {
                    return elementValue.toString();
                }
                return str + ", " + elementValue;
            default:
                ContextSet context = (ContextSet) obj4;
                ContextElement element = (ContextElement) obj5;
                // Removing the element's key first lets a later element replace an earlier one
                // with the same key.
                ContextSet remaining = context.minusKey(element.getKey());
                EmptyContextSet empty = EmptyContextSet.INSTANCE;
                if (remaining == empty) {
                    return element;
                } else {
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    // An interceptor is always moved to the outermost position, so it stays last
                    // however many elements are added.
                    Interceptor interceptor = (Interceptor) remaining.get(interceptorKey);
                    if (interceptor == null) {
                        return new CombinedContextSet(remaining, element);
                    } else {
                        ContextSet rest = remaining.minusKey(interceptorKey);
                        if (rest == empty) {
                            // When only the interceptor remained, the result is just element plus
                            // interceptor.
                            return new CombinedContextSet(element, interceptor);
                        } else {
                            return new CombinedContextSet(new CombinedContextSet(rest, element), interceptor);
                        }
                    }
                }
        }
    }

    /**
     * These helpers always throw; the message is str followed by the value.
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

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        byte kind = this.kind;
        switch (kind) {
            case 12:
                return DefaultExtractorsFactory.b();
            default:
                return DefaultExtractorsFactory.c();
        }
    }

    public static MediaRoute2Info toMediaRoute2Info(Object obj) {
        return (MediaRoute2Info) obj;
    }

    @Override
    public SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return DebugViewProvider.d(i, i2);
    }

    @Override
    public float getGainFactorAt(long j, long j2) {
        byte kind = this.kind;
        switch (kind) {
            case 14:
                return DefaultGainProvider.d(j, j2);
            case 15:
                return DefaultGainProvider.c(j, j2);
            case 16:
                return DefaultGainProvider.b(j, j2);
            default:
                return DefaultGainProvider.a(j, j2);
        }
    }

    @Override
    public Format merge(Format format, Format format2) {
        return BundledChunkExtractor.ManifestFormatMerger.b(format, format2);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        DefaultRendererCapabilitiesList.Factory.b(cueGroup);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        DefaultRendererCapabilitiesList.Factory.a(metadata);
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        byte kind = this.kind;
        switch (kind) {
            case 19:
                DefaultPreloadManager.l();
                return;
            default:
                DownloadHelper.a();
                return;
        }
    }

    @Override
    public void release() {
        DrmSessionManager.DrmSessionReference.a();
    }

    /**
     * Throws a checked IOException from a method that declares none.
     */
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
