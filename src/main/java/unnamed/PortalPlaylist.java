/*
 * Bundles the three results of one portal load. The collections are raw-typed and stored as the
 * references given, so callers must cast their elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Stalker portal's channel list: the channels (ChannelEntry), the genre names by genre id, and
 * the portal's base address (for relative logo paths).
 */
public final class PortalPlaylist {
    public final ArrayList channels;
    public final HashMap genres;
    public final String baseUrl;

    public PortalPlaylist(ArrayList channels, HashMap genres, String baseUrl) {
        this.channels = channels;
        this.genres = genres;
        this.baseUrl = baseUrl;
    }
}
