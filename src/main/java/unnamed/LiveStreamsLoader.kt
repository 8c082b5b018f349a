/*
 * Runs a live-channel query through the player session, sorted by the stored live sort preference,
 * then reports to the activity on the main thread. Any exception from the query becomes a null
 * result, so onChannelsLoaded is still called and receives requestId to match the reply to its
 * request.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList

internal suspend fun loadLiveStreams(
    activity: MainActivity,
    keyword: String,
    cachedCategory: Set<String>,
    filter: String,
    serialArq: Set<String>,
    requestId: Int,
    liveFilterNameList: ArrayList<String>,
    callback: Action
) {
    val streams = try {
        activity.getPlayerSession()
            .queryStreams(
                keyword,
                ContentType.LIVE,
                null,
                cachedCategory,
                filter,
                // Stored live sort preference (0..2) mapped to the query's sort code.
                when (
                    activity.getSharedPreferences(
                        "IbofastPrefs",
                        0
                    )
                        .getInt(
                            "pref_live_sort",
                            0
                        )
                        .coerceIn(
                            0,
                            2
                        )
                ) {
                    // The stored value is clamped first: 1 gives code 2, 2 or any larger stored
                    // value gives code 4, and 0 or a negative value gives 0.
                    1 -> 2
                    2 -> 4
                    else -> 0
                },
                3000,
                0,
                serialArq
            )
    } catch (e: Exception) {
        null
    }

    withContext(Dispatchers.Main) {
        activity.onChannelsLoaded(
            requestId,
            keyword,
            streams,
            liveFilterNameList,
            callback,
            filter
        )
    }
}
