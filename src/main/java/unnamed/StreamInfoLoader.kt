/*
 * Fetches a short EPG for one stream through the activity, caches it in nowOnAirById under the
 * stream id, then switches to the main thread to update the given TextView. The fetch runs on the
 * caller's dispatcher.
 */
package unnamed

import android.widget.TextView
import com.example.ibofast.MainActivity
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StreamInfoLoader {
    suspend fun loadInfo(
        activity: MainActivity,
        server: String,
        categoryId: String,
        dataBundle: String,
        item: StreamItem,
        epgWindow: TextView
    ) {
        val epg = activity.fetchShortEpg(server, categoryId, dataBundle, item.id)
        val title = epg?.title
        if (title != null) {
            // Only the title is kept here, stamped with the fetch time.
            activity.nowOnAirById[item.id] =
                CacheEntryInfo(System.currentTimeMillis(), 0L, 0L, title, "")
        }
        withContext(Dispatchers.Main) {
            // Called even when the title is null, so the window is always refreshed.
            activity.showEpgTitle(epgWindow, item, title)
        }
    }

    suspend fun loadInfoEntry(
        activity: MainActivity,
        server: String,
        categoryId: String,
        playlistName: String,
        item: StreamItem,
        epgWindow: TextView
    ) {
        val epg = activity.fetchShortEpg(server, categoryId, playlistName, item.id)
        if (epg != null) {
            activity.nowOnAirById[item.id] = epg
            withContext(Dispatchers.Main) {
                // Unlike loadInfo, nothing is shown when the fetch returns null.
                activity.showEpgInfo(epgWindow, item, epg)
            }
        }
    }
}
