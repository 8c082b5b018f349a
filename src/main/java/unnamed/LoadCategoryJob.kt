/*
 * Runs queryStreams on the player session for one content type, group and query, then switches to
 * the main dispatcher so applyCategoryResults can place the rows into the category.
 */
package unnamed

import android.util.Log
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Lit les éléments de la catégorie en base, puis applique le résultat
// (null si la lecture a échoué) sur le fil principal.
internal suspend fun loadCategoryJob(
    activity: MainActivity,
    owner: String,
    type: ContentType,
    group: String,
    ids: Set<String>,
    query: String,
    limit: Int,
    maxTries: Int,
    category: CategoryItem,
) {
    val results = try {
        activity.getPlayerSession().queryStreams(
            owner,
            type,
            group,
            ids,
            query,
            0,
            limit,
            0,
            emptySet(),
        )
    } catch (e: Exception) {
        Log.w("Ibofast", "Lecture de la base impossible", e)
        // The failure is only logged. Unlike countAndSaveJob, this null is still passed on to
        // applyCategoryResults.
        null
    }
    withContext(Dispatchers.Main) {
        // Owner, query, group and ids travel with the results, so the main-thread step sees the
        // same request values that produced them.
        applyCategoryResults(
            maxTries,
            activity,
            category,
            type,
            results,
            owner,
            query,
            group,
            ids,
        )
    }
}
