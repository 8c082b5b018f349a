/*
 * Builds a two-button confirmation dialog for a backup's playlists and passes it on. Both buttons
 * write the answered flag to prefs before anything else, so the offer counts as answered even if
 * the import then fails. Only the positive button parses json and imports it, then shows the
 * number the activity reports as added.
 */
package unnamed

import android.content.SharedPreferences
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.ibofast.MainActivity
import com.ibofast.tv.R
import org.json.JSONArray

/**
 * The Main step of the cloud playlist restore (MainActivityJob 2): offers the [count] playlists of
 * the decrypted backup [json] and, when accepted, adds those not saved here yet. [prefs] keeps that
 * the offer was answered ("playlists_restore_done"), so it is not made again.
 */
internal fun restorePlaylists(activity: MainActivity, prefs: SharedPreferences, count: Int, json: String) {
    val dialog = AlertDialog.Builder(activity)
        .setTitle(R.string.backup_title)
        .setMessage(activity.getString(R.string.backup_playlists_found, count))
        .setPositiveButton(R.string.backup_restore_btn) { _, _ ->
            prefs.edit().putBoolean("playlists_restore_done", true).apply()
            // JSONArray throws JSONException when json is not a JSON array; the flag above is
            // already saved by then.
            val added = activity.importPlaylists(JSONArray(json))
            Toast.makeText(activity, activity.getString(R.string.backup_playlists_restored, added), Toast.LENGTH_LONG).show()
        }
        .setNegativeButton(R.string.btn_cancel) { _, _ -> prefs.edit().putBoolean("playlists_restore_done", true).apply() }
        .create()
    // create() builds the dialog without showing it; the dialog is handed on as it is.
    activity.focusDialogButton(dialog)
}
