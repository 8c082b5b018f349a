// Library branch of unnamed.TrackSubtitleSearchHandler, kept out of the build: media3's
// DefaultTrackSelector TrackInfo.Factory lambda. It calls DefaultTrackSelector's synthetic static
// a(...), which the public library does not offer, and the app never reaches it. It went with
// this constructor and the create() method of the class (and "implements
// DefaultTrackSelector.TrackInfo.Factory", imports androidx.media3.common.TrackGroup and
// androidx.media3.exoplayer.trackselection.DefaultTrackSelector).

    public TrackSubtitleSearchHandler(DefaultTrackSelector trackSelector, DefaultTrackSelector.Parameters parameters, boolean insideAdaptiveGroup, int[] trackIndices) {
        // The field names come from other roles of this class: tracks holds the selector, activity
        // the parameters, fromFilter the adaptive-group flag and titles the track indices.
        this.tracks = trackSelector;
        this.activity = parameters;
        this.fromFilter = insideAdaptiveGroup;
        this.titles = trackIndices;
    }

    @Override
    public List create(int rendererIndex, TrackGroup group, int[] supported) {
        // The stored fields are cast back to their constructor types and passed first, followed by
        // the renderer index, group and supported array of this call. The list from
        // DefaultTrackSelector.a is returned as is.
        return DefaultTrackSelector.a((DefaultTrackSelector) this.tracks,
                (DefaultTrackSelector.Parameters) this.activity,
                this.fromFilter,
                (int[]) this.titles,
                rendererIndex,
                group,
                supported);
    }

