/*
 * Adapts a SubtitleFetcher to the two-argument block shape a coroutine launcher expects. All
 * search inputs are fixed when the object is built, and each invoke starts a fetch.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.EpisodeItem;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The coroutine block of the online subtitle search (TrackSubtitleSearchHandler): runs a
 * SubtitleFetcher with the same arguments; the last one, the continuation a compiled lambda
 * carries, is not used.
 */
public final class TrackInfo implements Function2<Object, Object, Object> {
    public final SubtitleFetcher fetcher;

    public TrackInfo(File cacheDir, boolean forceRefresh, String configBaseUrl, MainActivity activity, String searchQuery, Integer year, String languageCode, EpisodeItem episode, Continuation completion) {
        this.fetcher = new SubtitleFetcher(cacheDir, forceRefresh, configBaseUrl, activity, searchQuery, year, languageCode, episode);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The scope argument is ignored; the fetch suspends on the continuation passed to invoke,
        // not on the one given to the constructor.
        return this.fetcher.fetch((Continuation) continuation);
    }
}
