/*
 * Immutable holder of five values set once in the constructor; seasons is a raw List, so its
 * element type is not checked here.
 */
package unnamed;

import java.util.List;

/**
 * A series' details as loaded from the Xtream server: its seasons, plot, rating and cast, and the
 * error the server gave (empty when none).
 */
public final class EpgSnapshot {
    public final List seasons;
    public final String plot;
    public final String rating;
    public final String cast;
    public final String error;

    public EpgSnapshot(List seasons, String plot, String rating, String cast, String error) {
        this.seasons = seasons;
        this.plot = plot;
        this.rating = rating;
        this.cast = cast;
        this.error = error;
    }
}
