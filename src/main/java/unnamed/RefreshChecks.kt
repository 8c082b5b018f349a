/*
 * Two guards the background refresh checks before heavy work, the second extending the first. A
 * cleanup of cached lists follows the refresh.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Whether the background refresh must not download a whole list now: the activity is closing, or
 * the device is short of memory.
 */
internal fun checkSkipFullLoad(activity: MainActivity): Boolean =
    activity.isFinishing || !activity.isDeviceReadyForHeavyLoad()

/**
 * Whether the background refresh must not fetch a stale list again now: as [checkSkipFullLoad],
 * or a playlist is loading (that load stores its lists itself).
 */
internal fun checkSkipRefresh(activity: MainActivity): Boolean =
    checkSkipFullLoad(activity) || activity.isCategoriesLoading()

/**
 * After a background refresh of the source [sessionKey]: the lists streams.db holds for sources no
 * saved playlist uses any more are removed (off the main thread).
 */
internal fun pruneOwnerCache(sessionKey: String, activity: MainActivity) {
    val owners = HashSet<String>()
    // The keep-set is every saved playlist's key plus the current session key; the session key is
    // added even when no saved playlist matches it.
    for (profile in activity.loadPlaylists()) owners.add(activity.buildPlaylistKey(profile.id))
    owners.add(sessionKey)
    activity.lifecycleScope.launch(Dispatchers.IO) {
        // An exception from the purge counts as zero removed, so nothing is logged.
        val removed = try { activity.getPlayerSession().purgeOrphans(owners) } catch (e: Exception) { 0 }
        if (removed > 0) Log.d("PlayerApp", "Listes de $removed compte(s) sans playlist supprimees")
    }
}
