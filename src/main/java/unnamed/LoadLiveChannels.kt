/*
 * Reads the first page of live streams from the session's repository, using a sort code derived
 * from a saved preference. It then hands the result to loadCategoryChannels on the main thread, or
 * hands it null after a failure.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLiveChannels(
    updater: MainActivity,
    values: String,
    controller: String,
    rgb: Set<String>,
    sorter: String,
    loadId: Int,
    includeAdult: CategoryItem,
    excludeAdult: Boolean,
    action: Action
) {
        // Stays null if the query throws, and loadCategoryChannels then receives that null.
        var result: List<StreamItem>? = null

        try {
            val liveRepo = updater.getPlayerSession()
            // Map the live sort preference (0..2) to the repository's sort code.
            val sortCode = when (
                updater.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)
                    .getInt("pref_live_sort", 0)
                    .coerceIn(0, 2)
            ) {
                // Example: a stored 1 gives code 2, and a stored 7 is coerced to 2 and gives code
                // 4.
                1 -> 2
                2 -> 4
                else -> 0
            }
            // Read channels from the database.
            result = liveRepo.queryStreams(
                values,
                ContentType.LIVE,
                controller,
                rgb,
                sorter,
                sortCode,
                updater.pageSize,
                0,
                emptySet()
            )
        } catch (e: Exception) {
            // Any exception is logged and swallowed here, so the main-thread step below still
            // runs.
            Log.w("Ibofast", "Lecture des chaines dans la base impossible", e)
        }
        withContext(Dispatchers.Main) {
            loadCategoryChannels(loadId, updater, includeAdult, result, values, excludeAdult, action, sorter, rgb, controller)
        }
    }
