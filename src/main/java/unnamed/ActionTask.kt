/*
 * Runs one deferred action chosen by taskKind, reading targetObject, firstArg and secondArg as
 * whatever types that branch expects. A mismatch between kind and argument types throws
 * ClassCastException when run is called. The UI branches update a category list, start activities
 * or show toasts. Kinds 6 and 11 make blocking HTTP calls, and kind 11 posts its result back
 * through runOnUiThread. Kind 15 merges server-sent playlist removals and edits into the saved
 * profiles while isApplyingServerUpdates is raised.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/**
 * Deferred action; [taskKind] selects which action runs with the three stored arguments.
 */
class ActionTask(
    val targetObject: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val taskKind: Byte,
) : Runnable {


    /**
     * Kind values other than 4, 6 and 10 to 15 match no branch, so run does nothing for them.
     */
    override fun run() {
        when (taskKind.toInt()) {
            // Category selection: controller is always cleared, but the selection moves only if
            // the row still has focus, the category isn't already selected and the handler returns
            // true.
            4 -> {
                val adapter = targetObject as CategoryAdapter
                val category = secondArg as CategoryItem
                adapter.controller = null
                val holder = firstArg as CategoryViewHolder
                if (!holder.itemView.hasFocus()) return
                if ((adapter.speakerIcon == category.id) || !((adapter.inflater as MainActionHandler).invoke(category) as Boolean)) return
                // The old position is found before the selected id (speakerIcon) changes; afterwards
                // it can no longer be matched.
                var oldPos = -1
                // The old position is searched by the current speakerIcon id, so this loop must
                // run before speakerIcon is reassigned.
                for (i in adapter.items.indices) {
                    if ((adapter.items[i] as CategoryItem).id == adapter.speakerIcon) { oldPos = i; break }
                }
                adapter.speakerIcon = category.id
                // The "sel" payload lets the adapter rebind only selection state. For example,
                // moving from id 3 at position 0 to id 7 at position 5 refreshes positions 0 and
                // 5.
                if (oldPos >= 0) adapter.notifyItemChanged(oldPos, "sel")
                val newPos = adapter.items.indexOfFirst { (it as CategoryItem).id == category.id }
                if (newPos >= 0) adapter.notifyItemChanged(newPos, "sel")
            }
            // Best-effort unlink with a 5000 timeout. Any exception is swallowed, so the caller
            // gets no signal of failure.
            6 -> {
                val link = firstArg as DeviceLinkRequest
                val token = secondArg as String
                try {
                    PlaybackController.request(link, "POST", "/unlink", "{}", token, 5000)
                } catch (_: Exception) {}
            }
            // Runs only when the active playlist is in XTREAM mode and the stored server, user and
            // pass are all non-empty. Otherwise it does nothing.
            10 -> {
                val activity = targetObject as MainActivity
                val item = firstArg as StreamItem
                val infoView = secondArg as TextView
                val prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)
                val activeId = activity.getActivePlaylistId()
                val active = activity.loadPlaylists().find { it.id == activeId }
                if (active?.mode == "XTREAM") {
                    // The empty default keeps the value passed to normalizeHttpUrl non-null when
                    // the preference is absent.
                    val server = MainActivity.normalizeHttpUrl(prefs.getString("pref_xtream_server", "") ?: "")
                    val user = prefs.getString("pref_xtream_user", "") ?: ""
                    val pass = prefs.getString("pref_xtream_pass", "") ?: ""
                    if (server.isNotEmpty() && user.isNotEmpty() && pass.isNotEmpty()) {
                        // The work is launched on Dispatchers.IO in the activity's lifecycle
                        // scope, so it is tied to that activity's lifetime.
                        Checks.launch(
                            LifecycleScopes.scopeOf(activity),
                            Dispatchers.IO,
                            AddSourcesTask((activity), (server), (user), (pass), (item), (infoView), null, 0),
                            2
                        )
                    }
                }
            }
            // This branch makes a blocking network call, so it must not run on the main thread,
            // where Android rejects network I/O.
            11 -> {
                val activity = targetObject as MainActivity
                val requestBody = firstArg as String
                val onComplete = secondArg as (Boolean) -> Unit
                var ok = false
                try {
                    val url = URL(ServerConfig.getBaseUrl().plus("/ibofast_license/support.php"))
                    val conn = url.openConnection() as HttpURLConnection
                    conn.setConnectTimeout(8000)
                    conn.setReadTimeout(10000)
                    conn.setRequestMethod("POST")
                    conn.setDoOutput(true)
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    // The request body is written before the response is read. Any I/O error,
                    // non-JSON reply or missing "ok" field leaves ok false.
                    conn.getOutputStream().use { s -> s.write(requestBody.toByteArray(Charsets.UTF_8)) }
                    val resp = conn.getInputStream().use { String(it.readBytes(), Charsets.UTF_8) }
                    conn.disconnect()
                    ok = JSONObject(resp).optBoolean("ok")
                } catch (_: Throwable) { ok = false }
                // onComplete is called exactly once on the UI thread, with true only when the
                // server returned "ok": true.
                activity.runOnUiThread(ResultActionTask(onComplete, ok, 3))
            }
            // A null share link shows the unavailable toast. Any non-null value triggers
            // loadPlaylistQr.
            12 -> {
                val uri = targetObject as String?
                val context = firstArg as MainActivity
                val activity = secondArg as MainActivity
                if (uri == null) {
                    ToastUtils.show(activity, R.string.share_link_unavailable, context, 1)
                } else {
                    activity.loadPlaylistQr()
                }
            }
            13 -> {
                val url = targetObject as String?
                val fallbackUrl = firstArg as String?
                val activity = secondArg as Context
                // url is preferred and fallbackUrl is used only when url is null.
                val link = url ?: fallbackUrl
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (_: Exception) {
                    // When no activity can open the link, the link text is shown in a long toast
                    // instead.
                    Toast.makeText(activity, link, Toast.LENGTH_LONG).show()
                }
            }
            // Shares a PNG file. The authority is packageName plus ".fileprovider", so it must
            // match the provider declared for the app.
            14 -> {
                val file = targetObject as File?
                val context = firstArg as MainActivity
                val activity = secondArg as MainActivity
                if (file == null) {
                    ToastUtils.show(activity, R.string.share_link_unavailable, context, 1)
                } else {
                    val uri = FileProvider.getUriForFile(context, "${activity.packageName}.fileprovider", file)
                    val share = Intent(Intent.ACTION_SEND).apply {
                        type = "image/png"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // The read grant lets the receiving app open the content URI without
                        // storage permission. A failure to show the chooser is ignored.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    try {
                        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_link_share)))
                    } catch (_: Exception) {}
                }
            }
            // Applies server changes in a fixed order: removals, then updates, then a single save,
            // then reloading the active profile.
            15 -> {
                val activity = targetObject as MainActivity
                val updates = firstArg as JSONArray?
                val removeIds = secondArg as JSONArray?
                activity.isApplyingServerUpdates = true
                try {
                    val profiles = activity.loadPlaylists()
                    val activePid = activity.getActivePlaylistId()
                    var activeDeleted = false
                    var activeProfile: PlaylistProfile? = null

                    // Ids with no matching profile are skipped. A matching id has its profile
                    // dropped, its key wiped, a task launched with mode 0 and its cache file
                    // deleted.
                    for (i in 0 until (removeIds?.length() ?: 0)) {
                        val pid = removeIds!!.optString(i)
                        if (profiles.isEmpty()) continue
                        val pIdx = profiles.indexOfFirst { it.id == pid }
                        if (pIdx >= 0) {
                            profiles.removeAll { it.id == pid }
                            val key = activity.wipeKey(pid)
                            Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, ActivateLicenseTask(activity, key, null, 0), 2)
                            File(activity.filesDir, "cache_" + pid + ".json").delete()
                            if (pid == activePid) activeDeleted = true
                        }
                    }

                    for (i in 0 until (updates?.length() ?: 0)) {
                        val obj = updates!!.optJSONObject(i) ?: continue
                        // Updates are matched by "uid". Unknown uids are ignored, so this pass
                        // never adds profiles.
                        val pid = obj.optString("uid")
                        val pIdx = profiles.indexOfFirst { it.id == pid }
                        if (pIdx >= 0) {
                            val old = profiles[pIdx]
                            // name and mode fall back to the old values, but URL, server, user,
                            // pass and pin fall back to "". An update carrying only "name"
                            // therefore clears a stored m3u URL, and credChanged becomes true.
                            val updated = old.copy(
                                name = obj.optString("name", old.name),
                                mode = obj.optString("mode", old.mode),
                                m3uUrl = obj.optString("m3u_url", ""),
                                server = obj.optString("server", ""),
                                user = obj.optString("user", ""),
                                pass = obj.optString("pass", ""),
                                pin = obj.optString("pin", "")
                            )
                            // pin is left out of this test, so a pin-only change doesn't wipe the
                            // key or cache.
                            val credChanged = updated.m3uUrl != old.m3uUrl || updated.server != old.server || updated.user != old.user || updated.pass != old.pass
                            profiles[pIdx] = updated
                            if (credChanged) {
                                val key = activity.wipeKey(pid)
                                Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, ActivateLicenseTask(activity, key, null, 1), 2)
                                File(activity.filesDir, "cache_" + pid + ".json").delete()
                                // The active profile is reloaded only when its credentials
                                // changed.
                                if (pid == activePid) activeProfile = updated
                            }
                        }
                    }

                    activity.savePlaylists(profiles)

                    // Deletion of the active playlist takes precedence over an update. The active
                    // selection is cleared, its data dropped, and the first remaining profile is
                    // loaded if any exists.
                    if (activeDeleted) {
                        activity.setActivePlaylist(null)
                        activity.clearPlaylistData()
                        profiles.firstOrNull()?.let { activity.loadProfile(it) }
                    } else if (activeProfile != null) {
                        activity.loadProfile(activeProfile)
                    }

                    // The series list is refreshed after every merge that completes without
                    // throwing.
                    activity.refreshSeriesList()
                } finally {
                    activity.isApplyingServerUpdates = false
                }
            }
        }
    }
}
