package com.example.ibofast

// The launcher activity. Its members are grouped by area in regions ("region <area>"), each
// area's members in its own region, so that the areas can grow side by side. Java callers read
// the fields directly (@JvmField) and call the companion's functions as statics (@JvmStatic).

// region imports: core
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ibofast.tv.R
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.ContentSection
import unnamed.CrashReportHandler
// endregion
// region imports: playlists
import android.content.SharedPreferences
import android.net.Uri
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.example.ibofast.models.PlaylistProfile
import org.json.JSONArray
import org.json.JSONObject
import unnamed.Action
import unnamed.ExportResult
import unnamed.PendingItems
import unnamed.MenuClickListener
import unnamed.PlaylistDialogHandler
import unnamed.PlaylistLoader
import unnamed.ProfileEntry
import unnamed.StalkerPortalHelper
import unnamed.parseM3uPlaylist
import unnamed.resolveStreamUrl
// endregion
// region imports: catalogue
import unnamed.StreamDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.LoginResult
import android.widget.ImageView
import unnamed.loadPoster
import unnamed.CategoryRefresher
import unnamed.ChannelListLoader
import unnamed.FilterStreamsContinuation
import unnamed.SubtitleRequest
// endregion
// region imports: live
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ibofast.models.EpisodeItem
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import unnamed.AlertDialogBuilder
import unnamed.CacheEntryInfo
import unnamed.CategoryAdapter
import unnamed.CategoryAdapter2
import unnamed.CategoryLoadCoroutine
import unnamed.CategoryUpdateTask
import unnamed.SeriesInfoTask
import unnamed.ChannelFocusHandler
import unnamed.ChannelSelectionListener
import unnamed.ClickActionListener
import unnamed.DialogButtonListener
import unnamed.EditLinkClickListener
import unnamed.EpgSnapshot
import unnamed.FilterTextWatcher
import unnamed.GridAdapter
import unnamed.ItemNameComparator
import unnamed.ListAdapter2
import unnamed.ListItemClickListener
import unnamed.LivePreviewLayoutListener
import unnamed.LayoutChangeHandler
import android.widget.FrameLayout
import unnamed.MainActionHandler
import unnamed.PeriodicUpdateTask
import unnamed.PlaybackCheckTask
import unnamed.ProgramEntry
import unnamed.RankMapComparator
import unnamed.RenameCategoryAction
import unnamed.SearchWatcher
import unnamed.StreamActionContinuation
import unnamed.StreamInfoLoader
import unnamed.StreamSaveClickListener
// endregion
// region imports: vod
import androidx.recyclerview.widget.GridLayoutManager
import com.example.ibofast.models.SeasonItem
// endregion
// region imports: search
// endregion
// region imports: player
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
// endregion
// region imports: subtitles
// endregion
// region imports: cast
// endregion
// region imports: settings
// endregion
// region imports: account
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import unnamed.HttpResponse
import unnamed.LazyValue
import unnamed.LicenseManager
import unnamed.Checks
import unnamed.ConfirmActionStep
import unnamed.LicenseTask
import unnamed.ActionTask
import unnamed.UpdateChecker
import unnamed.UpdateDownloader
// endregion
// region imports: backup
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.BackupManager
import unnamed.ServerConfig
// endregion
// region imports: link
import unnamed.PlaybackController
// endregion

class MainActivity : AppCompatActivity() {

    companion object {
        // region static: core
        /** Codes of the interface languages the app offers ("" is the device's language). */
        @JvmField
        val SUPPORTED_LANGUAGES: Set<String> = linkedSetOf("fr", "en", "ar", "zh", "es", "pt", "de", "tr")

        /** The file the activity's crash handler writes its text report to. */
        const val CRASH_REPORT_FILE = "crash_report.txt"
        // endregion
        // region static: playlists
        /** Id of the default playlist the app's server provides (an Xtream account). */
        const val REMOTE_DEFAULT_ID = "builtin_remote_default"

        /** Id of the built-in playlist of free channels. */
        const val FREE_CHANNELS_ID = "builtin_free_channels"

        /** The built-in playlist of free channels: the M3U list the app's server gives. */
        @JvmStatic
        fun builtinFreeProfile(): PlaylistProfile =
            PlaylistProfile(FREE_CHANNELS_ID, "Chaînes gratuites", "M3U", ServerConfig.getBaseUrl() + "/ibofast_license/free_channels.php", "", "", "", "")

        /**
         * A server address as the Xtream calls want it: trimmed, with "http://" when it has no
         * scheme, without its trailing slashes, and without the "/player_api.php", "/get.php" or
         * "/c" a pasted link may end with.
         */
        @JvmStatic
        fun normalizeHttpUrl(url: String): String {
            var server = url.trim()
            if (server.isEmpty()) return ""
            if (!server.contains("://")) server = "http://$server"
            server = server.substringBefore('?').trimEnd('/')
            for (suffix in listOf("/player_api.php", "/get.php", "/c")) {
                if (server.endsWith(suffix, ignoreCase = true)) server = server.dropLast(suffix.length).trimEnd('/')
            }
            return server
        }

        /** Whether an account check that failed with [errorCode] is worth trying again. */
        @JvmStatic
        fun isRetryableFailure(errorCode: Int): Boolean = errorCode == -1 || errorCode == 429 || errorCode >= 500

        /** Whether a login failure's message says the server refused the account. */
        @JvmStatic
        fun isAuthError(message: String?): Boolean {
            if (message == null) return false
            return message.contains("auth=0") || message.startsWith("compte ") ||
                message.contains("HTTP 401") || message.contains("HTTP 403")
        }

        /** Whether a login failure's message says the server is busy or could not be reached. */
        @JvmStatic
        fun isTransientError(message: String?): Boolean {
            if (message == null) return false
            return message.contains("HTTP 429") || Regex("HTTP 5\\d\\d").containsMatchIn(message) ||
                message.contains("Timeout", ignoreCase = true) || message.contains("ConnectException") ||
                message.contains("UnknownHost")
        }
        // endregion
        // region static: catalogue
        /**
         * The value of an attribute of an M3U "#EXTINF" line (group-title="…", tvg-logo="…"), or
         * null when the line has none or an empty one.
         */
        @JvmStatic
        fun extractAttribute(line: String, attribute: String): String? {
            val match = Regex("(?:^|[\\s,])" + Regex.escape(attribute) + "=\"([^\"]*)\"", RegexOption.IGNORE_CASE).find(line)
                ?: return null
            return match.groupValues[1].trim().ifEmpty { null }
        }

        /**
         * Decodes an image of [bytes] scaled down to about [size] pixels (its width, or with
         * [fitInside] its larger side), null when the bytes are no image.
         */
        @JvmStatic
        fun decodeSampledBitmap(bytes: ByteArray, size: Int, fitInside: Boolean): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            val side = if (fitInside) maxOf(bounds.outWidth, bounds.outHeight) else bounds.outWidth
            var sample = 1
            while (side / (sample * 2) >= size) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }

        /**
         * A copy of the subtitle [file] beside it ("sync_" + its name) with every cue time moved
         * by [offsetMs] (ChannelListLoader.loadPlayable); the read or the write may throw.
         */
        @JvmStatic
        fun createSyncedSubtitleFile(file: File, offsetMs: Long): File {
            val copy = File(file.absoluteFile.parentFile, "sync_" + file.name)
            copy.writeText(shiftSubtitleText(file.readText(Charsets.UTF_8), offsetMs), Charsets.UTF_8)
            return copy
        }
        // endregion
        // region static: live
        /** How long the live panel stays over the picture without a key (full layout). */
        const val LIVE_IDLE_MS = 5000L

        /** How long a programme on air is kept for the short guide. */
        const val EPG_CACHE_MS = 300_000L

        /** A dialog title in the app's gold. */
        @JvmStatic
        fun createGoldTitle(context: Context, title: String): TextView {
            val view = TextView(context)
            view.text = title
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            view.setTextColor(context.getColor(R.color.gold))
            view.setTypeface(view.typeface, Typeface.BOLD)
            view.setPadding(0, 0, 0, (12 * context.resources.displayMetrics.density).toInt())
            return view
        }

        /** [name] without the symbols and spaces in front of its first letter or digit ("#News" → "News"). */
        @JvmStatic
        fun stripLeadingSymbols(name: String): String = name.trimStart { !it.isLetterOrDigit() }

        /** Streams as JSON text (the form favourites, recents, reminders and own channels are stored in). */
        @JvmStatic
        fun streamListToJson(streams: List<StreamItem>): String {
            val array = JSONArray()
            for (s in streams) {
                array.put(JSONObject().put("id", s.id).put("name", s.name).put("url", s.streamUrl).put("icon", s.iconUrl ?: "")
                    .put("cat", s.categoryId).put("catName", s.categoryName).put("type", s.type.name).put("ext", s.containerExtension)
                    .put("archive", s.tvArchiveDays).put("catchup", s.isCatchup))
            }
            return array.toString()
        }

        /** The streams of [json] (streamListToJson's form); what cannot be read is left out. */
        @JvmStatic
        fun parseStreamList(json: String): List<StreamItem> {
            val streams = ArrayList<StreamItem>()
            val array = try { JSONArray(json) } catch (e: Exception) { return streams }
            for (i in 0 until array.length()) {
                val o = array.optJSONObject(i) ?: continue
                val id = o.optString("id")
                val url = o.optString("url")
                if (id.isEmpty() || url.isEmpty()) continue
                val type = try { ContentType.valueOf(o.optString("type", "LIVE")) } catch (e: Exception) { ContentType.LIVE }
                streams.add(StreamItem(id, o.optString("name"), url, o.optString("icon").ifEmpty { null }, o.optString("cat"), o.optString("catName"),
                    type, o.optString("ext", "ts"), tvArchiveDays = o.optInt("archive"), isCatchup = o.optBoolean("catchup")))
            }
            return streams
        }

        /** Whether every row a multi-select list shows is ticked. */
        @JvmStatic
        fun allItemsChecked(positions: ArrayList<*>, list: ListView): Boolean =
            positions.isNotEmpty() && positions.indices.all { list.isItemChecked(it) }

        /** Copies the ticks of the rows shown into [checked], at each row's index in the whole list. */
        @JvmStatic
        fun copyCheckedState(positions: ArrayList<*>, checked: BooleanArray, list: ListView) {
            for (row in positions.indices) {
                val index = (positions[row] as Number).toInt()
                if (index in checked.indices) checked[index] = list.isItemChecked(row)
            }
        }

        /** "Tick all", or "untick all" when every row shown is ticked. */
        @JvmStatic
        fun updateSelectAllLabel(label: TextView, activity: MainActivity, positions: ArrayList<*>, list: ListView) {
            label.text = activity.getString(if (allItemsChecked(positions, list)) R.string.live_select_none else R.string.live_select_all)
        }

        /** Saves [name] as [item]'s name ([original] or blank: its own name again) and closes [dialog]. */
        @JvmStatic
        fun saveStreamNameOverride(activity: MainActivity, item: StreamItem, original: String, dialog: AlertDialog, name: String) {
            dialog.dismiss()
            activity.renameLiveChannel(item.id, original, name)
        }

        /** The "original name" button of a rename dialog: [onRename] gets [original], the dialog closes. */
        @JvmStatic
        fun confirmNameOverride(dialog: AlertDialog, onRename: RenameCategoryAction, original: String, extra: Any?) {
            dialog.dismiss()
            onRename.invoke(original)
        }

