/*
 * Module-level functions that take finished background results and apply them to the activity.
 * Resume positions live in one process-wide concurrent map, which syncSavedEntries refills and
 * findSavedEntry reads. resolvePlaybackUrl follows redirects with a one-byte range request. The
 * other functions forward to ActionJob, MainActivityTask and FilterStreamsContinuation, or replace
 * the activity's visible lists only while the request is still current.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONObject

// What the film, series and search jobs (MainActivityTask2.kt, FilterSortStreams.kt,
// FilterStreamsJob.kt) hand their results to, on the main thread.

/** Resume positions (ms) by stream id, as the activity last read or kept them ("pref_vod_positions"). */
private val savedEntries = ConcurrentHashMap<String, Long>()

/** Takes the resume positions [positions] (stream id to ms) as the saved entries. */
fun syncSavedEntries(positions: JSONObject) {
    // The map is cleared first, so positions missing from the JSON do not linger. Zero, negative
    // and non-numeric values are dropped: {"a":5000,"b":0} keeps only a.
    savedEntries.clear()
    for (id in positions.keys()) {
        val position = positions.optLong(id, 0L)
        if (position > 0L) savedEntries[id] = position
    }
}

/** Where the film or episode [id] was left (ms), null when it has no saved position. */
fun findSavedEntry(id: String): Long? = savedEntries[id]

/**
 * The link an external player is given for [url]: where the server sends it (the link after its
 * redirects), or [url] itself when it cannot be reached or is no web link.
 */
fun resolvePlaybackUrl(activity: MainActivity, url: String): String {
    // Only http and https links are followed, without regard to letter case. An rtsp link or a
    // file path comes back unchanged.
    if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) return url
    return try {
        val request = RequestBuilder().apply {
            url(url)
            header("User-Agent", "VLC/3.0.18")
            // Asking for the first byte only keeps the response small. The body is never read.
            header("Range", "bytes=0-0")
        }.build()
        // use closes the response. The URL of the last request after all redirects is the result.
        HttpCall(activity.getSessionStore(), request).execute().use { it.response.request.url.toString() }
    } catch (e: Exception) {
        // Any failure along the way falls back to the link that was given.
        url
    }
}

/** The matches fetched (or the message [errorRes] says why none are) go to the matches dialog (ActionJob 7). */
fun showMatchesResult(activity: MainActivity, errorRes: Int?, matches: ArrayList<MatchItem>) {
    // ActionJob takes the message inside a Ref object, so the nullable resource id is wrapped
    // first.
    val message = ObjectRef<Int?>()
    message.element = errorRes
    ActionJob(message, activity, matches, null, 7.toByte()).run(kotlin.Unit)
}

/** The newest films and series of the source [key] become the discover row (MainActivityTask 5). */
fun showCatalogs(activity: MainActivity, key: String, movies: List<StreamItem>, series: List<StreamItem>) {
    MainActivityTask(activity, key, movies, series, null, 5.toByte()).invokeSuspend(kotlin.Unit)
}

/**
 * The refiltered list of the category [categoryId] ([filtered], for [query]) is shown when it is
 * still the newest refilter of the category shown: live channels in the channel list, films and
 * series in the grid.
 */
fun applyStreamFilter(requestId: Int, activity: MainActivity, categoryId: String?, type: ContentType, query: String, filtered: List<StreamItem>) {
    // After a newer refilter or a change of category this result is stale. It is then dropped
    // before either list is touched.
    if (!activity.isCurrentStreamFilter(requestId, categoryId)) return
    if (type == ContentType.LIVE) {
        activity.visibleStreams.clear()
        activity.visibleStreams.addAll(filtered)
        activity.refreshStreamList()
    } else {
        activity.categoryContents.clear()
        activity.categoryContents.addAll(filtered)
        // A null gridAdapter skips only the redraw. categoryContents is still replaced.
        activity.gridAdapter?.updateItems(activity.categoryContents)
    }
}

/**
 * The live search's list ([list], all matching [query]) is shown when [requestId] is still the
 * newest search of the source [key]: the favourites first (FilterStreamsContinuation).
 */
fun filterPage(requestId: Int, activity: MainActivity, key: String, query: String, list: List<StreamItem>, onComplete: Action) {
    val favorites = activity.favoriteChannelIds
    // Both filters keep the list's order. For [A,B,C] with favourite C, pinned is [C] and the rest
    // is [A,B].
    val pinned = ArrayList(list.filter { it.id in favorites })
    FilterStreamsContinuation(requestId, activity, list.filter { it.id !in favorites }, key, pinned, onComplete, query, null).invokeSuspend(kotlin.Unit)
}
