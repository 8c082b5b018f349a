// Library branches of unnamed.MediaDelegate (src/main/java/unnamed/MediaDelegate.java), moved here
// unchanged with the imports only they use. They are R8 lambda bodies of media3 that media3 does
// not publish: BundledChunkExtractor.ManifestFormatMerger (not in media3 1.8.0) and its static b,
// HlsPlaylistTracker.Factory.createTracker with a fifth TrackerParameters argument (1.8.0 has four),
// DefaultExtractorsFactory.b/c (the private ExtensionLoader's constructor suppliers),
// DefaultGainProvider.a-d (the fade curves behind the public FADE_* providers: which kind stands for
// which curve is not recoverable), DefaultRendererCapabilitiesList.Factory.a/b (its private no-op
// outputs), DefaultPreloadManager.l and DownloadHelper.a (private invalidation listeners). The class
// no longer implements those interfaces. No code of the app builds a MediaDelegate.
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.audio.DefaultGainProvider;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

    /**
     * Unlike the other methods, createTracker ignores kind, so any instance builds the same kind
     * of tracker.
     */
    @Override
    public HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory, CmcdConfiguration cmcdConfiguration, TrackerParameters parameters) {
        // No state is kept: each call returns a new DefaultHlsPlaylistTracker built from exactly
        // the five arguments.
        return new DefaultHlsPlaylistTracker(dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory, cmcdConfiguration, parameters);
    }

    @Override
    public Constructor getConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        byte kind = this.kind;
        // Only kind 12 takes the first call; any other kind, even one meant for another interface,
        // reaches the default.
        switch (kind) {
            case 12:
                return DefaultExtractorsFactory.b();
            default:
                return DefaultExtractorsFactory.c();
        }
    }

    @Override
    public float getGainFactorAt(long j, long j2) {
        byte kind = this.kind;
        // Kinds 14, 15 and 16 each pick one gain call, and every other kind takes the default. The
        // same kind must therefore be set when building as when asking for a gain, and j and j2
        // pass through unchanged.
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
        // Both formats are passed through in order, and kind is not read.
        return BundledChunkExtractor.ManifestFormatMerger.b(format, format2);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        // Cues here and metadata below both go to statics of
        // DefaultRendererCapabilitiesList.Factory, whatever the kind.
        DefaultRendererCapabilitiesList.Factory.b(cueGroup);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        DefaultRendererCapabilitiesList.Factory.a(metadata);
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        byte kind = this.kind;
        // Kind 19 takes the preload manager's call, and every other kind takes the download
        // helper's; neither receives an argument.
        switch (kind) {
            case 19:
                DefaultPreloadManager.l();
                return;
            default:
                DownloadHelper.a();
                return;
        }
    }


// invoke(), default branch: the fold step of kotlin CoroutineContext.plus (CoroutineContext,
// EmptyCoroutineContext, ContinuationInterceptor, CombinedContext under other names). The class now
// calls the public CoroutineContext.plus, which is this same step; the original lines stay here.
            default:
                /**
                 * obj4 is the context gathered so far and obj5 the element being added, and the
                 * return value replaces the gathered context.
                 */
                ContextSet context = (ContextSet) obj4;
                ContextElement element = (ContextElement) obj5;
                // Removing the element's key first lets a later element replace an earlier one
                // with the same key.
                ContextSet remaining = context.minusKey(element.getKey());
                /**
                 * The empty context is a single object, so == is enough to test for it.
                 */
                EmptyContextSet empty = EmptyContextSet.INSTANCE;
                /**
                 * Adding to a context that held nothing, or only the same key, gives back the bare
                 * element rather than a combined set.
                 */
                if (remaining == empty) {
                    return element;
                } else {
                    // The interceptor is found by its fixed key, so the set holds at most one.
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    // An interceptor is always moved to the outermost position, so it stays last
                    // however many elements are added.
                    Interceptor interceptor = (Interceptor) remaining.get(interceptorKey);
                    if (interceptor == null) {
                        // With no interceptor, the element is appended after the rest: adding B to
                        // A gives Combined(A, B).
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
