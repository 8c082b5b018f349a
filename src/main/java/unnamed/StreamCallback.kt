/*
 * May be called from any thread: invoke only posts the work to the UI thread, and the category
 * count changes there.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType

/**
 * Hears how many [type] streams were read for the source [key] (ContentLoader: from streams.db or
 * from the provider): when that source is still the loaded one, it is the count of [type]'s
 * "all" category.
 */
class StreamCallback(private val activity: MainActivity, private val type: ContentType, private val key: String) : (Int) -> Unit {
    override fun invoke(count: Int) {
        activity.runOnUiThread {
            // A count for a source that was switched away in the meantime is dropped, so it cannot
            // overwrite the new source's count.
            if (key == activity.getSourceKey()) activity.getAllCategory(type).itemCount = count
        }
    }
}
