package unnamed;

/**
 * The outcome of an online subtitle search (SubdlApi, SubtitleFetcher): a subtitle file written
 * to the cache (SearchSuccess) or the reason there is none (SearchFailure).
 */
public abstract class SearchError {
}
