package unnamed;

import android.os.Bundle;

import androidx.media3.common.Tracks;

import com.google.common.base.Function;

// Kind 0 turns a track group into a Bundle; any other kind restores a group from a Bundle.
public final class TrackGroupConverter implements Function {
    public final byte kind;

    public TrackGroupConverter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        Bundle bundle;
        Tracks.Group fromBundle;
        // Both casts are unchecked, so an argument of the wrong type for this kind throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return ((Tracks.Group) obj).toBundle();
            // Every non-zero kind takes this branch, not only kind 1.
            default:
                bundle = (Bundle) obj;
                fromBundle = Tracks.Group.fromBundle(bundle);
                return fromBundle;
        }
    }
}
