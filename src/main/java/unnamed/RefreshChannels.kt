/*
 * Runs after a background reload finishes. The key check drops results for a source that is no
 * longer loaded. Otherwise it updates the stored list first, then the locked list, then the
 * visible category.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem

/**
 * The Main step of a type's list reloaded in the background (MainActivityJob's else branch):
 * when the source [key] is still the one loaded and the reload gave [channels], they become the
 * [type] list, and the category shown, when it is of [type], shows them. An empty reload leaves
 * what is shown alone.
 */
suspend fun refreshChannels(activity: MainActivity, type: ContentType, channels: List<StreamItem>, key: String) {
    if (channels.isEmpty() || key != activity.getSourceKey()) return
    activity.setCategoryStreams(type, channels)
    // "cat_locked", once opened behind the PIN, takes the reload's channels of the locked
    // categories (MainActivityJob 3), the channel playing keeping the focus.
    if (type == ContentType.LIVE && activity.lockedStreamsByType.containsKey(type)) {
        // Example: with live category A locked and B open, only channels whose categoryId is A's
        // id are handed on. They go with the playing channel's id, or "" when nothing plays.
        val locked = activity.allCategories.filter { it.type == type && activity.isCategoryLocked(it) }.mapTo(HashSet()) { it.id }
        MainActivityJob(3, activity, channels.filter { it.categoryId in locked }, activity.currentStream?.id ?: "", activity.currentStream != null).run()
    }
    val category = activity.selectedCategory?.takeIf { it.type == type && it.id != "cat_locked" } ?: return
    // A pseudo-category ("cat_all", favourites...) is worked out again from the lists; a
    // provider's category takes its own channels of the reload.
    if (category.id.startsWith("cat_")) activity.selectCategory(category, false)
    else activity.onStreamsLoaded(category, activity.filterStreamsByCategory(type, channels))
}
