/*
 * Rewrites a regex match on a playlist tag's URI attribute into a URI="..." attribute that points
 * at a relay URL. The captured URI is resolved against the playlist's own URL. The resolved value,
 * or the raw capture if parsing fails, is passed with the tag type and name to
 * CastRelayServer.buildRelayUrl, and the result is wrapped in quotes.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

import okhttp3.HttpUrl;

public final class UriTagFunction implements Function1 {
    public final String tagName;
    public final int tagType;
    public final HttpUrl playlistSource;

    public UriTagFunction(String tagName, int tagType, HttpUrl playlistSource) {
        this.tagName = tagName;
        this.tagType = tagType;
        this.playlistSource = playlistSource;
    }

    @Override
    public final Object invoke(Object obj) {
        MatchResult parsedTag = (MatchResult) obj;
        StringBuilder builder = new StringBuilder("URI=\"");
        // Group 1 holds the attribute's value. The trimmed copy is used only for resolution; the
        // fallback below uses the untrimmed capture.
        String uri = (String) ((List) parsedTag.getGroupValues()).get(1);
        String trimmed = StringUtils.trim(uri).toString();
        HttpUrl httpUrl = this.playlistSource;
        // Throws NullPointerException here when no playlist URL was given, before any parsing
        // starts.
        httpUrl.getClass();
        // Resolve the tag's URI against the playlist URL; fall back to the raw value if it can't be parsed
        HttpUrl resolved = null;
        UrlBuilder urlBuilder;
        try {
            urlBuilder = new UrlBuilder();
            urlBuilder.parse(httpUrl, trimmed);
        } catch (IllegalArgumentException e) {
            urlBuilder = null;
        }
        if (urlBuilder != null) {
            resolved = urlBuilder.build();
        }
        return builder.append(CastRelayServer.buildRelayUrl(resolved != null ? resolved.toString() : uri, this.tagType, this.tagName)).append('"').toString();
    }
}
