/*
 * Mapped over each line of a rewritten playlist, with maxDuration set to the longest corrected
 * segment. Only the target-duration tag line can change, and only upward.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * A line of an HLS playlist whose #EXTINF durations were corrected (CastRelayServer.fixDurations):
 * #EXT-X-TARGETDURATION is raised to the longest segment (rounded up) when it is below it, as HLS
 * wants every segment within the target duration; the other lines stay as they are.
 */
public final class LineLimitFunction implements Function1<Object, String> {
    public final int maxDuration;

    public LineLimitFunction(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    @Override
    public final String invoke(Object obj) {
        String line = (String) obj;
        if (!line.startsWith("#EXT-X-TARGETDURATION:")) {
            return line;
        }
        // The value after the tag is trimmed and parsed as an integer. A non-integer such as 10.5,
        // or an empty value, counts as missing and is replaced.
        Integer target = StringsKt.toIntOrNull(line.substring("#EXT-X-TARGETDURATION:".length()).trim());
        // Example: maxDuration 7 keeps a line with 10 or 7, and turns 6 into
        // #EXT-X-TARGETDURATION:7.
        if (target != null && target >= this.maxDuration) {
            return line;
        }
        return "#EXT-X-TARGETDURATION:" + this.maxDuration;
    }
}
