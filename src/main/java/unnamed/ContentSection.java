/*
 * Constants with no fields of their own; their declaration order fixes each ordinal, so inserting
 * one shifts the ordinals of all those after it.
 */
package unnamed;

/**
 * The screens of the app. The code also calls this enum Screen (a Kotlin type alias of it).
 * CATEGORIES lists the film or series categories, STREAMS the items of one category.
 */
public enum ContentSection {
   HOME,
   LIVE,
   CATEGORIES,
   STREAMS,
   MULTIVIEW,
   PLAYLISTS,
   ADD_PLAYLIST,
   SETTINGS
}
