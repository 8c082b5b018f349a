/*
 * Loads content for one type and query, then hands it to a continuation on the main thread.
 * loadContent asks the activity for streams first. If the returned pair is null or has no first
 * value, it loads the channel list instead. runTask separately runs a task with the same inputs on
 * the IO dispatcher and returns its result.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads streams for a content type, falls back to the channel list when none are returned,
 * then continues on the main thread.
 */
class ContentLoader(
    private val activity: MainActivity,
    private val contentType: ContentType,
    private val query: String,
    private val callback: Callback
) {
    suspend fun loadContent() {
        val streamCallback = StreamCallback(activity, contentType, query)
        val streamLoad = activity.loadStreams(
            type = contentType,
            query = query,
            cb = streamCallback
        )
        // When streamLoad itself is null, the safe call yields null, so that case also falls
        // through to the channel load.
        var loadedContent = streamLoad?.first
        if (loadedContent == null) {
            loadedContent = activity.loadChannels(
                type = contentType,
                cb = streamCallback
            )
            // Only a non-empty channel list is cached under this type and query, so an empty
            // result is never stored.
            if (loadedContent.isNotEmpty()) {
                activity.cacheChannelList(contentType, query, loadedContent)
            }
        }
        val thisRef = this
        withContext(Dispatchers.Main) {
            StreamActionContinuation(activity, query, loadedContent, thisRef.contentType, thisRef.callback, streamLoad, null, 2.toByte()).invokeSuspend(Unit)
        }
    }

    suspend fun runTask(): Any? {
        return withContext(Dispatchers.IO) {
            MainActivityTask(
                activity,
                contentType,
                query,
                callback,
                null
            ).invokeSuspend(Unit)
        }
    }
}
