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
fun refreshChannels(activity: MainActivity, type: ContentType, channels: List<StreamItem>, key: String) {
    if (channels.isEmpty() || key != activity.getSourceKey()) return
    activity.setCategoryStreams(type, channels)
    val category = activity.selectedCategory?.takeIf { it.type == type } ?: return
    // A pseudo-category ("cat_all", favourites...) is worked out again from the lists; a
    // provider's category takes its own channels of the reload.
    if (category.id.startsWith("cat_")) activity.selectCategory(category, false)
    else activity.onStreamsLoaded(category, activity.filterStreamsByCategory(type, channels))
}
