/*
 * Calls MainActivity.fetchContentAt twice with the same arguments and last argument 1, then 2; the
 * second call starts only after the first suspend call returns.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.StreamItem
import java.util.concurrent.ConcurrentHashMap

suspend fun fetchContentInTwoSteps(action: List<StreamItem>, listParam: MainActivity, page: String, focusTarget: Long, extra: Long, people: ConcurrentHashMap<String, Any?>) {
        MainActivity.fetchContentAt(action, listParam, page, focusTarget, extra, people, 1)
        MainActivity.fetchContentAt(action, listParam, page, focusTarget, extra, people, 2)
    }
