/*
 * Runs activity-side steps after background work: showing per-category counts, reacting to a
 * failed playlist login, storing a category's loaded streams, and starting a device-link task with
 * exported profiles. refreshPlaylist and storeCategoryItems update views and show dialogs, so they
 * are run on the main thread; CategoryRefresher calls storeCategoryItems inside Dispatchers.Main.
 * All state lives in the activity.
 */
package unnamed

import android.os.Process
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

internal class SuspendCategoryLoader(private val activity: MainActivity) {

    suspend fun loadMatches(playlistName: String, contentType: ContentType, query: String) {
        // The count query runs at background priority. Priority is reset to default before
        // switching, and any exception yields null data for displayStreams.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        val data = try {
            activity.getPlayerSession().countByCategory(contentType, playlistName)
        } catch (_: Exception) {
            null
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
        withContext(Dispatchers.Main) {
            activity.displayStreams(query, data, playlistName, contentType)
        }

    }

    suspend fun refreshPlaylist(playlistName: String, result: LoginResult, addPending: Boolean, restrictedProfiles: PlaylistProfile?) {
        activity.setCategoriesLoading(false)
        val message = result.message
        // The remote default playlist has its own failure handling and never reaches the dialog
        // below.
        if (playlistName == "builtin_remote_default") {
            activity.handleRemoteDefaultFailure(MainActivity.isAuthError(message)); return
        }
        val transientProblem = MainActivity.isTransientError(message)

        // Échec d'une actualisation silencieuse : simplement journalisé.
        if (addPending && restrictedProfiles == null && (transientProblem || !MainActivity.isAuthError(message))) {
            // A silent refresh without restricted profiles ends here unless the message is a
            // non-transient auth error.
            Log.w("Ibofast", "Actualisation ignoree (serveur occupe) : $message"); return
        }

        // With restricted profiles, only that profile is removed. On an auth error, the playlist's
        // cache file is deleted and the playlist is reloaded in the background.
        if (restrictedProfiles != null) {
            activity.removePlaylistProfile(playlistName, restrictedProfiles)
        } else if (MainActivity.isAuthError(message)) {
            val realName = activity.buildPlaylistKey(playlistName)
            // The cache file is named from playlistName, while the reload uses the key from
            // buildPlaylistKey.
            File(activity.filesDir, "cache_$playlistName.json").delete()
            if (activity.activePlaylistId != playlistName) {
                activity.lifecycleScope.launch(Dispatchers.IO) { activity.refreshStoredPlaylist(realName) }
            } else {
                // For the active playlist, the player and every in-memory collection are cleared
                // before reloading, so stale categories and streams are not shown meanwhile.
                activity.clearCaches(); activity.releasePlayer()
                activity.cachedProfiles = null
                activity.allCategories.clear(); activity.streamsByCategory.clear()
                activity.artworkCache.clear(); activity.streamsByType.clear()
                activity.lifecycleScope.launch(Dispatchers.IO) { activity.reloadActivePlaylist(realName) }
                activity.updateCategoryCounts(); activity.showPlaylists()
            }
        } else if (!addPending) {
            // On other failures of a non-silent refresh, the user returns home if categories
            // exist, else to the playlist list.
            if (activity.allCategories.isNotEmpty()) activity.setScreen(Screen.HOME) else activity.showPlaylists()
        }

        // Every path reaching here shows a dialog. The busy or refused wording depends on
        // transientProblem, and the server message is formatted into the text.
        val verdict = activity.getString(if (transientProblem) R.string.server_busy_title else R.string.auth_refused_title)
        var reason = activity.getString(if (transientProblem) R.string.server_busy_msg else R.string.auth_refused_msg, message)
        if (restrictedProfiles != null) reason += "\n\n" + activity.getString(R.string.playlist_not_saved)
        AlertDialog.Builder(activity).setTitle(verdict).setMessage(reason).setPositiveButton("OK", null).setCancelable(true).show()
    }

    suspend fun storeCategoryItems(category: CategoryItem, items: List<StreamItem>, renewSession: Boolean, playlistName: String) {
        activity.setCategoriesLoading(false)
        // The fetched list replaces any cached list for this category id and becomes the whole
        // visible list. The empty search filter then resets filtering over it.
        activity.streamsByCategory[category.id] = items
        activity.visibleStreams.clear(); activity.visibleStreams.addAll(items)
        activity.applySearchFilter("", null)
        // renewSession selects a stream by playlistName; otherwise the list just scrolls to the
        // top.
        if (renewSession) activity.selectStream(playlistName) else activity.scrollToTop()
    }

    suspend fun activateAccount(controller: PlaybackController, request: DeviceLinkRequest, callback: Function1<*, *>) {
        // Profiles are exported on the caller's coroutine. The task is only submitted to the
        // controller's executor from the main thread.
        val profiles = activity.exportProfiles().data
        withContext(Dispatchers.Main) {
            controller.executor.execute(DeviceLinkTask(controller, request, profiles, callback, 4.toByte()))
        }
    }
}
