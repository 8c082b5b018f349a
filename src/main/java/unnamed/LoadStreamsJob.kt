/*
 * Reorders the given streams with sortLiveFirst using the category list, then hands the reordered
 * list to loadStreamsPage on the main dispatcher.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadStreamsJob(
    activity: MainActivity,
    streams: List<StreamItem>,
    blockedCategoryNames: List<CategoryItem>,
    maxTries: Int,
    component: String,
) {
    val streams = activity.sortLiveFirst(streams, blockedCategoryNames)
    withContext(Dispatchers.Main) {
        loadStreamsPage(maxTries, activity, component, streams)
    }
}
