/*
 * Immutable pair of a long offset and a long duration, stored exactly as given.
 */
package unnamed;

public final class TimeRange {
    public final long offset;
    public final long duration;

    public TimeRange(long offset, long duration) {
        this.offset = offset;
        this.duration = duration;
    }
}
