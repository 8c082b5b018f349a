/*
 * Prefixes a category name with a mark looked up by its id in a fixed table. Ids outside the table
 * return the name unchanged.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The text a category row shows: the categories the app adds to the lists (all, favourites,
 * recently watched, own channels, locked channels) get their mark in front of the name; the
 * provider's categories show their name as it is.
 */
public final class LabelFormatter {
    /**
     * Keyed by the ids of the app's own categories. Each mark already ends with a space, so format
     * joins without adding one.
     */
    public static final Map<String, String> labels = new LinkedHashMap<>();

    static {
        labels.put("cat_all", "\uD83D\uDCFA ");
        labels.put("cat_favorites", "\u2B50 ");
        labels.put("cat_recently_watched", "\uD83D\uDD58 ");
        labels.put("cat_custom", "\u2795 ");
        labels.put("cat_locked", "\uD83D\uDD12 ");
    }

    private LabelFormatter() {
    }

    public static String format(String name, String id, int position, List items) {
        String mark = labels.get(id);
        // Example: id cat_favorites and name Films give the star mark, a space, then Films.
        return mark == null ? name : mark + name;
    }
}
