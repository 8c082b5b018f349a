/*
 * Shares the relay host and port and the playlist's own URL across every line it maps. Tag
 * attributes go through the regex to UriTagFunction, and plain lines are resolved here with
 * UrlBuilder.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

import okhttp3.HttpUrl;

/**
 * A line of an HLS playlist as the Cast relay serves it (CastRelayServer.rewritePlaylist): a URI
 * line (segment or variant list) resolved against the playlist's URL and pointed at the relay, the
 * URI="…" attributes of the tags (keys, maps, renditions) likewise (UriTagFunction); other tags
 * and blank lines stay as they are.
 */
public final class PlaylistLineTransform implements Function1<Object, String> {
    public final Regex uriPattern;
    public final String host;
    public final int port;
    public final HttpUrl baseUrl;

    public PlaylistLineTransform(Regex uriPattern, String host, int port, HttpUrl baseUrl) {
        this.uriPattern = uriPattern;
        this.host = host;
        this.port = port;
        this.baseUrl = baseUrl;
    }

    @Override
    public final String invoke(Object obj) {
        String line = (String) obj;
        if (line.trim().isEmpty()) {
            return line;
        }
        if (line.startsWith("#")) {
            // Tag lines without URI=" skip the regex entirely. Each tag line gets a fresh
            // UriTagFunction carrying the same host, port and base URL.
            return line.contains("URI=\"") ? this.uriPattern.replace(line, new UriTagFunction(this.host, this.port, this.baseUrl)) : line;
        }
        // The line is trimmed before it is resolved, so trailing spaces or a carriage return do
        // not end up in the URL.
        String target = line.trim();
        HttpUrl resolved;
        try {
            UrlBuilder builder = new UrlBuilder();
            builder.parse(this.baseUrl, target);
            resolved = builder.build();
        } catch (IllegalArgumentException e) {
            resolved = null;
        }
        return CastRelayServer.buildRelayUrl(resolved != null ? resolved.toString() : target, this.port, this.host);
    }
}
