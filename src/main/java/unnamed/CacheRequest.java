/*
 * An immutable carrier whose four fields are set once in the constructor. All of them except the
 * key are typed Object, so readers must cast them back.
 */
package unnamed;

/**
 * A series-details load: the activity, the cache key (server|SERIES|id) the details are kept
 * under, the playlist (catalogue cache owner) and the series id they are stored for.
 */
public final class CacheRequest {
    public final Object activity;
    public final String key;
    public final Object username;
    public final Object password;

    public CacheRequest(Object activity, String key, Object username, Object password) {
        this.activity = activity;
        this.key = key;
        this.username = username;
        this.password = password;
    }
}
