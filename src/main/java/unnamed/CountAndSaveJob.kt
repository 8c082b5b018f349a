/*
 * Counts the live streams in one group for an owner, off the main thread, then hands that count to
 * saveCategoryCount on the main dispatcher along with the retry limit and category item.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Compte les chaînes live du groupe ; rien n'est transmis si la lecture échoue.
internal suspend fun countAndSaveJob(
    activity: MainActivity,
    owner: String,
    group: String,
    ids: Set<String>,
    maxTries: Int,
    item: CategoryItem,
) {
    val count = try {
        activity.getPlayerSession().countStreams(
            owner,
            ContentType.LIVE,
            group,
            ids,
        )
    } catch (_: Exception) {
        // Any exception becomes null, and a null count skips the save step below, so a failed read
        // leaves the category untouched.
        null
    }
    if (count != null) withContext(Dispatchers.Main) {
        saveCategoryCount(
            maxTries,
            activity,
            owner,
            item,
            count,
        )
    }
}
