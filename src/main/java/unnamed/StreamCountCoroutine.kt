/*
 * Counts the streams of one category through the player session and, only when the count succeeds,
 * posts it with its offset on the main dispatcher; any exception drops the update without logging.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun countCategoryStreams(activity: MainActivity, baseUrl: kotlin.String, contentType: ContentType, password: kotlin.String, filters: Set<kotlin.String>, offset: Int, category: CategoryItem): Unit {
    val count: Int? = try {
        activity.getPlayerSession().countStreams(baseUrl, contentType, password, filters)
    } catch (e: Exception) {
        null
    }
    if (count != null) withContext(Dispatchers.Main) {
        updateStreamCount(offset, activity, baseUrl, category, count)
    }
}
