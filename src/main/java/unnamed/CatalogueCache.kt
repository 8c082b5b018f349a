/*
 * Reads a playlist's catalogue file back into PendingItems. The file's owner field must equal the
 * activity's current playlist key for this key; otherwise the file is ignored. Categories of
 * unknown type are skipped, while streams of unknown type fall back to LIVE, and missing strings
 * become empty. Any parse failure, or running out of memory, gives null instead of a partial
 * catalogue.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import java.io.File
import org.json.JSONObject

/**
 * The catalogue cached for the playlist [key] (filesDir/cache_<key>.json, written after a load:
 * its categories, and its streams by category id), or null when there is none, it cannot be read,
 * or it was saved for another source than the playlist's own.
 */
fun PendingItems(activity: MainActivity, key: String): PendingItems? {
    val file = File(activity.filesDir, "cache_$key.json")
    if (!file.isFile) return null
    return try {
        val root = JSONObject(file.readText())
        if (root.optString("owner") != activity.buildPlaylistKey(key)) return null
        val categories = ArrayList<CategoryItem>()
        val categoryArray = root.optJSONArray("categories")
        for (i in 0 until (categoryArray?.length() ?: 0)) {
            // Entries that are not objects are skipped. The !! holds because the loop runs only
            // when the array exists.
            val o = categoryArray!!.optJSONObject(i) ?: continue
            val type = ContentType.values().firstOrNull { it.name == o.optString("type") } ?: continue
            categories.add(CategoryItem(o.optString("id"), o.optString("name"), type, o.optInt("itemCount")))
        }
        val streams = LinkedHashMap<String, List<StreamItem>>()
        val streamsJson = root.optJSONObject("streams")
        if (streamsJson != null) {
            for (categoryId in streamsJson.keys()) {
                val array = streamsJson.optJSONArray(categoryId) ?: continue
                val items = ArrayList<StreamItem>(array.length())
                for (i in 0 until array.length()) {
                    val o = array.optJSONObject(i) ?: continue
                    // For streams, a missing or unknown type becomes LIVE. Categories with such a
                    // type are dropped instead.
                    val type = ContentType.values().firstOrNull { it.name == o.optString("type") } ?: ContentType.LIVE
                    // An empty icon URL becomes null, and a missing container extension becomes
                    // "ts".
                    items.add(
                        StreamItem(
                            o.optString("id"), o.optString("name"), o.optString("streamUrl"), o.optString("iconUrl").ifEmpty { null },
                            o.optString("categoryId"), o.optString("categoryName"), type, o.optString("containerExtension", "ts"),
                            tvArchiveDays = o.optInt("tvArchiveDays")
                        )
                    )
                }
                // Each stream list is stored under the category id the file uses. LinkedHashMap
                // keeps the categories in the file's order.
                streams[categoryId] = items
            }
        }
        PendingItems(categories, streams)
    } catch (e: Exception) {
        null
    } catch (e: OutOfMemoryError) {
        null
    }
}
