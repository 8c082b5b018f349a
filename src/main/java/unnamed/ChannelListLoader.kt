/*
 * Loads data off the main thread, then hands it to the activity on the main thread: either every
 * stream of a content type, or a subtitle file built for a playback request.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class ChannelListLoader(
    private val activity: MainActivity,
) {
    suspend fun loadChannels(type: ContentType) {
        val all = activity.getStreamsForType(type)
        withContext(Dispatchers.Main) {
            activity.showChannels(type, all)
        }
    }

    suspend fun loadPlayable(request: SubtitleRequest) {
        val subtitleFile = try {
            // subtitleUrl is opened as a local file path, not downloaded.
            val resource = File(request.subtitleUrl)
            MainActivity.createSyncedSubtitleFile(resource, activity.subtitleOffsetMs)
        } catch (_: Exception) {
            null
        }
        withContext(Dispatchers.Main) {
            activity.startPlayback(subtitleFile, request)
        }
    }
}
