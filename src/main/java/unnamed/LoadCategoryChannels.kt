package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.StreamItem

/**
 * The main-thread step of a live category's load from streams.db (loadLiveChannels): the page
 * read ([stored], null when the read failed) gets the user's own channels of [category] and the
 * user's edits, and CategoryLoadCoroutine shows it when load [loadId] is still the newest for the
 * same category and source [key]. A category of which streams.db holds no channel is fetched from
 * the Xtream account instead (CategoryRefresher).
 */
fun loadCategoryChannels(
    loadId: Int,
    activity: MainActivity,
    category: CategoryItem,
    stored: List<StreamItem>?,
    key: String,
    unfiltered: Boolean,
    onLoaded: Action,
    query: String,
    excluded: Set<String>,
    categoryId: String
) {
    if (stored != null && stored.isEmpty() && query.isEmpty() && activity.isXtreamConfigured &&
        loadId == activity.liveLoadGeneration && key == activity.getSourceKey()
    ) {
        activity.refreshLiveCategory(category)
        return
    }
    val items = stored?.let { activity.withLiveEdits(category, it + activity.customChannelsIn(category)) }
    CategoryLoadCoroutine(loadId, activity, category, items, key, unfiltered, onLoaded, query, excluded, categoryId, null)
        .invokeSuspend(Unit)
}
