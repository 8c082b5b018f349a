/*
 * Pairs a group index with a track index within that group, stored as given with no range check.
 */
package unnamed;

/**
 * A row of a track dialog: the track's group among the groups of the dialog's track type, and its
 * index in that group.
 */
public final class TrackPosition {
   public final int groupIndex;
   public final int trackIndex;

   public TrackPosition(int groupIndex, int trackIndex) {
      this.groupIndex = groupIndex;
      this.trackIndex = trackIndex;
   }
}
