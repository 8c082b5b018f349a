/*
 * Wraps a single reason value, set once in the constructor and never changed.
 */
package unnamed;

/** No subtitle: why (the key is missing or refused, nothing found, quota used up, network). */
public final class SearchFailure extends SearchError {
    public final FetchErrorType reason;

    public SearchFailure(FetchErrorType reason) {
        this.reason = reason;
    }
}
