package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.StreamItem

/**
 * Shows [streams], the whole list of the live search [requestId] for the source [key] with no name
 * to look for (loadStreamsJob): the favourites first, then the others (filterPage); the list
 * goes back to its first row.
 */
fun loadStreamsPage(requestId: Int, activity: MainActivity, key: String, streams: List<StreamItem>) {
    filterPage(requestId, activity, key, "", streams, Action { activity.scrollToTop(); Unit })
}
