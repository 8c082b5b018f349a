/*
 * Runs a two-stage live-stream search, then passes both result maps to the activity on the main
 * thread. Targeted queries fill found, deduplicated by stream id in first-seen order. Only if
 * found stays empty is broad filled from the fallback terms. Any failing query is skipped
 * silently.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StreamSearchTask {
    suspend fun execute(
        queries: ArrayList<SearchQuery>,
        activity: MainActivity,
        key: String,
        auth: Set<String>,
        fallbackTerms: ArrayList<String>,
        excludedTerms: List<String>,
        result: MatchItem,
        tag: AlertDialog
    ) {
        val found = LinkedHashMap<String, StreamItem>()
        // --- Requêtes ciblées ---
        for (q in queries) {
            // The pattern must stand between non-digits, e.g. "1" matches "bein 1 hd" but not
            // "bein 11".
            val pat = q.pattern?.let { Regex("(^|\\D)${it}(\\D|$)") }
            try {
                val raw = activity.getPlayerSession().queryStreams(key, ContentType.LIVE, null, auth, q.categoryId, 0, 300, 0, emptySet())
                val tier = raw.filter { item ->
                    val n = item.name.lowercase()
                    // "Al Kass 2 HD" flattens to "alkass2hd", then to "kass2hd", so query terms
                    // must use this flattened form.
                    val flat = n.replace(Regex("[^a-z0-9+]"), "").let { it.replace("alkass", "kass").replace("alkas", "kass") }
                    if (q.terms.isNotEmpty() && q.terms.any { !flat.contains(it) }) return@filter false
                    if (pat != null && !pat.containsMatchIn(n)) return@filter false
                    // un terme exclu présent dans le nom écarte la chaîne, sauf si
                    // un terme de la requête commence par ce terme exclu.
                    excludedTerms.none {
                        // For example, the excluded term "kass" is ignored when a query term is
                        // "kass2".
                        flat.contains(it) && q.terms.none { ft -> ft.startsWith(it) }
                    }
                }
                tier.take(15).forEach { s -> found.putIfAbsent(s.id, s) }
            } catch (_: Exception) { }
        }
        // --- Repli : recherche élargie par mots-clés ---
        // Les mots-clés courts (4 caractères au plus) doivent apparaître comme mot
        // isolé dans le titre.
        val broad = LinkedHashMap<String, StreamItem>()
        if (found.isEmpty()) {
            for (term in fallbackTerms.distinct()) {
                // Checked before each term, so broad can end above 40, e.g. 39 + 20 = 59.
                if (broad.size >= 40) break
                // Short terms need a non-alphanumeric before and a non-letter after, e.g. "bein"
                // matches "bein2" but not "beinsport".
                val fb = if (term.length <= 4) Regex("(^|[^a-z0-9])" + Regex.escape(term) + "([^a-z]|$)") else null
                try {
                    val rows = activity.getPlayerSession().queryStreams(key, ContentType.LIVE, null, auth, term, 0, 40, 0, emptySet())
                    rows.filter { fb?.containsMatchIn(it.name.lowercase()) ?: true }.take(20).forEach { s -> broad.putIfAbsent(s.id, s) }
                } catch (_: Exception) { }
            }
        }
        // Post-traitement UI sur le thread principal.
        withContext(Dispatchers.Main) {
            activity.handleSearchResult(result, found, broad, tag)
        }
    }
}
