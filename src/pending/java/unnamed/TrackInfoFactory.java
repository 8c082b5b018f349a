/*
 * Implements DefaultTrackSelector's TrackInfo.Factory by holding selection parameters, a renderer
 * tag, override indices and a viewport size as untyped fields. create casts them back and forwards
 * them, with each renderer index, track group and support array, to DefaultTrackSelector.d.
 */
package unnamed;

import android.graphics.Point;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.Serializable;
import java.util.List;

public final class TrackInfoFactory implements DefaultTrackSelector.TrackInfo.Factory {
    public final Object parameters;
    public final String tag;
    public final Serializable overrideIndices;
    public final Object viewportSize;

    public TrackInfoFactory(Object parameters, String rendererName, Serializable overrideIndices, Object viewportSize) {
        this.parameters = parameters;
        this.tag = rendererName;
        this.overrideIndices = overrideIndices;
        this.viewportSize = viewportSize;
    }

    @Override
    public List create(int rendererIndex, TrackGroup trackGroup, int[] supportedAdaptiveCapabilities) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.parameters;
        // These casts expect the constructor to have received an int[] and a Point; any other type
        // fails here with ClassCastException.
        int[] overrideIndices = (int[]) this.overrideIndices;
        Point viewportSize = (Point) this.viewportSize;
        return DefaultTrackSelector.d(parameters, this.tag, overrideIndices, viewportSize, rendererIndex, trackGroup, supportedAdaptiveCapabilities);
    }
}
