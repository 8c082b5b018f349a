/*
 * Fetches a URL over HTTP with the shared client and returns the response bytes, or null when
 * there is no client, the request fails, the status is unsuccessful, or reading or closing fails.
 * Readable bodies are also passed to CastRelayServer.findStreamTiming, and a non-null result is
 * put in segmentStats.
 */
package unnamed;

import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Downloads the bytes behind a URL and stores the parsed result in the cache under that URL.
 */
public final class SegmentFetchTask implements Callable {
    /**
     * Used both as the request target and as the key under which the parsed timing entry is
     * stored.
     */
    public final String url;

    public SegmentFetchTask(String str) {
        this.url = str;
    }

    @Override
    public final Object call() {
        String url = this.url;
        long startMillis = System.currentTimeMillis();
        HttpResponse response;
        try {
            HttpClient client = CastRelayServer.httpClient;
            // With no shared client configured nothing is fetched, and the caller sees null rather
            // than an exception.
            if (client == null) {
                return null;
            }
            RequestBuilder builder = new RequestBuilder();
            builder.url(url);
            builder.addHeader("User-Agent", CastRelayServer.userAgent);
            builder.addHeader("Accept", "*/*");
            Request request = builder.build();
            response = new HttpCall(client, request).execute();
        } catch (Exception e) {
            System.currentTimeMillis();
            return null;
        }
        byte[] body;
        try {
            ResponseBody payload;
            // An unsuccessful status or a missing body gives a null body; the response is still
            // closed below and null is returned.
            if (response.isSuccessful() && (payload = response.body) != null) {
                body = payload.bytes();
            } else {
                body = null;
            }
            long elapsedMillis = System.currentTimeMillis() - startMillis;
            CastRelayServer cache = CastRelayServer.INSTANCE;
            if (body != null && elapsedMillis > 0L) {
                // Throughput estimate in kbit/s; not used further.
                long kbitsPerSecond = body.length * 8 / 1000 / elapsedMillis;
            }
        } catch (Throwable t) {
            try {
                // A failure while reading is handed to closeFinally along with the response and
                // then rethrown; an Exception becomes a null result.
                CloseUtil.closeFinally(response, t);
                throw t;
            } catch (Exception e) {
                System.currentTimeMillis();
                return null;
            }
        }
        // Parse failures are swallowed so the raw bytes are still returned, and a null entry
        // leaves segmentStats unchanged.
        if (body != null) {
            try {
                StreamTiming entry = CastRelayServer.findStreamTiming(body);
                if (entry != null) {
                    CastRelayServer.segmentStats.put(url, entry);
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            // The response is closed before returning; if closing throws, null is returned even
            // though the body was read.
            response.close();
            return body;
        } catch (Exception e) {
        }
        System.currentTimeMillis();
        return null;
    }
}
