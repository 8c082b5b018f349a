/*
 * Fills the activity's map of streams per category in advance, and never replaces an entry that is
 * already there.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.StreamItem

/** A live category's streams fetched ahead: they are kept, so that opening the category shows them at once. */
object CategoryPrefetch {
    fun apply(activity: MainActivity, category: CategoryItem, streams: List<StreamItem>) {
        // An empty result stores nothing, and an id already in the map keeps its streams. A
        // prefetch therefore never overwrites streams already loaded for a category.
        if (streams.isNotEmpty() && !activity.streamsByCategory.containsKey(category.id)) {
            activity.streamsByCategory[category.id] = streams
        }
    }
}
