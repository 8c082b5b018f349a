/*
 * Reloads one category's streams and shows them. It fetches the list on the calling coroutine,
 * then switches to the main thread so storeCategoryItems can cache the items under the category id
 * and refresh the visible list.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CategoryRefresher(
    private val activity: MainActivity,
    private val providerUrl: String,
    private val username: String,
    private val password: String,
    private val category: CategoryItem,
    private val isLive: Boolean,
    private val playlistName: String,
) {
    suspend fun refresh() {
        val providerType = category.id
        val cb = CategoryCallback(activity, category)
        // The category id is passed as the provider type. ContentType.LIVE is sent whatever isLive
        // holds, because isLive only decides whether a stream is selected afterwards.
        val items = activity.refreshList(providerUrl, username, password, providerType,
            ContentType.LIVE, cb)
        withContext(Dispatchers.Main) {
            SuspendCategoryLoader(activity).storeCategoryItems(category, items, isLive, playlistName)
        }
    }
}
