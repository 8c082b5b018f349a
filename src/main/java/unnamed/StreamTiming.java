/*
 * An immutable holder of three values, set once by the constructor. Example: a firstPts of 900000
 * and a lastPts of 990000 are 90000 ticks apart, which is one second at 90 kHz.
 */
package unnamed;

/**
 * The presentation times of one MPEG-TS segment (CastRelayServer.findStreamTiming), at 90 kHz:
 * the first and the last PTS of its chosen stream and how many PES headers carried one.
 */
public final class StreamTiming {
    public final long firstPts;
    public final long lastPts;
    public final int frameCount;

    public StreamTiming(long firstPts, long lastPts, int frameCount) {
        this.firstPts = firstPts;
        this.lastPts = lastPts;
        this.frameCount = frameCount;
    }
}
