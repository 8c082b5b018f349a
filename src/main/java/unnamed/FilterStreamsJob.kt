/*
 * Optionally puts live entries first with sortLiveFirst, then keeps the streams whose name
 * contains the query, and passes the filtered list to filterPage on the main dispatcher with the
 * component and action.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun filterStreamsJob(
    sortFirst: Boolean,
    activity: MainActivity,
    streams: List<StreamItem>,
    categories: List<CategoryItem>,
    query: String,
    maxTries: Int,
    component: String,
    action: Action,
) {
    var streams = streams
    if (sortFirst) {
        streams = activity.sortLiveFirst(streams, categories)
    }
    val listStream = streams.filter {
        // The match ignores case, so a query of "news" keeps a stream named "World NEWS 24".
        it.name.contains(query, true)
    }
    withContext(Dispatchers.Main) {
        filterPage(
            maxTries,
            activity,
            component,
            query,
            listStream,
            action,
        )
    }
}
