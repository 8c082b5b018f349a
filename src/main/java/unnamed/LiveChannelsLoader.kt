/*
 * Fetches all LIVE streams on the calling coroutine, then shows them on the main thread together
 * with the isLive flag and the query.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LiveChannelsLoader(private val activity: MainActivity, private val isLive: Boolean, private val query: String) {
    suspend fun load() {
        val channels = activity.getStreamsForType(ContentType.LIVE)
        withContext(Dispatchers.Main) {
            activity.showLiveChannels(channels, isLive, query)
        }
    }
}
