/*
 * Runs one of several background jobs chosen by kind, then switches to the main dispatcher to
 * start a follow-up task. The host must be a MainActivity for kinds 0 to 2 and a TextView for any
 * other value. A mismatched host fails the cast.
 */
package unnamed

import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import com.example.ibofast.MainActivity
import com.example.ibofast.models.PlaylistProfile
import java.security.SecureRandom
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject

suspend fun SessionTask(host: KeyEvent.Callback, kind: Int) {
   when (kind) {
    // ── Sauvegarde des données sous un code à 6 chiffres ────────────────
    0 -> {
        val activity = host as MainActivity
        val androidId = activity.backupAppId
        var code: String? = null
        var expires = 0L
        var attempts = 0
        try {
            val userData = BackupManager.backup(activity.applicationContext, androidId)
            // 6 tentatives : une collision (code déjà pris) redemande un autre code
            while (code == null && attempts < 6) {
                attempts++
                val candidate = String.format(Locale.US, "%06d", SecureRandom().nextInt(1_000_000))
                val payload = JSONObject().apply {
                    put("action", "save"); put("kind", "code")
                    // The candidate is passed to both hashKey and encrypt, so the stored id and
                    // data both depend on the code.
                    put("id", BackupManager.hashKey(androidId, "code", candidate))
                    put("data", BackupManager.encrypt(candidate, userData))
                }
                val resp = activity.postBackup(payload) ?: break
                // If the response has no expires field, optLong gives 0.
                if (resp.optBoolean("ok")) { code = candidate; expires = resp.optLong("expires") }
                else if (resp.optString("error") != "exists") break  // erreur autre que collision
            }
        } catch (e: Exception) { Log.e("Ibofast", "Sauvegarde impossible", e) }

        // Copied into vals for the main-thread lambda. The Pair exists only if a code was
        // accepted; otherwise the task receives null.
        val finalCode = code
        val finalExpires = expires
        withContext(Dispatchers.Main) { SaveCodeTask(Ref.ObjectRef<Pair<String, Long>?>().apply { element = finalCode?.let { Pair(it, finalExpires) } }, activity, null, 1).invoke(this, null) }
    }

    // ── Rafraîchissement de la playlist par défaut ──────────────────────
    1 -> {
        val activity = host as MainActivity
        // Captured before the fetch so that ActionJob receives both the earlier and the rebuilt
        // profile.
        val previousProfile: PlaylistProfile? = activity.buildDefaultRemotePlaylist()
        // When the fetch returns false, nothing more happens for this kind.
        if (activity.fetchDefaultPlaylist(6000L)) {
            val loginData = activity.buildDefaultRemotePlaylist()
            withContext(Dispatchers.Main) { ActionJob(activity, loginData, previousProfile, null, 5).invoke(this, null) }
        }
    }
    // ── Rechargement de la playlist par défaut ──────────────────────────
    2 -> {
        val activity = host as MainActivity
        // The fetch result is ignored, and LicenseTask runs either way.
        activity.fetchDefaultPlaylist(5000L)
        withContext(Dispatchers.Main) { LicenseTask(activity, null, 10).invoke(this, null) }
    }

    else -> {
        val activity = host as TextView
        // Année courante, 2026 par défaut en cas d'échec
        val year = try { Calendar.getInstance().get(Calendar.YEAR) } catch (e: Exception) { 2026 }
        withContext(Dispatchers.Main) { ViewBindingAction(activity, year, null, 0).invoke(this, null) }
    }
   }
}
