/*
 * Predicate over saved playlists that compares ids with one held profile, so a different instance
 * with the same id also matches.
 */
package unnamed;

import com.example.ibofast.models.PlaylistProfile;

import kotlin.jvm.functions.Function1;

/**
 * Test on saved playlists; kind 3: whether a playlist is the given one (same id), what a delete
 * removes from the list.
 */
public final class ProfileOrderComparator implements Function1<Object, Boolean> {
    public final PlaylistProfile profile;
    public final byte kind;

    public ProfileOrderComparator(PlaylistProfile profile, byte kind) {
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public Boolean invoke(Object item) {
        switch (kind) {
            // Kind 3 and every other kind run the same id test. The item must be a
            // PlaylistProfile, or the cast throws.
            case 3:
            default:
                return ((PlaylistProfile) item).getId().equals(profile.getId());
        }
    }
}
