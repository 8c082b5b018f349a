/*
 * Runs at most one fetch per series key. It returns at once when the details are already cached or
 * a fetch for them is pending; otherwise it registers an empty waiter list under the key and
 * fetches on the IO dispatcher. The fetch result, wrapped in references, goes to a
 * StreamActionContinuation launched on the main dispatcher.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import com.example.ibofast.models.SeasonItem
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The series prefetch of a focused series card (MainActionHandler 16), run after its delay: the
 * series' details (get_series_info on [server] with [user] and [pass]) go under
 * [serverUrl]|SERIES|id into MainActivity.seriesDetailsCache, and their plot, rating and cast into the
 * catalogue cache (StreamActionContinuation 0 and 4).
 */
class SeriesInfoTask(
    private val activity: MainActivity,
    private val serverUrl: String,
    private val server: String,
    private val user: String,
    private val pass: String,
    private val series: StreamItem
) : Runnable {
    override fun run() {
        val key = serverUrl + "|SERIES|" + series.id
        // Checking both maps avoids a second request, both once the answer is stored and while one
        // is still pending.
        if (activity.seriesDetailsCache.containsKey(key) || activity.seriesDetailsWaiters.containsKey(key)) return
        // Callers asking for the same series meanwhile wait under its key.
        activity.seriesDetailsWaiters[key] = ArrayList()
        // Read now, before the fetch starts, and carried along with the result, so it names the
        // source that was current when the request began.
        val owner = activity.getSourceKey()
        activity.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            fetchXtreamSeriesDetails(activity, server, user, pass, series.id, object : SeriesDetailsSink {
                override fun onSeriesLoaded(seasons: List<SeasonItem>, plot: String, rating: String, cast: String, errorInfo: String?) {
                    // Wraps each value in the Kotlin ObjectRef holder that
                    // StreamActionContinuation takes.
                    fun <T> ref(value: T) = ObjectRef<T>().also { it.element = value }
                    // A missing errorInfo is passed as an empty string, and the seasons are copied
                    // into a new ArrayList.
                    Checks.launch(LifecycleScopes.scopeOf(activity), kotlinx.coroutines.Dispatchers.Main,
                        StreamActionContinuation(CacheRequest(activity, key, owner, series.id), ArrayList(seasons),
                            ref(plot), ref(rating), ref(cast), ref(errorInfo ?: ""), null, 0.toByte()), 2)
                }
            })
        }
    }
}
