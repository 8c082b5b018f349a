/*
 * Holds one decoder-choice flag, fixed by the constructor and unchangeable afterwards.
 */
package unnamed;

/**
 * Options of the player's decoder choice (TaggedActionDispatcher as a MediaCodecSelector):
 * filterHevc puts the software-only HEVC decoders first.
 */
public final class PlaybackOptions {
    public final boolean filterHevc;

    public PlaybackOptions(boolean filterHevc) {
        this.filterHevc = filterHevc;
    }
}
