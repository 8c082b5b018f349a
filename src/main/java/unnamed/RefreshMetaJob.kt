/*
 * For each content type, the meta row for that type and owner decides the path. A missing row
 * fills the cache from loadStreams or, failing that, loadChannels. A fresh row is skipped. An
 * unchanged list only gets its timestamp touched, and a changed one is re-cached. The
 * checkSkipFullLoad, checkSkipRefresh and OutOfMemoryError exits end the whole job.
 * pruneOwnerCache runs only when all three types finish without such an exit.
 */
package unnamed

import android.content.ContentValues
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Après 45 s, contrôle pour chaque type les métadonnées en base et recharge
// la liste si elle manque, est périmée ou a changé. S'arrête dès que la
// source active change.
internal suspend fun refreshMetaJob(
    sessionKey: String,
    activity: MainActivity,
) {
    delay(45_000)
    for (type in listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE)) {
        if (sessionKey != activity.getSourceKey()) return
        val helper = activity.getPlayerSession()
        val meta = try {
            helper.readableDatabase.rawQuery(
                "SELECT updated, total, sig FROM meta WHERE type = ? AND owner = ?",
                arrayOf(type.name, sessionKey),
            ).use { c ->
                if (c.moveToFirst()) {
                    // The indices follow the SELECT order: 2 is sig, 1 is total and 0 is updated.
                    CacheMeta(c.getString(2), c.getInt(1), c.getLong(0))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // A query failure is treated like a missing row, so this type goes down the full-load
            // path.
            null
        }
        if (meta == null) {
            // Pas de métadonnées : chargement de la liste.
            val fresh = try {
                activity.loadStreams(type, sessionKey)?.first
            } catch (_: OutOfMemoryError) {
                // Running out of memory ends the job, so the remaining types and the pruning step
                // are skipped.
                return
            }?.takeIf { it.isNotEmpty() }
            if (fresh != null) {
                activity.cacheChannelList(type, sessionKey, fresh)
                continue
            }
            if (withContext(Dispatchers.Main) { checkSkipFullLoad(activity) }) return
            val channels = activity.loadChannels(type)
            if (channels.isNotEmpty() && sessionKey == activity.getSourceKey()) {
                activity.cacheChannelList(type, sessionKey, channels)
            }
            continue
        }
        // Métadonnées présentes : l'instantané sur disque est supprimé.
        activity.getCacheFile(type).delete()
        // Entries younger than cacheTtlMs are left alone. The snapshot file has already been
        // deleted by this point either way.
        if (System.currentTimeMillis() - meta.updated < activity.cacheTtlMs) continue
        if (withContext(Dispatchers.Main) { checkSkipRefresh(activity) }) return
        val channels = activity.loadChannels(type)
        if (channels.isEmpty() || sessionKey != activity.getSourceKey()) continue
        // Both the count and streamSignatureOf must match the stored row. A list of the same size
        // whose signature differs is still re-cached.
        val unchanged = channels.size == meta.total &&
            streamSignatureOf(channels) == meta.sig
        if (unchanged) {
            // Liste inchangée : seule la date de mise à jour est rafraîchie.
            try {
                activity.getPlayerSession().writableDatabase.update(
                    "meta",
                    ContentValues().apply {
                        put("updated", System.currentTimeMillis())
                    },
                    "type = ? AND owner = ?",
                    arrayOf(type.name, sessionKey),
                )
            } catch (_: Exception) { }
        } else {
            activity.cacheChannelList(type, sessionKey, channels)
        }
    }
    withContext(Dispatchers.Main) {
        pruneOwnerCache(sessionKey, activity)
    }
}
