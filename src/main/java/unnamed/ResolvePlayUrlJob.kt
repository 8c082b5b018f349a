/*
 * Reads the portal, mac and cmd query parameters and asks StalkerPortalHelper for a stream link
 * inside a log session. The link, or null, goes to playResolvedUrl on the main dispatcher with the
 * retry limit.
 */
package unnamed

import android.net.Uri
import android.util.Log
import com.example.ibofast.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Résout le lien de lecture Stalker à partir des paramètres de l'URL,
// puis transmet le résultat (ou null) sur le fil principal.
internal suspend fun resolvePlayUrlJob(
    url: String,
    activity: MainActivity,
    maxTries: Long,
) {
    val resolved: String? = run {
        // A parse failure returns null from run before any log session is opened.
        val uri = try { Uri.parse(url) } catch (_: Exception) { return@run null }
        val portal = uri.getQueryParameter("portal") ?: ""
        val mac = uri.getQueryParameter("mac") ?: ""
        StalkerPortalHelper.beginLogSession("lien de lecture", portal, mac)
        try {
            val baseUrl = uri.getQueryParameter("cmd") ?: ""
            StalkerPortalHelper.resolveStreamLink(portal, mac, baseUrl).also { result ->
                if (result == null) StalkerPortalHelper.logResult("aucun lien de lecture", null)
                else StalkerPortalHelper.logBuffer.set(null)
            }
        } catch (e: Exception) {
            Log.w("StalkerBridge", "resolvePlayUrl", e)
            StalkerPortalHelper.logResult("erreur", e)
            null
        }
    }
    withContext(Dispatchers.Main) {
        playResolvedUrl(resolved, activity, maxTries)
    }
}
