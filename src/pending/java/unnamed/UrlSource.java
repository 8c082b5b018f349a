/*
 * An HTTP response body backed by a cache snapshot. The body bytes come from the snapshot's source
 * at index 1, wrapped together with this object. Length and media type are parsed from the stored
 * header text each time they are asked for.
 */
package unnamed;

import java.util.regex.Pattern;

public final class UrlSource extends HttpResponseBody {

    public final CacheSnapshot snapshot;
    public final String mediaTypeText;
    public final String contentLengthText;
    public final RealBufferedInput bodySource;

    public UrlSource(CacheSnapshot snapshot, String mediaType, String contentLength) {
        this.snapshot = snapshot;
        this.mediaTypeText = mediaType;
        this.contentLengthText = contentLength;

        // Index 1 of sources is the one used for the body.
        ByteSource byteString = (ByteSource) snapshot.sources.get(1);
        WrappedOutputStream wrappedOutputStream = new WrappedOutputStream(byteString, this);

        this.bodySource = new RealBufferedInput(wrappedOutputStream);
    }

    /**
     * A null or non-numeric value yields -1. For example, "1024" gives 1024, and "abc" gives -1.
     */
    @Override
    public final long contentLength() {
        long v1 = -1L;
        String contentLength = this.contentLengthText;

        if (contentLength != null) {
            byte[] v0 = HttpUtil.BYTES;

            try {
                v1 = Long.parseLong(contentLength);
            }
            catch (NumberFormatException unused) {
            }
        }

        return v1;
    }

    /**
     * A null header, or one that MediaTypeParser rejects with IllegalArgumentException, gives null
     * instead of an exception.
     */
    @Override
    public final ContentMediaType contentType() {
        String d = this.mediaTypeText;

        if (d != null) {
            Pattern pattern = ContentMediaType.PATTERN;

            try {
                return MediaTypeParser.parse(d);
            }
            catch (IllegalArgumentException unused) {
                return null;
            }
        }

        return null;
    }

    @Override
    public final BufferedInput source() {
        return this.bodySource;
    }

}
