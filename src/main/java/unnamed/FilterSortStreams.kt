/*
 * Keeps the streams whose name contains the query, ignoring case, so an empty query keeps them
 * all. Live results are then reordered by id, name or channel number, and the list is passed to
 * applyStreamFilter on the main thread.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun filterSortStreams(all: List<StreamItem>, isLive: Boolean, sortMode: Int, query: String, activity: MainActivity, currentLoadId: Int, categoryId: String?, type: ContentType) {
        val filtered1 = all.filter { it.name.contains(query, ignoreCase = true) }
        val filtered = when {
            // Non-live streams keep their input order whatever sortMode is.
            !isLive -> filtered1
            else -> when (sortMode) {
                // Non-numeric ids such as "abc" get Long.MIN_VALUE as their key.
                1 -> filtered1.map { item -> Pair(item.id.toLongOrNull() ?: Long.MIN_VALUE, item) }
                    .sortedWith(SortOrder(15))
                    .map { it.second }
                2 -> filtered1.map { item -> Pair(item.name.lowercase().toString(), item) }
                    .sortedWith(SortOrder(14))
                    .map { it.second }
                else -> filtered1.map { item ->
                    // Sort by the first number found in the name.
                    val number = activity.channelNumberRegex
                        .findAll(item.name)
                        .firstOrNull()
                        ?.value
                        ?.toIntOrNull()
                        ?: 0
                    // A name with no match, or with a match too large for Int, gets key 0.
                    Pair(number, item)
                }
                    .sortedWith(SortOrder(16))
                    .map { it.second }
            }
        }
        // Only the hand-off to applyStreamFilter runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            applyStreamFilter(currentLoadId, activity, categoryId, type, query, filtered)
        }
    }