        /** A duration in ms as "h:mm:ss", or "m:ss" under an hour. */
        @JvmStatic
        fun formatDuration(ms: Long): String {
            val seconds = Math.max(ms, 0L) / 1000L
            val h = seconds / 3600
            val m = seconds / 60 % 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) else String.format(Locale.ROOT, "%d:%02d", m, s)
        }
        // endregion
        // region static: vod
        /**
         * One step of filling in the details of [items] (plot, rating and cast, as their details show
         * them) from the Xtream server, for the source [key]: step 1 the films, step 2 the series. Each
         * item answered goes into [results] (by id: the film's details, the series' seasons) and its
         * details into the catalogue cache; the step stops at [deadline] (ms) or when another source is
         * loaded, with [pauseMs] between two requests.
         */
        @JvmStatic
        suspend fun fetchContentAt(items: List<StreamItem>, activity: MainActivity, key: String, deadline: Long, pauseMs: Long, results: java.util.concurrent.ConcurrentHashMap<String, Any?>, step: Int) {
            val type = if (step == 1) ContentType.MOVIE else ContentType.SERIES
            val prefs = activity.getSharedPreferences("IbofastPrefs", MODE_PRIVATE)
            val server = normalizeHttpUrl(prefs.getString("pref_xtream_server", "") ?: "")
            val user = prefs.getString("pref_xtream_user", "") ?: ""
            val pass = prefs.getString("pref_xtream_pass", "") ?: ""
            if (server.isEmpty() || user.isEmpty() || pass.isEmpty()) return
            for (item in items) {
                if (item.type != type || item.isEpisode || results.containsKey(item.id)) continue
                if (System.currentTimeMillis() > deadline || key != activity.getSourceKey()) return
                val keep = { plot: String, rating: String, cast: String ->
                    if (plot.isNotEmpty()) item.plot = plot
                    if (rating.isNotEmpty()) item.rating = rating
                    if (cast.isNotEmpty()) item.cast = cast
                    if (plot.isNotEmpty() || rating.isNotEmpty() || cast.isNotEmpty()) {
                        try { activity.getPlayerSession().updateDetails(key, type, item.id, item.plot, item.rating, item.cast) } catch (e: Exception) { }
                    }
                }
                if (type == ContentType.MOVIE) {
                    unnamed.fetchXtreamVodInfo(activity, server, user, pass, item.id, object : unnamed.VodInfoSink {
                        override fun onVodLoaded(plot: String, rating: String, cast: String, details: unnamed.VodDetails, vodId: String) {
                            keep(plot, rating, cast)
                            results[vodId] = details
                        }
                    })
                } else {
                    unnamed.fetchXtreamSeriesDetails(activity, server, user, pass, item.id, object : unnamed.SeriesDetailsSink {
                        override fun onSeriesLoaded(seasons: List<SeasonItem>, plot: String, rating: String, cast: String, errorInfo: String?) {
                            keep(plot, rating, cast)
                            results[item.id] = seasons
                        }
                    })
                }
                kotlinx.coroutines.delay(pauseMs)
            }
        }
        // endregion
        // region static: search
        /** The language the voice search listens in (MainActionTask 0): the app's language, else the device's. */
        @JvmStatic
        fun resolveAppLanguage(activity: MainActivity): String {
            val chosen = activity.getSharedPreferences("IbofastPrefs", MODE_PRIVATE).getString("pref_app_language", "") ?: ""
            return if (chosen.isEmpty()) Locale.getDefault().toLanguageTag() else chosen
        }

        /**
         * The channel search of a match ends: its progress box closes and the channel picked
         * ([streamId], null when none was) plays on the live screen.
         */
        @JvmStatic
        fun onDialogDismissed(dialog: AlertDialog?, activity: MainActivity, streamId: String?) {
            dialog?.dismiss()
            if (streamId == null) return
            val key = activity.getSourceKey()
            val item = activity.streamsByCategory.values.asSequence().flatten().firstOrNull { it.id == streamId && it.type == ContentType.LIVE }
                ?: try { activity.getPlayerSession().findStream(key, ContentType.LIVE, streamId) } catch (e: Exception) { null }
                ?: return
            activity.playLive(item)
        }
        // endregion
        // region static: player
        /** The HTTP status of a playback error (null when it did not come from an HTTP reply). */
        @JvmStatic
        fun extractHttpStatus(error: PlaybackException): Int? {
            var cause: Throwable? = error
            while (cause != null) {
                if (cause is HttpDataSource.InvalidResponseCodeException) return cause.responseCode
                cause = cause.cause
            }
            return null
        }

        /** How a device supports a track (C.FORMAT_* of the renderer capabilities), in words. */
        @JvmStatic
        fun describeDecoderError(formatSupport: Int): String = when (formatSupport) {
            C.FORMAT_HANDLED -> "pris en charge"
            C.FORMAT_EXCEEDS_CAPABILITIES -> "au-delà des capacités du décodeur"
            C.FORMAT_UNSUPPORTED_DRM -> "protection (DRM) non prise en charge"
            C.FORMAT_UNSUPPORTED_SUBTYPE -> "codec non pris en charge"
            else -> "type non pris en charge"
        }

        /** A focusable button for the boxes drawn over the picture; a click runs [action]. */
        @JvmStatic
        fun createDialogItem(activity: MainActivity, density: Float, text: String, action: unnamed.Action): TextView {
            val button = TextView(activity)
            button.text = text
            button.setTextColor(-1)
            button.textSize = 15f
            val horizontal = (18 * density).toInt()
            val vertical = (10 * density).toInt()
            button.setPadding(horizontal, vertical, horizontal, vertical)
            button.setBackgroundResource(R.drawable.dialog_list_selector)
            button.isFocusable = true
            button.isClickable = true
            val params = android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            params.marginEnd = (12 * density).toInt()
            button.layoutParams = params
            button.setOnClickListener { action.execute() }
            return button
        }
        // endregion
        // region static: subtitles
        /** A subtitle offset as the sync dialog and its toast show it: "+1,5 s", "-0,5 s". */
        @JvmStatic
        fun formatTimeOffset(ms: Long): String = String.format(Locale.FRANCE, "%+.1f s", ms / 1000.0)

        /**
         * [text] (SubRip, WebVTT or ASS) with every cue time moved by [offsetMs] (positive: the
         * subtitles come later); a time that would fall before 0 stays at 0.
         */
        @JvmStatic
        fun shiftSubtitleText(text: String, offsetMs: Long): String {
            val cueTime = Regex("(?:(\\d{1,2}):)?(\\d{2}):(\\d{2})([,.])(\\d{3})")
            val assTime = Regex("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})")
            return text.split("\n").joinToString("\n") { line ->
                when {
                    line.contains("-->") -> cueTime.replace(line) { m ->
                        val g = m.groupValues
                        val ms = (g[1].ifEmpty { "0" }.toLong() * 3600 + g[2].toLong() * 60 + g[3].toLong()) * 1000 + g[5].toLong() + offsetMs
                        val t = Math.max(ms, 0L)
                        val time = String.format(Locale.ROOT, "%02d:%02d", t / 60_000 % 60, t / 1000 % 60) + g[4] + String.format(Locale.ROOT, "%03d", t % 1000)
                        if (g[1].isEmpty() && t < 3_600_000) time else String.format(Locale.ROOT, "%02d:", t / 3_600_000) + time
                    }
                    line.startsWith("Dialogue:") -> {
                        // Start and end are the 2nd and 3rd fields: "Dialogue: 0,0:00:01.00,0:00:03.50,..."
                        val fields = line.split(",", limit = 4)
                        if (fields.size < 4) line else listOf(fields[0], shiftAssTime(assTime, fields[1], offsetMs), shiftAssTime(assTime, fields[2], offsetMs), fields[3]).joinToString(",")
                    }
                    else -> line
                }
            }
        }

        private fun shiftAssTime(pattern: Regex, field: String, offsetMs: Long): String = pattern.replace(field) { m ->
            val g = m.groupValues
            val t = Math.max((g[1].toLong() * 3600 + g[2].toLong() * 60 + g[3].toLong()) * 1000 + g[4].toLong() * 10 + offsetMs, 0L)
            String.format(Locale.ROOT, "%d:%02d:%02d.%02d", t / 3_600_000, t / 60_000 % 60, t / 1000 % 60, t % 1000 / 10)
        }
        // endregion
        // region static: cast
        // endregion
        // region static: settings
        /** Key of a category in the hidden and locked sets: its type and its id. */
        @JvmStatic
        fun categoryKey(item: com.example.ibofast.models.CategoryItem): String = item.type.name + ":" + item.id

        /** Turns the football matches on or off ("pref_matches_enabled") and says so. */
        @JvmStatic
        fun setMatchesEnabled(activity: MainActivity, enabled: Boolean) {
            activity.getSharedPreferences("IbofastPrefs", MODE_PRIVATE).edit().putBoolean("pref_matches_enabled", enabled).apply()
            android.widget.Toast.makeText(activity, activity.getString(if (enabled) R.string.matches_on_toast else R.string.matches_off_toast), android.widget.Toast.LENGTH_SHORT).show()
            activity.refreshSettingsLabels()
        }

        /**
         * Ends the expand or fold of a settings section once its height animation is over: the
         * section [parentLayout] keeps its natural height ([originalHeight]) when it opened, or is
         * hidden when it folded; the arrow of [titleView] follows and [previousSelection] takes
         * the focus (the first row of an opened section, the header of a folded one).
         */
        @JvmStatic
        fun toggleSectionVisibility(header: View, isExpanding: Boolean, previousSelection: View?, titleView: View, context: MainActivity, originalHeight: Int, targetLayoutParams: android.view.ViewGroup.LayoutParams, expandedHeight: Int, parentLayout: android.widget.LinearLayout) {
            targetLayoutParams.height = originalHeight
            parentLayout.layoutParams = targetLayoutParams
            parentLayout.visibility = if (isExpanding) View.VISIBLE else View.GONE
            if (titleView is TextView) {
                val title = titleView.text.toString().removePrefix(SECTION_OPEN).removePrefix(SECTION_CLOSED)
                titleView.text = (if (isExpanding) SECTION_OPEN else SECTION_CLOSED) + title
            }
            header.isActivated = isExpanding
            (previousSelection ?: header).requestFocus()
            context.refreshSettingsLabels()
        }

        /** The typeface of a font key, in [style]; null for the standard font. */
        @JvmStatic
        fun fontTypeface(key: String, style: Int): android.graphics.Typeface? = when (key) {
            "light" -> android.graphics.Typeface.create("sans-serif-light", style)
            "condensed" -> android.graphics.Typeface.create("sans-serif-condensed", style)
            "serif" -> android.graphics.Typeface.create(android.graphics.Typeface.SERIF, style)
            "casual" -> android.graphics.Typeface.create("casual", style)
            else -> null
        }

        private const val SECTION_OPEN = "▾ "
        private const val SECTION_CLOSED = "▸ "

        /** Saved state: the settings screen was shown when the activity was recreated. */
        private const val STATE_SETTINGS_SHOWN = "settings_shown"
        // endregion
        // region static: account
        /**
         * Sends the problem report typed in [input] to the app server (ActionTask 11) from the
         * report dialog's send [button]; the dialog closes once the server has it.
         */
        @JvmStatic
        fun sendProblemReport(input: EditText, activity: MainActivity, dialog: AlertDialog, button: View) {
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(activity, R.string.problem_report_empty, Toast.LENGTH_SHORT).show()
                return
            }
            button.isEnabled = false
            val license = activity.getHttpClient()
            val body = org.json.JSONObject()
                .put("message", text)
                .put("device_id", license.getDeviceId())
                .put("remote_id", license.prefs.getString("remote_short_id", "") ?: "")
                .put("version", activity.packageManager.getPackageInfo(activity.packageName, 0).versionName)
                .put("model", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL)
                .put("android", android.os.Build.VERSION.RELEASE)
                .put("lang", LicenseManager.supportedLanguage())
                .toString()
            val onComplete = { sent: Boolean ->
                Toast.makeText(activity, if (sent) R.string.problem_report_sent else R.string.problem_report_failed, Toast.LENGTH_LONG).show()
                if (sent) dialog.dismiss() else button.isEnabled = true
            }
            activity.lifecycleScope.launch(Dispatchers.IO) { ActionTask(activity, body, onComplete, 11).run() }
        }

        /**
         * A QR code of [text], [size] pixels square (black on white, a one-module margin), or
         * null when it cannot be made.
         */
        @JvmStatic
        fun generateQrCode(size: Int, text: String): Bitmap? {
            return try {
                val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
                val pixels = IntArray(matrix.width * matrix.height)
                for (y in 0 until matrix.height) {
                    for (x in 0 until matrix.width) {
                        pixels[y * matrix.width + x] = if (matrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                    }
                }
                Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                null
            }
        }
        // endregion
        // region static: backup
        // endregion
        // region static: link

        /** A focusable row button of the app's dialogs (a TextView) that runs [action] when clicked. */
        @JvmStatic
        fun createDialogButton(activity: MainActivity, density: Float, text: String, action: unnamed.Action?): TextView {
            val button = TextView(activity)
            button.text = text
            button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16f)
            button.setTextColor(activity.resources.getColorStateList(R.color.btn_home_text, activity.theme))
            button.setBackgroundResource(R.drawable.bg_dialog_button)
            button.setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
            button.isFocusable = true
            button.isClickable = true
            val params = android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = (4 * density).toInt()
            button.layoutParams = params
            if (action != null) {
                button.setOnClickListener { action.invoke() }
            }
            return button
        }

        @JvmStatic
        fun createDialogButton(activity: MainActivity, text: String): TextView =
            createDialogButton(activity, activity.resources.displayMetrics.density, text, null)
        // endregion
    }

    // region core: screens, navigation, home, splash, clock, quit and about
    /** The screen shown. */
    @JvmField
    var currentScreen: ContentSection = ContentSection.HOME

    /** The screen the add-playlist form returns to (set by the callers that open the form). */
    @JvmField
    var previousScreen: ContentSection = ContentSection.HOME

    /** Status line of the splash, shown while a playlist loads at start. */
    @JvmField
    var splashStatusText: TextView? = null

    @JvmField
    var clockView: TextView? = null

    /** The text report of a crash of the last run, shown once at this start (null when none). */
    @JvmField
    var storedCrashReport: String? = null

    private val clockHandler = Handler(Looper.getMainLooper())
    private val clockTick = object : Runnable {
        override fun run() {
            clockView?.text = getClockFormat().format(Date())
            clockHandler.postDelayed(this, 15_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        installCrashReport()
        splashStatusText = findViewById(R.id.tv_splash_status)
        clockView = findViewById(R.id.tv_home_clock)
        bindHomeButtons()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
        // onCreate: playlists
        bindPlaylistViews()
        // onCreate: catalogue
        // onCreate: live
        bindLiveViews()
        // onCreate: vod
        bindCatalogViews()
        // onCreate: search
        bindSearchViews()
        liveAdapter = findViewById<RecyclerView>(R.id.rv_live_channels)?.adapter
        // onCreate: player
        bindPlayerViews()
        bindMultiView()
        bindPlayerControls()
        // The report of a crash of the last run shows once the activity is up (MainActivityRunnable 1).
        storedCrashReport?.let { report -> Handler(Looper.getMainLooper()).post(unnamed.MainActivityRunnable(this, report, 1)) }
        // onCreate: subtitles
        // onCreate: cast
        registerCastListener()
        // onCreate: settings
        bindSettings(savedInstanceState)
        // onCreate: account
        remotePasswordLabel = findViewById(R.id.tv_remote_pass)
        remoteIdLabel = findViewById(R.id.tv_remote_id)
        // The share link's QR code as a PNG, shared to another app.
        findViewById<View>(R.id.btn_share_qr)!!.setOnClickListener {
            Checks.launch(lifecycleScope, Dispatchers.IO, ConfirmActionStep(this, this, null, 1), 2)
        }
        // A long press asks for a new share link: the old one stops working, the new QR shows.
        findViewById<View>(R.id.btn_share_qr)!!.setOnLongClickListener(unnamed.MainLongClickListener(this, 1))
        // Report a problem and contact the reseller, from the settings.
        findViewById<View>(R.id.row_report_problem)!!.setOnClickListener(unnamed.MainActivityClickListener(this, 0))
        findViewById<View>(R.id.row_contact)!!.setOnClickListener(unnamed.MenuClickListener2(this, 15))
        // The device registers (its remote id and password) and its licence is checked at every start.
        Checks.launch(lifecycleScope, Dispatchers.IO, LicenseTask(this, null, 3), 2)
        Checks.launch(lifecycleScope, Dispatchers.IO, LicenseTask(this, null, 7), 2)
        // The version check at start: silent, it shows only the offer of a newer version. An
        // activity made again (a language or theme change) is no new start.
        if (savedInstanceState == null) checkForUpdates(false)
        // onCreate: backup
        backupAppId = packageName
        // onCreate: link
        deviceName = android.provider.Settings.Global.getString(contentResolver, "device_name") ?: android.os.Build.MODEL
        // The backups at start: after a reinstall, the offer of this device's backup, else its
        // automatic backup (MainActivityAction's default); the playlists of the cloud backup are
        // offered while none is saved here.
        if (savedInstanceState == null) {
            unnamed.MainActivityAction(this, 19.toByte()).execute()
            restoreCloudPlaylists()
        }
        if (findViewById<View>(R.id.splash_screen)!!.visibility == View.VISIBLE && !isLoadingAtStart()) {
            setScreen(ContentSection.HOME)
        }
    }

    override fun onResume() {
        super.onResume()
        updateClock(currentScreen == ContentSection.HOME)
        // onResume: areas
        // onResume: playlists
        // onResume: catalogue
        // onResume: live
        reminderHandler.removeCallbacks(reminderCheck)
        reminderHandler.postDelayed(reminderCheck, 5000L)
        // onResume: vod
        // onResume: search
        // onResume: player
        // onResume: subtitles
        // onResume: cast
        // onResume: settings
        // onResume: account
        // onResume: backup
        // onResume: link
    }

    override fun onPause() {
        clockHandler.removeCallbacks(clockTick)
        // onPause: areas
        // onPause: playlists
        // onPause: catalogue
        // onPause: live
        reminderHandler.removeCallbacks(reminderCheck)
        // onPause: vod
        saveResumePosition()
        // onPause: search
        // onPause: subtitles
        // onPause: cast
        // onPause: settings
        // onPause: account
        // onPause: backup
        // onPause: link
        // onPause: player
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        clockHandler.removeCallbacks(clockTick)
        // onDestroy: areas
        // onDestroy: playlists
        // onDestroy: catalogue
        // onDestroy: live
        // onDestroy: vod
        // onDestroy: search
        // onDestroy: subtitles
        // onDestroy: cast
        unregisterCastListener()
        // onDestroy: settings
        // onDestroy: account
        // onDestroy: backup
        // onDestroy: player
        releasePlayer()
        multiView?.releaseAll()
        // onDestroy: link
        playbackController?.release()
        playbackController = null
        super.onDestroy()
    }

    /**
     * Installs the handler that writes a text report of a crash (app, device, screen, stack) to
     * [CRASH_REPORT_FILE], and takes the report the last run left there.
     */
    private fun installCrashReport() {
        val file = File(filesDir, CRASH_REPORT_FILE)
        if (file.exists()) {
            storedCrashReport = try { file.readText() } catch (e: Exception) { null }
            file.delete()
        }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous !is CrashReportHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(file, this, previous))
        }
    }

    /** True while a playlist loads behind the splash; the load shows the home screen when done. */
    private fun isLoadingAtStart(): Boolean {
        // isLoadingAtStart: areas
        // isLoadingAtStart: playlists
        val startPlaylist = getActivePlaylistId()?.let { findPlaylist(it) }
        if (startPlaylist != null) {
            splashStatusText?.text = getString(R.string.playlists_loading)
            loadProfile(startPlaylist)
            // The server's default playlist is asked again behind it, and reloads when it changed.
            if (startPlaylist.id == REMOTE_DEFAULT_ID) Checks.launch(lifecycleScope, Dispatchers.IO, unnamed.SessionTask(this, null, 1), 2)
            return true
        }
        // A first start, with no playlist yet, loads the server's default playlist, or else the free channels.
        if (getActivePlaylistId() == null && loadPlaylists().isEmpty()) {
            splashStatusText?.text = getString(R.string.playlists_loading)
            Checks.launch(lifecycleScope, Dispatchers.IO, unnamed.SessionTask(this, null, 2), 2)
            return true
        }
        // isLoadingAtStart: catalogue
        // isLoadingAtStart: live
        // isLoadingAtStart: vod
        // isLoadingAtStart: search
        // isLoadingAtStart: player
        // isLoadingAtStart: subtitles
        // isLoadingAtStart: cast
        // isLoadingAtStart: settings
        // isLoadingAtStart: account
        // isLoadingAtStart: backup
        // isLoadingAtStart: link
        return false
    }

    private fun screenView(screen: ContentSection): Int = when (screen) {
        ContentSection.HOME -> R.id.home_screen
        ContentSection.LIVE -> R.id.live_screen
        ContentSection.CATEGORIES, ContentSection.STREAMS -> R.id.catalog_screen
        ContentSection.MULTIVIEW -> R.id.multiview_screen
        ContentSection.PLAYLISTS -> R.id.playlists_screen
        ContentSection.ADD_PLAYLIST -> R.id.add_playlist_screen
        ContentSection.SETTINGS -> R.id.settings_screen
    }

    /** Shows [screen]: its view is made visible and the others hidden; the splash goes away. */
    fun setScreen(screen: ContentSection) {
        currentScreen = screen
        findViewById<View>(R.id.splash_screen)!!.visibility = View.GONE
        val shown = screenView(screen)
        for (other in ContentSection.values()) {
            val id = screenView(other)
            findViewById<View>(id)!!.visibility = if (id == shown) View.VISIBLE else View.GONE
        }
        // setScreen: areas
        // setScreen: playlists
        // setScreen: catalogue
        // setScreen: live
        if (screen != ContentSection.LIVE) {
            cancelPendingUpdate()
            movingCategoryId = null
            movingChannelId = null
        }
        // setScreen: vod
        saveResumePosition()
        if (screen == ContentSection.HOME) {
            updateListLayout()
            if (currentGroupKey != getSourceKey()) refreshDiscover()
        }
        // setScreen: search
        if (screen == ContentSection.HOME) updateMatchesButton()
        // setScreen: subtitles
        // setScreen: cast
        // setScreen: settings
        if (screen == ContentSection.SETTINGS) {
            refreshSettingsLabels()
        }
        // setScreen: backup
        // setScreen: link
        // setScreen: account
        // The playlists sent from a phone are polled every 5 s while the playlists screen shows.
        if (screen == ContentSection.PLAYLISTS && remotePlaylistPoll == null) {
            remotePlaylistPoll = PeriodicUpdateTask(this, 3).also { refreshHandler.post(it) }
        }
        findViewById<View>(R.id.remote_add_panel)!!.visibility = if (screen == ContentSection.PLAYLISTS) View.VISIBLE else View.GONE
        // setScreen: player
        if (currentStream != null && screen != playingOn) stopPlayback()
        // A tile's channel is picked on the live screen only (MainActionHandler 1 and 4).
        if (screen != ContentSection.LIVE) pendingMultiViewTile = null
        // The grid shown again: the channels its tiles kept play again (back released their players).
        if (screen == ContentSection.MULTIVIEW) multiView?.let { grid -> grid.items.forEachIndexed { i, item -> if (item != null && grid.players[i] == null) grid.setStream(i, item) } }
        updateClock(screen == ContentSection.HOME)
    }

    /** Back: a screen returns to the one it was opened from; the home screen asks to quit. */
    fun handleBack() {
        // handleBack: areas
        // handleBack: playlists
        // handleBack: catalogue
        // handleBack: live
        if (handleLiveBack()) return
        // handleBack: vod
        if (handleVodBack()) return
        // handleBack: search
        // handleBack: subtitles
        // handleBack: cast
        // handleBack: settings
        // handleBack: account
        // handleBack: backup
        // handleBack: link
        // handleBack: player
        if (currentScreen == ContentSection.MULTIVIEW) multiView?.releaseAll()
        if (handlePlayerBack()) return
        when (currentScreen) {
            ContentSection.HOME -> showQuitDialog()
            ContentSection.STREAMS -> setScreen(ContentSection.CATEGORIES)
            ContentSection.ADD_PLAYLIST -> setScreen(previousScreen)
            ContentSection.MULTIVIEW -> setScreen(ContentSection.LIVE)
            else -> setScreen(ContentSection.HOME)
        }
    }

    private fun bindHomeButtons() {
        findViewById<View>(R.id.tab_live)!!.setOnClickListener(lockGuard("tab_live") { showLiveSection(null) })
        findViewById<View>(R.id.tab_movies)!!.setOnClickListener(lockGuard("tab_movies") { selectContentType(ContentType.MOVIE) })
        findViewById<View>(R.id.tab_series)!!.setOnClickListener(lockGuard("tab_series") { selectContentType(ContentType.SERIES) })
        findViewById<View>(R.id.home_change_playlist)!!.setOnClickListener(lockGuard("home_change_playlist") { showPlaylists() })
        findViewById<View>(R.id.home_settings)!!.setOnClickListener(unnamed.MenuClickListener2(this, 6))
        findViewById<View>(R.id.home_quit)!!.setOnClickListener(unnamed.MenuClickListener2(this, 8))
        // bindHomeButtons: areas
        // bindHomeButtons: playlists
        // bindHomeButtons: catalogue
        // bindHomeButtons: live
        // bindHomeButtons: vod
        // bindHomeButtons: search
        // bindHomeButtons: player
        // bindHomeButtons: subtitles
        // bindHomeButtons: cast
        // bindHomeButtons: settings
        findViewById<View>(R.id.home_account)!!.setOnClickListener(lockGuard("home_account", unnamed.MenuClickListener2(this, 4)))
        findViewById<View>(R.id.home_color_button)!!.setOnClickListener(lockGuard("home_color_button") { showAppearanceMenu() })
        // bindHomeButtons: account
        // bindHomeButtons: backup
        // bindHomeButtons: link
    }

    /** The clock's format: 24 h unless the 12 h setting is on. */
    fun getClockFormat(): DateFormat =
        SimpleDateFormat(if (getSharedPreferences("IbofastPrefs", MODE_PRIVATE).getBoolean("pref_clock12", false)) "h:mm a" else "HH:mm", Locale.getDefault())

    /**
     * Shows the home clock where the home style's clock position setting puts it (0 default,
     * 1 hidden, 2-4 top left/centre/right, 5-6 bottom left/right), ticking while [visible].
     */
    fun updateClock(visible: Boolean) {
        val clock = clockView ?: return
        clockHandler.removeCallbacks(clockTick)
        val position = getSharedPreferences("IbofastPrefs", MODE_PRIVATE).getInt("pref_home_clock_pos_" + getHomeStyle(), 0)
        if (!visible || position == 1) {
            clock.visibility = View.GONE
            return
        }
        val params = clock.layoutParams as android.widget.FrameLayout.LayoutParams
        params.gravity = when (position) {
            2 -> android.view.Gravity.TOP or android.view.Gravity.START
            3 -> android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
            5 -> android.view.Gravity.BOTTOM or android.view.Gravity.START
            6 -> android.view.Gravity.BOTTOM or android.view.Gravity.END
            else -> android.view.Gravity.TOP or android.view.Gravity.END
        }
        clock.layoutParams = params
        clock.visibility = View.VISIBLE
        clockTick.run()
    }

    /** The home style: "zisplay", "eclat", "classic", "modern" or "vitrine". */
    fun getHomeStyle(): String = unnamed.ColorPalette.themeName(this)

    /** Asks before leaving the app; yes closes it and remembers that the user quit. */
    fun showQuitDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.quit_title)
            .setMessage(R.string.quit_message)
            .setPositiveButton(R.string.quit_yes) { _, _ ->
                getSharedPreferences("IbofastPrefs", MODE_PRIVATE).edit().putBoolean("pref_quit_by_user", true).apply()
                finishAffinity()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /** The app's name and version; [manual] when the user asked for it. */
    fun showAboutDialog(manual: Boolean, extra: String?) {
        val info = packageManager.getPackageInfo(packageName, 0)
        val message = getString(R.string.about_message, info.versionName) + (if (extra != null) "\n\n$extra" else "")
        AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
    // endregion

    // region playlists
    /**
     * Id of the playlist the add-playlist form edits (null while it adds a new one); saving the
     * form loads that playlist, and it stays the one loaded.
     */
    @JvmField
    var activePlaylistId: String? = null

    /** The add-playlist form's name and PIN fields. */
    @JvmField
    var nameInput: EditText? = null

    @JvmField
    var pinInput: EditText? = null

    /** The form's M3U link (the Stalker save puts its "stalker:" source there). */
    @JvmField
    var urlInput: EditText? = null

    /** The form's Xtream server, user and password fields. */
    @JvmField
    var xtreamServerInput: EditText? = null

    @JvmField
    var userInput: EditText? = null

    @JvmField
    var passwordInput: EditText? = null

    /** The form's Stalker portal field. */
    @JvmField
    var portalUrlInput: EditText? = null

    /** The form's Stalker MAC field. */
    @JvmField
    var macAddressInput: EditText? = null

    /** The save button of the M3U form (it takes the focus once a picked file fills the link). */
    @JvmField
    var saveButton: View? = null

    /** The saved playlists as last read or written (null: read them again). */
    @JvmField
    var cachedProfiles: ArrayList<PlaylistProfile>? = null

    /** The form's mode: "XTREAM", "M3U" or "STALKER". */
    private var playlistMode = "XTREAM"

    /** The saved version of each playlist the form changed, put back if the changed one fails to load. */
    private val replacedPlaylists = HashMap<String, PlaylistProfile>()

    /** The playlist that was loaded before the form's one, loaded again if the form's one fails. */
    private var playlistBeforeForm: String? = null

    private fun playlistPrefs(): SharedPreferences = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    /** Finds the playlists screen's and the add form's views and wires their buttons. */
    private fun bindPlaylistViews() {
        nameInput = findViewById(R.id.et_playlist_name)
        pinInput = findViewById(R.id.et_playlist_pin)
        urlInput = findViewById(R.id.et_m3u_url)
        xtreamServerInput = findViewById(R.id.et_xtream_server)
        userInput = findViewById(R.id.et_xtream_user)
        passwordInput = findViewById(R.id.et_xtream_pass)
        portalUrlInput = findViewById(R.id.et_stalker_portal)
        macAddressInput = findViewById(R.id.et_stalker_mac)
        saveButton = findViewById(R.id.btn_save_m3u)
        activePlaylistId = getActivePlaylistId()
        currentSource = activePlaylistId?.let { findPlaylist(it) }
        findViewById<View>(R.id.btn_mode_xtream)!!.setOnClickListener { applyPlaylistMode("XTREAM") }
        findViewById<View>(R.id.btn_mode_m3u)!!.setOnClickListener { applyPlaylistMode("M3U") }
        findViewById<View>(R.id.btn_mode_stalker)!!.setOnClickListener { applyPlaylistMode("STALKER") }
        findViewById<View>(R.id.btn_add_playlist)!!.setOnClickListener { unnamed.MainActivityAction(this, 5).execute() }
        findViewById<View>(R.id.btn_profiles)?.setOnClickListener(unnamed.MainActivityClickListener(this, 21.toByte()))
        findViewById<View>(R.id.btn_m3u_file)!!.setOnClickListener(unnamed.MenuClickListener2(this, 12.toByte()))
        findViewById<View>(R.id.btn_save_m3u)!!.setOnClickListener(MenuClickListener(this, 23.toByte()))
        findViewById<View>(R.id.btn_save_xtream)!!.setOnClickListener(MenuClickListener(this, 24.toByte()))
        findViewById<View>(R.id.btn_save_stalker)!!.setOnClickListener(MenuClickListener(this, 25.toByte()))
    }

    /** Shows the form's fields for [mode] ("XTREAM", "M3U" or "STALKER") and marks its button. */
    fun applyPlaylistMode(mode: String) {
        playlistMode = mode
        val groups = mapOf("XTREAM" to R.id.group_xtream, "M3U" to R.id.group_m3u, "STALKER" to R.id.group_stalker)
        val buttons = mapOf("XTREAM" to R.id.btn_mode_xtream, "M3U" to R.id.btn_mode_m3u, "STALKER" to R.id.btn_mode_stalker)
        for ((key, id) in groups) {
            findViewById<View>(id)?.visibility = if (key == mode) View.VISIBLE else View.GONE
        }
        for ((key, id) in buttons) {
            findViewById<View>(id)?.isSelected = key == mode
        }
    }

    /**
     * Fills the form's Xtream server, user and password from a typed Xtream link
     * (http://host:port/get.php?username=…&password=… and the like); other text is left alone.
     */
    fun fillXtreamFieldsFromUrl(text: String) {
        val uri = try { Uri.parse(text.trim()) } catch (e: Exception) { return }
        val user = try { uri.getQueryParameter("username") } catch (e: Exception) { null }
        val pass = try { uri.getQueryParameter("password") } catch (e: Exception) { null }
        if (uri.host.isNullOrEmpty() || user.isNullOrEmpty() || pass.isNullOrEmpty()) return
        val server = uri.scheme + "://" + uri.host + (if (uri.port > 0) ":" + uri.port else "")
        xtreamServerInput?.setText(server)
        userInput?.setText(user)
        passwordInput?.setText(pass)
        applyPlaylistMode("XTREAM")
    }

    /**
     * The saved playlists, in their order (prefs "pref_playlists": a JSON array of
     * {uid, name, mode, m3u_url, server, user, pass, pin}, the fields the account sync uses).
     */
    @Synchronized
    fun loadPlaylists(): ArrayList<PlaylistProfile> {
        cachedProfiles?.let { return ArrayList(it) }
        val profiles = ArrayList<PlaylistProfile>()
        try {
            val array = JSONArray(playlistPrefs().getString("pref_playlists", "[]") ?: "[]")
            for (i in 0 until array.length()) {
                val o = array.optJSONObject(i) ?: continue
                val id = o.optString("uid")
                if (id.isEmpty()) continue
                profiles.add(profileOf(o, id))
            }
        } catch (e: Exception) {
            android.util.Log.e("Ibofast", "Playlists enregistrees illisibles", e)
        }
        cachedProfiles = profiles
        return ArrayList(profiles)
    }

    /** A saved playlist as JSON: {uid, name, mode, m3u_url, server, user, pass, pin}. */
    private fun profileJson(p: PlaylistProfile): JSONObject =
        JSONObject().put("uid", p.id).put("name", p.name).put("mode", p.mode).put("m3u_url", p.m3uUrl)
            .put("server", p.server).put("user", p.user).put("pass", p.pass).put("pin", p.pin)

    /** The playlist [o] (as [profileJson] writes it) under the id [id]. */
    private fun profileOf(o: JSONObject, id: String): PlaylistProfile = PlaylistProfile(
        id, o.optString("name"), o.optString("mode", "XTREAM"), o.optString("m3u_url"),
        o.optString("server"), o.optString("user"), o.optString("pass"), o.optString("pin")
    )

    /** Saves [profiles] as the playlists, in this order. */
    @Synchronized
    fun savePlaylists(profiles: List<PlaylistProfile>) {
        val array = JSONArray()
        for (p in profiles) {
            array.put(profileJson(p))
        }
        playlistPrefs().edit().putString("pref_playlists", array.toString()).apply()
        cachedProfiles = ArrayList(profiles)
        backupPlaylists()
    }

    /** Id of the playlist loaded (prefs "pref_active_playlist"), null when none is. */
    fun getActivePlaylistId(): String? = playlistPrefs().getString("pref_active_playlist", null)

    /** Makes [id] the loaded playlist (null: none is); its source is the one whose content loads. */
    fun setActivePlaylist(id: String?) {
        playlistPrefs().edit().apply { if (id == null) remove("pref_active_playlist") else putString("pref_active_playlist", id) }.apply()
        activePlaylistId = id
        currentSource = id?.let { findPlaylist(it) }
    }

    /** A new playlist id. */
    private fun newPlaylistId(): String = "p" + java.lang.Long.toString(System.currentTimeMillis(), 36) + (100..999).random()

    /** Shows the playlists screen with the saved playlists. */
    fun showPlaylists() {
        setScreen(ContentSection.PLAYLISTS)
        refreshSeriesList()
    }

    /** Lists the saved playlists again after a change, on the playlists screen when it shows. */
    fun refreshSeriesList() {
        val list = findViewById<LinearLayout>(R.id.playlists_list) ?: return
        list.removeAllViews()
        val profiles = loadPlaylists()
        findViewById<View>(R.id.tv_playlists_empty)?.visibility = if (profiles.isEmpty()) View.VISIBLE else View.GONE
        val active = getActivePlaylistId()
        for (profile in listOfNotNull(buildDefaultRemotePlaylist()) + profiles + builtinFreeProfile()) {
            val row = Button(this)
            val mode = when (profile.mode) { "XTREAM" -> getString(R.string.add_playlist_mode_xtream); "STALKER" -> getString(R.string.add_playlist_mode_stalker); else -> getString(R.string.add_playlist_mode_m3u) }
            val label = StringBuilder(profile.name).append("   ·   ").append(mode)
            if (profile.pin.isNotEmpty()) label.append("   ").append(getString(R.string.playlists_locked))
            if (profile.id == active) label.append("   ").append(getString(R.string.playlists_active))
            row.text = label
            row.isAllCaps = false
            row.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            row.setBackgroundResource(R.drawable.btn_home)
            row.setTextColor(androidx.core.content.ContextCompat.getColorStateList(this, R.color.btn_home_text))
            row.tag = profile.id
            row.setOnClickListener { showPlaylistOptions(profile) }
            row.setOnLongClickListener { showPlaylistOptions(profile); true }
            list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = (6 * resources.displayMetrics.density).toInt() })
        }
    }

    /**
     * Asks the playlist's PIN before [action] when the playlist has one: the right PIN runs it, a
     * wrong one is refused with a toast; a playlist without a PIN runs it at once.
     */
    fun verifyPlaylistPin(profile: PlaylistProfile, action: Action) {
        if (profile.pin.isEmpty()) {
            action.run()
            return
        }
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.id = R.id.et_playlist_pin_check
        input.hint = getString(R.string.playlist_pin_hint)
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.playlist_pin_title) + " — " + profile.name)
            .setView(input)
            .setPositiveButton(R.string.playlist_pin_ok) { _, _ ->
                if (input.text.toString().trim() == profile.pin) {
                    action.run()
                } else {
                    Toast.makeText(this, R.string.playlist_pin_wrong, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * The key of a playlist's stored lists (streams.db owner, owner of its cache file): the source
     * key of the saved playlist [id], or [id] itself when no saved playlist has it.
     */
    fun buildPlaylistKey(id: String): String = findPlaylist(id)?.let { sourceKeyOf(it) } ?: id

    /** The key whose stored lists go with the playlist [pid], null when no saved playlist has it. */
    fun wipeKey(pid: String): String? = findPlaylist(pid)?.let { sourceKeyOf(it) }

    /** The saved playlist [id]. */
    private fun findPlaylist(id: String): PlaylistProfile? = when (id) {
        REMOTE_DEFAULT_ID -> buildDefaultRemotePlaylist()
        FREE_CHANNELS_ID -> builtinFreeProfile()
        else -> loadPlaylists().firstOrNull { it.id == id }
    }

    /**
     * Takes the playlist [profile] out again after it failed to load from the form ([key] names its
     * source): the version it replaced is put back, or it is removed, and the playlist loaded
     * before it becomes the loaded one again.
     */
    fun removePlaylistProfile(key: String, profile: PlaylistProfile?) {
        if (profile == null) return
        val profiles = loadPlaylists()
        val index = profiles.indexOfFirst { it.id == profile.id }
        val replaced = replacedPlaylists.remove(profile.id)
        if (index >= 0) {
            if (replaced != null) profiles[index] = replaced else profiles.removeAt(index)
            savePlaylists(profiles)
        }
        if (getActivePlaylistId() == profile.id) {
            val before = playlistBeforeForm?.let { findPlaylist(it) }
            setActivePlaylist(before?.id)
            // The form still edits the playlist it saved: corrected, it adds (or changes) that one again.
            activePlaylistId = profile.id
        }
        android.util.Log.i("Ibofast", "Playlist non enregistree : ${profile.name} ($key)")
        refreshSeriesList()
    }

    /** Empties the loaded playlist's content (categories, lists, caches) and forgets its account. */
    fun clearPlaylistData() {
        currentSource = null
        allCategories.clear()
        streamsByCategory.clear()
        streamsByType.clear()
        mergedStreams = null
        artworkCache.clear()
        failedPlaylistKeys.clear()
        playlistPrefs().edit().remove("pref_mode").remove("pref_xtream_server").remove("pref_xtream_user")
            .remove("pref_xtream_pass").apply()
        setCategoriesLoading(false)
    }

    /** Shows the loaded playlist on the playlists screen: its mode and name, and its server or link. */
    fun updatePlaylistInfo(mode: String, name: String, url: String, server: String, detail: String) {
        val where = listOf(url, server).firstOrNull { it.isNotEmpty() }?.let { Uri.parse(it).host ?: it } ?: ""
        val text = getString(R.string.playlists_info, name, if (where.isEmpty()) mode else "$mode · $where") +
            (if (detail.isNotEmpty()) " · $detail" else "")
        findViewById<TextView>(R.id.tv_playlist_info)?.text = text
    }

    /**
     * Shows the Xtream account's expiry (an empty [expiration]: no expiry) under the playlist, and
     * warns with a toast when it ends within a week.
     */
    fun showExpiryWarning(expiration: String) {
        val label = findViewById<TextView>(R.id.tv_playlist_info) ?: return
        val base = label.text.toString().substringBefore("\n")
        label.text = base + "\n" + if (expiration.isEmpty()) getString(R.string.playlists_expiry_unlimited) else getString(R.string.playlists_expiry, expiration)
        val epoch = playlistPrefs().getLong("pref_exp_epoch", 0L)
        val now = System.currentTimeMillis() / 1000L
        if (epoch > 0 && epoch - now < 7 * 86_400L) {
            Toast.makeText(this, getString(R.string.playlists_expiry_soon, expiration), Toast.LENGTH_LONG).show()
        }
    }

    /** Shows the Xtream account's connections in use and allowed under the playlist. */
    fun updateConnectionsLabel(active: String, max: String) {
        val label = findViewById<TextView>(R.id.tv_playlist_info) ?: return
        label.append("\n" + getString(R.string.playlists_connections, active.ifEmpty { "0" }, max.ifEmpty { "?" }))
    }


    /** The playlist the form saved, while it loads (it is kept only if it brings content). */
    private var formPlaylist: PlaylistProfile? = null

    /** Whether the playlist loading now prepares the whole lists too. */
    private var fullLoad = false

    /** Shows a cached catalogue ([items]: categories and streams by category) at once. */
    fun setCatalogData(items: PendingItems) {
        @Suppress("UNCHECKED_CAST")
        val categories = items.input1 as List<CategoryItem>
        @Suppress("UNCHECKED_CAST")
        val streams = items.input2 as Map<String, List<StreamItem>>
        allCategories.clear()
        allCategories.addAll(categories)
        streamsByCategory.clear()
        streamsByCategory.putAll(streams)
        searchCategories(getActivePlaylistId() ?: "")
        if (currentScreen == ContentSection.HOME || currentScreen == ContentSection.PLAYLISTS) setScreen(ContentSection.HOME)
    }

    /**
     * The playlist the form saved brought content ([server]: its Xtream server or its link): it is
     * kept for good (the version it replaced and the playlist loaded before it are forgotten), and
     * its mode and host go to the app's server for the playlist statistics.
     */
    suspend fun activatePlaylistProfile(server: String) {
        val mode = withContext(Dispatchers.Main) {
            val saved = formPlaylist ?: currentSource
            formPlaylist?.let { replacedPlaylists.remove(it.id) }
            formPlaylist = null
            playlistBeforeForm = null
            saved?.mode ?: "XTREAM"
        }
        val host = if (server.startsWith("stalker:")) Uri.parse(server.removePrefix("stalker:").substringBefore('|')).host else Uri.parse(server).host
        getHttpClient().logPlaylistStats(mode, host ?: server)
    }

    /**
     * The default playlist the app's server provides failed to load: an account refusal, or a
     * third failure in a row, replaces it by the built-in free channels; otherwise the home shows.
     */
    fun handleRemoteDefaultFailure(authError: Boolean) {
        setCategoriesLoading(false)
        val prefs = playlistPrefs()
        val failures = prefs.getInt("pref_remote_default_fail_count", 0) + 1
        prefs.edit().putInt("pref_remote_default_fail_count", failures).apply()
        if (authError || failures >= 3) {
            android.util.Log.w("Ibofast", "Playlist par defaut indisponible (echec $failures)")
            setActivePlaylist(null)
            clearPlaylistData()
        }
        if (currentScreen != ContentSection.HOME) setScreen(ContentSection.HOME)
    }

    /**
     * The saved playlists as the device link sends them: a JSON array of
     * {uid, name, mode, m3u_url, server, user, pass, pin} (the built-in ones left out).
     */
    fun exportProfiles(): ExportResult {
        val array = JSONArray()
        for (p in loadPlaylists()) {
            if (p.id == FREE_CHANNELS_ID || p.id == REMOTE_DEFAULT_ID) continue
            array.put(profileJson(p))
        }
        return ExportResult(array)
    }

    /**
     * Adds the playlists another device sent ([playlists], as [exportProfiles] writes them) that
     * are not saved here yet (same mode and source); answers how many were added.
     */
    fun importPlaylists(playlists: JSONArray): Int {
        val profiles = loadPlaylists()
        var added = 0
        for (i in 0 until playlists.length()) {
            val o = playlists.optJSONObject(i) ?: continue
            val profile = profileOf(o, newPlaylistId() + i)
            val source = sourceKeyOf(profile)
            if (source.isBlank() || source == "|" || profiles.any { it.mode == profile.mode && sourceKeyOf(it) == source }) continue
            profiles.add(if (profile.name.isBlank()) profile.copy(name = profile.server.ifEmpty { profile.m3uUrl }) else profile)
            added++
        }
        if (added > 0) {
            savePlaylists(profiles)
            // A linked device's playlists arrive on the link server's thread.
            runOnUiThread { refreshSeriesList() }
        }
        return added
    }
    /**
     * Saves the Xtream form as a playlist ([playlistId] changed, or a new one) and loads it: the
     * account is checked and its categories loaded; a playlist that brings no content is taken out
     * again. [fullMode]: the whole lists are prepared too.
     */
    fun refreshList(fullMode: Boolean, playlistId: String?) {
        val server = normalizeHttpUrl(xtreamServerInput?.text?.toString().orEmpty())
        val user = userInput?.text?.toString().orEmpty().trim()
        val pass = passwordInput?.text?.toString().orEmpty().trim()
        if (server.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, R.string.add_playlist_xtream_required, Toast.LENGTH_LONG).show()
            return
        }
        val name = nameInput?.text?.toString().orEmpty().trim().ifEmpty { Uri.parse(server).host ?: server }
        val profile = PlaylistProfile(playlistId ?: newPlaylistId(), name, "XTREAM", "", server, user, pass, pinInput?.text?.toString().orEmpty().trim())
        storeFormPlaylist(profile)
        openPlaylist(profile, profile, fullMode)
    }

    /** Saves the form's [profile]: in place of the playlist it changes (kept aside), or added. */
    private fun storeFormPlaylist(profile: PlaylistProfile) {
        val profiles = loadPlaylists()
        val index = profiles.indexOfFirst { it.id == profile.id }
        if (index >= 0) {
            replacedPlaylists[profile.id] = profiles[index]
            profiles[index] = profile
        } else {
            profiles.add(profile)
        }
        savePlaylists(profiles)
        playlistBeforeForm = getActivePlaylistId()
    }

    /**
     * Makes [profile] the loaded playlist and loads its content: its cached catalogue shows at once
     * when it has one, then its source is loaded again (quietly when the cache showed).
     */
    fun loadProfile(profile: PlaylistProfile) {
        openPlaylist(profile, null, false)
    }

    private fun openPlaylist(profile: PlaylistProfile, formProfile: PlaylistProfile?, full: Boolean) {
        setActivePlaylist(profile.id)
        currentSource = profile
        formPlaylist = formProfile
        fullLoad = full
        playlistPrefs().edit().apply {
            putString("pref_mode", profile.mode)
            if (profile.mode == "XTREAM") {
                putString("pref_xtream_server", normalizeHttpUrl(profile.server))
                putString("pref_xtream_user", profile.user)
                putString("pref_xtream_pass", profile.pass)
            } else {
                remove("pref_xtream_server").remove("pref_xtream_user").remove("pref_xtream_pass")
            }
        }.apply()
        setCategoriesLoading(true)
        refreshSeriesList()
        lifecycleScope.launch {
            val cached = if (formProfile != null) null else withContext(Dispatchers.IO) { PendingItems(this@MainActivity, profile.id) }
            if (cached != null) setCatalogData(cached)
            loadPlaylist(profile.id, profile.mode, profile.server, profile.user, profile.pass, profile.m3uUrl, cached != null)
        }
    }

    /**
     * Loads the source of the playlist [key] (mode, Xtream server, user and password, or M3U
     * link); with [hadCache] its cached catalogue shows already and the load is a quiet refresh.
     */
    fun loadPlaylist(key: String, mode: String, server: String, user: String, pass: String, url: String, hadCache: Boolean) {
        val profile = formPlaylist
        val name = findPlaylist(key)?.name ?: profile?.name ?: key
        val full = fullLoad || !hadCache
        lifecycleScope.launch(Dispatchers.IO) {
            if (mode == "XTREAM") {
                PlaylistLoader(this@MainActivity, normalizeHttpUrl(server), user, pass, key, name, full, hadCache, profile)
            } else {
                parseM3uPlaylist(this@MainActivity, url, profile, key, hadCache)
            }
        }
    }


    /**
     * Saves the M3U form as a playlist ([playlistId] changed, or a new one) and loads it: its link
     * (http, a file picked on the device, or the "stalker:<portal>|<MAC>" source of the Stalker
     * form) is read; a playlist that brings no stream is taken out again.
     */
    fun showNotice(playlistId: String?) {
        val source = urlInput?.text?.toString().orEmpty().trim()
        val stalker = StalkerPortalHelper.parseStalkerUri(source) != null
        if (!stalker && resolveStreamUrl(source) == null && !source.startsWith("file://")) {
            Toast.makeText(this, R.string.add_playlist_url_required, Toast.LENGTH_LONG).show()
            return
        }
        val fallbackName = if (stalker) Uri.parse(source.removePrefix("stalker:").substringBefore('|')).host else Uri.parse(source).let { it.host ?: it.lastPathSegment }
        val name = nameInput?.text?.toString().orEmpty().trim().ifEmpty { fallbackName ?: source }
        val profile = PlaylistProfile(playlistId ?: newPlaylistId(), name, if (stalker) "STALKER" else "M3U", source, "", "", "", pinInput?.text?.toString().orEmpty().trim())
        storeFormPlaylist(profile)
        openPlaylist(profile, profile, true)
    }

    /**
     * The choices of a playlist of the list: load it; for a saved playlist also change it and
     * delete it (both behind its PIN); the server's default playlist can be taken away instead.
     */
    fun showPlaylistOptions(profile: PlaylistProfile) {
        val kind: Byte
        val items: Array<CharSequence>
        when (profile.id) {
            REMOTE_DEFAULT_ID -> {
                kind = 0
                items = arrayOf(getString(R.string.playlists_option_load), getString(R.string.playlists_option_remove))
            }
            FREE_CHANNELS_ID -> {
                kind = 1
                items = arrayOf(getString(R.string.playlists_option_load))
            }
            else -> {
                kind = 2
                items = arrayOf(getString(R.string.playlists_option_load), getString(R.string.playlists_option_edit), getString(R.string.playlists_option_delete))
            }
        }
        showOptionsDialog(profile.name, items, null, PlaylistDialogHandler(this, profile, kind))
    }

    /**
     * The default playlist the app's server gives (an Xtream account, as [fetchDefaultPlaylist]
     * stored it), or null when it gives none or the user took it away.
     */
    fun buildDefaultRemotePlaylist(): PlaylistProfile? {
        val prefs = playlistPrefs()
        if (prefs.getBoolean("pref_remote_default_removed", false)) return null
        val o = try { JSONObject(prefs.getString("pref_remote_default", null) ?: return null) } catch (e: Exception) { return null }
        return PlaylistProfile(REMOTE_DEFAULT_ID, getString(R.string.playlists_remote_default_name), "XTREAM", "", o.optString("server"), o.optString("user"), o.optString("pass"), "")
    }

    /**
     * Asks the app's server for its default playlist (default_playlist.php), waiting at most
     * [timeoutMs]: stores it, or forgets it when the server gives none. False when no answer came.
     */
    fun fetchDefaultPlaylist(timeoutMs: Long): Boolean {
        val body = JSONObject().put("device_id", getHttpClient().getDeviceId()).toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(ServerConfig.getBaseUrl() + "/ibofast_license/default_playlist.php").post(body).build()
        return try {
            val client = httpClient().newBuilder().callTimeout(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS).build()
            val reply = client.newCall(request).execute().use { if (it.isSuccessful) JSONObject(it.body!!.string()) else return false }
            val playlist = reply.optJSONObject("playlist")
            playlistPrefs().edit().apply { if (playlist == null) remove("pref_remote_default") else putString("pref_remote_default", playlist.toString()) }.apply()
            true
        } catch (e: Exception) {
            android.util.Log.w("Ibofast", "Playlist par defaut injoignable : " + e.message)
            false
        }
    }

    /**
     * Asks before taking away the default playlist the app's server provides; yes stops it from
     * coming back, and when it was the loaded one the free channels replace it.
     */
    fun confirmRemovePlaylist() {
        AlertDialog.Builder(this)
            .setTitle(R.string.playlists_remote_default_title)
            .setMessage(R.string.playlists_remote_default_msg)
            .setPositiveButton(R.string.playlists_option_remove) { _, _ ->
                playlistPrefs().edit().putBoolean("pref_remote_default_removed", true).apply()
                if (getActivePlaylistId() == REMOTE_DEFAULT_ID) {
                    clearPlaylistData()
                    loadProfile(builtinFreeProfile())
                }
                refreshSeriesList()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /** Shows [dialog] with its first button taking the focus (the remote's OK answers it). */
    fun showAppDialog(dialog: AlertDialog) {
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.requestFocus() }
        dialog.show()
    }

    /**
     * The user profiles: the main one (id "", named "Profil") first, then those added, as stored in
     * prefs "pref_profiles" (a JSON array of {id, name, kids}). A profile's id is the suffix of its
     * own settings' keys (appendSessionKey).
     */
    fun loadProfiles(): List<ProfileEntry> {
        val profiles = arrayListOf(ProfileEntry("", getString(R.string.profile_main)))
        val array = try { JSONArray(playlistPrefs().getString("pref_profiles", "[]") ?: "[]") } catch (e: Exception) { JSONArray() }
        for (i in 0 until array.length()) {
            val o = array.optJSONObject(i) ?: continue
            val id = o.optString("id")
            if (id.isNotEmpty()) profiles.add(ProfileEntry(id, o.optString("name", id), o.optBoolean("kids")))
        }
        return profiles
    }

    /** Adds a profile named [name] ([kids]: a children's profile) and gives it back; it is not made current. */
    fun addProfile(name: String, kids: Boolean): ProfileEntry {
        val array = try { JSONArray(playlistPrefs().getString("pref_profiles", "[]") ?: "[]") } catch (e: Exception) { JSONArray() }
        val profile = ProfileEntry("u" + java.lang.Long.toString(System.currentTimeMillis(), 36), name, kids)
        array.put(JSONObject().put("id", profile.id).put("name", profile.name).put("kids", kids))
        playlistPrefs().edit().putString("pref_profiles", array.toString()).apply()
        return profile
    }

    /**
     * The profiles dialog: a row per profile (the current one marked) switches to it (MainActionTask
     * 3); the last row asks the name of a new profile, then its type (ProfileDialogClickListener 0).
     */
    fun showProfileDialog() {
        val profiles = loadProfiles()
        val current = unnamed.ColorPalette.getKeySuffix(this)
        val rows = ArrayList<CharSequence>()
        for (profile in profiles) {
            val label = StringBuilder(profile.name)
            if (profile.kids) label.append("  ").append(getString(R.string.profile_kids_mark))
            if (profile.id == current) label.append("   ").append(getString(R.string.playlists_active))
            rows.add(label)
        }
        rows.add(getString(R.string.profile_new))
        showOptionsDialog(getString(R.string.profile_title), rows.toTypedArray(), null) { _, which ->
            if (which < profiles.size) {
                unnamed.MainActionTask(this, profiles[which], 3.toByte()).run()
            } else {
                val input = EditText(this)
                input.id = R.id.et_profile_name
                input.hint = getString(R.string.profile_main) + " " + (profiles.size + 1)
                input.isSingleLine = true
                showAppDialog(
                    AlertDialog.Builder(this)
                        .setTitle(R.string.profile_name_title)
                        .setView(input)
                        .setPositiveButton(R.string.profile_create, unnamed.ProfileDialogClickListener(input, this, 0.toByte()))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create()
                )
            }
        }
    }

    /**
     * Reads again what belongs to the current profile after a switch: its favourites and recently
     * watched channels, and its home photo.
     */
    fun loadUserLists() {
        loadLiveUserData()
        homeBackground = null
    }
    // endregion

    // region catalogue
    /** The local catalogue cache, streams.db (created on first use, from any thread). */
    private val streamDatabase: StreamDatabase by lazy { StreamDatabase(applicationContext) }

    /** The stream cache (streams.db): lists per source and type, with their meta rows. */
    fun getPlayerSession(): StreamDatabase = streamDatabase

    /** All categories of the loaded playlist: live ones, then films, then series. */
    @JvmField
    val allCategories = ArrayList<CategoryItem>()

    /** The streams loaded so far, by category id. */
    @JvmField
    val streamsByCategory = LinkedHashMap<String, List<StreamItem>>()

    /** Whole lists loaded so far, by type. */
    @JvmField
    val streamsByType = java.util.concurrent.ConcurrentHashMap<ContentType, List<StreamItem>>()

    /** Backdrop links found so far, by stream id. */
    @JvmField
    val artworkCache = HashMap<String, String>()

    /** The category requests of the last Xtream load that failed ("get_live_categories"...). */
    @JvmField
    val failedPlaylistKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Why the last Xtream request failed. */
    @Volatile
    @JvmField
    var lastErrorMessage: String? = null

    /** Age after which a stored list is fetched again in the background (12 h). */
    @JvmField
    var cacheTtlMs: Long = 12 * 3_600_000L

    /** The playlist whose content is loaded (null before one is). */
    @Volatile
    private var currentSource: PlaylistProfile? = null

    /** Key of the playlist the categories of the category index belong to. */
    private var categoriesOwner: String? = null

    /** Lower-cased category names with their ids, by type: what a stream search matches categories on. */
    private val categoryNameIndex = HashMap<ContentType, List<Pair<String, String>>>()

    /**
     * The key of the loaded source (owner of its rows in streams.db): the Xtream server and user,
     * or the M3U or Stalker link; "" before a playlist is loaded.
     */
    fun getSourceKey(): String = currentSource?.let { sourceKeyOf(it) } ?: ""

    private fun sourceKeyOf(profile: PlaylistProfile): String =
        if (profile.mode == "XTREAM") normalizeHttpUrl(profile.server) + "|" + profile.user else profile.m3uUrl

    private val baseHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    private val playlistClient: OkHttpClient by lazy {
        baseHttpClient.newBuilder().readTimeout(90, TimeUnit.SECONDS).build()
    }

    /** The app's base HTTP client (the other clients are built from it). */
    fun getSessionStore(): OkHttpClient = baseHttpClient

    /** The client that fetches playlists and catalogues (long reads, for big lists). */
    fun httpClient(): OkHttpClient = playlistClient

    /** The client that fetches logos and posters, with a disk cache under cacheDir/images. */
    val imageClient: OkHttpClient by lazy {
        baseHttpClient.newBuilder().cache(okhttp3.Cache(File(cacheDir, "images"), 50L * 1024 * 1024)).build()
    }

    /** Permits for logo and poster downloads: four at a time. */
    val imageDownloadPermits = Semaphore(4)

    /** Decoded logos and posters by link (24 MB, counted in KB). */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val imageMemoryCache: LruCache<String, Bitmap> = unnamed.BitmapCache(24 * 1024, 1.toByte()) as LruCache<String, Bitmap>

    /** Downloads and decodes the image at [url] (blocking; null when it cannot be had). */
    fun fetchBackdropBitmap(url: String): Bitmap? = try {
        imageClient.newCall(Request.Builder().url(url).header("User-Agent", "VLC/3.0.18").build()).execute().use { response ->
            val bytes = if (response.isSuccessful) response.body?.bytes() else null
            bytes?.let { decodeSampledBitmap(it, 1280, false) }
        }
    } catch (e: Exception) {
        android.util.Log.d("Ibofast", "Image inaccessible : $url", e)
        null
    }

    /** Shows or hides the mark that the catalogue is loading. */
    fun setCategoriesLoading(loading: Boolean) {
        categoriesLoading = loading
        findViewById<View>(R.id.pb_playlists_loading)?.visibility = if (loading) View.VISIBLE else View.GONE
        if (!loading) scheduleStaleListCheck()
    }

    private var categoriesLoading = false

    /** The JSON text an Xtream player_api.php call answers, or null with [lastErrorMessage] set. */
    private fun xtreamCall(baseUrl: String, username: String, password: String, action: String): String? {
        val url = "$baseUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}" +
            (if (action.isEmpty()) "" else "&action=$action")
        return try {
            httpClient().newCall(Request.Builder().url(url).header("User-Agent", "VLC/3.0.18").build()).execute().use { response ->
                if (!response.isSuccessful) {
                    lastErrorMessage = "HTTP ${response.code}"
                    null
                } else {
                    response.body?.string()?.takeIf { it.isNotBlank() } ?: run { lastErrorMessage = "réponse vide du serveur"; null }
                }
            }
        } catch (e: Exception) {
            lastErrorMessage = "${e.javaClass.simpleName} ${e.message ?: ""}".trim()
            null
        }
    }

    /**
     * Checks an Xtream account (player_api.php without an action): usable when the server accepts
     * it (auth 1) and its status is active; the result has the expiry and the connections.
     */
    fun loadAccountInfo(baseUrl: String, username: String, password: String): LoginResult {
        lastErrorMessage = null
        val body = xtreamCall(baseUrl, username, password, "")
            ?: return LoginResult(false, lastErrorMessage?.removePrefix("HTTP ")?.toIntOrNull() ?: -1, lastErrorMessage)
        val info = try { JSONObject(body).optJSONObject("user_info") } catch (e: Exception) { null }
            ?: return LoginResult(false, -2, "réponse invalide du serveur (${body.take(80)})")
        val status = info.optString("status")
        if (info.optInt("auth", 0) != 1) return LoginResult(false, 401, "auth=0" + if (status.isNotEmpty()) " ($status)" else "")
        if (status.isNotEmpty() && !status.equals("Active", ignoreCase = true)) return LoginResult(false, 403, "compte $status")
        val expEpoch = info.optString("exp_date").toLongOrNull() ?: 0L
        val expiration = if (expEpoch > 0) java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(expEpoch * 1000L)) else ""
        return LoginResult(true, 200, null, expEpoch, expiration, info.optString("active_cons"), info.optString("max_connections"))
    }

    /**
     * The categories an Xtream [action] lists (get_live_categories, get_vod_categories or
     * get_series_categories) as [type]: up to three tries; a request that keeps failing is noted
     * in failedPlaylistKeys and gives an empty list.
     */
    fun loadContentWithRetry(baseUrl: String, username: String, password: String, action: String, type: ContentType): List<CategoryItem> {
        for (attempt in 1..3) {
            val body = xtreamCall(baseUrl, username, password, action)
            if (body != null) {
                try {
                    val array = JSONArray(body)
                    val categories = ArrayList<CategoryItem>(array.length())
                    for (i in 0 until array.length()) {
                        val o = array.optJSONObject(i) ?: continue
                        val id = o.optString("category_id")
                        if (id.isNotEmpty()) categories.add(CategoryItem(id, o.optString("category_name", id), type))
                    }
                    return categories
                } catch (e: Exception) {
                    lastErrorMessage = "réponse illisible pour $action (${body.take(80)})"
                }
            }
            if (attempt < 3) {
                try { Thread.sleep(attempt * 1500L) } catch (e: InterruptedException) { break }
            }
        }
        failedPlaylistKeys.add(action)
        return emptyList()
    }

    /**
     * The streams of an Xtream account: of one category ([categoryId]), or all of [type] when it is
     * empty. [canLoad] is asked before the list is read (with the type and whether one category
     * only is loaded). Live links follow the live format setting (2: HLS, else MPEG-TS); series
     * have no link of their own (their episodes have).
     */
    @JvmOverloads
    fun refreshList(server: String, user: String, pass: String, categoryId: String, type: ContentType, canLoad: ((Any?, Boolean) -> Boolean)? = null): List<StreamItem> {
        val action = when (type) {
            ContentType.LIVE -> "get_live_streams"
            ContentType.MOVIE -> "get_vod_streams"
            ContentType.SERIES -> "get_series"
        }
        val body = xtreamCall(server, user, pass, action + if (categoryId.isEmpty()) "" else "&category_id=" + Uri.encode(categoryId))
            ?: return emptyList()
        if (canLoad != null && !canLoad(type, categoryId.isNotEmpty())) return emptyList()
        val array = try { JSONArray(body) } catch (e: Exception) { lastErrorMessage = "liste illisible ($action)"; return emptyList() }
        val names = HashMap<String, String>()
        for (c in allCategories) if (c.type == type) names[c.id] = c.name
        val liveExt = if (playlistPrefs().getInt("pref_live_format", 0) == 2) "m3u8" else "ts"
        val streams = ArrayList<StreamItem>(array.length())
        for (i in 0 until array.length()) {
            val o = array.optJSONObject(i) ?: continue
            val id = o.optString(if (type == ContentType.SERIES) "series_id" else "stream_id")
            if (id.isEmpty()) continue
            val category = o.optString("category_id")
            val icon = o.optString(if (type == ContentType.SERIES) "cover" else "stream_icon").ifBlank { null }
            streams.add(
                when (type) {
                    ContentType.LIVE -> StreamItem(
                        id, o.optString("name"), "$server/live/$user/$pass/$id.$liveExt", icon, category, names[category].orEmpty(),
                        ContentType.LIVE, liveExt, tvArchiveDays = if (o.optInt("tv_archive") == 1) o.optInt("tv_archive_duration") else 0
                    )
                    ContentType.MOVIE -> {
                        val ext = o.optString("container_extension").ifEmpty { "mp4" }
                        StreamItem(id, o.optString("name"), "$server/movie/$user/$pass/$id.$ext", icon, category, names[category].orEmpty(),
                            ContentType.MOVIE, ext, rating = o.optString("rating"))
                    }
                    ContentType.SERIES -> StreamItem(
                        id, o.optString("name"), "", icon, category, names[category].orEmpty(), ContentType.SERIES, "mp4",
                        plot = o.optString("plot"), cast = o.optString("cast"), rating = o.optString("rating")
                    )
                }
            )
        }
        return streams
    }

    /**
     * All streams of [type] of the loaded playlist, fetched from its server (empty when none);
     * [cb] hears how many there are.
     */
    @JvmOverloads
    fun loadChannels(type: ContentType, cb: ((Int) -> Unit)? = null): List<StreamItem> {
        val source = currentSource ?: return emptyList<StreamItem>().also { cb?.invoke(0) }
        val list = if (source.mode == "XTREAM") {
            refreshList(normalizeHttpUrl(source.server), source.user, source.pass, "", type)
        } else {
            streamsByCategory.values.flatten().filter { it.type == type }
        }
        cb?.invoke(list.size)
        return list
    }

    /** Stores [list] as the [type] list of the source [key] in streams.db (with its meta row). */
    fun cacheChannelList(type: ContentType, key: String, list: List<StreamItem>) {
        try {
            getPlayerSession().replaceAll(type, key, list)
        } catch (e: Exception) {
            android.util.Log.e("Ibofast", "Ecriture de la base impossible", e)
        }
        if (key == getSourceKey()) streamsByType[type] = list
    }

    /**
     * The [type] list stored for the source [query] in streams.db, with its age in ms; null when
     * none is stored. [cb] hears how many streams were read.
     */
    @JvmOverloads
    fun loadStreams(type: ContentType, query: String, cb: ((Int) -> Unit)? = null): Pair<List<StreamItem>, Long>? {
        val db = getPlayerSession()
        if (!db.hasMeta(type, query)) return null
        val updated = try {
            db.readableDatabase.rawQuery("SELECT updated FROM meta WHERE type = ? AND owner = ?", arrayOf(type.name, query)).use {
                if (it.moveToFirst()) it.getLong(0) else 0L
            }
        } catch (e: Exception) { 0L }
        val list = db.queryStreams(query, type, null, emptySet(), "", 0, Int.MAX_VALUE, 0, emptySet())
        cb?.invoke(list.size)
        return Pair(list, System.currentTimeMillis() - updated)
    }

    /** A legacy snapshot of the [type] list on disk, superseded by streams.db. */
    fun getCacheFile(type: ContentType): File = File(cacheDir, "streams_" + type.name.lowercase(Locale.ROOT) + ".json")

    /** Whether the device has memory enough to read a whole list now. */
    fun isDeviceReadyForHeavyLoad(): Boolean {
        val manager = getSystemService(android.app.ActivityManager::class.java) ?: return true
        val memory = android.app.ActivityManager.MemoryInfo()
        manager.getMemoryInfo(memory)
        return !memory.lowMemory
    }

    /** Whether a TV device (one without touch screen) can read a whole list now. */
    fun isTVReadyForHeavyLoad(): Boolean =
        isDeviceReadyForHeavyLoad() && (!packageManager.hasSystemFeature("android.hardware.touchscreen") || !isFinishing)

    /**
     * Loads, for the source [key] and until [deadline], the whole film, series and live lists
     * (ContentLoader: the one stored in streams.db, else fetched and stored; a stale one is
     * fetched again in the background), showing the counts on the splash (Callback 0) and
     * refreshing the category counts.
     */
    fun runSplashPreparation(key: String, deadline: Long) {
        lifecycleScope.launch(Dispatchers.IO) {
            for (type in listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE)) {
                if (key != getSourceKey() || System.currentTimeMillis() > deadline) return@launch
                unnamed.ContentLoader(this@MainActivity, type, key, unnamed.Callback(this@MainActivity, null, splashStatusText, 0.toByte())).loadContent()
            }
            withContext(Dispatchers.Main) { if (key == getSourceKey()) updateCategoryCounts() }
        }
    }

    /** Counts the loaded playlist's streams per category (from streams.db) and shows the counts. */
    fun updateCategoryCounts() {
        val key = getSourceKey()
        if (key.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            for (type in ContentType.values()) {
                val counts = try { getPlayerSession().countByCategory(type, key) } catch (e: Exception) { null } ?: continue
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.Main) { if (key == getSourceKey()) updateCategoryCounts(counts as Map<String, Int>, type) }
            }
        }
    }

    /** Puts the stream [counts] (by category id) on the categories of [type]. */
    fun updateCategoryCounts(counts: Map<String, Int>, type: ContentType) {
        for (category in allCategories) {
            if (category.type == type) category.itemCount = counts[category.id] ?: 0
        }
    }

    /**
     * Tells with a toast which film and series categories are new since the last load, when the
     * playlist had categories before ([oldIds]).
     */
    fun notifyNewContent(oldIds: Set<String>, categories: List<CategoryItem>) {
        if (oldIds.isEmpty()) return
        val fresh = categories.filter { it.type != ContentType.LIVE && it.id !in oldIds }
        if (fresh.isEmpty()) return
        Toast.makeText(this, "🆕 " + fresh.take(3).joinToString(", ") { it.name } + if (fresh.size > 3) " (+${fresh.size - 3})" else "", Toast.LENGTH_LONG).show()
    }

    /** Indexes the categories of the playlist [key] by name, for the stream search. */
    fun searchCategories(key: String) {
        categoriesOwner = key
        categoryNameIndex.clear()
        for (type in ContentType.values()) {
            categoryNameIndex[type] = allCategories.filter { it.type == type }.map { Pair(it.name.lowercase(Locale.ROOT), it.id) }
        }
    }

    /** Ids of the categories of [type] whose name holds [query] (the stream search matches them too). */
    fun categoriesMatching(type: ContentType, query: String): Set<String> {
        val q = query.trim().lowercase(Locale.ROOT)
        if (q.isEmpty()) return emptySet()
        return categoryNameIndex[type].orEmpty().filter { it.first.contains(q) }.map { it.second }.toSet()
    }

    /** Count requests running, by their key (source, "|", type). */
    @JvmField
    val runningCountRequests: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Stream counts per category, by count key (source, "|", type). */
    @JvmField
    val streamCountsByKey = HashMap<String, Map<*, *>>()

    /**
     * Counts of [query] arrived ([data]: stream count by category id, of [type], for the source
     * [playlistName]): they are kept, and shown when the source is still the loaded one.
     */
    fun displayStreams(query: String, data: Map<*, *>?, playlistName: String, type: ContentType) {
        runningCountRequests.remove(query)
        if (data == null) return
        streamCountsByKey[query] = data
        if (playlistName == getSourceKey()) {
            @Suppress("UNCHECKED_CAST")
            updateCategoryCounts(data as Map<String, Int>, type)
        }
    }

    /** Empties the image and backdrop caches and the category index. */
    fun clearCaches() {
        imageMemoryCache.evictAll()
        artworkCache.clear()
        categoryNameIndex.clear()
        streamCountsByKey.clear()
    }

    /** A stored playlist's account was refused: the lists stored for its source [key] are dropped. */
    suspend fun refreshStoredPlaylist(key: String) {
        getPlayerSession().deleteOwner(key)
    }

    /**
     * The loaded playlist's account was refused: the lists stored for its source [key] are
     * dropped, so that nothing of the refused account shows again.
     */
    suspend fun reloadActivePlaylist(key: String) {
        getPlayerSession().deleteOwner(key)
        withContext(Dispatchers.Main) { streamsByType.clear() }
    }

    /** Links of logos and posters that cannot be had (gone, forbidden or not an image). */
    @JvmField
    val failedPosterUrls: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Whether a playlist's catalogue is loading. */
    fun isCategoriesLoading(): Boolean = categoriesLoading

    /** The background refresh of the loaded source's stale lists, and the source it is for. */
    private var staleListCheck: kotlinx.coroutines.Job? = null
    private var staleListKey: String? = null

    /** Once a source's catalogue is loaded, its stored lists are checked in the background (RefreshMetaJob). */
    private fun scheduleStaleListCheck() {
        val key = getSourceKey()
        if (key.isEmpty() || key == staleListKey && staleListCheck?.isActive == true) return
        staleListCheck?.cancel()
        staleListKey = key
        staleListCheck = lifecycleScope.launch(Dispatchers.IO) { unnamed.refreshMetaJob(key, this@MainActivity) }
    }

    /** Key of the backdrop wanted now (a late one for another key is dropped). */
    @JvmField
    var wantedBackdropKey: String? = null

    /** Whether a backdrop shows. */
    @JvmField
    var isBackdropShown = false

    /** Shows or hides the backdrop behind the home screen (the home's own picture shows without one). */
    fun setBackdropVisible(visible: Boolean) {
        findViewById<View>(R.id.iv_home_bg)?.alpha = if (visible) 0.35f else 1f
    }

    /** An M3U list has no Xtream account: the account lines (expiry, connections) of the playlist info go. */
    fun hideBouquets() {
        val label = findViewById<TextView>(R.id.tv_playlist_info) ?: return
        label.text = label.text.toString().substringBefore("\n")
    }

    /**
     * Shows the image at [url] in [view] (a logo, or with [fitInside] a whole poster): at once from
     * the image cache, else once loaded (PosterLoader); an empty link, or one known to fail, shows
     * the placeholder.
     */
    fun loadImage(url: String, view: ImageView, fitInside: Boolean) {
        view.tag = url
        val cached = imageMemoryCache.get(url)
        if (cached != null) {
            view.setImageBitmap(cached)
            return
        }
        if (url.isBlank() || url in failedPosterUrls) {
            view.setImageResource(R.drawable.ic_logo_placeholder)
            return
        }
        view.setImageDrawable(null)
        lifecycleScope.launch(Dispatchers.IO) { loadPoster(view, url, this@MainActivity, fitInside, view.contentDescription?.toString().orEmpty()) }
    }

    /** Whether the loaded playlist is an Xtream account with its server, user and password. */
    val isXtreamConfigured: Boolean
        get() {
            val prefs = playlistPrefs()
            return prefs.getString("pref_mode", "") == "XTREAM" &&
                !prefs.getString("pref_xtream_server", "").isNullOrEmpty() &&
                !prefs.getString("pref_xtream_user", "").isNullOrEmpty() &&
                !prefs.getString("pref_xtream_pass", "").isNullOrEmpty()
        }

    /** The loaded Xtream account's server ("" when the loaded playlist is no Xtream account). */
    fun serverUrl(): String = normalizeHttpUrl(playlistPrefs().getString("pref_xtream_server", "").orEmpty())

    /** Every stream of the playlist's sources merged (the suggestions' list), null until built. */
    @JvmField
    var mergedStreams: List<StreamItem>? = null

    /**
     * All streams of [type] of the loaded playlist (blocking): the list loaded before, else the one
     * stored in streams.db, else fetched from the source and stored.
     */
    fun getStreamsForType(type: ContentType): List<StreamItem> {
        streamsByType[type]?.let { return it }
        val key = getSourceKey()
        if (key.isEmpty()) return emptyList()
        val stored = try { loadStreams(type, key)?.first } catch (e: Exception) { null }
        if (!stored.isNullOrEmpty()) {
            streamsByType[type] = stored
            return stored
        }
        val fetched = loadChannels(type)
        if (fetched.isNotEmpty()) cacheChannelList(type, key, fetched)
        return fetched
    }

    /**
     * A live count arrived (StreamLoader.kt loadLiveCount: [count] channels of the source [owner],
     * under [key]): it is kept, and when the source is still the loaded one it is the count of
     * [category] and of the "all channels" category.
     */
    fun onLiveCountLoaded(key: String, count: Int, owner: String, category: CategoryItem) {
        categoryCountCache[key] = count
        if (owner == getSourceKey()) {
            category.itemCount = count
            getAllCategory(ContentType.LIVE).itemCount = count
        }
    }

    /**
     * The streams of [category] arrived from the server (StreamLoader.kt loadCategoryPage): they
     * replace the category's list and count (an empty answer keeps the list there was), and show
     * when the category is the selected one.
     */
    fun onStreamsLoaded(category: CategoryItem, streams: List<StreamItem>) {
        if (streams.isEmpty()) return
        streamsByCategory[category.id] = streams
        category.itemCount = streams.size
        if (selectedCategory?.id == category.id) selectCategory(category)
    }

    /** Keeps [list] as the whole [type] list of the loaded playlist. */
    fun setCategoryStreams(type: ContentType, list: List<StreamItem>) {
        streamsByType[type] = list
    }

    /** The streams of [list] that belong to the selected category when it is of [type], else all of [list]. */
    fun filterStreamsByCategory(type: ContentType, list: List<StreamItem>): List<StreamItem> {
        val category = selectedCategory?.takeIf { it.type == type && !it.id.startsWith("cat_") } ?: return list
        return list.filter { it.categoryId == category.id }
    }

    /** Shows the logo at [url] in [view], or the placeholder when there is none. */
    fun setLogoImage(view: ImageView, url: String?) {
        if (url == null) {
            view.tag = null
            view.setImageResource(R.drawable.ic_logo_placeholder)
        } else {
            loadImage(url, view, false)
        }
    }

    /**
     * The [type] streams (of [categoryId], or of every category when null) of the catalogue cached
     * for the playlist [key] (its cache file), with its [type] categories; null when no cache holds
     * it. [onRead] hears how many streams were read.
     */
    fun loadStreamCache(type: ContentType, key: String, categoryId: String?, onRead: Function1<Int, Any?>?): Pair<List<StreamItem>, List<CategoryItem>>? {
        val cached = PendingItems(this, key) ?: return null
        @Suppress("UNCHECKED_CAST")
        val categories = (cached.input1 as List<CategoryItem>).filter { it.type == type }
        @Suppress("UNCHECKED_CAST")
        val byCategory = cached.input2 as Map<String, List<StreamItem>>
        val streams = (if (categoryId == null) byCategory.values.flatten() else byCategory[categoryId].orEmpty()).filter { it.type == type }
        onRead?.invoke(streams.size)
        return Pair(streams, categories)
    }

    /** Whether the live list is to go back to its first row rather than to its channel (MenuClickListener2 11); nothing recovered sets it. */
    @JvmField
    var focusRequested = false

    /** Brings the live channel list back to its first row. */
    fun scrollToTop() {
        (streamList as? RecyclerView)?.scrollToPosition(0)
    }

    /** The logo the user gave channel [item] in place of the provider's, null when none. */
    fun getChannelEditsKey(item: StreamItem): String? = loadPlaylistCredentials()[item.id]?.second

    /**
     * The backdrop of film or series [item] (blocking): the one found before, else for an Xtream
     * account the first backdrop (or else the poster) its get_vod_info / get_series_info gives, else
     * its own picture; null when it has none.
     */
    fun fetchBackdropUrl(item: StreamItem): String? {
        synchronized(artworkCache) { artworkCache[item.id] }?.let { return it }
        var url: String? = null
        if (isXtreamConfigured && item.type != ContentType.LIVE) {
            val prefs = playlistPrefs()
            val action = if (item.type == ContentType.SERIES) "get_series_info&series_id=" else "get_vod_info&vod_id="
            val body = xtreamCall(serverUrl(), prefs.getString("pref_xtream_user", "").orEmpty(), prefs.getString("pref_xtream_pass", "").orEmpty(), action + Uri.encode(item.id))
            val info = try { body?.let { JSONObject(it).optJSONObject("info") } } catch (e: Exception) { null }
            if (info != null) {
                val backdrops = info.optJSONArray("backdrop_path")
                url = (if (backdrops != null && backdrops.length() > 0) backdrops.optString(0) else info.optString("backdrop_path"))
                    .takeIf { it.startsWith("http") }
                    ?: info.optString(if (item.type == ContentType.SERIES) "cover" else "movie_image").takeIf { it.startsWith("http") }
            }
        }
        url = url ?: item.iconUrl?.takeIf { it.isNotBlank() }
        if (url != null) synchronized(artworkCache) { artworkCache[item.id] = url }
        return url
    }

    /**
     * The first page of the live search [requestId] arrived from streams.db (LiveStreamsLoader:
     * [streams] of the source [key], null when the read failed, taken as none): when it is still
     * the newest search, the channels of [pinnedIds] lead, then those whose name holds [filter],
     * then the others (FilterStreamsContinuation, which runs [onComplete]); the next pages start
     * after it.
     */
    fun onChannelsLoaded(requestId: Int, key: String, streams: List<StreamItem>?, pinnedIds: ArrayList<String>, onComplete: Action, filter: String) {
        if (requestId != liveSearchId) return
        val page = streams ?: emptyList()
        liveOffset = page.size
        liveHasMore = page.size >= livePageSize
        val pinned = HashSet(pinnedIds)
        FilterStreamsContinuation(requestId, this, page.filter { it.id !in pinned }, key, ArrayList(page.filter { it.id in pinned }), onComplete, filter, null)
            .invokeSuspend(kotlin.Unit)
    }

    /**
     * Every live channel of the playlist arrived (LiveChannelsLoader) for the live search [query]:
     * when it is still the search's text, they show without the blocked and locked categories,
     * [sortFirst] putting them in the live sort order; the whole list when [query] is empty
     * (loadStreamsJob), else the favourites, then the channels whose name holds it (filterStreamsJob).
     */
    fun showLiveChannels(channels: List<StreamItem>, sortFirst: Boolean, query: String) {
        if (query != liveSearchQuery) return
        val requestId = liveSearchId
        val key = getSourceKey()
        val blocked = hiddenCategories(ContentType.LIVE)
        val onComplete = Action { showLiveEmptyMark(); kotlin.Unit }
        lifecycleScope.launch(Dispatchers.IO) {
            if (query.isEmpty()) unnamed.loadStreamsJob(this@MainActivity, channels, blocked, requestId, key)
            else unnamed.filterStreamsJob(sortFirst, this@MainActivity, channels, blocked, query, requestId, key, onComplete)
        }
    }

    /**
     * The whole [type] list of the playlist arrived (ChannelListLoader.loadChannels): an empty one
     * keeps the list there was; its size is the count of [type]'s "all" category.
     */
    fun showChannels(type: ContentType, list: List<StreamItem>) {
        if (list.isNotEmpty()) setCategoryStreams(type, list)
        val all = getAllCategory(type)
        all.itemCount = list.size
        val position = liveCategories.indexOf(all)
        if (position >= 0) liveCategoryAdapter?.notifyItemChanged(position)
    }

    /**
     * The shifted copy of the subtitle [request] was written (ChannelListLoader.loadPlayable;
     * [synced] null when it could not be): when no other subtitle was added meanwhile it takes
     * the place of the subtitle's track, and the sync dialog comes back for the next step (ActionJob 8).
     */
    fun startPlayback(synced: File?, request: SubtitleRequest) {
        unnamed.ActionJob(synced, this, request, null, 8.toByte()).run(Unit)
    }

    /**
     * Live [category], of which streams.db holds no channel, is fetched from the Xtream account
     * (CategoryRefresher), the loading mark showing meanwhile; the channel the live screen was
     * opened on keeps the focus.
     */
    fun refreshLiveCategory(category: CategoryItem) {
        val prefs = playlistPrefs()
        val wanted = pendingLiveSelection
        setCategoriesLoading(true)
        lifecycleScope.launch(Dispatchers.IO) {
            CategoryRefresher(this@MainActivity, serverUrl(), prefs.getString("pref_xtream_user", "").orEmpty(),
                prefs.getString("pref_xtream_pass", "").orEmpty(), category, wanted != null, wanted ?: "").refresh()
        }
    }
    // endregion

    // region live
    /** The live panel: category column, search field and channel list (LinearLayout). */
    @JvmField
    var livePanel: View? = null

    /** The live category list. */
    @JvmField
    var liveCategoryList: RecyclerView? = null

    /** The live channel list (rv_live_channels). */
    @JvmField
    var streamList: View? = null

    /** Adapter of the live category list. */
    @JvmField
    var liveCategoryAdapter: CategoryAdapter2? = null

    /** Adapter of the live channel list. */
    @JvmField
    var liveChannelAdapter: ChannelSelectionListener? = null

    /** Adapter of the film and series item list, when it is a stream list of this kind. */
    @JvmField
    var catalogStreamAdapter: ChannelSelectionListener? = null

    /** The channels the live list shows (refilled in place). */
    @JvmField
    val visibleStreams = ArrayList<StreamItem>()

    /** The live categories as the list shows them: the app's own first, then the provider's. */
    @JvmField
    val liveCategories = ArrayList<CategoryItem>()

    /** The category open on the live screen (or on the film/series screens). */
    @JvmField
    var selectedCategory: CategoryItem? = null

    /** The type the user browses. */
    @JvmField
    var currentContentType: ContentType = ContentType.LIVE

    /** Ids of the favourite channels of the loaded playlist. */
    @JvmField
    var favoriteChannelIds: MutableSet<String> = LinkedHashSet()

    /** The favourite channels, as they were when added (most recent last). */
    private val favoriteStreams = ArrayList<StreamItem>()

    /** Channels watched lately, most recent first. */
    @JvmField
    val recentlyWatched = ArrayList<StreamItem>()

    /** Id prefix of the channels the user adds ("Mes chaînes"). */
    @JvmField
    val customPrefix = "custom_"

    /** The provider's names of the channels the user renamed, by id. */
    @JvmField
    val originalChannelNames = HashMap<String, String>()

    /** The provider's names of the categories the user renamed, by id. */
    @JvmField
    val originalCategoryNames = HashMap<String, String>()

    /** The provider's link and logo of the channels whose link or logo the user replaced, by id. */
    @JvmField
    val originalChannelLinks = HashMap<String, Pair<String?, String?>>()

    /** Id of the live category being moved (up/down keys), null when none. */
    @JvmField
    var movingCategoryId: String? = null

    /** Id of the channel being moved (up/down keys), null when none. */
    @JvmField
    var movingChannelId: String? = null

    /** The stored category order that means "A to Z". */
    @JvmField
    val CATEGORY_ORDER_AZ = "az"

    /** Generation of the live list loads: a load applies only while it is the newest. */
    @JvmField
    var liveLoadGeneration = 0

    /** Channels the last load of the selected category brought (before the name filter). */
    @JvmField
    var loadedStreamCount = 0

    /** Whether the selected category may have more channels than the page loaded. */
    @JvmField
    var hasMoreStreams = false

    /** Channels read from the catalogue cache at a time. */
    @JvmField
    var pageSize = 3000

    /** The name filter typed in the live search field. */
    @JvmField
    var activeFilter: String = ""

    /** Channel counts of the "all channels" category, by source, type and favourites count. */
    @JvmField
    val categoryCountCache = HashMap<String, Int>()

    /** Programme on air by channel id (short guide), kept 5 minutes. */
    @JvmField
    val nowOnAirById = ConcurrentHashMap<String, CacheEntryInfo>()

    /** Channels whose short guide is being fetched. */
    private val epgRequests: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Runs the lists' delayed work: the live preview once the focus settles on a channel, the live
     * panel's idle and info hides, the prefetch of a focused series card.
     */
    @JvmField
    val focusHandler = Handler(Looper.getMainLooper())

    /** The pending live preview. */
    @JvmField
    var pendingPreview: PlaybackCheckTask? = null

    /** Runs the list position check a moment after the focus moves. */
    @JvmField
    val positionCheckHandler = Handler(Looper.getMainLooper())

    /** The pending list position check. */
    @JvmField
    var pendingPositionCheck: ListAdapter2? = null

    /** Runs the programme reminder check every 30 s. */
    @JvmField
    val reminderHandler = Handler(Looper.getMainLooper())

    /** Uptime (ms) of the last key or touch on the live screen; the panel stays at least until then + LIVE_IDLE_MS. */
    @JvmField
    var lastFocusTime = 0L

    /** The live layout applied last (LivePreviewLayoutListener's key). */
    @JvmField
    var appliedLiveLayout: Int? = null

    /** The channel card (container_live_preview_info): the card's programme is written only while it shows (MainActivityTask 4). */
    @JvmField
    var channelCard: View? = null

    /** The types whose whole list was reloaded in the background since the start (one reload each, StreamActionContinuation 2). */
    @JvmField
    val reloadedTypes: MutableSet<ContentType> = java.util.Collections.synchronizedSet(HashSet<ContentType>())

    /** Whether the channel card is drawn as an overlay card (full layout). */
    @JvmField
    var isChannelCardOverlay = false

    /** Whether the channel card follows the panel's visibility (listener added). */
    @JvmField
    var channelCardFollowsPanel = false

    /** Whether the modern layout regrouped the panel. */
    @JvmField
    var isPanelRegrouped = false

    /** The channel card's own background, put back when it stops being an overlay card. */
    @JvmField
    var channelCardBackground: Drawable? = null

    /** Index in visibleStreams of the channel clicked last (-1 when it is not in the list). */
    @JvmField
    var currentIndex = -1

    /** The series whose episodes are shown. */
    @JvmField
    var currentSeries: StreamItem? = null

    /** Episodes of that series, in playing order. */
    @JvmField
    val episodes = ArrayList<EpisodeItem>()

    /** Index in episodes of the episode playing. */
    @JvmField
    var currentEpisodeIndex = -1

    /** Where an item's details were opened from: the section and the item id. */
    @JvmField
    var detailsOpenedFrom: Pair<String, String>? = null

    /** Set when the live screen is opened to play a given channel. */
    @JvmField
    var openedToPlayChannel = false

    /** Series details loaded, by server|SERIES|id. */
    @JvmField
    val seriesDetailsCache = HashMap<String, EpgSnapshot>()

    /** Callers waiting for series details being loaded, by server|SERIES|id. */
    @JvmField
    val seriesDetailsWaiters = HashMap<String, MutableList<Function1<EpgSnapshot, Unit>>>()

    /** The series prefetch of the focused series card, waiting for its delay. */
    @JvmField
    var pendingSeriesPrefetch: SeriesInfoTask? = null

    /** Adapter of the film/series category list (cards with their counts). */
    @JvmField
    var catalogCategoryAdapter: CategoryAdapter? = null

    /** Items of the film/series category open. */
    @JvmField
    val categoryContents = ArrayList<StreamItem>()

    /** Adapter of the film/series item grid. */
    @JvmField
    var gridAdapter: GridAdapter? = null

    /** Search field of the film/series category list. */
    @JvmField
    var categorySearchInput: EditText? = null

    private val liveIdleCheck = Runnable { checkLiveIdle() }
    private val liveInfoHide = Runnable {
        if (livePanel?.visibility != View.VISIBLE) findViewById<View>(R.id.container_live_preview_info)?.visibility = View.GONE
    }
    private val reminderCheck = PeriodicUpdateTask(this, 2.toByte())

    private fun livePrefs(): SharedPreferences = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    /** [key] for the current profile and playlist. */
    private fun sourceScopedKey(key: String): String = appendSessionKey(key) + "|" + getSourceKey()

    /** Finds the live screen's views and sets up its lists and its layout listener. */
    private fun bindLiveViews() {
        livePanel = findViewById(R.id.live_panel)
        channelCard = findViewById(R.id.container_live_preview_info)
        val categories = findViewById<RecyclerView>(R.id.categoryList2)!!
        val channels = findViewById<RecyclerView>(R.id.rv_live_channels)!!
        liveCategoryList = categories
        streamList = channels
        categories.layoutManager = LinearLayoutManager(this)
        channels.layoutManager = LinearLayoutManager(this)
        categories.addOnChildAttachStateChangeListener(ChannelFocusHandler())
        val categoryAdapter = CategoryAdapter2(liveCategories, MainActionHandler(this, 2.toByte()), MainActionHandler(this, 19.toByte()),
            MainActionHandler(this, 2.toByte()), MainActionHandler(this, 24.toByte()))
        liveCategoryAdapter = categoryAdapter
        categories.adapter = categoryAdapter
        val channelAdapter = ChannelSelectionListener(this, visibleStreams, MainActionHandler(this, 4.toByte()), MainActionHandler(this, 27.toByte()),
            MainActionHandler(this, 3.toByte()), MainActionHandler(this, 14.toByte()), MainActionHandler(this, 28.toByte()), MainActionHandler(this, 10.toByte()))
        liveChannelAdapter = channelAdapter
        channels.adapter = channelAdapter
        findViewById<EditText>(R.id.et_search_live_channels)?.addTextChangedListener(unnamed.SearchTextWatcher(this, 0.toByte()))
        window.decorView.viewTreeObserver.addOnPreDrawListener(LivePreviewLayoutListener(this))
        // The live screen laid out (shown, its panel shown or hidden) and the player container
        // resized apply the live layout at once.
        findViewById<FrameLayout>(R.id.live_screen)?.let { it.addOnLayoutChangeListener(LayoutChangeHandler(it, this, 0.toByte())) }
        findViewById<FrameLayout>(R.id.player_layer)?.let { it.addOnLayoutChangeListener(LayoutChangeHandler(it, this, 1.toByte())) }
    }

    /** Live layout "modern" (home style modern): bar of categories on top, list at the left, player at the right. */
    fun isModernTheme(): Boolean = getHomeStyle() == "modern"

    /**
     * Live layout "split": the panel at the left and the player at the right, a focused channel
     * plays in the player. The other styles but "modern" and "eclat" use it; "eclat" shows the
     * panel over the full-screen picture.
     */
    fun isNavigationAllowed(): Boolean = getHomeStyle() != "modern" && getHomeStyle() != "eclat"

    /** Opens the live screen: its categories, the category chosen last, and [streamId]'s channel when given. */
    fun showLiveSection(streamId: String?) {
        currentContentType = ContentType.LIVE
        movingCategoryId = null
        movingChannelId = null
        setScreen(ContentSection.LIVE)
        livePanel?.visibility = View.VISIBLE
        lastFocusTime = SystemClock.uptimeMillis()
        loadLiveUserData()
        rebuildVisibleCategories()
        val wanted = streamId?.let { id -> streamsByCategory.entries.firstOrNull { e -> e.value.any { it.id == id } }?.key
            ?: try { getPlayerSession().findStream(getSourceKey(), ContentType.LIVE, id)?.categoryId } catch (e: Exception) { null } }
        val lastId = wanted ?: livePrefs().getString(sourceScopedKey("pref_last_live_category"), null)
        val category = liveCategories.firstOrNull { it.id == lastId }
            ?: liveCategories.drop(countLeadingHiddenItems()).firstOrNull()
            ?: liveCategories.firstOrNull()
        if (category == null) {
            visibleStreams.clear()
            refreshStreamList()
            return
        }
        val play = streamId != null && openedToPlayChannel
        openedToPlayChannel = false
        selectCategory(category, false)
        if (streamId != null) {
            pendingLiveSelection = streamId
            pendingLivePlay = play
        }
        liveCategoryList?.post { focusSelectedCategory() }
    }

    private var pendingLiveSelection: String? = null
    private var pendingLivePlay = false

    private fun focusSelectedCategory() {
        val list = liveCategoryList ?: return
        val position = liveCategories.indexOfFirst { it.id == selectedCategory?.id }.coerceAtLeast(0)
        list.scrollToPosition(position)
        list.post { list.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus() }
    }

    /** Reads the favourites, the recently watched channels and the renamings of the loaded playlist. */
    fun loadLiveUserData() {
        favoriteStreams.clear()
        favoriteStreams.addAll(parseStreamList(livePrefs().getString(sourceScopedKey("pref_fav_live"), "[]") ?: "[]"))
        favoriteChannelIds = favoriteStreams.mapTo(LinkedHashSet()) { it.id }
        recentlyWatched.clear()
        recentlyWatched.addAll(parseStreamList(livePrefs().getString(appendSessionKey("pref_recently_watched"), "[]") ?: "[]"))
    }

    /** The number of the app's own categories at the top of the live list (they have no menu). */
    fun countLeadingHiddenItems(): Int = liveCategories.count { it.id.startsWith("cat_") }

    /** The "all" category of [type] (one instance, its count kept). */
    fun getAllCategory(type: ContentType): CategoryItem =
        allTypeCategories.getOrPut(type) { CategoryItem("cat_all", getString(R.string.live_cat_all), type) }

    private val allTypeCategories = HashMap<ContentType, CategoryItem>()

    /** Pref key of the order of [type]'s categories: "" automatic, CATEGORY_ORDER_AZ, or the ids one a line. */
    fun categoryOrderKey(type: ContentType): String = sourceScopedKey("pref_cat_order_" + type.name)

    /** Pref key of the order of the live categories ("" automatic, "az", or the ids one a line). */
    fun liveCategorySortKey(): String = categoryOrderKey(ContentType.LIVE)

    /** Counts one more opening of a category (the automatic order puts the most opened first). */
    fun incrementCategoryVisits(id: String) {
        val visits = categoryVisits()
        visits[id] = (visits[id] ?: 0) + 1
        livePrefs().edit().putString(sourceScopedKey("pref_cat_visits"), JSONObject(visits as Map<*, *>).toString()).apply()
    }

    private fun categoryVisits(): HashMap<String, Int> {
        val visits = HashMap<String, Int>()
        try {
            val o = JSONObject(livePrefs().getString(sourceScopedKey("pref_cat_visits"), "{}") ?: "{}")
            for (key in o.keys()) visits[key] = o.optInt(key)
        } catch (e: Exception) {
        }
        return visits
    }

    /** [categories] without the parental-locked ones. */
    fun filterVisibleItems(categories: ArrayList<CategoryItem>): ArrayList<CategoryItem> =
        categories.filterTo(ArrayList()) { !isCategoryLocked(it) }

    /**
     * [categories] of [type] in the order the user chose: A to Z (leading symbols aside), the
     * order they moved the categories to (ids not in it first), or automatic: the most opened
     * first, the provider's order otherwise.
     */
    fun sortByPreferredOrder(type: ContentType, categories: List<CategoryItem>): List<CategoryItem> {
        val order = livePrefs().getString(categoryOrderKey(type), "") ?: ""
        val sorted = ArrayList(categories)
        when {
            order == CATEGORY_ORDER_AZ -> Collections.sort(sorted, ItemNameComparator(this))
            order.isEmpty() -> Collections.sort(sorted, Collections.reverseOrder(RankMapComparator(categoryVisits(), 1.toByte())))
            else -> {
                val ranks = HashMap<String, Int>()
                order.split("\n").forEachIndexed { index, id -> ranks[id] = index + 1 }
                Collections.sort(sorted, RankMapComparator(ranks, 0.toByte()))
            }
        }
        return sorted
    }

    /**
     * Rebuilds the live category list: all channels, favourites, recently watched and "Mes
     * chaînes", then the provider's live categories that are neither hidden nor locked, renamed as
     * the user renamed them, in the chosen order.
     */
    fun rebuildVisibleCategories() {
        val names = jsonMap(sourceScopedKey("pref_cat_names"))
        originalCategoryNames.clear()
        val provider = ArrayList<CategoryItem>()
        for (category in allCategories) {
            if (category.type != ContentType.LIVE || isCategoryBlocked(category)) continue
            val name = names[category.id]
            if (name != null) {
                originalCategoryNames[category.id] = category.name
                provider.add(category.copy(name = name))
            } else {
                provider.add(category)
            }
        }
        val all = getAllCategory(ContentType.LIVE)
        val list = ArrayList<CategoryItem>()
        list.add(all)
        list.add(CategoryItem("cat_favorites", getString(R.string.live_cat_favorites), ContentType.LIVE, favoriteStreams.size))
        if (recentlyWatched.isNotEmpty()) list.add(CategoryItem("cat_recently_watched", getString(R.string.live_cat_recent), ContentType.LIVE, recentlyWatched.size))
        list.add(CategoryItem("cat_custom", getString(R.string.live_cat_custom), ContentType.LIVE, loadCustomChannels().size))
        if (provider.any { isCategoryLocked(it) }) list.add(CategoryItem("cat_locked", getString(R.string.live_cat_locked), ContentType.LIVE, 0))
        list.addAll(sortByPreferredOrder(ContentType.LIVE, filterVisibleItems(provider)))
        liveCategories.clear()
        liveCategories.addAll(list)
        val adapter = liveCategoryAdapter ?: return
        CategoryAdapter2.updateItems(adapter, liveCategories, selectedCategory?.id ?: all.id)
    }

    /** The "quick hide" of a live category: it leaves the list at once. */
    fun applyCategoryOption(category: CategoryItem) {
        hideCategory(category)
        if (selectedCategory?.id == category.id) selectedCategory = null
        rebuildVisibleCategories()
        Toast.makeText(this, getString(R.string.live_category_hidden, category.name), Toast.LENGTH_SHORT).show()
        if (selectedCategory == null) liveCategories.firstOrNull()?.let { selectCategory(it, false) }
    }

    /**
     * Opens [category]: a live one fills the channel list; a film or series one fills the item
     * grid, and with [openStreams] its screen shows.
     */
    fun selectCategory(category: CategoryItem, openStreams: Boolean = false) {
        if (category.id == "cat_locked" && selectedCategory?.id != category.id) {
            requireParentalPin(getString(R.string.parental_lock_enter_current)) { openLockedCategory(category) }
            return
        }
        selectedCategory = category
        currentContentType = category.type
        if (category.type == ContentType.LIVE) {
            livePrefs().edit().putString(sourceScopedKey("pref_last_live_category"), category.id).apply()
            val adapter = liveCategoryAdapter
            val position = liveCategories.indexOfFirst { it.id == category.id }
            if (adapter != null && position >= 0 && position != adapter.selectedPosition) {
                val previous = adapter.selectedPosition
                adapter.selectedPosition = position
                adapter.notifyItemChanged(previous)
                adapter.notifyItemChanged(position)
            }
            loadLiveCategory(category, activeFilter)
            return
        }
        val items = ArrayList(streamsByCategory[category.id] ?: emptyList())
        // The grid pages the category again from streams.db when memory holds none of it (onCatalogReplaced).
        catalogCategoryId = null
        CategoryUpdateTask(this, category, items, 1.toByte()).run()
        if (openStreams) setScreen(ContentSection.STREAMS)
    }

    /** After the PIN: the channels of the locked live categories fill "cat_locked" (ActionJob 2), which opens. */
    private fun openLockedCategory(category: CategoryItem) {
        val key = getSourceKey()
        val locked = allCategories.filter { it.type == ContentType.LIVE && isCategoryLocked(it) }
        lifecycleScope.launch(Dispatchers.IO) {
            val channels = locked.flatMap { getPlayerSession().queryStreams(key, ContentType.LIVE, it.id, emptySet(), "", liveSortCode(), pageSize, 0, emptySet()) }
            withContext(Dispatchers.Main) {
                unnamed.ActionJob(this@MainActivity, ContentType.LIVE, channels, null, 2.toByte()).invoke(this, null)
                selectedCategory = category
                selectCategory(category, false)
            }
        }
    }

    /** Opens "Mes chaînes" on the live screen. */
    fun selectCustomCategory() {
        if (currentScreen != ContentSection.LIVE) showLiveSection(null)
        rebuildVisibleCategories()
        liveCategories.firstOrNull { it.id == "cat_custom" }?.let { selectCategory(it, false) }
    }

    /** Reloads the channels of the selected category with the name filter [query]; [selectId]'s channel gets the focus. */
    fun applySearchFilter(query: String, selectId: String?) {
        activeFilter = query.trim()
        pendingLiveSelection = selectId
        pendingLivePlay = false
        val category = selectedCategory?.takeIf { it.type == ContentType.LIVE } ?: return
        loadLiveCategory(category, activeFilter)
    }

    /** Runs the live filter again with the text of the search field (after channels were hidden or shown). */
    fun submitSearchQuery() {
        applySearchFilter(findViewById<EditText>(R.id.et_search_live_channels)?.text?.toString() ?: "", null)
    }

    /**
     * Loads [category]'s channels off the main thread (a provider category not held in memory from
     * streams.db through loadLiveChannels); CategoryLoadCoroutine applies them when this load is
     * still the newest one for the same category and playlist.
     */
    private fun loadLiveCategory(category: CategoryItem, query: String) {
        val requestId = ++liveLoadGeneration
        val key = getSourceKey()
        val favorites = HashSet(favoriteChannelIds)
        val all = category.id == "cat_all"
        val stored = !category.id.startsWith("cat_") && !streamsByCategory.containsKey(category.id)
        lifecycleScope.launch(Dispatchers.IO) {
            if (stored) {
                unnamed.loadLiveChannels(this@MainActivity, key, category.id, emptySet(), query, requestId, category, false, Action { onLiveChannelsShown(); Unit })
                return@launch
            }
            val items = try { liveChannelsOf(category, query, key, 0) } catch (e: Exception) {
                android.util.Log.w("Ibofast", "Chaines de ${category.name} illisibles", e)
                null
            }
            Checks.launch(lifecycleScope, Dispatchers.Main,
                CategoryLoadCoroutine(requestId, this@MainActivity, category, items, key, all, Action { onLiveChannelsShown(); Unit }, query, favorites, category.id, null), 2)
        }
    }

    /**
     * The channels of a live category as the list shows them, from [offset] of the catalogue cache
     * (blocking): hidden ones left out, renamed and with the links and logos the user chose, in the
     * order the user moved them to; the "all" category only those matching [query].
     */
    fun liveChannelsOf(category: CategoryItem, query: String, key: String, offset: Int): List<StreamItem> {
        if (offset > 0 && !(category.id == "cat_all" || (!category.id.startsWith("cat_") && !streamsByCategory.containsKey(category.id)))) return emptyList()
        val base: List<StreamItem> = when (category.id) {
            "cat_favorites" -> ArrayList(favoriteStreams)
            "cat_recently_watched" -> ArrayList(recentlyWatched)
            "cat_custom" -> loadCustomChannels()
            "cat_locked" -> lockedStreamsByType[ContentType.LIVE].orEmpty()
            "cat_all" -> {
                val excluded = hiddenCategoryIds(ContentType.LIVE)
                val stored = if (!getPlayerSession().hasMeta(ContentType.LIVE, key)) inLiveSortOrder(applyStreamFilter(getStreamsForType(ContentType.LIVE).filter { it.categoryId !in excluded }, query)) else getPlayerSession().queryStreams(key, ContentType.LIVE, null, excluded, query,
                    liveSortCode(), pageSize, offset, emptySet())
                if (offset > 0) stored else stored + applyStreamFilter(loadCustomChannels(), query)
            }
            else -> {
                val memory = streamsByCategory[category.id]?.let { inLiveSortOrder(it) }
                val stored = memory ?: getPlayerSession().queryStreams(key, ContentType.LIVE, category.id, emptySet(), query, liveSortCode(), pageSize, offset, emptySet())
                if (offset > 0) stored else stored + customChannelsIn(category)
            }
        }
        return withLiveEdits(category, base)
    }

    /** The user's own channels put in live [category]. */
    fun customChannelsIn(category: CategoryItem): List<StreamItem> {
        val assigned = customChannelCategories()
        return loadCustomChannels().filter { assigned[it.id] == category.id }
    }

    /**
     * [base], channels of live [category], as the list shows them: hidden ones left out, renamed
     * and with the links and logos the user chose, in the order the user moved them to.
     */
    fun withLiveEdits(category: CategoryItem, base: List<StreamItem>): List<StreamItem> {
        val hidden = getHiddenLiveIds()
        val names = jsonMap(sourceScopedKey("pref_channel_names"))
        val links = loadPlaylistCredentials()
        val shown = ArrayList<StreamItem>(base.size)
        val seen = HashSet<String>()
        for (stream in base) {
            if (stream.id in hidden || !seen.add(stream.id)) continue
            val name = names[stream.id]
            val link = links[stream.id]
            if (name != null) originalChannelNames[stream.id] = stream.name
            if (link != null) originalChannelLinks[stream.id] = Pair(stream.streamUrl, stream.iconUrl)
            shown.add(if (name == null && link == null) stream else stream.copy(name = name ?: stream.name,
                streamUrl = link?.first ?: stream.streamUrl, iconUrl = link?.second ?: stream.iconUrl))
        }
        val order = livePrefs().getString(sourceScopedKey("pref_live_order_" + category.id), null)
        if (!order.isNullOrEmpty()) {
            val ranks = HashMap<String, Int>()
            order.split("\n").forEachIndexed { index, id -> ranks[id] = index }
            Collections.sort(shown, RankMapComparator(ranks, 2.toByte()))
        }
        return shown
    }

    /** The next page of the selected live category's channels joins the list (its end is near). */
    fun loadNextLivePage() {
        val category = selectedCategory?.takeIf { it.type == ContentType.LIVE } ?: return
        if (!hasMoreStreams) return
        hasMoreStreams = false
        val requestId = liveLoadGeneration
        val key = getSourceKey()
        val offset = loadedStreamCount
        val query = activeFilter
        lifecycleScope.launch(Dispatchers.IO) {
            val page = try { liveChannelsOf(category, query, key, offset) } catch (e: Exception) { emptyList() }
            withContext(Dispatchers.Main) {
                if (requestId != liveLoadGeneration || selectedCategory?.id != category.id) return@withContext
                val shown = if (category.id == "cat_all") page else applyStreamFilter(page, activeFilter)
                val start = visibleStreams.size
                visibleStreams.addAll(shown.filter { stream -> visibleStreams.none { it.id == stream.id } })
                loadedStreamCount += page.size
                hasMoreStreams = page.size >= pageSize
                liveChannelAdapter?.notifyItemRangeInserted(start, visibleStreams.size - start)
            }
        }
    }

    /** The catalogue cache's sort code for the live sort setting (0 provider order, 1 number, 2 name). */
    private fun liveSortCode(): Int = when (livePrefs().getInt("pref_live_sort", 0).coerceIn(0, 2)) {
        1 -> 2
        2 -> 4
        else -> 0
    }

    /** [items] in the live sort order (pref_live_sort): the playlist's, A to Z or Z to A. */
    private fun inLiveSortOrder(items: List<StreamItem>): List<StreamItem> = when (livePrefs().getInt("pref_live_sort", 0)) {
        1 -> items.sortedBy { it.name.lowercase(Locale.ROOT) }
        2 -> items.sortedByDescending { it.name.lowercase(Locale.ROOT) }
        else -> items
    }

    /** [items] whose name holds [filter] (any case); all of them for an empty filter. */
    fun applyStreamFilter(items: List<StreamItem>, filter: String): List<StreamItem> =
        if (filter.isBlank()) items else items.filter { it.name.contains(filter.trim(), ignoreCase = true) }

    /** The live list's empty mark shows when no channel is listed. */
    private fun showLiveEmptyMark() {
        findViewById<View>(R.id.tv_live_empty)?.visibility = if (visibleStreams.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Shows the channel list after a load: empty mark, focus or play of the channel asked for. */
    private fun onLiveChannelsShown() {
        showLiveEmptyMark()
        val wanted = pendingLiveSelection ?: return
        pendingLiveSelection = null
        val index = visibleStreams.indexOfFirst { it.id == wanted }
        if (index < 0) return
        val list = streamList as? RecyclerView
        list?.scrollToPosition(index)
        list?.post { list.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
        if (pendingLivePlay) {
            pendingLivePlay = false
            MainActionHandler(this, 4.toByte()).invoke(visibleStreams[index])
        }
    }

    /** Shows visibleStreams again in the channel list. */
    fun refreshStreamList() {
        liveChannelAdapter?.notifyDataSetChanged()
        findViewById<View>(R.id.tv_live_empty)?.visibility =
            if (visibleStreams.isEmpty() && currentScreen == ContentSection.LIVE) View.VISIBLE else View.GONE
    }

    /** Brings the channel playing into view and gives it the focus. */
    fun scrollToSelectedStream() {
        val list = streamList as? RecyclerView ?: return
        val index = visibleStreams.indexOfFirst { it.id == currentStream?.id }
        if (index < 0) return
        list.scrollToPosition(index)
        list.post { list.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
    }

    /** Cancels the pending live preview and the pending panel hiding. */
    fun cancelPendingUpdate() {
        pendingPreview?.let { focusHandler.removeCallbacks(it) }
        pendingPreview = null
        focusHandler.removeCallbacks(liveIdleCheck)
    }

    /**
     * In the full layout the panel covers the picture: LIVE_IDLE_MS after the last key, while a
     * channel plays, it goes away (back brings it again).
     */
    fun scheduleIdleCheck() {
        focusHandler.removeCallbacks(liveIdleCheck)
        if (isNavigationAllowed() || isModernTheme()) return
        val wait = Math.max(lastFocusTime + LIVE_IDLE_MS - SystemClock.uptimeMillis(), LIVE_IDLE_MS)
        focusHandler.postDelayed(liveIdleCheck, wait)
    }

    private fun checkLiveIdle() {
        if (currentScreen != ContentSection.LIVE || currentStream == null || livePanel?.visibility != View.VISIBLE) return
        if (movingCategoryId != null || movingChannelId != null) return
        val idleFor = SystemClock.uptimeMillis() - lastFocusTime
        if (idleFor < LIVE_IDLE_MS) {
            focusHandler.postDelayed(liveIdleCheck, LIVE_IDLE_MS - idleFor)
            return
        }
        livePanel?.visibility = View.GONE
        findViewById<View>(R.id.container_live_preview_info)?.visibility = View.GONE
    }

    /** With [focusList], the channel list gets the focus back when nothing on the panel holds it. */
    fun restoreFocusIfIdle(focusList: Boolean) {
        val panel = livePanel ?: return
        if (panel.visibility != View.VISIBLE || panel.findFocus() != null) return
        if (focusList) scrollToSelectedStream() else focusSelectedCategory()
    }

    /** Shows the panel again over the picture (back on the live screen), focus on the channel playing. */
    private fun showLivePanel() {
        livePanel?.visibility = View.VISIBLE
        lastFocusTime = SystemClock.uptimeMillis()
        currentStream?.takeIf { it.type == ContentType.LIVE }?.let { updateLivePreview(it) }
        scrollToSelectedStream()
        scheduleIdleCheck()
    }

    /** The channel card: [item]'s name and programme on air; [item] playing joins the recently watched. */
    fun updateLivePreview(item: StreamItem) {
        findViewById<TextView>(R.id.tv_live_preview_name)?.text = item.name
        val epg = findViewById<TextView>(R.id.tv_stream_epg) ?: return
        epg.tag = item.id
        val cached = nowOnAirById[item.id]?.takeIf { System.currentTimeMillis() - it.timestamp < EPG_CACHE_MS }
        // A programme still fresh goes to the card while the card shows (MainActivityTask 4).
        if (cached != null && cached.startMs > 0L) Checks.launch(lifecycleScope, Dispatchers.Main, unnamed.MainActivityTask(epg, item, this, cached, null), 2) else {
            // A row's short guide keeps only the title: the card asks for the times too.
            epg.text = cached?.title ?: ""
            findViewById<View>(R.id.pb_live_preview_progress)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_live_preview_desc)?.text = ""
            loadShortEpg(item, epg, true)
        }
        if (item.id == currentStream?.id && item.type == ContentType.LIVE) addRecentlyWatched(item)
    }

    /** Shows the card about the channel playing over the picture for a few seconds. */
    fun showStreamInfo(item: StreamItem) {
        updateLivePreview(item)
        val card = findViewById<View>(R.id.container_live_preview_info) ?: return
        card.visibility = View.VISIBLE
        focusHandler.removeCallbacks(liveInfoHide)
        focusHandler.postDelayed(liveInfoHide, 5000L)
    }

    private fun addRecentlyWatched(item: StreamItem) {
        if (recentlyWatched.firstOrNull()?.id == item.id) return
        val original = item.copy(name = originalChannelNames[item.id] ?: item.name)
        recentlyWatched.removeAll { it.id == item.id }
        recentlyWatched.add(0, original)
        while (recentlyWatched.size > 30) recentlyWatched.removeAt(recentlyWatched.size - 1)
        livePrefs().edit().putString(appendSessionKey("pref_recently_watched"), streamListToJson(recentlyWatched)).apply()
        if (liveCategories.none { it.id == "cat_recently_watched" }) rebuildVisibleCategories()
    }

    /** A row's programme on air: [item]'s short guide into [view]. */
    fun showEpgFor(item: StreamItem, view: TextView) = loadShortEpg(item, view, false)

    /** Fetches [item]'s programme on air for [view] (a row, or the card when [card]) when the playlist is an Xtream one. */
    fun loadShortEpg(item: StreamItem, view: TextView, card: Boolean) {
        if (item.type != ContentType.LIVE || item.id.startsWith(customPrefix)) return
        val prefs = livePrefs()
        val server = normalizeHttpUrl(prefs.getString("pref_xtream_server", "") ?: "")
        val user = prefs.getString("pref_xtream_user", "") ?: ""
        val pass = prefs.getString("pref_xtream_pass", "") ?: ""
        if (server.isEmpty() || user.isEmpty() || pass.isEmpty()) return
        if (!card && !epgRequests.add(item.id)) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (card) StreamInfoLoader.loadInfoEntry(this@MainActivity, server, user, pass, item, view)
                else StreamInfoLoader.loadInfo(this@MainActivity, server, user, pass, item, view)
            } finally {
                epgRequests.remove(item.id)
            }
        }
    }

    /**
     * The programme on air of channel [streamId] (Xtream get_short_epg; blocking), null when the
     * server has none or cannot be reached.
     */
    fun fetchShortEpg(server: String, user: String, pass: String, streamId: String): CacheEntryInfo? = try {
        val url = "$server/player_api.php?username=${Uri.encode(user)}&password=${Uri.encode(pass)}&action=get_short_epg&stream_id=${Uri.encode(streamId)}&limit=2"
        getSessionStore().newCall(Request.Builder().url(url).header("User-Agent", "VLC/3.0.18").build()).execute().use { response ->
            if (!response.isSuccessful) return@use null
            val listings = JSONObject(response.body?.string() ?: "").optJSONArray("epg_listings") ?: return@use null
            val now = System.currentTimeMillis() / 1000L
            var found: CacheEntryInfo? = null
            for (i in 0 until listings.length()) {
                val o = listings.optJSONObject(i) ?: continue
                val start = o.optString("start_timestamp").toLongOrNull() ?: continue
                val stop = o.optString("stop_timestamp").toLongOrNull() ?: continue
                if (stop <= now || start > now) continue
                found = CacheEntryInfo(System.currentTimeMillis(), start * 1000L, stop * 1000L, decodeEpgText(o.optString("title")), decodeEpgText(o.optString("description")))
                break
            }
            found
        }
    } catch (e: Exception) {
        null
    }

    /** Guide texts come Base64-encoded; a text that is not is kept as it is. */
    private fun decodeEpgText(text: String): String = try {
        String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8).trim().ifEmpty { text }
    } catch (e: Exception) {
        text
    }

    /** A row's programme on air (or nothing), when the row still shows [item]. */
    fun showEpgTitle(view: TextView, item: StreamItem, title: String?) {
        if (view.tag != item.id) return
        view.text = title ?: ""
        view.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The card's programme on air with its times, progress and description, when the card still shows [item]. */
    fun showEpgInfo(view: TextView, item: StreamItem, epg: CacheEntryInfo) {
        if (view.tag != item.id) return
        val clock = getClockFormat()
        view.text = if (epg.startMs > 0L) clock.format(Date(epg.startMs)) + " – " + clock.format(Date(epg.endMs)) + "  " + epg.title else epg.title
        findViewById<TextView>(R.id.tv_live_preview_desc)?.text = epg.description
        updateLivePreviewProgress(view, item.id)
    }

    /** The card's progress bar: how much of channel [streamId]'s programme on air is over. */
    fun updateLivePreviewProgress(view: TextView, streamId: String) {
        val bar = findViewById<ProgressBar>(R.id.pb_live_preview_progress) ?: return
        val epg = nowOnAirById[streamId]
        if (epg == null || epg.endMs <= epg.startMs) {
            bar.visibility = View.GONE
            return
        }
        val now = System.currentTimeMillis()
        bar.progress = (((now - epg.startMs) * 1000L) / (epg.endMs - epg.startMs)).coerceIn(0L, 1000L).toInt()
        bar.visibility = View.VISIBLE
    }

    /** Adds [item] to the favourites or takes it out. */
    fun toggleFavorite(item: StreamItem) {
        if (favoriteChannelIds.remove(item.id)) {
            favoriteStreams.removeAll { it.id == item.id }
            Toast.makeText(this, R.string.live_fav_removed, Toast.LENGTH_SHORT).show()
        } else {
            favoriteChannelIds.add(item.id)
            favoriteStreams.add(item.copy(name = originalChannelNames[item.id] ?: item.name))
            Toast.makeText(this, R.string.live_fav_added, Toast.LENGTH_SHORT).show()
        }
        livePrefs().edit().putString(sourceScopedKey("pref_fav_live"), streamListToJson(favoriteStreams)).apply()
        liveCategories.firstOrNull { it.id == "cat_favorites" }?.let {
            it.itemCount = favoriteStreams.size
            liveCategoryAdapter?.notifyItemChanged(liveCategories.indexOf(it))
        }
        if (selectedCategory?.id == "cat_favorites") submitSearchQuery()
    }

    /** Ids of the channels hidden in the loaded playlist. */
    fun getHiddenLiveIds(): Set<String> =
        livePrefs().getStringSet(appendSessionKey("pref_hidden_live") + "|" + getSourceKey(), null) ?: emptySet()

    /** Hides the channels [ids] of the loaded playlist. */
    fun hideChannels(ids: Set<String>) {
        if (ids.isEmpty()) return
        val hidden = HashSet(getHiddenLiveIds())
        hidden.addAll(ids)
        livePrefs().edit().putStringSet(appendSessionKey("pref_hidden_live") + "|" + getSourceKey(), hidden).apply()
        visibleStreams.removeAll { it.id in ids }
        refreshStreamList()
        Toast.makeText(this, getString(R.string.live_channels_hidden, ids.size), Toast.LENGTH_SHORT).show()
    }

    /** The user's own channels ("Mes chaînes"). */
    fun loadCustomChannels(): List<StreamItem> =
        parseStreamList(livePrefs().getString(appendSessionKey("pref_custom_channels"), "[]") ?: "[]")

    /** The live categories the user put their own channels in, by channel id. */
    private fun customChannelCategories(): Map<String, String> = jsonMap(appendSessionKey("pref_custom_channel_categories"))

    /** Stores the user's own channels and puts channel [category].first in category [category].second ("" for none). */
    fun saveStreamCategories(channels: List<StreamItem>, category: Pair<String, String>) {
        val assigned = HashMap(customChannelCategories())
        if (category.second.isEmpty()) assigned.remove(category.first) else assigned[category.first] = category.second
        assigned.keys.retainAll(channels.mapTo(HashSet()) { it.id })
        livePrefs().edit().putString(appendSessionKey("pref_custom_channels"), streamListToJson(channels))
            .putString(appendSessionKey("pref_custom_channel_categories"), JSONObject(assigned as Map<*, *>).toString()).apply()
        liveCategories.firstOrNull { it.id == "cat_custom" }?.let {
            it.itemCount = channels.size
            liveCategoryAdapter?.notifyItemChanged(liveCategories.indexOf(it))
        }
    }

    /** The link and logo the user put in place of the provider's, by channel id (null: the provider's one). */
    fun loadPlaylistCredentials(): HashMap<String, Pair<String?, String?>> {
        val overrides = HashMap<String, Pair<String?, String?>>()
        try {
            val o = JSONObject(livePrefs().getString(sourceScopedKey("pref_channel_overrides"), "{}") ?: "{}")
            for (id in o.keys()) {
                val entry = o.optJSONObject(id) ?: continue
                overrides[id] = Pair(entry.optString("url").ifEmpty { null }, entry.optString("logo").ifEmpty { null })
            }
        } catch (e: Exception) {
        }
        return overrides
    }

    /** Stores channel [id]'s own link and logo (null or "": the provider's). */
    fun saveEntryOverride(id: String, url: String?, logo: String?) {
        val o = try { JSONObject(livePrefs().getString(sourceScopedKey("pref_channel_overrides"), "{}") ?: "{}") } catch (e: Exception) { JSONObject() }
        if (url.isNullOrEmpty() && logo.isNullOrEmpty()) o.remove(id)
        else o.put(id, JSONObject().put("url", url ?: "").put("logo", logo ?: ""))
        livePrefs().edit().putString(sourceScopedKey("pref_channel_overrides"), o.toString()).apply()
    }

    /**
     * Puts [item] with link [url] (null: the link stored for it, else its provider's) and the logo
     * stored for it (else its provider's) in the list, and plays it again when it plays.
     */
    fun updateLiveStreamCategory(item: StreamItem, url: String?) {
        val original = originalChannelLinks.getOrPut(item.id) { Pair(item.streamUrl, item.iconUrl) }
        val stored = loadPlaylistCredentials()[item.id]
        val updated = item.copy(streamUrl = url ?: stored?.first ?: original.first ?: item.streamUrl, iconUrl = stored?.second ?: original.second)
        val index = visibleStreams.indexOfFirst { it.id == item.id }
        if (index >= 0) {
            visibleStreams[index] = updated
            liveChannelAdapter?.notifyItemChanged(index)
        }
        if (currentStream?.id == item.id) selectStream(updated, playerView, 0L)
    }

    /** Plays [item] on the live screen once the dialog that asked for it has gone. */
    fun playStreamDelayed(item: StreamItem) {
        if (currentScreen != ContentSection.LIVE) showLiveSection(null)
        livePanel?.visibility = View.VISIBLE
        focusHandler.postDelayed({
            selectStream(item, playerView, 0L)
            updateLivePreview(item)
            scheduleIdleCheck()
        }, 300L)
    }

    /**
     * The dialog that adds a channel of one's own ([item] null) or edits [item]: name, link, logo
     * and the live category it also shows in.
     */
    fun showStreamEditDialog(item: StreamItem?) {
        val density = resources.displayMetrics.density
        val nameField = liveDialogField(getString(R.string.live_edit_name), item?.name ?: "")
        val urlField = liveDialogField(getString(R.string.live_edit_url), item?.streamUrl ?: "")
        val logoField = liveDialogField(getString(R.string.live_edit_logo), item?.iconUrl ?: "")
        val chosen = Ref.ObjectRef<CategoryItem?>()
        val assigned = item?.let { customChannelCategories()[it.id] }
        chosen.element = liveCategories.firstOrNull { it.id == assigned }
        val categoryButton = createDialogButton(this, getString(R.string.live_edit_category, chosen.element?.name ?: getString(R.string.live_cat_custom)))
        val save = createDialogButton(this, getString(R.string.btn_save))
        val cancel = createDialogButton(this, getString(R.string.btn_cancel))
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding((24 * density).toInt(), (18 * density).toInt(), (24 * density).toInt(), (8 * density).toInt())
        content.addView(createGoldTitle(this, getString(R.string.live_edit_title)))
        for (view in listOf(nameField, urlField, logoField, categoryButton)) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = (8 * density).toInt()
            content.addView(view, params)
        }
        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.HORIZONTAL
        for (button in listOf(save, cancel)) buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(buttons)
        val dialog = AlertDialogBuilder(this).setView(content).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        val choices = liveCategories.filter { !it.id.startsWith("cat_") }
        categoryButton.setOnClickListener {
            val labels = (listOf(getString(R.string.live_cat_custom)) + choices.map { it.name }).toTypedArray<CharSequence>()
            showOptionsDialog(getString(R.string.live_edit_title), labels, null) { d, which ->
                d.dismiss()
                chosen.element = if (which == 0) null else choices[which - 1]
                categoryButton.text = getString(R.string.live_edit_category, chosen.element?.name ?: getString(R.string.live_cat_custom))
                Unit
            }
        }
        save.setOnClickListener(StreamSaveClickListener(nameField, urlField, logoField, this, item, chosen, dialog))
        cancel.setOnClickListener(DialogButtonListener(dialog, 0.toByte()))
        dialog.show()
        nameField.requestFocus()
    }

    /** The dialog that replaces [item]'s link ([primary]) or logo: one field holding [current]. */
    fun showStreamEditDialog(item: StreamItem, label: String, current: String, primary: Boolean) {
        val density = resources.displayMetrics.density
        val field = liveDialogField(label, current)
        val save = createDialogButton(this, getString(R.string.btn_save))
        val cancel = createDialogButton(this, getString(R.string.btn_cancel))
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding((24 * density).toInt(), (18 * density).toInt(), (24 * density).toInt(), (8 * density).toInt())
        content.addView(createGoldTitle(this, "✏️ " + item.name))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = (10 * density).toInt()
        params.bottomMargin = (10 * density).toInt()
        content.addView(field, params)
        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.HORIZONTAL
        for (button in listOf(save, cancel)) buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(buttons)
        val dialog = AlertDialogBuilder(this).setView(content).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        save.setOnClickListener(EditLinkClickListener(field, this, item, primary, dialog))
        cancel.setOnClickListener(DialogButtonListener(dialog, 1.toByte()))
        dialog.show()
        field.requestFocus()
    }

    private fun liveDialogField(hint: String, text: String): EditText {
        val density = resources.displayMetrics.density
        val field = EditText(this)
        field.hint = hint
        field.setText(text)
        field.setSelection(field.text.length)
        field.setSingleLine(true)
        field.setTextColor(Color.WHITE)
        field.setHintTextColor(Color.parseColor("#99FFFFFF"))
        field.setBackgroundResource(R.drawable.search_cat_pill)
        field.setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
        return field
    }

    /** Asks before hiding or deleting [name]; yes runs [action]. */
    fun confirmDelete(name: String, action: Action) {
        AlertDialog.Builder(this)
            .setTitle(R.string.live_confirm_title)
            .setMessage(getString(R.string.live_confirm_message, name))
            .setPositiveButton("OK") { _, _ -> action.invoke() }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }

    /**
     * A list of [labels] to tick ([checked], by label index) with a filter field, "tick all",
     * [extra] (run on the list, then the "tick all" label follows) and [okLabel] which hands the
     * ticks to [onDone].
     */
    fun showMultiSelectDialog(title: String, labels: ArrayList<String>, checked: BooleanArray, okLabel: String, cancelLabel: String,
                              extra: Function2<Any?, Any?, Any?>?, onDone: Function1<BooleanArray, Any?>) {
        val density = resources.displayMetrics.density
        val positions = ArrayList<Int>(labels.indices.toList())
        val shown = ArrayList(labels)
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, shown)
        for (i in labels.indices) list.setItemChecked(i, checked[i])
        val filter = liveDialogField(getString(R.string.live_filter_hint), "")
        val selectAll = createDialogButton(this, getString(R.string.live_select_all))
        val extraButton = createDialogButton(this, getString(R.string.live_select_invert))
        val ok = createDialogButton(this, okLabel)
        val cancel = createDialogButton(this, cancelLabel)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding((20 * density).toInt(), (16 * density).toInt(), (20 * density).toInt(), (8 * density).toInt())
        content.addView(createGoldTitle(this, title))
        content.addView(filter)
        val tools = LinearLayout(this)
        tools.orientation = LinearLayout.HORIZONTAL
        tools.addView(selectAll, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        if (extra != null) tools.addView(extraButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(tools)
        content.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (280 * density).toInt()))
        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.HORIZONTAL
        for (button in listOf(ok, cancel)) buttons.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(buttons)
        val dialog = AlertDialogBuilder(this).setView(content).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        filter.addTextChangedListener(FilterTextWatcher(positions, shown, labels, list, checked))
        filter.addTextChangedListener(SearchWatcher(selectAll, this, positions, list))
        list.setOnItemClickListener { _, _, _, _ -> updateSelectAllLabel(selectAll, this, positions, list) }
        selectAll.setOnClickListener(ClickActionListener(positions, list, checked, selectAll, this))
        if (extra != null) extraButton.setOnClickListener(ListItemClickListener(extra, list, dialog, selectAll, this, positions))
        ok.setOnClickListener(ClickActionListener(checked, dialog, onDone, positions, list))
        cancel.setOnClickListener(DialogButtonListener(dialog, 2.toByte()))
        updateSelectAllLabel(selectAll, this, positions, list)
        dialog.show()
    }

    /** Programme reminders: [{key, title, startTs (epoch s), stream: [channel]}]. */
    fun loadReminders(): JSONArray = try {
        JSONArray(livePrefs().getString(appendSessionKey("pref_reminders"), "[]") ?: "[]")
    } catch (e: Exception) {
        JSONArray()
    }

    fun saveReminders(reminders: JSONArray) {
        livePrefs().edit().putString(appendSessionKey("pref_reminders"), reminders.toString()).apply()
    }

    /**
     * The guide of [stream] arrived ([programs] null: it could not be had): its days are offered
     * (StreamActionContinuation 5), then a day's programmes.
     */
    fun onEpgLoaded(stream: StreamItem, programs: List<ProgramEntry>?) {
        if (isFinishing) return
        val prefs = livePrefs()
        val server = normalizeHttpUrl(prefs.getString("pref_xtream_server", "") ?: "")
        val user = prefs.getString("pref_xtream_user", "") ?: ""
        val pass = prefs.getString("pref_xtream_pass", "") ?: ""
        Checks.launch(lifecycleScope, Dispatchers.Main, StreamActionContinuation(programs, this, stream, server, user, pass, null, 5.toByte()), 2)
    }

    /** Keys on the live screen: moving a category or a channel; any key keeps the panel up. */
    private fun handleLiveKey(event: KeyEvent): Boolean {
        if (currentScreen != ContentSection.LIVE) return false
        lastFocusTime = SystemClock.uptimeMillis()
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val up = event.keyCode == KeyEvent.KEYCODE_DPAD_UP
        val down = event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        val confirm = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
        val movingCategory = movingCategoryId
        if (movingCategory != null) {
            when {
                up || down -> moveLiveCategory(movingCategory, if (up) -1 else 1)
                confirm -> endCategoryMove()
                else -> return false
            }
            return true
        }
        val movingChannel = movingChannelId
        if (movingChannel != null) {
            when {
                up || down -> moveLiveChannel(movingChannel, if (up) -1 else 1)
                confirm -> endChannelMove()
                else -> return false
            }
            return true
        }
        if (livePanel?.visibility != View.VISIBLE && currentStream?.type == ContentType.LIVE && (confirm || up || down)) {
            showLivePanel()
            return true
        }
        return false
    }

    private fun moveLiveCategory(id: String, step: Int) {
        val first = countLeadingHiddenItems()
        val index = liveCategories.indexOfFirst { it.id == id }
        val target = index + step
        if (index < first || target < first || target >= liveCategories.size) return
        Collections.swap(liveCategories, index, target)
        liveCategoryAdapter?.let {
            it.selectedPosition = target
            it.notifyItemMoved(index, target)
            it.notifyItemChanged(index)
            it.notifyItemChanged(target)
        }
        liveCategoryList?.scrollToPosition(target)
        liveCategoryList?.post { liveCategoryList?.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus() }
    }

    /** Ends the category move: the order of the provider's categories as they stand becomes the live order. */
    private fun endCategoryMove() {
        movingCategoryId = null
        val ids = liveCategories.drop(countLeadingHiddenItems()).joinToString("\n") { it.id }
        livePrefs().edit().putString(liveCategorySortKey(), ids).apply()
        Toast.makeText(this, R.string.live_category_moved, Toast.LENGTH_SHORT).show()
    }

    private fun moveLiveChannel(id: String, step: Int) {
        val index = visibleStreams.indexOfFirst { it.id == id }
        val target = index + step
        if (index < 0 || target < 0 || target >= visibleStreams.size) return
        Collections.swap(visibleStreams, index, target)
        liveChannelAdapter?.notifyItemMoved(index, target)
        liveChannelAdapter?.notifyItemChanged(index)
        liveChannelAdapter?.notifyItemChanged(target)
        val list = streamList as? RecyclerView ?: return
        list.scrollToPosition(target)
        list.post { list.findViewHolderForAdapterPosition(target)?.itemView?.requestFocus() }
    }

    /** Ends the channel move: the selected category keeps its channels in the order they stand. */
    private fun endChannelMove() {
        movingChannelId = null
        val category = selectedCategory ?: return
        livePrefs().edit().putString(sourceScopedKey("pref_live_order_" + category.id), visibleStreams.joinToString("\n") { it.id }).apply()
        Toast.makeText(this, R.string.live_channel_moved, Toast.LENGTH_SHORT).show()
    }

    /** Back on the live screen: a move ends, a hidden panel comes back; otherwise the screen's back applies. */
    private fun handleLiveBack(): Boolean {
        if (currentScreen != ContentSection.LIVE) return false
        if (movingCategoryId != null) {
            endCategoryMove()
            return true
        }
        if (movingChannelId != null) {
            endChannelMove()
            return true
        }
        if (livePanel?.visibility != View.VISIBLE) {
            showLivePanel()
            return true
        }
        return false
    }

    /** JSON object of strings stored under [key], as a map. */
    private fun jsonMap(key: String): Map<String, String> {
        val map = HashMap<String, String>()
        try {
            val o = JSONObject(livePrefs().getString(key, "{}") ?: "{}")
            for (k in o.keys()) map[k] = o.optString(k)
        } catch (e: Exception) {
        }
        return map
    }

    /** Stores [name] for category [id] ([name] blank or the provider's: the provider's name again). */
    fun renameLiveCategory(id: String, name: String) {
        val names = HashMap(jsonMap(sourceScopedKey("pref_cat_names")))
        val original = originalCategoryNames[id] ?: allCategories.firstOrNull { it.id == id }?.name
        if (name.isBlank() || name == original) names.remove(id) else names[id] = name.trim()
        livePrefs().edit().putString(sourceScopedKey("pref_cat_names"), JSONObject(names as Map<*, *>).toString()).apply()
        rebuildVisibleCategories()
        selectedCategory = liveCategories.firstOrNull { it.id == selectedCategory?.id } ?: selectedCategory
    }

    /** Stores [name] for channel [id] ([name] blank or [original]: the provider's name again). */
    fun renameLiveChannel(id: String, original: String, name: String) {
        val names = HashMap(jsonMap(sourceScopedKey("pref_channel_names")))
        if (name.isBlank() || name.trim() == original) {
            names.remove(id)
            originalChannelNames.remove(id)
        } else {
            names[id] = name.trim()
        }
        livePrefs().edit().putString(sourceScopedKey("pref_channel_names"), JSONObject(names as Map<*, *>).toString()).apply()
        submitSearchQuery()
    }

    /** Resume positions of films and episodes (ms) by id. */
    fun loadVodPositions(): JSONObject = try {
        JSONObject(livePrefs().getString("pref_vod_positions", "{}") ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }

    /** Where item [id] was left (ms, 0 when never played). */
    fun getLongPref(id: String): Long = loadVodPositions().optLong(id, 0L)

    fun removeVodPosition(id: String) {
        val positions = loadVodPositions()
        positions.remove(id)
        livePrefs().edit().putString("pref_vod_positions", positions.toString()).apply()
    }

    /** Plays a film or episode from where it was left; a series opens its details, as in its grid. */
    fun playWithResume(item: StreamItem) {
        if (item.type == ContentType.SERIES && !item.isEpisode) return playVod(item)
        selectStream(item, playerView, getLongPref(item.id))
    }

    /** The lists that show resume marks are drawn again. */
    fun refreshHomeContent() {
        gridAdapter?.notifyDataSetChanged()
        catalogStreamAdapter?.notifyDataSetChanged()
    }

    /** A film's or series' details: plot, cast and rating, with play (from where it was left) and favourite. */
    fun showItemDetails(item: StreamItem) {
        val resume = getLongPref(item.id)
        val text = StringBuilder()
        if (item.rating.isNotEmpty()) text.append("★ ").append(item.rating).append("\n\n")
        if (item.plot.isNotEmpty()) text.append(item.plot).append("\n\n")
        if (item.cast.isNotEmpty()) text.append(item.cast)
        val builder = AlertDialog.Builder(this).setTitle(item.name).setMessage(text.toString().trim())
            .setPositiveButton(if (resume > 0L) MainActionHandler(this, 5.toByte()).invoke(item) as String else getString(R.string.reminder_watch)) { _, _ -> playWithResume(item) }
            .setNeutralButton(if (item.id in favoriteChannelIds) R.string.fav_option_remove else R.string.fav_option_add) { _, _ -> toggleFavorite(item) }
        if (resume > 0L) builder.setNegativeButton(R.string.toast_removed_continue) { _, _ -> MainActionHandler(this, 6.toByte()).invoke(item) }
        builder.show()
    }

    /** Shows [type]'s categories matching [query] in the film/series category list. */
    fun filterCategories(query: String) {
        val type = currentContentType
        val q = query.trim()
        val categories = allCategories.filterTo(ArrayList()) { it.type == type && !isCategoryBlocked(it) }
        val shown = sortByPreferredOrder(type, filterVisibleItems(categories)).filter { q.isEmpty() || it.name.contains(q, ignoreCase = true) }
        val adapter = catalogCategoryAdapter as? CategoryAdapter ?: return
        adapter.items = ArrayList(shown)
        adapter.notifyDataSetChanged()
    }
    // endregion

    // region vod
    /**
     * The poster grid's items (the grid adapter's own list, so that the pages of PageLoadContinuation
     * 0 join what the grid shows), and the paging of the category shown: its request id, whether a
     * page is awaited, whether more may come, where the next page starts and its size.
     */
    @JvmField
    var catalogItems = ArrayList<StreamItem>()

    @JvmField
    var catalogRequestId = 0

    @JvmField
    var catalogLoading = false

    @JvmField
    var catalogHasMore = false

    @JvmField
    var catalogOffset = 0

    @JvmField
    var catalogPageSize = 60

    @JvmField
    var catalogAdapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null

    /** The category the grid's pages are for. */
    private var catalogCategoryId: String? = null

    /** The sort of the shown list (the sort header's choice: 0 the playlist's, 1 number, 2 name). */
    @JvmField
    var listSortOrder = 0

    /** The sort header ("↕ Classer par …") and its choices. */
    @JvmField
    var headerText: TextView? = null

    @JvmField
    var sortOptions: Array<String> = emptyArray()

    /** Centres the home buttons in the window (MainActionTask 1) in the styles that centre them. */
    @JvmField
    var centreHomeButtons = false

    /** The newest films and series of the discover row, and the playlist they are of. */
    @JvmField
    var displayedCategories: List<StreamItem> = emptyList()

    @JvmField
    var currentGroupKey = ""

    /** True while the discover row's items are loaded (MainActivityTask 5 clears it). */
    @JvmField
    var isDiscoverLoading = false

    /** The item the continue-watching backdrop was asked for (MainActivityContinuation 3). */
    @JvmField
    var continueItemKey: String? = null

    /** The item whose details show (its backdrop is dropped when another shows meanwhile), and the list of its episodes. */
    var detailsItem: StreamItem? = null
    private var episodeAdapter: unnamed.EpisodeAdapter? = null

    private fun vodPrefs(): SharedPreferences = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    /** The catalogue screen's lists: the categories, the poster grid (its columns as set), the episodes. */
    private fun bindCatalogViews() {
        sortOptions = arrayOf(getString(R.string.catalog_sort_default), getString(R.string.catalog_sort_number), getString(R.string.catalog_sort_name))
        headerText = findViewById(R.id.btn_catalog_sort)
        headerText?.setOnClickListener(unnamed.MenuClickListener2(this, 17))
        categorySearchInput = findViewById(R.id.et_search_categories)
        val categories = findViewById<RecyclerView>(R.id.rv_categories)!!
        categories.layoutManager = LinearLayoutManager(this)
        val categoryAdapter = CategoryAdapter(ArrayList<CategoryItem>(), MainActionHandler(this, 12.toByte()), MainActionHandler(this, 13.toByte()), MainActionHandler(this, 11.toByte()))
        catalogCategoryAdapter = categoryAdapter
        categories.adapter = categoryAdapter
        val grid = findViewById<RecyclerView>(R.id.rv_streams)!!
        grid.layoutManager = GridLayoutManager(this, getPosterColumns())
        val adapter = GridAdapter({ item -> showVodDetails(item as StreamItem); kotlin.Unit }, { item -> MainActionHandler(this, 15.toByte()).invoke(item) }, MainActionHandler(this, 16.toByte()))
        @Suppress("UNCHECKED_CAST")
        catalogItems = adapter.items as ArrayList<StreamItem>
        gridAdapter = adapter
        catalogAdapter = adapter
        grid.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = onCatalogReplaced()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateCatalogEmpty()
        })
        grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
                if (manager.findLastVisibleItemPosition() >= catalogItems.size - manager.spanCount * 2) loadCatalogPage()
            }
        })
        val episodesList = findViewById<RecyclerView>(R.id.rv_episodes)!!
        episodesList.layoutManager = LinearLayoutManager(this)
        episodeAdapter = unnamed.EpisodeAdapter(MainActionHandler(this, 23.toByte())).also { episodesList.adapter = it }
        findViewById<View>(R.id.btn_home_continue)?.setOnClickListener(lockGuard("home_continue", unnamed.MenuClickListener2(this, 7)))
    }

    /**
     * Opens the films or series ([type]): the catalogue shows that type's categories, the first one
     * chosen, its posters in the grid.
     */
    fun selectContentType(type: ContentType) {
        currentContentType = type
        findViewById<View>(R.id.vod_details)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_catalog_title)?.setText(if (type == ContentType.SERIES) R.string.catalog_title_series else R.string.catalog_title_movies)
        streamSearchInput?.let { it.setText(""); it.visibility = View.GONE }
        val categoryField = categorySearchInput
        if (categoryField != null && categoryField.text.isNotEmpty()) categoryField.setText("") else filterCategories("")
        setScreen(ContentSection.CATEGORIES)
        @Suppress("UNCHECKED_CAST")
        val first = (catalogCategoryAdapter?.items as List<CategoryItem>?)?.firstOrNull()
        if (first != null) selectCategory(first, false) else gridAdapter?.updateItems(ArrayList<StreamItem>())
        val list = findViewById<RecyclerView>(R.id.rv_categories)
        list?.post { list.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus() }
    }

    /** The grid was given another list: a new category starts its paging from the catalogue cache when the list came empty. */
    private fun onCatalogReplaced() {
        val category = selectedCategory
        if (category != null && category.type != ContentType.LIVE && category.id != catalogCategoryId) {
            catalogCategoryId = category.id
            catalogRequestId++
            catalogLoading = false
            catalogOffset = catalogItems.size
            catalogHasMore = catalogItems.isEmpty()
            findViewById<TextView>(R.id.tv_catalog_category)?.text = category.name
            if (catalogItems.isEmpty()) loadCatalogPage()
        }
        updateCatalogEmpty()
    }

    private fun updateCatalogEmpty() {
        findViewById<View>(R.id.tv_catalog_empty)?.visibility = if (catalogItems.isEmpty() && !catalogLoading) View.VISIBLE else View.GONE
    }

    /** The next page of the shown category's films or series from the catalogue cache (PageLoadContinuation 0). */
    fun loadCatalogPage() {
        val category = selectedCategory ?: return
        if (category.type == ContentType.LIVE || catalogLoading || !catalogHasMore || category.id.startsWith("cat_")) return
        catalogLoading = true
        val requestId = catalogRequestId
        val key = getSourceKey()
        val offset = catalogOffset
        val size = catalogPageSize
        lifecycleScope.launch(Dispatchers.IO) {
            val page = try {
                getPlayerSession().queryStreams(key, category.type, category.id, emptySet(), "", 0, size, offset, emptySet())
            } catch (e: Exception) {
                emptyList<StreamItem>()
            }
            unnamed.Checks.launch(lifecycleScope, Dispatchers.Main, unnamed.PageLoadContinuation(requestId, this@MainActivity, page, null, 0.toByte()), 2)
        }
    }

    /** Opens the sort choices of the shown list; the choice refilters it (ClickActionHandler 19). */
    fun showSortDialog() {
        showOptionsDialog(getString(R.string.catalog_sort_header), sortOptions, null, unnamed.ClickActionHandler(this, 19.toByte()))
    }

    /**
     * The details of a film or series over the grid: poster, plot, cast, and, from the Xtream
     * server, a film's genre, director, duration, year and trailer, or a series' rating and its
     * seasons ("Saison N") with their episodes.
     */
    fun showVodDetails(item: StreamItem) {
        detailsItem = item
        currentSeries = item
        findViewById<View>(R.id.vod_details)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_details_title)!!.text = item.name
        findViewById<TextView>(R.id.tv_details_info)!!.text = if (item.rating.isNotEmpty()) "★ " + item.rating else getString(R.string.details_loading)
        findViewById<TextView>(R.id.tv_details_plot)!!.text = item.plot
        findViewById<TextView>(R.id.tv_details_cast)!!.text = item.cast
        findViewById<View>(R.id.btn_details_trailer)!!.visibility = View.GONE
        val poster = findViewById<ImageView>(R.id.iv_details_poster)!!
        poster.setImageDrawable(null)
        item.iconUrl?.takeIf { it.isNotBlank() }?.let { loadImage(it, poster, true) }
        val hero = findViewById<ImageView>(R.id.iv_details_hero)!!
        val heroLoading = findViewById<ImageView>(R.id.iv_details_hero_loading)!!
        hero.setImageBitmap(null)
        heroLoading.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) { unnamed.loadPosterImage(this@MainActivity, item.id, item, hero, heroLoading) }
        findViewById<LinearLayout>(R.id.ll_details_seasons)!!.removeAllViews()
        if (item.type == ContentType.SERIES) episodes.clear()
        showEpisodes(emptyList())
        updateDetailsButtons()
        val prefs = vodPrefs()
        val server = normalizeHttpUrl(prefs.getString("pref_xtream_server", "") ?: "")
        val user = prefs.getString("pref_xtream_user", "") ?: ""
        val pass = prefs.getString("pref_xtream_pass", "") ?: ""
        if (server.isNotEmpty() && user.isNotEmpty() && pass.isNotEmpty() && isXtreamConfigured) {
            if (item.type == ContentType.SERIES) {
                val sink = object : unnamed.SeriesDetailsSink {
                    override fun onSeriesLoaded(seasons: List<SeasonItem>, plot: String, rating: String, cast: String, errorInfo: String?) {
                        if (detailsItem?.id == item.id) showSeriesDetails(item, seasons, plot, rating, cast, errorInfo)
                    }
                }
                lifecycleScope.launch(Dispatchers.IO) { unnamed.fetchXtreamSeriesDetails(this@MainActivity, server, user, pass, item.id, sink) }
            } else {
                val sink = object : unnamed.VodInfoSink {
                    override fun onVodLoaded(plot: String, rating: String, cast: String, details: unnamed.VodDetails, vodId: String) {
                        if (detailsItem?.id == vodId) showMovieDetails(plot, rating, cast, details)
                    }
                }
                lifecycleScope.launch(Dispatchers.IO) { unnamed.fetchXtreamVodInfo(this@MainActivity, server, user, pass, item.id, sink) }
            }
        } else if (item.rating.isEmpty()) {
            findViewById<TextView>(R.id.tv_details_info)!!.text = ""
        }
        findViewById<View>(R.id.btn_details_play)!!.requestFocus()
    }

    /** The play button says where a film was left ("Repris à …"); the remove button shows while there is a position. */
    private fun updateDetailsButtons() {
        val item = detailsItem ?: return
        val play = findViewById<TextView>(R.id.btn_details_play)!!
        val remove = findViewById<View>(R.id.btn_details_remove)!!
        val resumable = if (item.type == ContentType.SERIES) resumeEpisode() else item.takeIf { getLongPref(it.id) > 0L }
        play.text = if (resumable != null && getLongPref(resumable.id) > 0L) "▶ " + MainActionHandler(this, 5.toByte()).invoke(resumable) as String else getString(R.string.details_play)
        play.setOnClickListener { playDetailsItem() }
        remove.visibility = if (resumable != null && getLongPref(resumable.id) > 0L) View.VISIBLE else View.GONE
        remove.setOnClickListener {
            resumeEpisode()?.let { MainActionHandler(this, 6.toByte()).invoke(it) } ?: MainActionHandler(this, 6.toByte()).invoke(item)
            updateListLayout()
            updateDetailsButtons()
        }
    }

    /** The episode of the series shown that was left before its end, null when none. */
    private fun resumeEpisode(): StreamItem? {
        val positions = loadVodPositions()
        return recentlyWatched.firstOrNull { it.type == ContentType.SERIES && positions.optLong(it.id, 0L) > 0L && episodes.any { e -> e.id == it.id } }
    }

    /** Play in the details: a film from where it was left; a series' episode left before its end, else its first episode. */
    private fun playDetailsItem() {
        val item = detailsItem ?: return
        if (item.type != ContentType.SERIES) {
            MainActionHandler(this, 7.toByte()).invoke(item)
            return
        }
        val resume = resumeEpisode()
        val episode = episodes.firstOrNull { it.id == resume?.id } ?: episodes.firstOrNull() ?: return
        MainActionHandler(this, 23.toByte()).invoke(episode)
    }

    private fun showMovieDetails(plot: String, rating: String, cast: String, details: unnamed.VodDetails) {
        val duration = details.duration.toIntOrNull()?.let { getString(R.string.details_duration_minutes, it) } ?: details.duration
        val info = listOf(details.category, details.director, duration, details.releaseDate, if (rating.isNotEmpty()) "★ $rating" else "")
            .filter { it.isNotBlank() }
        findViewById<TextView>(R.id.tv_details_info)!!.text = info.joinToString("  ·  ")
        if (plot.isNotEmpty()) findViewById<TextView>(R.id.tv_details_plot)!!.text = plot
        if (cast.isNotEmpty()) findViewById<TextView>(R.id.tv_details_cast)!!.text = cast
        val trailer = findViewById<View>(R.id.btn_details_trailer)!!
        if (details.youtubeTrailer.isNotBlank()) {
            trailer.visibility = View.VISIBLE
            trailer.setOnClickListener { openTrailer(details.youtubeTrailer) }
        }
    }

    /** A trailer (a YouTube id or link) opens in the app that plays it. */
    private fun openTrailer(trailer: String) {
        val link = if (trailer.startsWith("http")) trailer else "https://www.youtube.com/watch?v=$trailer"
        try {
            startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.trailer_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showSeriesDetails(item: StreamItem, seasons: List<SeasonItem>, plot: String, rating: String, cast: String, errorInfo: String?) {
        val info = listOf(if (rating.isNotEmpty()) "★ $rating" else "", seasons.joinToString(", ") { it.name }).filter { it.isNotEmpty() }
        findViewById<TextView>(R.id.tv_details_info)!!.text = if (info.isNotEmpty()) info.joinToString("  ·  ") else errorInfo ?: getString(R.string.details_no_episodes)
        if (plot.isNotEmpty()) findViewById<TextView>(R.id.tv_details_plot)!!.text = plot
        if (cast.isNotEmpty()) findViewById<TextView>(R.id.tv_details_cast)!!.text = cast
        episodes.clear()
        for (season in seasons) episodes.addAll(season.episodes)
        val row = findViewById<LinearLayout>(R.id.ll_details_seasons)!!
        row.removeAllViews()
        for (season in seasons) {
            val button = createDialogButton(this, season.name)
            button.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = (8 * resources.displayMetrics.density).toInt() }
            button.setOnClickListener { selectSeason(row, button, season) }
            row.addView(button)
        }
        val resume = resumeEpisode()
        val start = seasons.firstOrNull { s -> s.episodes.any { it.id == resume?.id } } ?: seasons.firstOrNull()
        if (start != null) selectSeason(row, row.getChildAt(seasons.indexOf(start)), start) else showEpisodes(emptyList())
        updateDetailsButtons()
    }

    /** Shows [season]'s episodes, its button marked. */
    private fun selectSeason(row: LinearLayout, button: View, season: SeasonItem) {
        for (i in 0 until row.childCount) row.getChildAt(i).isActivated = row.getChildAt(i) === button
        showEpisodes(season.episodes)
    }

    private fun showEpisodes(list: List<EpisodeItem>) {
        val adapter = episodeAdapter ?: return
        adapter.items = ArrayList(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Plays the episode at [index] of the series' episodes (the episode picker, previous and next,
     * the next-episode countdown); an index before the first or after the last only says so.
     */
    fun playEpisodeAt(index: Int) {
        val episode = episodes.getOrNull(index)
        if (episode == null) {
            if (episodes.isNotEmpty()) Toast.makeText(this, if (index < 0) R.string.episode_none_before else R.string.episode_none_after, Toast.LENGTH_SHORT).show()
            return
        }
        saveResumePosition()
        MainActionHandler(this, 23.toByte()).invoke(episode)
    }

    /**
     * Keeps where the film or episode that plays was left ("pref_vod_positions", ms by id) and puts
     * it first in the watch history, so that the continue-watching row offers it; a stream
     * watched to its last minute keeps no position.
     */
    fun saveResumePosition() {
        val item = currentStream ?: return
        val p = player ?: return
        if (item.type == ContentType.LIVE) return
        val position = p.currentPosition
        val duration = p.duration
        val positions = loadVodPositions()
        if (duration > 0L && position >= duration - 60_000L) {
            positions.remove(item.id)
        } else if (position >= 10_000L) {
            positions.put(item.id, position)
        } else {
            return
        }
        vodPrefs().edit().putString("pref_vod_positions", positions.toString()).apply()
        recentlyWatched.removeAll { it.id == item.id }
        recentlyWatched.add(0, item)
        while (recentlyWatched.size > 30) recentlyWatched.removeAt(recentlyWatched.size - 1)
        vodPrefs().edit().putString(appendSessionKey("pref_recently_watched"), streamListToJson(recentlyWatched)).apply()
    }

    /** The films and episodes left before their end, the latest first (the continue-watching row). */
    fun getResumableStreams(): List<StreamItem> {
        val positions = loadVodPositions()
        return recentlyWatched.filter { it.type != ContentType.LIVE && positions.optLong(it.id, 0L) > 0L }
    }

    /** The continue-watching choices in a list: the one picked plays from where it was left. */
    fun showContinueDialog() {
        val items = getResumableStreams()
        if (items.isEmpty()) {
            Toast.makeText(this, R.string.continue_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val labels = items.map { it.name + "\n" + unnamed.DialogCallback(this, 4.toByte()).invoke(it) as String }.toTypedArray<CharSequence>()
        showOptionsDialog(getString(R.string.continue_dialog_title), labels, null) { dialog, which ->
            dialog.dismiss()
            MainActionHandler(this, 7.toByte()).invoke(items[which])
        }
    }

    /**
     * Draws the home rows again: continue watching (a click plays from where the item was left, a
     * long press removes it) and the newest films and series (a click opens their details).
     */
    fun updateListLayout() {
        val continueRow = findViewById<LinearLayout>(R.id.row_continue) ?: return
        val resumable = getResumableStreams()
        continueRow.removeAllViews()
        for (item in resumable.take(20)) {
            val card = homeCard(item, unnamed.DialogCallback(this, 4.toByte()).invoke(item) as String)
            card.setOnClickListener { MainActionHandler(this, 7.toByte()).invoke(item) }
            card.setOnLongClickListener {
                MainActionHandler(this, 6.toByte()).invoke(item)
                updateListLayout()
                true
            }
            continueRow.addView(card)
        }
        findViewById<View>(R.id.home_continue_block)?.visibility = if (resumable.isEmpty()) View.GONE else View.VISIBLE
        continueItemKey = resumable.firstOrNull()?.id
        val discoverRow = findViewById<LinearLayout>(R.id.row_discover) ?: return
        discoverRow.removeAllViews()
        val discover = if (currentGroupKey == getSourceKey()) displayedCategories else emptyList()
        for (item in discover) {
            val card = homeCard(item, if (item.type == ContentType.SERIES) getString(R.string.search_prefix_series) else getString(R.string.search_prefix_movie))
            card.setOnClickListener { MainActionHandler(this, 8.toByte()).invoke(item) }
            discoverRow.addView(card)
        }
        findViewById<View>(R.id.home_discover_block)?.visibility = if (discover.isEmpty()) View.GONE else View.VISIBLE
        if (discover.any { !discoverDetails.containsKey(it.id) }) prefetchDiscoverDetails(discover)
    }

    /** A card of a home row: the poster, the name and a line under it. */
    private fun homeCard(item: StreamItem, line: String): View {
        val density = resources.displayMetrics.density
        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.isFocusable = true
        card.isClickable = true
        card.setBackgroundResource(R.drawable.bg_settings_row)
        val padding = (6 * density).toInt()
        card.setPadding(padding, padding, padding, padding)
        card.layoutParams = LinearLayout.LayoutParams((150 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = (8 * density).toInt() }
        val poster = ImageView(this)
        poster.scaleType = ImageView.ScaleType.CENTER_CROP
        poster.setBackgroundColor(getColor(R.color.surface))
        poster.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (84 * density).toInt())
        item.iconUrl?.takeIf { it.isNotBlank() }?.let { loadImage(it, poster, false) }
        val name = TextView(this)
        name.text = item.name
        name.maxLines = 1
        name.ellipsize = android.text.TextUtils.TruncateAt.END
        name.setTextColor(getColor(R.color.text_primary))
        name.textSize = 14f
        val under = TextView(this)
        under.text = line
        under.maxLines = 1
        under.setTextColor(getColor(R.color.text_secondary))
        under.textSize = 12f
        card.addView(poster)
        card.addView(name)
        card.addView(under)
        return card
    }

    /** The newest films and series of the loaded playlist are fetched for the discover row (loadCatalogs). */
    fun refreshDiscover() {
        val key = getSourceKey()
        if (key.isEmpty() || isDiscoverLoading) return
        isDiscoverLoading = true
        unnamed.syncSavedEntries(loadVodPositions())
        lifecycleScope.launch(Dispatchers.IO) { unnamed.loadCatalogs(this@MainActivity, key) }
    }

    /** Details already fetched for the discover row's items (fetchContentAt), by id. */
    private val discoverDetails = java.util.concurrent.ConcurrentHashMap<String, Any?>()

    /** The discover row's films, then series, get their details in the background, for a minute at most. */
    private fun prefetchDiscoverDetails(items: List<StreamItem>) {
        if (items.isEmpty() || !isXtreamConfigured) return
        val key = getSourceKey()
        val deadline = System.currentTimeMillis() + 60_000L
        lifecycleScope.launch(Dispatchers.IO) { unnamed.fetchContentInTwoSteps(items, this@MainActivity, key, deadline, 300L, discoverDetails) }
    }

    /** Back on the catalogue: the details close first; a film or episode stopped keeps its position, and the details' buttons and the home rows show it. */
    private fun handleVodBack(): Boolean {
        if (playerContainer?.visibility == View.VISIBLE) {
            saveResumePosition()
            if (findViewById<View>(R.id.vod_details)?.visibility == View.VISIBLE) updateDetailsButtons()
            if (currentScreen == ContentSection.HOME) updateListLayout()
            return false
        }
        val details = findViewById<View>(R.id.vod_details)
        if (details?.visibility == View.VISIBLE && (currentScreen == ContentSection.CATEGORIES || currentScreen == ContentSection.STREAMS)) {
            details.visibility = View.GONE
            detailsItem = null
            findViewById<RecyclerView>(R.id.rv_streams)?.requestFocus()
            return true
        }
        return false
    }
    // endregion

    // region search
    /** Posts the debounced searches of the search fields (SearchTextWatcher 0 and 2). */
    @JvmField
    val searchHandler = Handler(Looper.getMainLooper())

    /** The live search waiting for the typing to stop (SearchTextWatcher 0). */
    @JvmField
    var pendingLiveSearch: unnamed.TaskDispatcher? = null

    /** The filter of the shown list (et_search_streams) waiting for the typing to stop (SearchTextWatcher 2). */
    @JvmField
    var pendingStreamFilter: unnamed.TaskDispatcher? = null

    /** The first number of a channel name ("1 TF1", "TF1 HD 2"): the live lists' number order. */
    @JvmField
    val channelNumberRegex = Regex("\\d+")

    /** Id of the newest live search; an answer of an older one is dropped. */
    @JvmField
    var liveSearchId = 0

    /** True while the live search's first page is awaited. */
    @JvmField
    var isLoadingStreams = false

    /** Where the next page of the live search starts, whether there is one, and its size. */
    @JvmField
    var liveOffset = 0

    @JvmField
    var liveHasMore = false

    @JvmField
    var livePageSize = 200

    /** The list the live search pages go into (the live screen's channel list). */
    @JvmField
    var liveAdapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null

    /** The live search's text, for its next pages. */
    private var liveSearchQuery = ""

    /** Id of the newest refilter of the shown category (filterStreams). */
    private var streamFilterRequest = 0

    /** The streams of the "cat_locked" pseudo-category, by type (ActionJob 2). */
    @JvmField
    val lockedStreamsByType = HashMap<ContentType, List<StreamItem>>()

    /** The day's matches the matches dialog shows (set by ActionJob 7). */
    @JvmField
    var todaysMatches = ArrayList<unnamed.MatchItem>()

    /** The competitions of the matches last opened, the latest first: they lead the matches list. */
    @JvmField
    val recentCompetitions = ArrayList<String>()

    /** The second search field, shown and hidden by its button (MenuClickListener 26). */
    @JvmField
    var streamSearchInput: EditText? = null

    /** Request code of the voice search (MainActionTask 0). */
    @JvmField
    var voiceSearchRequestCode = 7301

    /** The global search dialog while it shows. */
    private var searchDialog: AlertDialog? = null

    private fun searchPrefs(): SharedPreferences = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    /** The search fields of the catalogue screen and the search and matches buttons. */
    private fun bindSearchViews() {
        findViewById<EditText>(R.id.et_search_categories)?.addTextChangedListener(unnamed.SearchTextWatcher(this, 1.toByte()))
        streamSearchInput = findViewById<EditText>(R.id.et_search_streams)?.also {
            it.addTextChangedListener(unnamed.SearchTextWatcher(this, 2.toByte()))
        }
        findViewById<View>(R.id.btn_catalog_search)?.setOnClickListener(unnamed.MenuClickListener(this, 26))
        findViewById<View>(R.id.btn_catalog_global_search)?.setOnClickListener { showSearchDialog() }
        findViewById<View>(R.id.btn_home_search)?.setOnClickListener { showSearchDialog() }
        findViewById<View>(R.id.btn_home_matches)?.setOnClickListener(lockGuard("home_matches", unnamed.MenuClickListener2(this, 9)))
        recentCompetitions.clear()
        searchPrefs().getString("pref_recent_competitions", null)?.split('\n')?.filter { it.isNotEmpty() }?.let { recentCompetitions.addAll(it) }
    }

    /** The matches button shows while the matches are on (settings). */
    private fun updateMatchesButton() {
        findViewById<View>(R.id.btn_home_matches)?.visibility = if (isAnimationsEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * Runs the live search of [query] over every live channel of the playlist (SearchTextWatcher 0,
     * through DeferredAction 1): the favourites first, then the channels whose name holds the text,
     * then those of a category whose name holds it, in the live sort order; the next pages come as
     * the list is scrolled (PageLoadContinuation 1).
     */
    fun searchLiveChannels(query: String) {
        val requestId = ++liveSearchId
        isLoadingStreams = true
        liveSearchQuery = query.trim()
        liveOffset = 0
        liveHasMore = false
        val q = liveSearchQuery
        val key = getSourceKey()
        val blocked = hiddenCategories(ContentType.LIVE)
        val onComplete = unnamed.Action { showLiveEmptyMark(); kotlin.Unit }
        val pinnedIds = ArrayList(favoriteChannelIds)
        lifecycleScope.launch(Dispatchers.IO) {
            if (!getPlayerSession().hasMeta(ContentType.LIVE, key)) {
                unnamed.LiveChannelsLoader(this@MainActivity, true, q).load()
                return@launch
            }
            unnamed.loadLiveStreams(this@MainActivity, key, blocked.mapTo(HashSet()) { it.id }, q, categoriesMatching(ContentType.LIVE, q), requestId, pinnedIds, onComplete)
        }
    }

    /** The next page of the live search joins the list (its end is near). */
    fun loadNextSearchPage() {
        if (!liveHasMore || isLoadingStreams) return
        isLoadingStreams = true
        val requestId = liveSearchId
        val q = liveSearchQuery
        val key = getSourceKey()
        val offset = liveOffset
        val blocked = hiddenCategoryIds(ContentType.LIVE)
        lifecycleScope.launch(Dispatchers.IO) {
            val page = try {
                getPlayerSession().queryStreams(key, ContentType.LIVE, null, blocked, q, liveSearchSortCode(), livePageSize, offset, categoriesMatching(ContentType.LIVE, q))
            } catch (e: Exception) {
                emptyList<StreamItem>()
            }
            unnamed.Checks.launch(lifecycleScope, Dispatchers.Main, unnamed.PageLoadContinuation(requestId, this@MainActivity, page, null, 1.toByte()), 2)
        }
    }

    /** The catalogue cache's order for the live sort setting (1 A to Z, 2 Z to A, else the playlist's). */
    private fun liveSearchSortCode(): Int = when (searchPrefs().getInt("pref_live_sort", 0)) {
        1 -> 2
        2 -> 4
        else -> 0
    }

    /**
     * [streams] without those of the [blocked] categories, the live channels first, in the live sort
     * order (A to Z, Z to A or the playlist's), the channels watched last in front when that
     * setting is on.
     */
    fun sortLiveFirst(streams: List<StreamItem>, blocked: List<CategoryItem>): List<StreamItem> {
        val blockedIds = blocked.mapTo(HashSet()) { it.id }
        val shown = streams.filter { it.categoryId !in blockedIds }
        val (live, others) = shown.partition { it.type == ContentType.LIVE }
        var sorted = inLiveSortOrder(live)
        if (isRecentFirstOrder()) {
            val ranks = HashMap<String, Int>()
            recentlyWatched.forEachIndexed { index, item -> ranks.putIfAbsent(item.id, index) }
            sorted = sorted.sortedBy { ranks[it.id] ?: Int.MAX_VALUE }
        }
        return sorted + others
    }

    /**
     * Filters the list shown (the selected category's channels, films or series) by [query], in
     * the order the sort header chose (listSortOrder: the number in the name, the id or the name for
     * live channels); the grid or the channel list shows the result (SearchTextWatcher 2, through
     * DeferredAction 2, and the sort dialog).
     */
    fun filterStreams(query: String) {
        val category = selectedCategory ?: return
        val type = category.type
        val requestId = ++streamFilterRequest
        val all = ArrayList(
            when {
                category.id == "cat_locked" -> lockedStreamsByType[type].orEmpty()
                type == ContentType.LIVE -> streamsByCategory[category.id] ?: visibleStreams
                else -> streamsByCategory[category.id] ?: catalogSource(category)
            }
        )
        val sortMode = listSortOrder
        lifecycleScope.launch(Dispatchers.IO) {
            unnamed.filterSortStreams(all, type == ContentType.LIVE, sortMode, query.trim(), this@MainActivity, requestId, category.id, type)
        }
    }

    /** The films or series of [category] as the catalogue cache holds them (blocking). */
    private fun catalogSource(category: CategoryItem): List<StreamItem> = try {
        getPlayerSession().queryStreams(getSourceKey(), category.type, category.id, emptySet(), "", 0, 5000, 0, emptySet())
    } catch (e: Exception) {
        emptyList()
    }

    /** Whether [requestId] is still the newest refilter of the shown category. */
    fun isCurrentStreamFilter(requestId: Int, categoryId: String?): Boolean =
        requestId == streamFilterRequest && selectedCategory?.id == categoryId

    /**
     * The streams of [type] of the loaded playlist whose name (or category name) holds [query],
     * without the blocked and locked categories, 40 at most (the global search, ActionJob 3).
     */
    fun fetchStreams(type: ContentType, query: String): List<StreamItem> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList()
        val excluded = hiddenCategoryIds(type)
        val memory = streamsByCategory.values.flatten().filter { it.type == type && it.categoryId !in excluded && it.name.contains(q, ignoreCase = true) }
        if (memory.isNotEmpty()) return memory.distinctBy { it.id }.take(40)
        return try {
            getPlayerSession().queryStreams(getSourceKey(), type, null, excluded, q, 2, 40, 0, emptySet())
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * The global search: a field (with the voice search when the device has it) whose text is
     * looked for among the live channels, films and series; the results show in a list.
     */
    fun showSearchDialog() {
        val density = resources.displayMetrics.density
        val input = EditText(this)
        input.id = R.id.et_global_search
        input.hint = getString(R.string.search_hint)
        input.setSingleLine()
        input.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        val padding = (20 * density).toInt()
        content.setPadding(padding, padding / 2, padding, 0)
        content.addView(input)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.search_dialog_title)
            .setView(content)
            .setPositiveButton(R.string.search_go, null)
            .setNegativeButton(R.string.btn_cancel, null)
            .create()
        val voice = createDialogButton(this, getString(R.string.search_voice))
        voice.id = R.id.btn_search_voice
        voice.setOnClickListener { unnamed.MainActionTask(this, dialog, 0.toByte()).run() }
        content.addView(voice)
        val suggestions = android.widget.ListView(this)
        suggestions.id = R.id.lv_search_suggestions
        suggestions.setOnItemClickListener { _, _, position, _ ->
            val item = searchSuggestions.getOrNull(position) ?: return@setOnItemClickListener
            dialog.dismiss()
            if (item.type == ContentType.LIVE) playLive(item) else playVod(item)
        }
        content.addView(suggestions, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (240 * density).toInt()))
        input.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) = loadSearchSuggestions(s.toString().trim())
        })
        val submit = {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                dialog.dismiss()
                runGlobalSearch(text)
            }
        }
        input.setOnEditorActionListener { _, _, _ -> submit(); true }
        dialog.setOnShowListener { dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { submit() } }
        searchDialog = dialog
        dialog.show()
        focusEditText(input)
        loadSearchSuggestions("")
    }

    /** The suggestions the global search dialog lists now (onAllStreamsLoaded). */
    private val searchSuggestions = ArrayList<StreamItem>()

    /** The blocked and locked categories of [type] (of every type when null), whose streams lists and searches leave out. */
    private fun hiddenCategories(type: ContentType?): List<CategoryItem> =
        allCategories.filter { (type == null || it.type == type) && (isCategoryBlocked(it) || isCategoryLocked(it)) }

    /** The ids of [hiddenCategories]. */
    private fun hiddenCategoryIds(type: ContentType? = null): Set<String> = hiddenCategories(type).mapTo(HashSet()) { it.id }

    /**
     * Looks for the suggestions of [keyword] (StreamLoader.kt loadAllStreams): the streams of the
     * playlist (those loaded, and for an Xtream account all of its server's), without those of
     * the blocked and locked categories.
     */
    private fun loadSearchSuggestions(keyword: String) {
        val loaded = ArrayList(streamsByCategory.values.flatten())
        val hidden = hiddenCategoryIds()
        val hiddenIds = loaded.filter { it.categoryId in hidden }.mapTo(HashSet()) { it.id }
        lifecycleScope.launch(Dispatchers.IO) { unnamed.loadAllStreams(this@MainActivity, keyword, loaded, hiddenIds, ArrayList()) }
    }

    /**
     * The suggestions for [keyword] arrived (StreamLoader.kt loadAllStreams): while the search
     * dialog shows that text, it lists those whose name holds it (all of them for an empty text),
     * each with its kind; a pick opens it as a search result does.
     */
    fun onAllStreamsLoaded(keyword: String, streams: List<StreamItem>) {
        val dialog = searchDialog?.takeIf { it.isShowing } ?: return
        if (dialog.findViewById<EditText>(R.id.et_global_search)?.text?.toString()?.trim() != keyword) return
        val list = dialog.findViewById<android.widget.ListView>(R.id.lv_search_suggestions) ?: return
        val hidden = hiddenCategoryIds()
        searchSuggestions.clear()
        streams.filterTo(searchSuggestions) { it.categoryId !in hidden && (keyword.isEmpty() || it.name.contains(keyword, ignoreCase = true)) }
        val labels = searchSuggestions.map { item ->
            getString(
                when (item.type) {
                    ContentType.LIVE -> R.string.search_prefix_live
                    ContentType.MOVIE -> R.string.search_prefix_movie
                    ContentType.SERIES -> R.string.search_prefix_series
                }
            ) + "  ·  " + item.name
        }
        list.adapter = android.widget.ArrayAdapter(this, android.R.layout.simple_list_item_1, labels)
    }

    /** Looks for [query] among the live channels, films and series (ActionJob 3), then lists what was found (ActionJob 6). */
    fun runGlobalSearch(query: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val found = ArrayList<StreamItem>()
            for (type in listOf(ContentType.LIVE, ContentType.MOVIE, ContentType.SERIES)) {
                if (!isTypeAvailable(type)) continue
                @Suppress("UNCHECKED_CAST")
                found.addAll(unnamed.ActionJob(this@MainActivity, type, query, null, 3.toByte()).run(kotlin.Unit) as List<StreamItem>)
            }
            unnamed.Checks.launch(lifecycleScope, Dispatchers.Main, unnamed.ActionJob(found, this@MainActivity, query, null, 6.toByte()), 2)
        }
    }

    /** The text the voice search heard (request [voiceSearchRequestCode]) is searched for. */
    private fun onVoiceSearchResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean {
        if (requestCode != voiceSearchRequestCode) return false
        val heard = data?.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (resultCode == RESULT_OK && !heard.isNullOrBlank()) runGlobalSearch(heard)
        return true
    }

    @Deprecated("The voice search answers through the activity result of its request code.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (onVoiceSearchResult(requestCode, resultCode, data)) return
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The matches dialog: the day's matches (todaysMatches; the competitions opened last first), with
     * the choice of the day or of the live ones ([filter]: 0 all, 1 live, 2-4 yesterday, today,
     * tomorrow); a match picked looks for the live channels that show it (ClickRouter 3).
     */
    fun showMatchesFilterDialog(filter: Int, labels: Array<CharSequence>?) {
        val shown = todaysMatches.filter {
            when (filter) {
                1 -> it.isLive
                2, 3, 4 -> it.dayOffset == filter - 3
                else -> true
            }
        }.sortedWith(compareBy<unnamed.MatchItem>({ unnamed.DialogCallback(this, 5.toByte()).invoke(it) as Int }, { it.dayOffset }))
        val dayNames = arrayOf(getString(R.string.matches_day_yesterday), getString(R.string.matches_day_today), getString(R.string.matches_day_tomorrow))
        val rows = labels ?: shown.map { match ->
            val day = dayNames.getOrElse(match.dayOffset + 1) { "" }
            (if (match.isLive) "🔴 " else "") + match.title + "\n" + day + " · " + match.subtitle +
                (if (match.tvRaw.isNotEmpty()) " · 📺 " + match.tvRaw else "")
        }.toTypedArray<CharSequence>()
        val filters = arrayOf<CharSequence>(getString(R.string.matches_filter_all), getString(R.string.matches_filter_live)) + dayNames
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.matches_title) + if (filter > 0) " · " + filters[filter] else "")
            .setItems(rows) { d, which ->
                d.dismiss()
                shown.getOrNull(which)?.let { findMatchChannels(it) }
            }
            .setNeutralButton(R.string.matches_filter) { _, _ ->
                AlertDialog.Builder(this)
                    .setTitle(R.string.matches_filter_title)
                    .setSingleChoiceItems(filters, filter) { d, which ->
                        d.dismiss()
                        showMatchesFilterDialog(which, null)
                    }
                    .show()
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .create()
        dialog.show()
    }

    /** Whether the loaded playlist has a section of [type] (categories of that type). */
    fun isTypeAvailable(type: ContentType): Boolean = allCategories.any { it.type == type }

    /** A live channel picked among the search results: the live screen opens on it and it plays. */
    fun playLive(item: StreamItem) {
        MainActionHandler(this, 9.toByte()).invoke(item)
    }

    /** A film or series picked among the search results: its details open in the catalogue; a film plays from where it was left. */
    fun playVod(item: StreamItem) {
        selectContentType(item.type)
        showVodDetails(item)
        if (item.type == ContentType.MOVIE) MainActionHandler(this, 7.toByte()).invoke(item)
    }

    /** Looks for the live channels that show [match] (ClickRouter 3), a progress box showing meanwhile. */
    fun findMatchChannels(match: unnamed.MatchItem) {
        recentCompetitions.remove(match.item)
        recentCompetitions.add(0, match.item)
        while (recentCompetitions.size > 10) recentCompetitions.removeAt(recentCompetitions.size - 1)
        searchPrefs().edit().putString("pref_recent_competitions", recentCompetitions.joinToString("\n")).apply()
        val progress = AlertDialog.Builder(this)
            .setTitle(match.title)
            .setMessage(R.string.matches_searching)
            .setCancelable(true)
            .create()
        progress.show()
        unnamed.ClickRouter(this, match, progress, 3.toByte()).onClick(null)
    }

    /** The channels found for [match] ([found]: its own, [candidates]: the broad search's) are offered (MainActivityContinuation 7). */
    fun handleSearchResult(match: unnamed.MatchItem, found: LinkedHashMap<String, StreamItem>, candidates: LinkedHashMap<String, StreamItem>, dialog: AlertDialog) {
        unnamed.MainActivityContinuation(match, found, this, candidates, dialog, null).invokeSuspend(kotlin.Unit)
    }

    // endregion

    // region player
    // The main player: built here when a stream starts (MainActivityAction 2 builds the
    // multi-view tiles' smaller players), with PlayerStateListener watching it.

    /** The main player; null until a stream starts and after releasePlayer. */
    @JvmField
    var player: ExoPlayer? = null

    /** The view the main player shows in. */
    @JvmField
    var playerView: PlayerView? = null

    /** The frame holding the player view and its overlays (player_layer). */
    @JvmField
    var playerContainer: View? = null

    /** The stream that plays, or is being started. */
    @JvmField
    var currentStream: com.example.ibofast.models.StreamItem? = null

    /** The tracks of the stream that plays, as the player last reported them. */
    @JvmField
    var currentTracks: Tracks? = null

    /** The play/pause control; its text is what the next press does ("▶" or "❚❚"). */
    @JvmField
    var playPauseButton: TextView? = null

    /** The status box shown while a stream loads or reconnects, and its text. */
    @JvmField
    var statusBox: View? = null

    @JvmField
    var statusView: TextView? = null

    /** The frame over the picture that holds the skip-intro button and the next-episode box. */
    @JvmField
    var playerOverlayFrame: View? = null

    /** The skip-intro button while it shows. */
    @JvmField
    var skipIntroButton: View? = null

    /** The next-episode box while it shows. */
    @JvmField
    var nextEpisodeBox: View? = null

    /** The next-episode countdown ticking on hideHandler. */
    @JvmField
    var nextEpisodeCountdown: Runnable? = null

    /** The track diagnostic that runs when a stream still buffers after 10 s (on cleanupHandler). */
    @JvmField
    var trackDiagnostic: unnamed.PlaybackCheckTask? = null

    @JvmField
    val cleanupHandler = Handler(Looper.getMainLooper())

    /** The reconnect waiting on seekHandler. */
    @JvmField
    var pendingReconnect: unnamed.DialogHelperTask? = null

    @JvmField
    val seekHandler = Handler(Looper.getMainLooper())

    /** Reconnects made since the stream last played (PlayerStateListener resets it when ready). */
    @JvmField
    var reconnectCount = 0

    /** Removes the skip-intro button after 12 s. */
    @JvmField
    val backupHandler = Handler(Looper.getMainLooper())

    /** Hides the controls after the overlay delay; ticks the next-episode countdown. */
    @JvmField
    val hideHandler = Handler(Looper.getMainLooper())

    /** Ticks the time shown with the controls. */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Per stream id: its failures, the reconnects made for it and the times its source was gone
     * (errors 3003, 2005, HTTP 404 or 410).
     */
    @JvmField
    val streamFailures = HashMap<String, Int>()

    /** Per stream id: the times of its recent playback errors. */
    @JvmField
    val historyMap = LinkedHashMap<String, MutableList<Long>>()

    /** So many errors of one stream within cutWindowMs mean frequent cuts. */
    @JvmField
    var retryLimit = 3

    @JvmField
    var cutWindowMs = 120_000L

    /** elapsedRealtime when the last channel change started; 0 once its first frame showed. */
    @JvmField
    var channelChangeStart = 0L

    /** The stream id the remembered subtitle label was applied to. */
    @JvmField
    var subtitleLabelStreamId: String? = null

    /** The stream id an unsupported audio track was reported for. */
    @JvmField
    var unsupportedAudioStreamId: String? = null

    /** The stream id reported as sound without picture. */
    @JvmField
    var noPictureStreamId: String? = null

    /** The stream id the skip-intro button was offered for. */
    @JvmField
    var skipIntroStreamId: String? = null

    /** The frame rate the display is to match (0 while the new video's is not known). */
    @JvmField
    var pendingFrameRate = 0f

    @JvmField
    val frameRateHandler = Handler(Looper.getMainLooper())

    /** The frame rate measured from the rendered frames (PeriodicUpdateTask 0). */
    @JvmField
    var measuredFrameRate = 0f

    /** The rendered-frame count the measure started from (negative: not started). */
    @JvmField
    var measureStartFrameCount = -1

    /** When the measure started (elapsedRealtime). */
    @JvmField
    var measureStartTime = 0L

    @JvmField
    val reconnectHandler = Handler(Looper.getMainLooper())

    @JvmField
    var bandwidthMeter: DefaultBandwidthMeter? = null

    /** Ticks the video statistics. */
    @JvmField
    val statsHandler = Handler(Looper.getMainLooper())

    /** The external players a stream is handed to, the first one installed. */
    @JvmField
    val videoPlayerPackages: List<String> = listOf(
        "org.videolan.vlc", "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro",
        "is.xyz.mpv", "com.brouken.player", "com.kmplayer", "com.bsplayer.bspandroid.free"
    )

    /** True while a stream is handed to an external player. */
    @JvmField
    var isExternalPlayerActive = false

    /** The title given to the external player. */
    @JvmField
    var externalPlayerTitle: String? = null

    /** The screen the stream that plays was started on: going to another one stops it. */
    private var playingOn: ContentSection? = null

    /** The stall watchdog of the live stream that plays (MainActivityRunnable 0). */
    private val stallHandler = Handler(Looper.getMainLooper())

    /** The multi-view tile waiting for a channel from the live list (null when none). */
    @JvmField
    var pendingMultiViewTile: Int? = null

    /** The multi-view grid (screen_multiview), with one player per tile. */
    @JvmField
    var multiView: unnamed.MultiViewController? = null

    /** Matches the display 3 s after a video came without its frame rate (TaskRunnable 24). */
    @JvmField
    val frameRateCheck = unnamed.FrameRateCheck(this)

    /** The last playback events (errors, stalls, reconnects), newest last. */
    @JvmField
    val eventLog = ArrayList<String>()

    /** The HTTP client of the streams: the session client with 8 s to connect, 15 s without data. */
    @JvmField
    val httpClientProvider = unnamed.LazyValue<unnamed.HttpClient> { unnamed.MainActivityAction(this, 6).execute() as unnamed.HttpClient }

    private val hideControlsTask = Runnable { hideControls() }
    private val hideSeekFeedbackTask = Runnable { findViewById<View>(R.id.tv_seek_feedback)?.visibility = View.GONE }

    private fun playerPrefs() = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    private fun bindPlayerViews() {
        playerContainer = findViewById(R.id.player_layer)
        playerView = findViewById(R.id.playerView)
        playerOverlayFrame = findViewById(R.id.player_overlay)
        statusBox = findViewById(R.id.player_status)
        statusView = findViewById(R.id.tv_player_status)
        playPauseButton = findViewById(R.id.btn_play_pause)
        applyResizeMode()
    }

    /** The player's controls: each button is a MainActivityClickListener kind. */
    private fun bindPlayerControls() {
        val kinds = intArrayOf(
            R.id.btn_seek_back, 1, R.id.btn_play_pause, 2, R.id.btn_seek_forward, 3,
            R.id.btn_previous_episode, 4, R.id.btn_next_episode, 5, R.id.btn_subtitles, 6,
            R.id.btn_video_tracks, 8, R.id.btn_player_back, 10, R.id.btn_player_favorite, 11,
            R.id.btn_episodes, 12, R.id.btn_audio_tracks, 13, R.id.btn_subtitle_style, 14,
            R.id.btn_multiview, 27, R.id.btn_video_format, 29
        )
        for (i in kinds.indices step 2) {
            findViewById<View>(kinds[i])?.setOnClickListener(unnamed.MainActivityClickListener(this, kinds[i + 1].toByte()))
        }
        // A tap on the picture plays or pauses, as the play/pause control.
        playerView?.setOnClickListener(unnamed.MainActivityClickListener(this, 9))
        // A long press on "Aa" turns bold subtitles on or off.
        findViewById<View>(R.id.btn_subtitle_style)?.setOnLongClickListener(unnamed.MainLongClickListener(this, 0))
    }

    /** The view the main player shows in. */
    fun getPlayerView(): PlayerView? = playerView

    /**
     * The multi-view grid: four tiles, the bottom row shown for four; MainActivityAction 2 builds
     * each tile's player; "choose a channel" on a tile waits for a channel from the live list
     * (MainActionHandler 1).
     */
    private fun bindMultiView() {
        val tiles = arrayListOf<View>(
            findViewById<View>(R.id.mv_tile_1)!!, findViewById<View>(R.id.mv_tile_2)!!,
            findViewById<View>(R.id.mv_tile_3)!!, findViewById<View>(R.id.mv_tile_4)!!
        )
        val controller = unnamed.MultiViewController(tiles, findViewById<View>(R.id.mv_row_bottom)!!, unnamed.MainActivityAction(this, 2), unnamed.MainActionHandler(this, 1))
        for ((index, tile) in tiles.withIndex()) {
            tile.findViewById<View>(R.id.mv_empty)?.setOnClickListener(unnamed.ActionClickListener2(index, controller, tile))
        }
        multiView = controller
    }

    /**
     * Builds the main player: streams through the OkHttp client with the user agent IPTV servers
     * expect, decoders and tunneling as the decoding setting says, the bandwidth meter the
     * statistics read.
     */
    private fun buildPlayer(): ExoPlayer {
        val prefs = playerPrefs()
        val dataSourceFactory = OkHttpDataSource.Factory(httpClientProvider.value).setUserAgent("VLC/3.0.18")
        dataSourceFactory.setDefaultRequestProperties(mapOf("User-Agent" to "VLC/3.0.18", "Accept" to "*/*"))
        val mediaSourceFactory = DefaultMediaSourceFactory(this, DefaultExtractorsFactory()).setDataSourceFactory(dataSourceFactory)
        val trackSelector = DefaultTrackSelector(this)
        val tunneling = !prefs.getBoolean("pref_force_software_hevc", false) && prefs.getBoolean("pref_video_tunneling", false)
        // Subtitles as last chosen: off, or in the language of the last picked track.
        val subtitlesOff = prefs.getBoolean("pref_sub_off", false)
        val subtitleLanguage = prefs.getString("pref_sub_lang", "").orEmpty()
        val parameters = trackSelector.buildUponParameters().setTunnelingEnabled(tunneling).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, subtitlesOff)
        if (!subtitlesOff && subtitleLanguage.isNotEmpty()) parameters.setPreferredTextLanguage(subtitleLanguage)
        trackSelector.setParameters(parameters)
        val meter = bandwidthMeter ?: DefaultBandwidthMeter.Builder(this).build().also { bandwidthMeter = it }
        val renderersFactory = DefaultRenderersFactory(this)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        // The software-HEVC choice puts the software HEVC decoders first.
        renderersFactory.setMediaCodecSelector(unnamed.TaggedActionDispatcher(MediaCodecSelector.DEFAULT, unnamed.PlaybackOptions(prefs.getBoolean("pref_force_software_hevc", false)), 0.toByte()))
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(15_000, 50_000, 1_500, 3_000).build()
        val built = ExoPlayer.Builder(this, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(meter)
            .build()
        built.addAnalyticsListener(unnamed.VideoAnalyticsListener(this))
        built.addListener(unnamed.PlayerStateListener(this))
        return built
    }

    /**
     * Plays [url] in the main player from [startMs] (0: a live stream's live edge, a film's start),
     * building the player if needed and showing the player layer.
     */
    fun playStream(startMs: Long, url: String) {
        // A Stalker channel's bridge link (/play with portal, mac, cmd) is resolved here, bridge or not.
        val link = Uri.parse(url)
        if (link.host == "127.0.0.1" && link.path == "/play" && link.getQueryParameter("cmd") != null) {
            lifecycleScope.launch(Dispatchers.IO) { unnamed.resolvePlayUrlJob(url, this@MainActivity, startMs) }
            return
        }
        // cast: while a Cast session runs, the stream goes to the Cast device instead.
        if (castStream(startMs, url)) return
        val stream = currentStream
        val p = player ?: buildPlayer().also { player = it }
        playerView?.player = p
        playerContainer?.visibility = View.VISIBLE
        cancelPendingTask()
        currentTracks = null
        val item = MediaItem.fromUri(url)
        if (startMs > 0L) p.setMediaItem(item, startMs) else p.setMediaItem(item)
        p.prepare()
        p.playWhenReady = true
        channelChangeStart = android.os.SystemClock.elapsedRealtime()
        stallHandler.removeCallbacksAndMessages(null)
        if (stream != null && stream.type == com.example.ibofast.models.ContentType.LIVE) {
            // A live stream that still does not play 15 s later is restarted (at most twice).
            stallHandler.postDelayed(unnamed.MainActivityRunnable(this, stream.id, 0), 15_000L)
        }
        refreshPlaybackUi()
        if (stream != null) logEvent("lecture " + stream.name)
    }

    /**
     * Starts [item] (a channel, film or episode) in [view] from [startMs]: a new stream starts
     * with a clean reconnect count and the loading box; the same one is restarted.
     */
    fun selectStream(item: com.example.ibofast.models.StreamItem, view: PlayerView?, startMs: Long) {
        val sameStream = currentStream?.id == item.id
        currentStream = item
        playingOn = currentScreen
        if (!sameStream) {
            pendingReconnect?.let { seekHandler.removeCallbacks(it) }
            pendingReconnect = null
            reconnectCount = 0
            clearHintView()
            removeOverlayView()
            externalPlayerTitle = item.name
        }
        if (useExternalPlayer()) {
            releasePlayer()
            startSubtitleSearch(item.streamUrl, item.name)
            return
        }
        setFullSize(!sameStream)
        playStream(startMs, item.streamUrl)
        if (view != null && view !== playerView) view.player = player
    }

    /**
     * Brings the row of the stream [id] of the visible list into view and focuses it (the list's
     * top when the stream is not in it).
     */
    fun selectStream(id: String) {
        val list = streamList as? RecyclerView ?: return
        val index = visibleStreams.indexOfFirst { it.id == id }
        if (index < 0) {
            list.scrollToPosition(0)
            return
        }
        list.scrollToPosition(index)
        list.post { list.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus() }
    }

    /**
     * Reconnects the stream that plays after a cut, showing [status]: at most as many times as
     * the reconnect setting says (0: no limit), then the stream is given up with a message.
     */
    fun scheduleReconnect(status: String) {
        val stream = currentStream ?: return
        pendingReconnect?.let { seekHandler.removeCallbacks(it) }
        pendingReconnect = null
        if (reconnectCount < 0) reconnectCount = 0
        val maxAttempts = playerPrefs().getInt("pref_reconnect_max_attempts", 0)
        if (maxAttempts in 1..reconnectCount) {
            logEvent("reconnexion abandonnee apres $reconnectCount essais (${stream.name})")
            updateLiveStatus(getString(R.string.live_status_reconnect_failed, reconnectCount))
            return
        }
        reconnectCount++
        // Each reconnect counts among the stream's failures: the stall watchdog restarts a stream
        // that failed twice no more, and a source gone after one of them is given up.
        streamFailures[stream.id] = (streamFailures[stream.id] ?: 0) + 1
        updateLiveStatus(status)
        val task = unnamed.DialogHelperTask(this, stream.id)
        pendingReconnect = task
        // 1 s before the first attempt, one more second for each next one, 5 s at most.
        seekHandler.postDelayed(task, Math.min(Math.max(reconnectCount, 1), 5) * 1000L)
    }

    /**
     * A live channel whose source is gone: with automatic failover on, the same channel found
     * under another name form (quality, country prefix) in the playlist plays instead.
     */
    fun tryAutoFailover(item: com.example.ibofast.models.StreamItem): Boolean {
        if (!playerPrefs().getBoolean("pref_auto_failover", false)) return false
        val base = failoverName(item.name)
        if (base.isEmpty()) return false
        val candidates = try {
            getPlayerSession().queryStreams(getSourceKey(), com.example.ibofast.models.ContentType.LIVE, null, emptySet(), base, 0, 50, 0, emptySet())
        } catch (e: Exception) {
            return false
        }
        val next = candidates.firstOrNull { it.id != item.id && failoverName(it.name) == base && (streamFailures[it.id] ?: 0) < 2 } ?: return false
        logEvent("secours : ${item.name} -> ${next.name}")
        android.widget.Toast.makeText(this, getString(R.string.player_failover, next.name), android.widget.Toast.LENGTH_LONG).show()
        selectStream(next, playerView, 0L)
        return true
    }

    private fun failoverName(name: String): String = name.lowercase(Locale.ROOT)
        .replace(Regex("^[a-z]{2,3}\\s*[:|]\\s*"), "")
        .replace(Regex("\\b(uhd|fhd|hd|sd|4k|hevc|h265|raw)\\b"), " ")
        .replace(Regex("[^a-z0-9+]+"), " ")
        .trim()

    /**
     * The audio (1), video (2) or subtitle (3) tracks of the stream that plays, to pick one: the
     * subtitles can also be turned off and have their own link, sync and online search rows;
     * the video can go back to the automatic choice.
     */
    fun showTrackDialog(type: Int) {
        val p = player ?: return
        val groups = p.currentTracks.groups.filter { it.type == type }
        val allowDisable = type == C.TRACK_TYPE_TEXT
        val hasDefault = type == C.TRACK_TYPE_VIDEO
        val labels = ArrayList<String>()
        val positions = ArrayList<unnamed.TrackPosition>()
        val textOff = allowDisable && p.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
        if (allowDisable) labels.add((if (textOff) "✓ " else "") + getString(R.string.player_track_off))
        if (hasDefault) labels.add((if (p.trackSelectionParameters.overrides.values.none { it.type == C.TRACK_TYPE_VIDEO }) "✓ " else "") + getString(R.string.player_track_default))
        for ((groupIndex, group) in groups.withIndex()) {
            for (trackIndex in 0 until group.length) {
                if (!group.isTrackSupported(trackIndex)) continue
                val selected = group.isTrackSelected(trackIndex) && !textOff
                labels.add((if (selected) "✓ " else "") + describeTrack(group.getTrackFormat(trackIndex), type))
                positions.add(unnamed.TrackPosition(groupIndex, trackIndex))
            }
        }
        var languageRow = -1
        var linkRow = -1
        var syncRow = -1
        var onlineRow = -1
        if (type == C.TRACK_TYPE_TEXT) {
            languageRow = labels.size; labels.add(getString(R.string.player_subtitles_language))
            linkRow = labels.size; labels.add(getString(R.string.player_subtitles_link))
            syncRow = labels.size; labels.add(getString(R.string.player_subtitles_sync))
            onlineRow = labels.size; labels.add(getString(R.string.player_subtitles_online))
        } else if (positions.isEmpty()) {
            android.widget.Toast.makeText(this, R.string.player_no_tracks, android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        val title = getString(when (type) {
            C.TRACK_TYPE_AUDIO -> R.string.player_audio_title
            C.TRACK_TYPE_VIDEO -> R.string.player_video_title
            else -> R.string.player_subtitles_title
        })
        @Suppress("UNCHECKED_CAST")
        val listener = unnamed.TrackSelectionClickListener(allowDisable, hasDefault, languageRow, this, linkRow, syncRow, onlineRow, p, positions, type)
            as Function2<android.content.DialogInterface, Int, Any?>
        showOptionsDialog(title, labels.toTypedArray(), null, listener)
    }

    /** A track's row: its language and label, and the size, bit rate or channels of its kind. */
    private fun describeTrack(format: androidx.media3.common.Format, type: Int): String {
        val parts = ArrayList<String>()
        val language = format.language
        if (!language.isNullOrEmpty() && language != "und") parts.add(Locale(language).getDisplayLanguage(Locale.FRENCH).replaceFirstChar { it.titlecase(Locale.FRENCH) })
        if (!format.label.isNullOrEmpty()) parts.add(format.label!!)
        when (type) {
            C.TRACK_TYPE_VIDEO -> {
                if (format.height > 0) parts.add("${format.width}×${format.height}")
                if (format.bitrate > 0) parts.add("${format.bitrate / 1000} kb/s")
            }
            C.TRACK_TYPE_AUDIO -> {
                if (format.channelCount > 0) parts.add(if (format.channelCount > 2) "${format.channelCount - 1}.1" else if (format.channelCount == 2) "stéréo" else "mono")
                format.sampleMimeType?.let { parts.add(it.substringAfter('/').uppercase(Locale.ROOT)) }
            }
        }
        return if (parts.isEmpty()) "Piste ${format.id ?: ""}".trim() else parts.joinToString(" · ")
    }

    /** Releases the main player (its next stream builds a new one). */
    fun releasePlayer() {
        stallHandler.removeCallbacksAndMessages(null)
        pendingReconnect?.let { seekHandler.removeCallbacks(it) }
        pendingReconnect = null
        cancelPendingTask()
        frameRateHandler.removeCallbacksAndMessages(null)
        reconnectHandler.removeCallbacksAndMessages(null)
        playerView?.player = null
        player?.release()
        player = null
        currentTracks = null
    }

    /** Stops playback: the player is released, its layer and overlays go away, the display's own mode is back. */
    fun stopPlayback() {
        releasePlayer()
        clearHintView()
        removeOverlayView()
        hideControls()
        statusBox?.visibility = View.GONE
        playerContainer?.visibility = View.GONE
        currentStream = null
        pendingFrameRate = 0f
        restoreDisplayMode()
    }

    /** The time the controls and overlays stay after the last key (ms). */
    fun getOverlayDelayMs(): Long = playerPrefs().getLong("pref_overlay_delay_ms", 10_000L)

    /** Shows the controls, focused on play/pause, and hides them after the overlay delay. */
    fun showControls() {
        val controls = findViewById<View>(R.id.player_controls) ?: return
        if (playerContainer?.visibility != View.VISIBLE) return
        val wasHidden = controls.visibility != View.VISIBLE
        controls.visibility = View.VISIBLE
        refreshPlaybackUi()
        if (wasHidden) playPauseButton?.requestFocus()
        hideHandler.removeCallbacks(hideControlsTask)
        hideHandler.postDelayed(hideControlsTask, getOverlayDelayMs())
    }

    /** Hides the controls; the focus goes back to the picture. */
    fun hideControls() {
        hideHandler.removeCallbacks(hideControlsTask)
        val controls = findViewById<View>(R.id.player_controls) ?: return
        if (controls.visibility == View.VISIBLE) {
            controls.visibility = View.GONE
            playerView?.requestFocus()
        }
    }

    fun toggleControls() {
        if (findViewById<View>(R.id.player_controls)?.visibility == View.VISIBLE) hideControls() else showControls()
    }

    /** The controls stay: the pending hide is cancelled (a film that ended). */
    fun cancelPendingHide() {
        hideHandler.removeCallbacks(hideControlsTask)
    }

    /** Brings the controls up to date: title, play/pause, the buttons the stream has, the time. */
    fun refreshPlaybackUi() {
        val stream = currentStream
        findViewById<TextView>(R.id.tv_player_title)?.text = stream?.name ?: ""
        playPauseButton?.text = if (player?.playWhenReady == true) "❚❚" else "▶"
        val episode = if (stream != null && stream.isEpisode) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.btn_previous_episode, R.id.btn_next_episode, R.id.btn_episodes)) {
            findViewById<View>(id)?.visibility = episode
        }
        val live = stream?.type == com.example.ibofast.models.ContentType.LIVE
        findViewById<View>(R.id.btn_multiview)?.visibility = if (live) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_seek_back)?.visibility = if (live) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btn_seek_forward)?.visibility = if (live) View.GONE else View.VISIBLE
        updateProgress()
    }

    /** The position and duration with the controls ("12:03 / 1:42:00", or "EN DIRECT"). */
    fun updateProgress() {
        val p = player
        val time = findViewById<TextView>(R.id.tv_player_time) ?: return
        val bar = findViewById<android.widget.ProgressBar>(R.id.pb_player_progress)
        val duration = p?.duration ?: C.TIME_UNSET
        if (p == null || currentStream?.type == com.example.ibofast.models.ContentType.LIVE || duration == C.TIME_UNSET || duration <= 0L) {
            time.text = if (p != null && currentStream?.type == com.example.ibofast.models.ContentType.LIVE) "EN DIRECT" else ""
            bar?.progress = 0
            return
        }
        val position = p.currentPosition
        time.text = formatPlayerTime(position) + " / " + formatPlayerTime(duration)
        bar?.progress = (position * 1000L / duration).toInt()
    }

    private fun formatPlayerTime(ms: Long): String {
        val seconds = ms / 1000L
        return if (seconds >= 3600L) String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
        else String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L)
    }

    /** Shows "-10 s" or "+10 s" over the picture for a moment, and the controls. */
    fun showSeekFeedback(seconds: Int) {
        val feedback = findViewById<TextView>(R.id.tv_seek_feedback) ?: return
        feedback.text = getString(R.string.player_seek_feedback, seconds)
        feedback.visibility = View.VISIBLE
        hideHandler.removeCallbacks(hideSeekFeedbackTask)
        hideHandler.postDelayed(hideSeekFeedbackTask, 800L)
        showControls()
    }

    /** Shows [text] in the status box over the picture. */
    fun updateLiveStatus(text: String) {
        statusView?.text = text
        statusBox?.visibility = View.VISIBLE
    }

    /**
     * The status box covers the whole picture while a new stream loads ([full]), and is a small
     * box over the picture otherwise.
     */
    fun setFullSize(full: Boolean) {
        val box = statusBox ?: return
        val params = box.layoutParams as? android.widget.FrameLayout.LayoutParams ?: return
        params.width = if (full) android.view.ViewGroup.LayoutParams.MATCH_PARENT else android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = if (full) android.view.ViewGroup.LayoutParams.MATCH_PARENT else android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = android.view.Gravity.CENTER
        box.layoutParams = params
        if (full) box.setBackgroundColor(getColor(R.color.player_background)) else box.setBackgroundResource(R.drawable.bg_player_status)
        (statusView?.parent as? android.widget.LinearLayout)?.gravity = android.view.Gravity.CENTER
    }

    /** Removes the skip-intro button. */
    fun clearHintView() {
        val hint = skipIntroButton ?: return
        skipIntroButton = null
        (hint.parent as? android.view.ViewGroup)?.removeView(hint)
    }

    /** Removes the next-episode box and stops its countdown. */
    fun removeOverlayView() {
        nextEpisodeCountdown?.let { hideHandler.removeCallbacks(it) }
        nextEpisodeCountdown = null
        val box = nextEpisodeBox ?: return
        nextEpisodeBox = null
        (box.parent as? android.view.ViewGroup)?.removeView(box)
    }

    /** Cancels the pending buffering diagnostic. */
    fun cancelPendingTask() {
        trackDiagnostic?.let { cleanupHandler.removeCallbacks(it) }
        trackDiagnostic = null
    }

    /** Applies the video format setting (0 fill, 1 fit, 2 zoom) to the player view. */
    fun applyResizeMode() {
        playerView?.resizeMode = when (playerPrefs().getInt("pref_video_resize_mode", 0)) {
            1 -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            2 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else -> AspectRatioFrameLayout.RESIZE_MODE_FILL
        }
    }

    /**
     * Remembers the subtitle choice for the next streams: the language and label of the picked
     * track, or [off] when subtitles were turned off (PlayerStateListener applies them).
     */
    fun saveSubtitlePrefs(language: String?, label: String?, off: Boolean) {
        playerPrefs().edit()
            .putString("pref_sub_lang", language ?: "")
            .putString("pref_sub_label", label ?: "")
            .putBoolean("pref_sub_off", off)
            .apply()
    }

    /**
     * Hands [url] to an external player app: the picture is stopped here and the stream
     * goes to the first installed player of videoPlayerPackages, titled [title].
     */
    fun startSubtitleSearch(url: String, title: String?) {
        player?.playWhenReady = false
        externalPlayerTitle = title
        lifecycleScope.launch { unnamed.launchExternalPlayer(this@MainActivity, url) }
    }

    /** True when streams go to an external player (setting "external player"). */
    fun useExternalPlayer(): Boolean = playerPrefs().getBoolean("pref_use_external_player", false)

    /** The frame-rate switching setting: 0 auto, 1 always, 2 off. */
    fun getFrameRateMode(): Int = playerPrefs().getInt("pref_frame_rate_mode", 0)

    /** Applies a change of the frame-rate setting to the video that plays. */
    fun applyFrameRateMode() {
        val fps = if (pendingFrameRate > 0f) pendingFrameRate else measuredFrameRate
        if (getFrameRateMode() == 2 || fps <= 0f) restoreDisplayMode() else matchRefreshRate(fps)
    }

    /** The video announced its frame rate: the display is matched to it. */
    fun switchFrameRate(fps: Float) {
        pendingFrameRate = fps
        matchRefreshRate(fps)
    }

    /**
     * Switches the display to the mode (same resolution) whose refresh rate is the smallest whole
     * multiple of [fps]: with "auto" only when the current rate is not already one, with
     * "always" to the best one, never when off.
     */
    fun matchRefreshRate(fps: Float) {
        val setting = getFrameRateMode()
        if (setting == 2 || fps <= 0f) return
        @Suppress("DEPRECATION")
        val display = windowManager.defaultDisplay ?: return
        val current = display.mode
        fun fits(rate: Float): Boolean {
            val ratio = rate / fps
            return ratio >= 0.99f && Math.abs(ratio - Math.round(ratio)) < 0.01f
        }
        if (setting == 0 && fits(current.refreshRate)) return
        val best = display.supportedModes
            .filter { it.physicalWidth == current.physicalWidth && it.physicalHeight == current.physicalHeight && fits(it.refreshRate) }
            .minByOrNull { it.refreshRate } ?: return
        val params = window.attributes
        if (params.preferredDisplayModeId != best.modeId) {
            params.preferredDisplayModeId = best.modeId
            window.attributes = params
            logEvent("affichage " + best.refreshRate + " Hz pour " + fps + " i/s")
        }
    }

    private fun restoreDisplayMode() {
        val params = window.attributes
        if (params.preferredDisplayModeId != 0) {
            params.preferredDisplayModeId = 0
            window.attributes = params
        }
    }

    /** Notes a playback event (kept with the last 50, and logged). */
    fun logEvent(text: String) {
        android.util.Log.i("Ibofast", "Lecture : $text")
        eventLog.add(SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(Date()) + " " + text)
        while (eventLog.size > 50) eventLog.removeAt(0)
    }

    /** Keys while a stream plays: the controls come up, play/pause and seek keys act on the player. */
    private fun handlePlayerKey(event: android.view.KeyEvent): Boolean {
        if (playerContainer?.visibility != View.VISIBLE || event.action != android.view.KeyEvent.ACTION_DOWN) return false
        val controlsShown = findViewById<View>(R.id.player_controls)?.visibility == View.VISIBLE
        when (event.keyCode) {
            android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, android.view.KeyEvent.KEYCODE_MEDIA_PLAY, android.view.KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                playPauseButton?.performClick()
                showControls()
                return true
            }
            android.view.KeyEvent.KEYCODE_MEDIA_REWIND -> return findViewById<View>(R.id.btn_seek_back)?.performClick() ?: false
            android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> return findViewById<View>(R.id.btn_seek_forward)?.performClick() ?: false
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER, android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!controlsShown && currentScreen != ContentSection.LIVE) {
                    showControls()
                    return true
                }
            }
            android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!controlsShown && currentStream != null && currentStream?.type != com.example.ibofast.models.ContentType.LIVE) {
                    val seek = if (event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) R.id.btn_seek_back else R.id.btn_seek_forward
                    return findViewById<View>(seek)?.performClick() ?: false
                }
            }
        }
        if (controlsShown) showControls()
        return false
    }

    /** Back while a stream plays: the controls go first; a film or episode stops and its list stays. */
    private fun handlePlayerBack(): Boolean {
        if (findViewById<View>(R.id.player_controls)?.visibility == View.VISIBLE) {
            hideControls()
            return true
        }
        if (playerContainer?.visibility == View.VISIBLE && currentScreen != ContentSection.LIVE) {
            stopPlayback()
            return true
        }
        return false
    }

    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        // dispatchKeyEvent: areas
        // dispatchKeyEvent: playlists
        // dispatchKeyEvent: catalogue
        // dispatchKeyEvent: live
        if (handleLiveKey(event)) return true
        // dispatchKeyEvent: vod
        // dispatchKeyEvent: search
        // dispatchKeyEvent: player
        // dispatchKeyEvent: subtitles
        // dispatchKeyEvent: cast
        // dispatchKeyEvent: settings
        // dispatchKeyEvent: account
        // dispatchKeyEvent: backup
        // dispatchKeyEvent: link
        if (handlePlayerKey(event)) return true
        return super.dispatchKeyEvent(event)
    }
    // endregion

    // region subtitles
    // The subtitles of the stream that plays: online search (SubDL, then OpenSubtitles, with the
    // app server's keys or the user's own SubDL key), a link of the user's, the offset, and the
    // style (size, bold, font, colour, black background) of the player's subtitle view.

    /** The subtitle added last (the offset dialog shifts a copy of its file); null before any. */
    @JvmField
    var lastSubtitle: unnamed.SubtitleRequest? = null

    /** The offset applied to that subtitle (ms; positive: later). */
    @JvmField
    var subtitleOffsetMs = 0L

    /** The fonts of the subtitles, by their index in "pref_sub_font". */
    @JvmField
    val fontStyleNames: List<String> = listOf("Standard", "Sans serif", "Serif", "Monospace", "Condensée", "Manuscrite")

    /** The colours of the subtitles (name, colour); the first is the default (0 in "pref_sub_color"). */
    @JvmField
    val subtitleColors: List<Pair<String, Int>> = listOf(
        "Blanc" to Color.WHITE, "Jaune" to 0xFFFFEB3B.toInt(), "Vert" to 0xFF8BC34A.toInt(),
        "Cyan" to 0xFF4DD0E1.toInt(), "Orange" to 0xFFFFA726.toInt(), "Rose" to 0xFFF48FB1.toInt()
    )

    /** The languages offered to the online search. */
    private val subtitleLanguageCodes = listOf("fr", "en", "ar", "es", "de", "it", "pt", "tr", "nl")

    /** The user's own SubDL key ("" when none). */
    val subdlKey: String
        get() = getSharedPreferences("IbofastPrefs", MODE_PRIVATE).getString("pref_subdl_key", "").orEmpty()

    fun isSubtitleBackgroundEnabled(): Boolean = getSharedPreferences("IbofastPrefs", MODE_PRIVATE).getBoolean("pref_sub_bg", false)

    private fun subtitleLanguageLabel(code: String): String =
        Locale(code).getDisplayLanguage(Locale.FRENCH).replaceFirstChar { it.titlecase(Locale.FRENCH) }

    /**
     * The languages to search subtitles in for what plays; [ownKey]: with the user's SubDL key
     * only. The last row opens the SubDL key dialog.
     */
    fun showSubtitleLanguageDialog(ownKey: Boolean) {
        if (currentStream == null) return
        val labels = ArrayList(subtitleLanguageCodes.map { subtitleLanguageLabel(it) })
        val rows = ArrayList<String>(labels)
        rows.add(getString(R.string.subs_key_row))
        showOptionsDialog(getString(R.string.subs_language_title), rows.toTypedArray(), null,
            unnamed.TrackSubtitleSearchHandler(labels, this, ArrayList(subtitleLanguageCodes), ownKey) as Function2<android.content.DialogInterface, Int, Any?>)
    }

    /** The user's own SubDL key: saved (or removed when emptied) by SubDlKeySaveCallable. */
    fun showSubdlKeyDialog() {
        val input = EditText(this)
        input.setSingleLine(true)
        input.hint = getString(R.string.subs_key_hint)
        input.setText(subdlKey)
        showInputDialog(getString(R.string.subs_key_title), getString(R.string.subs_key_message), input, getString(R.string.btn_save), unnamed.SubDlKeySaveCallable(input, this))
    }

    /** The end of an online search (SubtitleFetcher): the subtitle is added, or the toast says why not (ActionJob 1). */
    fun onSubtitleResult(result: unnamed.SearchError, languageCode: String) {
        unnamed.ActionJob(result, this, languageCode, null, 1.toByte()).run(Unit)
    }

    /**
     * Adds [file] ([mimeType], in [languageCode], shown as [label] or the language's name) to the
     * stream that plays and selects it; the offset starts again from 0 for it.
     */
    fun addSubtitle(file: File, languageCode: String, mimeType: String, label: String?) {
        val name = label ?: subtitleLanguageLabel(languageCode)
        lastSubtitle = unnamed.SubtitleRequest(file.path, languageCode, name)
        subtitleOffsetMs = 0L
        if (sideloadSubtitle(file, mimeType, file.path, languageCode, name)) {
            Toast.makeText(this, getString(R.string.subs_added, name), Toast.LENGTH_SHORT).show()
        }
    }

    /** Adds [file] as the track of the subtitle [subtitleUrl] (a shifted copy replaces the one before). */
    fun addSubtitleTrack(file: File, subtitleUrl: String, languageCode: String, displayName: String) {
        val mime = when (file.extension.lowercase(Locale.ROOT)) {
            "vtt" -> "text/vtt"
            "ass", "ssa" -> "text/x-ssa"
            else -> "application/x-subrip"
        }
        sideloadSubtitle(file, mime, subtitleUrl, languageCode, displayName)
    }

    /** The stream that plays, again from where it is, with [file] among its subtitles, selected. */
    private fun sideloadSubtitle(file: File, mimeType: String, id: String, languageCode: String, label: String): Boolean {
        val p = player ?: return false
        val item = p.currentMediaItem ?: return false
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(file))
            .setId(id).setMimeType(mimeType).setLanguage(languageCode).setLabel(label)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
        val subtitles = item.localConfiguration?.subtitleConfigurations.orEmpty().filter { it.id != id } + subtitle
        val updated = item.buildUpon().setSubtitleConfigurations(subtitles).build()
        if (currentStream?.type == ContentType.LIVE) p.setMediaItem(updated) else p.setMediaItem(updated, p.currentPosition)
        p.prepare()
        p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setPreferredTextLanguage(languageCode).build()
        applySubtitleStyle()
        return true
    }

    /**
     * The offset of the subtitle added last: each step moves it, a shifted copy of its file
     * replaces the track, and the dialog comes back for the next step.
     */
    fun showSubtitleSyncDialog() {
        val request = lastSubtitle
        if (request == null || player == null) {
            Toast.makeText(this, R.string.subs_sync_none, Toast.LENGTH_LONG).show()
            return
        }
        val steps = longArrayOf(-5000, -1000, -500, -100, 100, 500, 1000, 5000, 0)
        val rows = steps.map { if (it == 0L) getString(R.string.subs_sync_reset) else formatTimeOffset(it) }.toTypedArray()
        showOptionsDialog(getString(R.string.subs_sync_title, formatTimeOffset(subtitleOffsetMs)), rows, null) { dialog, which ->
            dialog.dismiss()
            applySubtitleOffset(request, if (steps[which] == 0L) 0L else subtitleOffsetMs + steps[which])
        }
    }

    /** Writes the copy of [request]'s file shifted by [offsetMs] and puts it in place of its track. */
    private fun applySubtitleOffset(request: unnamed.SubtitleRequest, offsetMs: Long) {
        subtitleOffsetMs = offsetMs
        lifecycleScope.launch(Dispatchers.IO) { ChannelListLoader(this@MainActivity).loadPlayable(request) }
    }

    /**
     * The subtitle style of the player: size ("pref_subtitle_scale"), bold, font, colour, and a
     * black background or an outline around the letters.
     */
    fun applySubtitleStyle() {
        val view = playerView?.subtitleView ?: return
        val prefs = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)
        val scale = prefs.getFloat("pref_subtitle_scale", 1.0f)
        val bold = prefs.getBoolean("pref_subtitle_bold", false)
        val font = Math.min(Math.max(prefs.getInt("pref_sub_font", 0), 0), fontStyleNames.size - 1)
        val color = prefs.getInt("pref_sub_color", 0).let { if (it == 0) subtitleColors[0].second else it }
        val family = when (font) {
            1 -> Typeface.SANS_SERIF
            2 -> Typeface.SERIF
            3 -> Typeface.MONOSPACE
            4 -> Typeface.create("sans-serif-condensed", Typeface.NORMAL)
            5 -> Typeface.create("casual", Typeface.NORMAL)
            else -> Typeface.DEFAULT
        }
        val typeface = Typeface.create(family, if (bold) Typeface.BOLD else Typeface.NORMAL)
        val background = isSubtitleBackgroundEnabled()
        view.setStyle(androidx.media3.ui.CaptionStyleCompat(
            color, if (background) Color.BLACK else Color.TRANSPARENT, Color.TRANSPARENT,
            if (background) androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_NONE else androidx.media3.ui.CaptionStyleCompat.EDGE_TYPE_OUTLINE,
            Color.BLACK, typeface
        ))
        view.setFractionalTextSize(androidx.media3.ui.SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * scale)
    }
    // endregion

    // region cast
    // Cast: the session listener (TypedHolder) plays the current stream on the Cast device, which
    // reads it through the local relay (CastRelayServer: HLS lists rewritten to point at it,
    // segments prefetched, durations fixed); ending the session stops the relay.

    /**
     * The media client of the Cast session the streams go to; null until castStream finds one, and
     * again whenever a session starts or ends (TypedHolder), so that it is looked up anew.
     */
    @JvmField
    var castMediaClient: com.google.android.gms.cast.framework.media.RemoteMediaClient? = null

    /** The Cast session listener (TypedHolder with this activity), while registered. */
    private var castListener: unnamed.TypedHolder? = null

    /** Registers the Cast session listener when Cast can be used on this device. */
    private fun registerCastListener() {
        val context = getCastSession() ?: return
        val listener = unnamed.TypedHolder(this, 1.toByte())
        try {
            context.sessionManager.addSessionManagerListener(listener, com.google.android.gms.cast.framework.CastSession::class.java)
            castListener = listener
        } catch (e: Exception) {
            android.util.Log.w("CastRelay", "Ecoute des sessions Cast impossible", e)
        }
    }

    private fun unregisterCastListener() {
        val listener = castListener ?: return
        castListener = null
        try {
            getCastSession()?.sessionManager?.removeSessionManagerListener(listener, com.google.android.gms.cast.framework.CastSession::class.java)
        } catch (e: Exception) {
        }
    }

    /**
     * While a Cast session runs, [url] goes to the Cast device from [startMs] instead of the
     * player: through the local relay (started if needed, with the streams' client and user
     * agent), with the title of what plays; the player stops and its status box says where the
     * stream plays. False when there is no session (the player plays it).
     */
    fun castStream(startMs: Long, url: String): Boolean {
        // Without the Cast framework (no listener registered) there is no session to look up.
        val client = castMediaClient ?: (if (castListener == null) null else try {
            getCastSession()?.sessionManager?.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient
        } catch (e: Exception) {
            null
        }) ?: return false
        castMediaClient = client
        unnamed.CastRelayServer.httpClient = httpClientProvider.value
        unnamed.CastRelayServer.userAgent = "VLC/3.0.18"
        if (unnamed.CastRelayServer.serverSocket?.isClosed != false && !unnamed.CastRelayServer.start(applicationContext)) {
            android.widget.Toast.makeText(this, R.string.cast_error, android.widget.Toast.LENGTH_LONG).show()
            return true
        }
        val port = unnamed.CastRelayServer.serverSocket?.localPort ?: return false
        val relayUrl = unnamed.CastRelayServer.buildRelayUrl(url, port, localIpAddress())
        val stream = currentStream
        val live = stream?.type == ContentType.LIVE
        val metadata = com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, stream?.name ?: "")
        val info = com.google.android.gms.cast.MediaInfo.Builder(relayUrl)
            .setStreamType(if (live) com.google.android.gms.cast.MediaInfo.STREAM_TYPE_LIVE else com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(if (relayUrl.contains("/p.m3u8?")) "application/x-mpegURL" else if (live) "video/mp2t" else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(url)) ?: "video/mp2t")
            .setMetadata(metadata)
            .build()
        val request = com.google.android.gms.cast.MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(true).setCurrentTime(startMs).build()
        client.load(request).setResultCallback(unnamed.QueueResultCallback(this, 2.toByte()))
        player?.stop()
        playerContainer?.visibility = View.VISIBLE
        statusBox?.visibility = View.VISIBLE
        statusView?.text = getString(R.string.cast_playing, stream?.name ?: "")
        return true
    }

    /** The IPv4 address of this device on the local network, which the Cast device reaches. */
    private fun localIpAddress(): String {
        try {
            for (network in java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                if (!network.isUp || network.isLoopback) continue
                for (address in java.util.Collections.list(network.inetAddresses)) {
                    if (address is java.net.Inet4Address && !address.isLoopbackAddress) return address.hostAddress ?: continue
                }
            }
        } catch (e: Exception) {
        }
        return "127.0.0.1"
    }
    // endregion

    // region settings
    /** Value label of the parental control row: on or off. */
    @JvmField
    var parentalControlValue: TextView? = null

    /** Value label of the reconnect attempts row. */
    @JvmField
    var reconnectAttemptsValue: TextView? = null

    /** Value label of the overlay delay row. */
    @JvmField
    var overlayDelayValue: TextView? = null

    /**
     * Whether the home background may still follow the app's own pictures; a home photo the
     * user chose takes its place.
     */
    @JvmField
    var homeBackgroundFollowsApp = true

    /** Keys of the home tints ("pref_home_tint"), and their labels in the same order. */
    @JvmField
    val tintNames: List<String> = listOf("none", "gold", "blue", "red", "green", "purple", "night")

    @JvmField
    val accentColorLabels: List<String> = listOf("Aucune", "Or", "Bleu", "Rouge", "Vert", "Violet", "Nuit")

    private val homeTintColors = listOf("#101014", "#C9A227", "#1E4F91", "#8E1B1B", "#1D6B3A", "#5B2A86", "#05070F")

    /** Alpha of the live panel for the five transparency choices, from opaque to most transparent. */
    @JvmField
    val livePanelAlphas: List<Int> = listOf(255, 225, 190, 150, 110)

    /** Keys of the list fonts ("pref_list_font"); "app" follows the app's font. */
    @JvmField
    val listFontKeys: List<String> = listOf("app", "standard", "light", "condensed", "serif", "casual")

    /** The home buttons that can be locked, by the id name of each, in the order of their labels. */
    @JvmField
    val lockableHomeButtons: List<String> = listOf("tab_live", "tab_movies", "tab_series", "home_change_playlist", "home_account", "home_color_button")

    /** Preference key of the set of locked home buttons. */
    @JvmField
    val lockedHomeButtonsKey: String = "pref_locked_buttons"

    /** The M3U file picker; its result goes to the playlists' import (unnamed.ClickActionHandler.onActivityResult). */
    @JvmField
    var m3uFilePicker: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null

    /** The picker of the home photo; its result is scaled and saved (unnamed.ClickActionHandler kind 8). */
    @JvmField
    var homePhotoPicker: androidx.activity.result.ActivityResultLauncher<String>? = null

    private val buttonColorKeys = listOf("gold", "silver", "blue", "red", "green", "purple", "orange")
    private val buttonColorLabels = listOf("Or", "Argent", "Bleu", "Rouge", "Vert", "Violet", "Orange")
    private val buttonColorValues = listOf("#C9A227", "#A8A8B0", "#2F80ED", "#E53935", "#27AE60", "#8E44AD", "#F2994A")

    private fun settingsPrefs(): android.content.SharedPreferences = getSharedPreferences("IbofastPrefs", MODE_PRIVATE)

    /** The font scale and the language chosen in the settings apply to every screen. */
    override fun attachBaseContext(newBase: android.content.Context) {
        val prefs = newBase.getSharedPreferences("IbofastPrefs", MODE_PRIVATE)
        val config = android.content.res.Configuration(newBase.resources.configuration)
        config.fontScale = prefs.getFloat("pref_font_scale", 1f)
        val language = prefs.getString("pref_app_language", "") ?: ""
        if (language.isNotEmpty() && SUPPORTED_LANGUAGES.contains(language)) {
            config.setLocale(Locale.forLanguageTag(language))
        }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_SETTINGS_SHOWN, currentScreen == ContentSection.SETTINGS)
    }

    /**
     * Binds the settings screen: the section headers, each row to the dialog of its setting and
     * the pickers. After a recreate (font, language) the settings screen comes back, except after
     * a new home style, which shows the home screen.
     */
    private fun bindSettings(savedInstanceState: Bundle?) {
        m3uFilePicker = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument(), unnamed.ClickActionHandler(this, 12.toByte()))
        homePhotoPicker = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent(), unnamed.ClickActionHandler(this, 8.toByte()))
        parentalControlValue = findViewById(R.id.tv_parental_value)
        reconnectAttemptsValue = findViewById(R.id.tv_reconnect_value)
        overlayDelayValue = findViewById(R.id.tv_overlay_delay_value)
        for ((headerId, sectionId) in listOf(
            R.id.settings_header_appearance to R.id.settings_section_appearance,
            R.id.settings_header_display to R.id.settings_section_display,
            R.id.settings_header_playback to R.id.settings_section_playback,
            R.id.settings_header_parental to R.id.settings_section_parental,
            R.id.settings_header_app to R.id.settings_section_app
        )) {
            val header = findViewById<TextView>(headerId)!!
            val section = findViewById<android.widget.LinearLayout>(sectionId)!!
            header.text = SECTION_CLOSED + header.text
            header.setOnClickListener { toggleSettingsSection(header, section) }
        }
        findViewById<View>(R.id.row_appearance)!!.setOnClickListener { showAppearanceMenu() }
        findViewById<View>(R.id.row_font_size)!!.setOnClickListener { showFontSizeDialog() }
        findViewById<View>(R.id.row_import_m3u)!!.setOnClickListener(unnamed.MenuClickListener2(this, 12.toByte()))
        findViewById<View>(R.id.tv_settings_title)!!.setOnClickListener(unnamed.MenuClickListener2(this, 1))
        findViewById<View>(R.id.row_license)!!.setOnClickListener { showLicenseDialog() }
        // The live screen's title goes home too, the channel playing stopped (MenuClickListener2 13).
        findViewById<View>(R.id.tv_live_title)?.setOnClickListener(unnamed.MenuClickListener2(this, 13))
        for ((rowId, action) in listOf(
            R.id.row_parental to 0, R.id.row_overlay_delay to 1, R.id.row_reconnect to 2, R.id.row_about to 3,
            R.id.row_share_app to 4, R.id.row_external_player to 5, R.id.row_hide_categories to 6, R.id.row_clock to 7,
            R.id.row_app_font to 8, R.id.row_multiview to 9, R.id.row_frame_rate to 10, R.id.row_live_format to 11,
            R.id.row_clear_history to 12, R.id.row_updates to 13, R.id.row_backup to 14, R.id.row_cursor_color to 15,
            R.id.row_video_stats to 16, R.id.row_failover to 17, R.id.row_live_sort to 18, R.id.row_poster_columns to 19,
            R.id.row_video_decoding to 20, R.id.row_language to 21
        )) {
            findViewById<View>(rowId)!!.setOnClickListener(unnamed.MenuClickListener(this, action.toByte()))
        }
        applyAppFont()
        applyColorTheme()
        applyHomeTint()
        refreshSettingsLabels()
        val prefs = settingsPrefs()
        val afterStyle = prefs.getBoolean("pref_force_home_after_style", false)
        if (afterStyle) {
            prefs.edit().remove("pref_force_home_after_style").apply()
        }
        if (savedInstanceState?.getBoolean(STATE_SETTINGS_SHOWN) == true && !afterStyle) {
            setScreen(ContentSection.SETTINGS)
        }
    }

    /**
     * The watch history changed (some of it cleared): the live list's recent category, the home's
     * continue-watching row and the resume marks of the lists are drawn again.
     */
    fun refreshRecentlyWatched() {
        rebuildVisibleCategories()
        updateListLayout()
        refreshHomeContent()
    }

    /** The licence code field of the licence dialog (MenuClickListener2 14 reads it). */
    @JvmField
    var activationCodeInput: android.widget.EditText? = null

    /** The licence dialog's activate button, disabled while the code is checked. */
    @JvmField
    var activateButton: View? = null

    /** The licence dialog: the code typed is checked by the licence server (MenuClickListener2 14). */
    fun showLicenseDialog() {
        val density = resources.displayMetrics.density
        val input = android.widget.EditText(this)
        input.setHint(R.string.license_code_hint)
        input.setSingleLine()
        input.setText(getHttpClient().prefs.getString("license_key", ""))
        val button = android.widget.Button(this)
        button.setText(R.string.license_activate)
        button.setOnClickListener(unnamed.MenuClickListener2(this, 14))
        val layout = android.widget.LinearLayout(this)
        layout.orientation = android.widget.LinearLayout.VERTICAL
        val pad = (24 * density).toInt()
        layout.setPadding(pad, (8 * density).toInt(), pad, 0)
        layout.addView(input)
        layout.addView(button)
        activationCodeInput = input
        activateButton = button
        AlertDialog.Builder(this).setTitle(R.string.settings_license).setView(layout).setNegativeButton(R.string.share_link_close, null).show()
        focusEditText(input)
    }

    /**
     * The licence check of a typed code is over: [status] is what the server's signed answer
     * says, null when no signed answer came (server unreachable or refusing).
     */
    fun onLicenseCodeChecked(status: String?) {
        activateButton?.isEnabled = true
        val message = when (status) {
            null -> getString(R.string.license_check_failed)
            "valid" -> getString(R.string.license_valid)
            else -> getString(R.string.license_refused, status)
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** Expands a folded section of the settings screen, or folds an open one, with its height animated. */
    private fun toggleSettingsSection(header: TextView, section: android.widget.LinearLayout) {
        val expanding = section.visibility != View.VISIBLE
        val params = section.layoutParams
        val originalHeight = params.height
        val width = (section.parent as View).width
        section.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val expandedHeight = if (expanding) section.measuredHeight else section.height
        val focusAfter: View = if (expanding && section.childCount > 0) section.getChildAt(0) else header
        if (expanding) {
            params.height = 0
            section.layoutParams = params
            section.visibility = View.VISIBLE
        }
        val animator = if (expanding) android.animation.ValueAnimator.ofInt(0, expandedHeight) else android.animation.ValueAnimator.ofInt(expandedHeight, 0)
        animator.duration = 200L
        animator.addUpdateListener {
            params.height = it.animatedValue as Int
            section.layoutParams = params
        }
        animator.addListener(unnamed.ExpandAnimationListener(header, expanding, focusAfter, header, this, originalHeight, params, expandedHeight, section))
        animator.start()
    }

    /** Shows the settings screen, its values up to date. */
    fun showSettingsMenu() {
        setScreen(ContentSection.SETTINGS)
        findViewById<View>(R.id.settings_header_appearance)?.requestFocus()
    }

    /** Puts the current value of each setting on its row of the settings screen. */
    fun refreshSettingsLabels() {
        val prefs = settingsPrefs()
        fun value(id: Int, text: String) {
            findViewById<TextView>(id)?.text = text
        }
        value(R.id.tv_appearance_value, homeStyleLabel(getHomeStyle()))
        value(R.id.tv_cursor_color_value, unnamed.CursorColors.LABELS[unnamed.CursorColors.KEYS.indexOf(unnamed.CursorColors.getCurrent(this))])
        value(R.id.tv_clock_value, if (prefs.getBoolean("pref_clock12", false)) "12 h" else "24 h")
        value(R.id.tv_app_font_value, getFontLabel(getAppFont()))
        value(R.id.tv_font_size_value, getString(R.string.font_size_value, Math.round(prefs.getFloat("pref_font_scale", 1f) * 100)))
        value(R.id.tv_language_value, languageLabel(prefs.getString("pref_app_language", "") ?: ""))
        value(R.id.tv_live_format_value, getString(listOf(R.string.live_format_auto, R.string.live_format_ts, R.string.live_format_hls)[getLiveFormat()]))
        val sort = prefs.getInt("pref_live_sort", 0)
        value(R.id.tv_live_sort_value, getString(when (sort) {
            1 -> R.string.list_sort_az
            2 -> R.string.list_sort_za
            else -> if (isRecentFirstOrder()) R.string.list_sort_recent else R.string.list_sort_playlist
        }))
        value(R.id.tv_poster_columns_value, getString(R.string.poster_columns_value, getPosterColumns()))
        overlayDelayValue?.text = getString(R.string.overlay_delay_seconds, (prefs.getLong("pref_overlay_delay_ms", 10_000L) / 1000L).toInt())
        val screens = prefs.getInt("pref_multiview_screens", 0)
        value(R.id.tv_multiview_value, if (screens == 0) getString(R.string.status_disabled_m) else getString(R.string.multiview_screens, screens))
        val attempts = prefs.getInt("pref_reconnect_max_attempts", 0)
        reconnectAttemptsValue?.text = if (attempts <= 0) getString(R.string.status_unlimited) else getString(R.string.reconnect_attempts, attempts)
        value(R.id.tv_external_player_value, getString(if (prefs.getBoolean("pref_use_external_player", false)) R.string.external_player_external else R.string.external_player_internal))
        val software = prefs.getBoolean("pref_force_software_hevc", false)
        val tunneling = !software && prefs.getBoolean("pref_video_tunneling", false)
        value(R.id.tv_video_decoding_value, getString(if (software) R.string.hevc_decode_software else if (tunneling) R.string.video_decode_tunnel else R.string.hevc_decode_hardware))
        value(R.id.tv_frame_rate_value, getString(when (prefs.getInt("pref_frame_rate_mode", 0)) {
            1 -> R.string.frame_rate_always
            2 -> R.string.status_disabled_f
            else -> R.string.frame_rate_auto
        }))
        value(R.id.tv_failover_value, getString(if (prefs.getBoolean("pref_auto_failover", false)) R.string.status_enabled else R.string.status_disabled_f))
        value(R.id.tv_video_stats_value, getString(if (prefs.getBoolean("pref_show_video_stats", false)) R.string.value_on else R.string.value_off))
        parentalControlValue?.text = getString(if (hasParentalPin()) R.string.status_enabled else R.string.status_disabled_m)
        val hidden = getHiddenCategories().size
        value(R.id.tv_hide_categories_value, if (hidden == 0) getString(R.string.value_none) else getString(R.string.hide_cats_count, hidden))
    }

    private fun homeStyleLabel(style: String): String = getString(when (style) {
        "eclat" -> R.string.home_style_eclat
        "classic" -> R.string.home_style_classic
        "modern" -> R.string.home_style_modern
        "vitrine" -> R.string.home_style_vitrine
        else -> R.string.home_style_zisplay
    })

    private fun languageLabel(code: String): String = getString(when (code) {
        "fr" -> R.string.language_french
        "en" -> R.string.language_english
        "ar" -> R.string.language_arabic
        "zh" -> R.string.language_chinese
        "es" -> R.string.language_spanish
        "pt" -> R.string.language_portuguese
        "de" -> R.string.language_german
        "tr" -> R.string.language_turkish
        else -> R.string.language_device
    })

    /** A setting kept per profile: the profile's value ("key|profile"), else the plain key's, else [default]. */
    fun getPrefValue(key: String, default: String): String {
        val prefs = settingsPrefs()
        val sessionKey = appendSessionKey(key)
        return (if (prefs.contains(sessionKey)) prefs.getString(sessionKey, default) else prefs.getString(key, default)) ?: default
    }

    /** An int setting kept per profile, with the same fallback as [getPrefValue]. */
    private fun getPrefInt(key: String, default: Int): Int {
        val prefs = settingsPrefs()
        val sessionKey = appendSessionKey(key)
        return if (prefs.contains(sessionKey)) prefs.getInt(sessionKey, default) else prefs.getInt(key, default)
    }

    /** The appearance menu (home button "Couleur" and the settings row), each entry with its value. */
    fun showAppearanceMenu() {
        val tint = tintNames.indexOf(getPrefValue("pref_home_tint", "none"))
        val button = buttonColorKeys.indexOf(getPrefValue("pref_btn_color", "gold"))
        val alpha = livePanelAlphas.indexOf(getPrefInt("pref_live_panel_alpha", 255))
        val alphaLabels = listOf(R.string.live_alpha_dark, R.string.live_alpha_normal, R.string.live_alpha_light, R.string.live_alpha_more, R.string.live_alpha_max)
        val photo = if (homePhotoFile().exists()) getString(R.string.photo_value_dark, getPrefInt("pref_home_photo_dark", 35).coerceIn(0, 85)) else getString(R.string.value_none)
        val items = arrayOf(
            "🏠 " + getString(R.string.value_label, getString(R.string.settings_home_style), homeStyleLabel(getHomeStyle())),
            "🎨 " + getString(R.string.value_label, getString(R.string.appearance_home_tint), accentColorLabels[if (tint < 0) 0 else tint]),
            "🔘 " + getString(R.string.value_label, getString(R.string.appearance_button_color), buttonColorLabels[if (button < 0) 0 else button]),
            "🖼 " + getString(R.string.value_label, getString(R.string.appearance_home_photo), photo),
            "🪟 " + getString(R.string.value_label, getString(R.string.appearance_live_alpha), if (alpha < 0) alpha.toString() else getString(alphaLabels[alpha])),
            "▦ " + getString(R.string.value_label, getString(R.string.appearance_list_borders), getString(if (unnamed.ColorPalette.isBordersEnabled(this)) R.string.value_on else R.string.value_off)),
            "⚽ " + getString(R.string.value_label, getString(R.string.settings_matches), getString(if (isAnimationsEnabled()) R.string.status_enabled else R.string.status_disabled_m)),
            "📋 " + getString(R.string.settings_lists)
        )
        showOptionsDialog(getString(R.string.appearance_menu_title), items, null, unnamed.ClickActionHandler(this, 13.toByte()))
    }

    /** Keys of the button colours ("pref_btn_color"). */
    fun buildColorOptions(): ArrayList<String> = ArrayList(buttonColorKeys)

    /** Labels of the button colours, in the order of [buildColorOptions]. */
    fun buildThemeOptions(): ArrayList<String> = ArrayList(buttonColorLabels)

    /** The button colour of the current profile. */
    fun getButtonColor(): Int {
        val index = buttonColorKeys.indexOf(getPrefValue("pref_btn_color", "gold"))
        return android.graphics.Color.parseColor(buttonColorValues[if (index < 0) 0 else index])
    }

    /** The colour of the lists of the current profile; "auto" follows the buttons. */
    fun getListColor(): Int {
        val key = getPrefValue("pref_list_color", "auto")
        val index = buttonColorKeys.indexOf(key)
        return if (index < 0) getButtonColor() else android.graphics.Color.parseColor(buttonColorValues[index])
    }

    /** Draws the home buttons in the button colour: it fills the focused button. */
    fun applyColorTheme() {
        val color = getButtonColor()
        val density = resources.displayMetrics.density
        fun shape(fill: Int): android.graphics.drawable.GradientDrawable = android.graphics.drawable.GradientDrawable().apply {
            setColor(fill)
            cornerRadius = 10 * density
        }
        for (groupId in listOf(R.id.home_tabs, R.id.home_actions)) {
            val group = findViewById<android.view.ViewGroup>(groupId) ?: continue
            for (i in 0 until group.childCount) {
                val background = android.graphics.drawable.StateListDrawable()
                background.addState(intArrayOf(android.R.attr.state_pressed), shape(androidx.core.graphics.ColorUtils.blendARGB(color, android.graphics.Color.BLACK, 0.3f)))
                background.addState(intArrayOf(android.R.attr.state_focused), shape(color))
                background.addState(intArrayOf(), shape(getColor(R.color.surface)))
                group.getChildAt(i).background = background
            }
        }
    }

    /** Colours the home background with the home tint of the current profile. */
    private fun applyHomeTint() {
        val index = tintNames.indexOf(getPrefValue("pref_home_tint", "none"))
        val tint = android.graphics.Color.parseColor(homeTintColors[if (index < 0) 0 else index])
        val background = if (index <= 0) getColor(R.color.app_background) else androidx.core.graphics.ColorUtils.blendARGB(getColor(R.color.app_background), tint, 0.45f)
        findViewById<View>(R.id.home_screen)?.setBackgroundColor(background)
    }

    /** Applies a new home tint. */
    fun setHomeTint(key: String) {
        settingsPrefs().edit().putString(appendSessionKey("pref_home_tint"), key).apply()
        applyHomeTint()
        refreshSettingsLabels()
    }

    /** The live panel takes the transparency of the current profile. */
    fun applyCategoryPanelAlpha() {
        val alpha = getPrefInt("pref_live_panel_alpha", 255).coerceIn(0, 255)
        findViewById<View>(R.id.live_panel)?.background?.mutate()?.alpha = alpha
    }

    /** Lays the live panel out again after a change of its look. */
    fun refreshPanelLayout() {
        findViewById<View>(R.id.live_panel)?.requestLayout()
        refreshSettingsLabels()
    }

    /** Whether the football matches are on ("pref_matches_enabled"). */
    fun isAnimationsEnabled(): Boolean = settingsPrefs().getBoolean("pref_matches_enabled", true)

    /** The label of a list font key. */
    fun describeSource(key: String): String = if (key == "app") getString(R.string.font_app) else getFontLabel(key)

    /** The text size of the live or of the film and series lists, in percent, kept under [key]. */
    fun showBitrateDialog(key: String, title: String) {
        val current = settingsPrefs().getInt(key, 100)
        val sizes = listOf(80, 90, 100, 115, 130, 150)
        val items = sizes.map { (if (it == current) "✓ " else "") + getString(R.string.value_percent, it) }.toTypedArray()
        showOptionsDialog(title, items, null) { dialog, which ->
            settingsPrefs().edit().putInt(key, sizes[which]).apply()
            dialog.dismiss()
            android.widget.Toast.makeText(this, getString(R.string.value_label, title, getString(R.string.value_percent, sizes[which])), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A list of [options] (label, value) under [title], the one equal to [current] ticked; the
     * value picked goes to [callback].
     */
    fun showChoiceDialog(title: String, options: List<Pair<String, Float>>, current: Number, callback: Function1<Float, Any?>) {
        val items = options.map { (if (it.second == current.toFloat()) "✓ " else "") + it.first }.toTypedArray()
        showOptionsDialog(title, items, null) { dialog, which ->
            callback.invoke(options[which].second)
            dialog.dismiss()
            refreshSettingsLabels()
        }
    }

    /** The text size of the app, 85 % to 130 % ("pref_font_scale"); the screens are drawn again. */
    fun showFontSizeDialog() {
        val options = listOf(85, 100, 115, 130).map { Pair(getString(R.string.font_size_value, it), it / 100f) }
        showChoiceDialog(getString(R.string.font_size_title), options, settingsPrefs().getFloat("pref_font_scale", 1f), unnamed.DialogCallback(this, 3.toByte()))
    }

    /** The app font ("pref_app_font"): "standard", "light", "condensed", "serif" or "casual". */
    fun getAppFont(): String = settingsPrefs().getString("pref_app_font", "standard") ?: "standard"

    fun getFontLabel(key: String): String = getString(when (key) {
        "light" -> R.string.font_light
        "condensed" -> R.string.font_condensed
        "serif" -> R.string.font_serif
        "casual" -> R.string.font_casual
        else -> R.string.font_standard
    })

    /** Gives every text of the screens the app font. */
    private fun applyAppFont() {
        val key = getAppFont()
        if (key == "standard") {
            return
        }
        fun apply(view: View) {
            if (view is TextView) {
                view.typeface = fontTypeface(key, view.typeface?.style ?: android.graphics.Typeface.NORMAL)
            } else if (view is android.view.ViewGroup) {
                for (i in 0 until view.childCount) {
                    apply(view.getChildAt(i))
                }
            }
        }
        apply(findViewById(R.id.root)!!)
    }

    /** The live stream format: 0 as the playlist gives it, 1 TS, 2 HLS. */
    fun getLiveFormat(): Int = settingsPrefs().getInt("pref_live_format", 0).coerceIn(0, 2)

    /** Whether the channels watched last come first in the live list. */
    fun isRecentFirstOrder(): Boolean = settingsPrefs().getBoolean("pref_list_order_recent_first", false)

    /** Posters per row in the film and series grids. */
    fun getPosterColumns(): Int = settingsPrefs().getInt("pref_poster_columns", 5)

    /** The poster grid takes the number of columns chosen. */
    fun updateGridColumns() {
        val grid = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_streams) ?: return
        (grid.layoutManager as? androidx.recyclerview.widget.GridLayoutManager)?.spanCount = getPosterColumns()
    }

    /**
     * The Cast context when Cast can be used on this device (Play services present), else null;
     * the cast chooser opens only then.
     */
    fun getCastSession(): com.google.android.gms.cast.framework.CastContext? = try {
        com.google.android.gms.cast.framework.CastContext.getSharedInstance(this)
    } catch (e: Exception) {
        null
    }

    /** Focuses a field and opens the keyboard on it. */
    fun focusEditText(editText: android.widget.EditText) {
        editText.requestFocus()
        (getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).showSoftInput(editText, 0)
    }

    /** Shows [dialog] and puts the focus on its main button, so that a remote control starts there. */
    fun focusDialogButton(dialog: AlertDialog) {
        dialog.show()
        (dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE) ?: dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE))?.requestFocus()
    }

    /** A dialog around [input] under [title] and [message]; [positive] runs [onSave] and closes it. */
    fun showInputDialog(title: String, message: String?, input: android.widget.EditText, positive: String, onSave: Function0<Any?>) {
        val padding = (20 * resources.displayMetrics.density).toInt()
        val frame = android.widget.FrameLayout(this)
        frame.setPadding(padding, padding / 2, padding, 0)
        frame.addView(input)
        val builder = AlertDialog.Builder(this).setTitle(title).setView(frame)
        if (message != null) {
            builder.setMessage(message)
        }
        builder.setPositiveButton(positive) { _, _ ->
            onSave.invoke()
            refreshSettingsLabels()
        }
        builder.setNegativeButton(R.string.btn_cancel, null)
        builder.show()
        input.requestFocus()
    }

    /**
     * A list of [names] to tick under [title]; [positive] hands the ticks to [onSave], [neutral]
     * hands them to [onNeutral], which may change them, and the dialog stays open showing them.
     */
    fun showMultiChoiceDialog(title: String, names: List<String>, checked: BooleanArray, positive: String, neutral: String, onNeutral: Function1<BooleanArray, Any?>, onSave: Function1<BooleanArray, Any?>) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMultiChoiceItems(names.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(positive) { _, _ ->
                onSave.invoke(checked)
                refreshSettingsLabels()
            }
            .setNeutralButton(neutral, null)
            .setNegativeButton(R.string.btn_cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                onNeutral.invoke(checked)
                for (i in checked.indices) {
                    dialog.listView.setItemChecked(i, checked[i])
                }
                refreshSettingsLabels()
            }
        }
        dialog.show()
    }

    /** Whether a parental PIN is set, that is whether parental control is on. */
    fun hasParentalPin(): Boolean = !settingsPrefs().getString("pref_parental_pin", null).isNullOrEmpty()

    /**
     * Runs [action] once the parental PIN is typed after [prompt]; a wrong PIN is refused with a
     * message. Without a PIN the action runs at once.
     */
    fun requireParentalPin(prompt: String, action: Function0<Any?>) {
        val pin = settingsPrefs().getString("pref_parental_pin", null)
        if (pin.isNullOrEmpty()) {
            action.invoke()
            return
        }
        val input = parentalPinField(prompt)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.parental_lock_dialog_title)
            .setView(paddedDialogView(input))
            .setPositiveButton(R.string.btn_ok) { _, _ ->
                if (input.text.toString() == pin) {
                    action.invoke()
                } else {
                    android.widget.Toast.makeText(this, getString(R.string.parental_lock_wrong_pin), android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
        dialog.setOnShowListener { input.requestFocus() }
        input.requestFocus()
    }

    /** Asks for a new PIN twice; a PIN of 4 digits or more typed the same twice goes to [callback]. */
    fun promptNewPin(callback: Function1<String, Any?>) {
        val first = parentalPinField(getString(R.string.parental_lock_new_pin))
        val second = parentalPinField(getString(R.string.parental_lock_confirm_pin))
        val column = android.widget.LinearLayout(this)
        column.orientation = android.widget.LinearLayout.VERTICAL
        column.addView(first)
        column.addView(second)
        AlertDialog.Builder(this)
            .setTitle(R.string.parental_lock_dialog_title)
            .setView(paddedDialogView(column))
            .setPositiveButton(R.string.btn_save) { _, _ ->
                val pin = first.text.toString()
                when {
                    pin.length < 4 -> android.widget.Toast.makeText(this, getString(R.string.parental_lock_pin_short), android.widget.Toast.LENGTH_SHORT).show()
                    pin != second.text.toString() -> android.widget.Toast.makeText(this, getString(R.string.parental_lock_pin_mismatch), android.widget.Toast.LENGTH_SHORT).show()
                    else -> {
                        callback.invoke(pin)
                        refreshSettingsLabels()
                    }
                }
            }
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
        first.requestFocus()
    }

    private fun parentalPinField(hint: String): android.widget.EditText {
        val input = android.widget.EditText(this)
        input.hint = hint
        input.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 22f)
        return input
    }

    private fun paddedDialogView(view: View): View {
        val padding = (20 * resources.displayMetrics.density).toInt()
        val frame = android.widget.FrameLayout(this)
        frame.setPadding(padding, padding / 2, padding, 0)
        frame.addView(view)
        return frame
    }

    private fun storedKeySet(key: String): Set<String> {
        val prefs = settingsPrefs()
        val sessionKey = appendSessionKey(key)
        return HashSet(prefs.getStringSet(if (prefs.contains(sessionKey)) sessionKey else key, emptySet()) ?: emptySet())
    }

    /** Keys ([categoryKey]) of the categories the current profile hides. */
    fun getHiddenCategories(): Set<String> = storedKeySet("pref_hidden_categories")

    /** Keys of the categories the current profile locks behind the parental PIN. */
    fun getLockedCategoryKeys(): Set<String> = storedKeySet("pref_locked_categories")

    fun saveHiddenCategories(keys: Set<String>) {
        settingsPrefs().edit().putStringSet(appendSessionKey("pref_hidden_categories"), HashSet(keys)).apply()
        refreshSettingsLabels()
    }

    fun saveLockedCategoryKeys(keys: Set<String>) {
        settingsPrefs().edit().putStringSet(appendSessionKey("pref_locked_categories"), HashSet(keys)).apply()
        refreshSettingsLabels()
    }

    /**
     * Whether [name] holds one of the parental keywords ("pref_parental_keywords", by default
     * "ADULT,XXX,+18"), case ignored; only while parental control is on.
     */
    fun matchesParentalKeywords(name: String): Boolean {
        if (!hasParentalPin()) {
            return false
        }
        val keywords = settingsPrefs().getString("pref_parental_keywords", "ADULT,XXX,+18") ?: ""
        return keywords.split(',').map { it.trim() }.any { it.isNotEmpty() && name.contains(it, ignoreCase = true) }
    }

    /** A category left out of the lists: hidden by the user, or named with a parental keyword. */
    fun isCategoryBlocked(item: com.example.ibofast.models.CategoryItem): Boolean =
        getHiddenCategories().contains(categoryKey(item)) || matchesParentalKeywords(item.name)

    /** A category whose content asks for the parental PIN. */
    fun isCategoryLocked(item: com.example.ibofast.models.CategoryItem): Boolean =
        hasParentalPin() && (item.id == "cat_locked" || getLockedCategoryKeys().contains(categoryKey(item)))

    /** Hides a category from the lists of the current profile. */
    fun hideCategory(item: com.example.ibofast.models.CategoryItem) {
        saveHiddenCategories(getHiddenCategories() + categoryKey(item))
    }

    /** Whether the home button [key] (see [lockableHomeButtons]) asks for the parental PIN. */
    fun isButtonLocked(key: String): Boolean =
        hasParentalPin() && (settingsPrefs().getStringSet(lockedHomeButtonsKey, emptySet()) ?: emptySet()).contains(key)

    /** A click listener for the home button [key] that asks for the parental PIN first when the button is locked. */
    fun lockGuard(key: String, listener: View.OnClickListener): View.OnClickListener = View.OnClickListener { view ->
        if (isButtonLocked(key)) {
            requireParentalPin(getString(R.string.parental_lock_enter_current)) { listener.onClick(view) }
        } else {
            listener.onClick(view)
        }
    }
    // endregion

    // region account
    /** The remote password label (playlists screen). */
    @JvmField
    var remotePasswordLabel: TextView? = null

    /** The remote id label (playlists screen). */
    @JvmField
    var remoteIdLabel: TextView? = null

    /** True while a playlist sync with the account runs (LicenseTask 12 clears it). */
    @JvmField
    var isSyncRunning = false

    /** True while the server's playlist updates and deletions are applied (ActionTask 15). */
    @JvmField
    var isApplyingServerUpdates = false

    /** The remote playlist poll running while the playlists screen shows (PeriodicUpdateTask 3). */
    @JvmField
    var remotePlaylistPoll: Runnable? = null

    /** Handler of the remote playlist poll. */
    @JvmField
    val refreshHandler = Handler(Looper.getMainLooper())

    private val licenseManager = LazyValue<LicenseManager> { LicenseManager(this) }

    /** The licence and account client of the app server. */
    fun getHttpClient(): LicenseManager = licenseManager.value

    /** Sends [request] to the app server through the licence client (signed headers). */
    fun executeRequest(request: Request): HttpResponse = getHttpClient().sendRequest(request)

    /**
     * Asks the app server whether a newer version of the app exists (UpdateChecker), which then
     * offers it; [showResult] also says so when there is none or the check fails (the check at
     * start is silent).
     */
    fun checkForUpdates(showResult: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) { UpdateChecker(this@MainActivity, showResult).check() }
    }

    /**
     * Downloads the update at [url] under a progress dialog (UpdateDownloader), which then hands
     * the file to the package check and the installer.
     */
    fun startUpdateDownload(url: String) {
        val bar = android.widget.ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        bar.isIndeterminate = true
        bar.max = 100
        val padding = (20 * resources.displayMetrics.density).toInt()
        bar.setPadding(padding, padding, padding, padding)
        val dialog = AlertDialog.Builder(this).setTitle(R.string.update_downloading).setView(bar).setCancelable(false).create()
        dialog.show()
        lifecycleScope.launch(Dispatchers.IO) { UpdateDownloader(this@MainActivity, url, bar, dialog).download() }
    }

    /** The account menu of the home screen: profiles, refresh the account, linked devices (ClickActionHandler 18). */
    fun showAccountMenu() {
        val items = arrayOf<CharSequence>(getString(R.string.account_profiles), getString(R.string.account_refresh), getString(R.string.account_link))
        showOptionsDialog(getString(R.string.home_account), items, null, unnamed.ClickActionHandler(this, 18))
    }

    /**
     * Asks the app server again for this device's account: the registration (remote id and
     * password, the playlists sent from a phone, the playlist sync) and the licence check.
     */
    fun refreshAccount() {
        Toast.makeText(this, R.string.account_refreshing, Toast.LENGTH_SHORT).show()
        Checks.launch(lifecycleScope, Dispatchers.IO, LicenseTask(this, null, 3), 2)
        Checks.launch(lifecycleScope, Dispatchers.IO, LicenseTask(this, null, 7), 2)
    }

    /**
     * Shows the share link of this device as a QR code on the playlists screen (the phone adds a
     * playlist through it); the label under it says when there is none.
     */
    fun loadPlaylistQr() {
        val image = findViewById<ImageView>(R.id.iv_playlists_qr) ?: return
        val status = findViewById<TextView>(R.id.tv_playlists_qr_status)
        unnamed.Checks.launch(lifecycleScope, Dispatchers.IO, unnamed.ActionJob(this, image, status, null, 4.toByte()), 2)
    }
    // endregion

    // region backup
    /**
     * The app's id in its backups: the "app" field of a backup, and part of the id a backup is
     * stored under, the same on every device so that a code works on another one.
     */
    @JvmField
    var backupAppId: String = ""

    /** This device's own backup key (its automatic cloud backups are stored and encrypted under it). */
    fun backupKey(): String = LicenseManager.sha256Hex(("appbackup|" + getHttpClient().getDeviceId()).toByteArray(Charsets.UTF_8))

    /**
     * AES-GCM (128-bit tag) under the key of [backupKey], for the cloud backup of the playlists:
     * a record is a 12-byte [iv] followed by the ciphertext.
     */
    fun createCipher(mode: Int, iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(mode, BackupManager.deriveKey(backupKey(), "playlists|$backupAppId".toByteArray(Charsets.UTF_8)), GCMParameterSpec(128, iv))
        return cipher
    }

    /**
     * Sends a backup command (save, get or load) to the app server's backup.php and answers its
     * JSON reply, or null when the server cannot be reached or answers no JSON. Blocking: call it
     * off the main thread. uploadBackup (SessionTask, StreamLoader) and sendBackupCommand
     * (TaskRunnable 21) name this same call.
     */
    fun postBackup(request: JSONObject): JSONObject? {
        return try {
            val body = request.toString().toRequestBody("application/json".toMediaType())
            val call = Request.Builder().url(ServerConfig.getBaseUrl() + "/ibofast_license/backup.php").post(body).build()
            executeRequest(call).use { response -> JSONObject(response.body?.string().orEmpty()) }
        } catch (e: Exception) {
            android.util.Log.w("Ibofast", "Serveur de sauvegarde injoignable : " + e.message)
            null
        }
    }

    /**
     * A backup lookup's answer (StreamLoader.kt's fetchEncryptedRecord, on the main thread): the
     * decrypted [record] of [kind] ("code", "device"), or null with the server's [response] (null
     * when it could not be reached). The found-backup step (MainActivityContinuation 4) offers the
     * restore, runs [callback] when there is nothing to offer, or shows the error's toast.
     */
    fun onRecordFetched(record: ByteArray?, callback: unnamed.ChannelCallback?, response: JSONObject?, kind: String) {
        Checks.launch(lifecycleScope, Dispatchers.Main, unnamed.MainActivityContinuation(record, callback, response, this, kind, null), 2)
    }

    /**
     * Looks for the automatic backup of this device on the server (a reinstall) and offers to
     * restore it, once per installation (app_backup_state, MainActivityAction 4). When none is found
     * or the user declines, the automatic backup of this device goes on (TaskRunnable 21), so that an
     * old backup is overwritten only once it was declined.
     */
    fun offerBackupRestore() {
        val autoSave = unnamed.ChannelCallback { Thread(unnamed.TaskRunnable(applicationContext, this, 21.toByte())).start() }
        val state = unnamed.MainActivityAction(this, 4.toByte()).execute() as android.content.SharedPreferences
        if (state.getBoolean("restore_offered", false)) {
            autoSave.run()
            return
        }
        state.edit().putBoolean("restore_offered", true).apply()
        val id = BackupManager.hashKey(deviceName, "device", backupKey())
        Checks.launch(lifecycleScope, Dispatchers.IO, unnamed.StreamLoader(this, "device", id, backupKey(), autoSave, null, 3.toByte()), 2)
    }

    /** The id the cloud backup of this device's playlists is stored under. */
    private fun playlistsBackupId(): String = BackupManager.hashKey(backupAppId, "playlists", backupKey())

    /** The cloud backup of the user's playlists (ActionJob 9): their JSON after a 12-byte IV, under [createCipher]. */
    fun backupPlaylists() {
        val playlists = exportProfiles().data.toString()
        lifecycleScope.launch(Dispatchers.IO) {
            val iv = ByteArray(12).also { java.security.SecureRandom().nextBytes(it) }
            val record = iv + createCipher(Cipher.ENCRYPT_MODE, iv).doFinal(playlists.toByteArray(Charsets.UTF_8))
            unnamed.ActionJob(null, this@MainActivity, playlistsBackupId(), Base64.encodeToString(record, Base64.NO_WRAP)).invoke(this, null)
        }
    }

    /** While none of the user's playlists is saved here and the offer was not answered, those of the cloud backup are offered (MainActivityJob 2). */
    fun restoreCloudPlaylists() {
        val state = unnamed.MainActivityAction(this, 4.toByte()).execute() as SharedPreferences
        if (state.getBoolean("playlists_restore_done", false) || exportProfiles().data.length() > 0) return
        lifecycleScope.launch(Dispatchers.IO) { unnamed.MainActivityJob(2, this@MainActivity, playlistsBackupId(), state).run() }
    }
    // endregion

    // region link
    /** The device-link controller running now (that of the link dialog), or null. */
    @JvmField
    var playbackController: PlaybackController? = null

    /** This device's name, shown to the other devices and naming its device backups. */
    @JvmField
    var deviceName: String = android.os.Build.MODEL

    fun getDeviceLabel(): String = deviceName

    /** The link menu: show on a Cast screen, or link a device of the local network (ClickActionHandler 9). */
    fun showLinkModeDialog() {
        showOptionsDialog(getString(R.string.link_mode_title), arrayOf(getString(R.string.link_mode_cast), getString(R.string.link_mode_link)), null, unnamed.ClickActionHandler(this, 9))
    }

    /** Whether the Cast provider (Play services' CastContext, set up by CastOptionsProvider) is had here. */
    fun isSpecialProvider(): Boolean = getCastSession() != null

    /** Whether the device runs in TV mode. */
    fun isTelevision(): Boolean = unnamed.DeviceEnvironment.isTelevision(this)

    /**
     * A list dialog: [items] as rows under [title] (and [message], when given); a row click hands
     * the dialog and the row's index to [listener], then closes the dialog.
     */
    fun showOptionsDialog(title: CharSequence?, items: Array<out CharSequence>, message: CharSequence?, listener: Function2<android.content.DialogInterface, Int, Any?>?): AlertDialog {
        val builder = AlertDialog.Builder(this)
        if (message == null) {
            builder.setTitle(title)
        } else {
            val density = resources.displayMetrics.density
            val header = android.widget.LinearLayout(this)
            header.orientation = android.widget.LinearLayout.VERTICAL
            header.setPadding((24 * density).toInt(), (18 * density).toInt(), (24 * density).toInt(), (6 * density).toInt())
            val titleView = TextView(this)
            titleView.text = title
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 19f)
            titleView.setTextColor(getColor(R.color.gold))
            val messageView = TextView(this)
            messageView.text = message
            messageView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
            messageView.setTextColor(getColor(R.color.text_secondary))
            messageView.setPadding(0, (8 * density).toInt(), 0, 0)
            header.addView(titleView)
            header.addView(messageView)
            builder.setCustomTitle(header)
        }
        builder.setItems(items) { dialog, which -> listener?.invoke(dialog, which) }
        return builder.show()
    }

    /** [key] for the current profile ("key|profile"). */
    fun appendSessionKey(key: String): String = key + "|" + unnamed.ColorPalette.getKeySuffix(this)

    /** The photo chosen for the home background of the current profile (it may not exist). */
    fun homePhotoFile(): File {
        val profile = unnamed.ColorPalette.getKeySuffix(this)
        return File(filesDir, if (profile.isEmpty()) "home_photo.jpg" else "home_photo_$profile.jpg")
    }

    /** The home background as drawn (the photo, darkened), kept until the photo changes. */
    @JvmField
    var homeBackground: android.graphics.drawable.Drawable? = null

    /**
     * Draws the home background for [section]: on the home screen, the chosen photo darkened by
     * its setting (0-85 %, 35 by default), or the plain background when there is no photo.
     */
    fun applyHomeBackground(section: ContentSection) {
        val background = findViewById<android.widget.ImageView>(R.id.iv_home_bg) ?: return
        if (section != ContentSection.HOME) {
            return
        }
        var drawable = homeBackground
        if (drawable == null) {
            val file = homePhotoFile()
            val bitmap = if (file.exists()) android.graphics.BitmapFactory.decodeFile(file.path) else null
            if (bitmap != null) {
                val dark = getPrefInt("pref_home_photo_dark", 35).coerceIn(0, 85)
                drawable = android.graphics.drawable.BitmapDrawable(resources, bitmap)
                drawable.colorFilter = android.graphics.PorterDuffColorFilter(android.graphics.Color.argb(dark * 255 / 100, 0, 0, 0), android.graphics.PorterDuff.Mode.SRC_ATOP)
                homeBackground = drawable
            }
        }
        background.setImageDrawable(drawable)
    }
    // endregion
}
