/*
 * TimedSourceBase that returns a fixed duration in microseconds and a DataBuffer track, both set
 * once in the constructor and never changed.
 */
package unnamed;

public final class TimedSource extends TimedSourceBase {
   public final long durationUs;
   public final DataBuffer track;

   public TimedSource(long durationUs, DataBuffer track) {
      this.durationUs = durationUs;
      this.track = track;
   }

   @Override
   public final long getDurationUs() {
      return this.durationUs;
   }

   @Override
   public final BufferedInput getTrack() {
      return this.track;
   }
}
