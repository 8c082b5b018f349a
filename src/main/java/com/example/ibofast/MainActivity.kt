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
// endregion
// region imports: live
// endregion
// region imports: vod
// endregion
// region imports: search
// endregion
// region imports: player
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

        @JvmField
        val supportedLanguages: Set<String> = SUPPORTED_LANGUAGES

        /** The file the activity's crash handler writes its text report to. */
        const val CRASH_REPORT_FILE = "crash_report.txt"
        // endregion
        // region static: playlists
        /** Id of the default playlist the app's server provides (an Xtream account). */
        const val REMOTE_DEFAULT_ID = "builtin_remote_default"

        /** Id of the built-in playlist of free channels. */
        const val FREE_CHANNELS_ID = "builtin_free_channels"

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
        // endregion
        // region static: live
        // endregion
        // region static: vod
        // endregion
        // region static: search
        // endregion
        // region static: player
        // endregion
        // region static: subtitles
        // endregion
        // region static: cast
        // endregion
        // region static: settings
        // endregion
        // region static: account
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
        /** The same set as [SUPPORTED_LANGUAGES], under the name some callers read. */
        @JvmField
        val sharedKeys: Set<String> = SUPPORTED_LANGUAGES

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
    var currentScreen2: ContentSection = ContentSection.HOME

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
        clockView = findViewById(R.id.tv_clock_value)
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
        // onCreate: vod
        // onCreate: search
        // onCreate: player
        // onCreate: subtitles
        // onCreate: cast
        // onCreate: settings
        // onCreate: account
        bufferingText = findViewById(R.id.tv_remote_pass)
        badgeView = findViewById(R.id.tv_remote_id)
        // onCreate: backup
        displayTag = packageName
        // onCreate: link
        deviceName = android.provider.Settings.Global.getString(contentResolver, "device_name") ?: android.os.Build.MODEL
        if (findViewById<View>(R.id.splash_screen)!!.visibility == View.VISIBLE && !isLoadingAtStart()) {
            setScreen(ContentSection.HOME)
        }
    }

    override fun onResume() {
        super.onResume()
        updateClock(currentScreen2 == ContentSection.HOME)
        // onResume: areas
    }

    override fun onPause() {
        clockHandler.removeCallbacks(clockTick)
        // onPause: areas
        super.onPause()
    }

    override fun onDestroy() {
        clockHandler.removeCallbacks(clockTick)
        // onDestroy: areas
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
        currentScreen2 = screen
        findViewById<View>(R.id.splash_screen)!!.visibility = View.GONE
        val shown = screenView(screen)
        for (other in ContentSection.values()) {
            val id = screenView(other)
            findViewById<View>(id)!!.visibility = if (id == shown) View.VISIBLE else View.GONE
        }
        // setScreen: areas
        // setScreen: account
        findViewById<View>(R.id.remote_add_panel)!!.visibility = if (screen == ContentSection.PLAYLISTS) View.VISIBLE else View.GONE
        updateClock(screen == ContentSection.HOME)
    }

    fun getCurrentScreen2(): ContentSection = currentScreen2

    /** Back: a screen returns to the one it was opened from; the home screen asks to quit. */
    fun handleBack() {
        // handleBack: areas
        when (currentScreen2) {
            ContentSection.HOME -> showQuitDialog()
            ContentSection.STREAMS -> setScreen(ContentSection.CATEGORIES)
            ContentSection.ADD_PLAYLIST -> setScreen(previousScreen)
            ContentSection.MULTIVIEW -> setScreen(ContentSection.LIVE)
            else -> setScreen(ContentSection.HOME)
        }
    }

    private fun bindHomeButtons() {
        findViewById<View>(R.id.tab_live)!!.setOnClickListener { setScreen(ContentSection.LIVE) }
        findViewById<View>(R.id.tab_movies)!!.setOnClickListener { setScreen(ContentSection.CATEGORIES) }
        findViewById<View>(R.id.tab_series)!!.setOnClickListener { setScreen(ContentSection.CATEGORIES) }
        findViewById<View>(R.id.home_change_playlist)!!.setOnClickListener { showPlaylists() }
        findViewById<View>(R.id.home_settings)!!.setOnClickListener { setScreen(ContentSection.SETTINGS) }
        findViewById<View>(R.id.home_quit)!!.setOnClickListener { showQuitDialog() }
        // bindHomeButtons: areas
    }

    /** The clock's format: 24 h unless the 12 h setting is on. */
    fun getClockFormat(): DateFormat =
        SimpleDateFormat(if (getSharedPreferences("IbofastPrefs", 0).getBoolean("pref_clock12", false)) "h:mm a" else "HH:mm", Locale.getDefault())

    /**
     * Shows the home clock where the home style's clock position setting puts it (0 default,
     * 1 hidden, 2-4 top left/centre/right, 5-6 bottom left/right), ticking while [visible].
     */
    fun updateClock(visible: Boolean) {
        val clock = clockView ?: return
        clockHandler.removeCallbacks(clockTick)
        val position = getSharedPreferences("IbofastPrefs", 0).getInt("pref_home_clock_pos_" + getHomeStyle(), 0)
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
                getSharedPreferences("IbofastPrefs", 0).edit().putBoolean("pref_quit_by_user", true).apply()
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

    // region playlists (J3, J4)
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

    /** The form's M3U link; sourceUrlView is the same field (the Stalker save puts its "stalker:" source there). */
    @JvmField
    var urlInput: EditText? = null

    @JvmField
    var sourceUrlView: EditText? = null

    /** The form's Xtream server, user and password fields. */
    @JvmField
    var searchField: EditText? = null

    @JvmField
    var userInput: EditText? = null

    @JvmField
    var passwordInput: EditText? = null

    /** The form's Stalker portal field, under the two names the code gives it. */
    @JvmField
    var searchInput: EditText? = null

    @JvmField
    var portalUrlInput: EditText? = null

    /** The form's Stalker MAC field, under the two names the code gives it. */
    @JvmField
    var filterInput: EditText? = null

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

    private fun playlistPrefs(): SharedPreferences = getSharedPreferences("IbofastPrefs", 0)

    /** Finds the playlists screen's and the add form's views and wires their buttons. */
    private fun bindPlaylistViews() {
        nameInput = findViewById(R.id.et_playlist_name)
        pinInput = findViewById(R.id.et_playlist_pin)
        urlInput = findViewById(R.id.et_m3u_url)
        sourceUrlView = urlInput
        searchField = findViewById(R.id.et_xtream_server)
        userInput = findViewById(R.id.et_xtream_user)
        passwordInput = findViewById(R.id.et_xtream_pass)
        searchInput = findViewById(R.id.et_stalker_portal)
        portalUrlInput = searchInput
        filterInput = findViewById(R.id.et_stalker_mac)
        macAddressInput = filterInput
        saveButton = findViewById(R.id.btn_save_m3u)
        activePlaylistId = getActivePlaylistId()
        currentSource = activePlaylistId?.let { findPlaylist(it) }
        findViewById<View>(R.id.btn_mode_xtream)!!.setOnClickListener { applyPlaylistMode("XTREAM") }
        findViewById<View>(R.id.btn_mode_m3u)!!.setOnClickListener { applyPlaylistMode("M3U") }
        findViewById<View>(R.id.btn_mode_stalker)!!.setOnClickListener { applyPlaylistMode("STALKER") }
        findViewById<View>(R.id.btn_add_playlist)!!.setOnClickListener { openAddPlaylistForm() }
    }

    /**
     * Opens the add-playlist form empty, in Xtream mode, to add a new playlist; the form returns
     * to the screen it was opened from when that is the home or the playlists screen.
     */
    private fun openAddPlaylistForm() {
        if (currentScreen2 == ContentSection.HOME || currentScreen2 == ContentSection.PLAYLISTS) {
            previousScreen = currentScreen2
        }
        activePlaylistId = null
        for (field in listOf(nameInput, pinInput, urlInput, searchField, userInput, passwordInput)) {
            field?.setText("")
        }
        applyPlaylistMode("XTREAM")
        setScreen(ContentSection.ADD_PLAYLIST)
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
        searchField?.setText(server)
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
                profiles.add(
                    PlaylistProfile(
                        id, o.optString("name"), o.optString("mode", "XTREAM"), o.optString("m3u_url"),
                        o.optString("server"), o.optString("user"), o.optString("pass"), o.optString("pin")
                    )
                )
            }
        } catch (e: Exception) {
            android.util.Log.e("Ibofast", "Playlists enregistrees illisibles", e)
        }
        cachedProfiles = profiles
        return ArrayList(profiles)
    }

    /** Saves [profiles] as the playlists, in this order. */
    @Synchronized
    fun savePlaylists(profiles: List<PlaylistProfile>) {
        val array = JSONArray()
        for (p in profiles) {
            array.put(
                JSONObject().put("uid", p.id).put("name", p.name).put("mode", p.mode).put("m3u_url", p.m3uUrl)
                    .put("server", p.server).put("user", p.user).put("pass", p.pass).put("pin", p.pin)
            )
        }
        playlistPrefs().edit().putString("pref_playlists", array.toString()).apply()
        cachedProfiles = ArrayList(profiles)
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
        for (profile in profiles) {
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
    private fun findPlaylist(id: String): PlaylistProfile? = loadPlaylists().firstOrNull { it.id == id }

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
        if (currentScreen2 == ContentSection.HOME || currentScreen2 == ContentSection.PLAYLISTS) setScreen(ContentSection.HOME)
    }

    /**
     * The playlist the form saved brought content: it is kept for good (the version it replaced
     * and the playlist loaded before it are forgotten). [server] is its source.
     */
    suspend fun activatePlaylistProfile(server: String) {
        withContext(Dispatchers.Main) {
            formPlaylist?.let { replacedPlaylists.remove(it.id) }
            formPlaylist = null
            playlistBeforeForm = null
        }
        android.util.Log.i("Ibofast", "Playlist enregistree : " + (Uri.parse(server).host ?: server))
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
        if (currentScreen2 != ContentSection.HOME) setScreen(ContentSection.HOME)
    }

    /**
     * The saved playlists as the device link sends them: a JSON array of
     * {uid, name, mode, m3u_url, server, user, pass, pin} (the built-in ones left out).
     */
    fun exportProfiles(): ExportResult {
        val array = JSONArray()
        for (p in loadPlaylists()) {
            if (p.id == FREE_CHANNELS_ID || p.id == REMOTE_DEFAULT_ID) continue
            array.put(
                JSONObject().put("uid", p.id).put("name", p.name).put("mode", p.mode).put("m3u_url", p.m3uUrl)
                    .put("server", p.server).put("user", p.user).put("pass", p.pass).put("pin", p.pin)
            )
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
            val profile = PlaylistProfile(
                newPlaylistId() + i, o.optString("name"), o.optString("mode", "XTREAM"), o.optString("m3u_url"),
                o.optString("server"), o.optString("user"), o.optString("pass"), o.optString("pin")
            )
            val source = sourceKeyOf(profile)
            if (source.isBlank() || source == "|" || profiles.any { it.mode == profile.mode && sourceKeyOf(it) == source }) continue
            profiles.add(if (profile.name.isBlank()) profile.copy(name = profile.server.ifEmpty { profile.m3uUrl }) else profile)
            added++
        }
        if (added > 0) {
            savePlaylists(profiles)
            refreshSeriesList()
        }
        return added
    }
    // endregion

    // region catalogue (J5, J6)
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
    val streamsByType = HashMap<ContentType, List<StreamItem>>()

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
    val channelController: OkHttpClient by lazy {
        baseHttpClient.newBuilder().cache(okhttp3.Cache(File(cacheDir, "images"), 50L * 1024 * 1024)).build()
    }

    /** Permits for logo and poster downloads: four at a time. */
    val networkCache = Semaphore(4)

    /** Decoded logos and posters by link (24 MB, counted in KB). */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val imageMemoryCache: LruCache<String, Bitmap> = unnamed.BitmapCache(24 * 1024, 1.toByte()) as LruCache<String, Bitmap>

    /** Downloads and decodes the image at [url] (blocking; null when it cannot be had). */
    fun fetchBackdropBitmap(url: String): Bitmap? = try {
        channelController.newCall(Request.Builder().url(url).header("User-Agent", "VLC/3.0.18").build()).execute().use { response ->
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

    /** All streams of [type] of the loaded playlist, fetched from its server (empty when none). */
    fun loadChannels(type: ContentType): List<StreamItem> {
        val source = currentSource ?: return emptyList()
        return if (source.mode == "XTREAM") {
            refreshList(normalizeHttpUrl(source.server), source.user, source.pass, "", type)
        } else {
            streamsByCategory.values.flatten().filter { it.type == type }
        }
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
     * none is stored.
     */
    fun loadStreams(type: ContentType, query: String): Pair<List<StreamItem>, Long>? {
        val db = getPlayerSession()
        if (!db.hasMeta(type, query)) return null
        val updated = try {
            db.readableDatabase.rawQuery("SELECT updated FROM meta WHERE type = ? AND owner = ?", arrayOf(type.name, query)).use {
                if (it.moveToFirst()) it.getLong(0) else 0L
            }
        } catch (e: Exception) { 0L }
        val list = db.queryStreams(query, type, null, emptySet(), "", 0, Int.MAX_VALUE, 0, emptySet())
        return Pair(list, System.currentTimeMillis() - updated)
    }

    /** A legacy snapshot of the [type] list on disk, superseded by streams.db. */
    fun getCacheFile(type: ContentType): File = File(cacheDir, "streams_" + type.name.lowercase(Locale.ROOT) + ".json")

    /** Age after which a stored list is fetched again. */
    fun getCacheTtlMs2(): Long = cacheTtlMs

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
     * Loads, for the source [key] and until [deadline], the whole film, series and live lists into
     * streams.db (a list already stored is kept), showing the counts on the splash and refreshing
     * the category counts.
     */
    fun runSplashPreparation(key: String, deadline: Long) {
        lifecycleScope.launch(Dispatchers.IO) {
            val counts = IntArray(3)
            for ((index, type) in listOf(ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE).withIndex()) {
                if (key != getSourceKey() || System.currentTimeMillis() > deadline) return@launch
                val stored = try { loadStreams(type, key)?.first } catch (e: Exception) { null }
                val list = if (!stored.isNullOrEmpty()) stored else loadChannels(type).also {
                    if (it.isNotEmpty() && key == getSourceKey()) cacheChannelList(type, key, it)
                }
                counts[index] = list.size
                withContext(Dispatchers.Main) {
                    splashStatusText?.text = getString(R.string.splash_preparing_counts, counts[0], counts[1], counts[2])
                }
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
    val dismissedUrls: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Stream counts per category, by count key (source, "|", type). */
    @JvmField
    val categoryCache = HashMap<String, Map<*, *>>()

    /** The adapter of the category list that shows counts (its rows rebind their count). */
    @JvmField
    var categoryAdapter4: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null

    /**
     * Counts of [query] arrived ([data]: stream count by category id, of [type], for the source
     * [playlistName]): they are kept, and shown when the source is still the loaded one.
     */
    fun displayStreams(query: String, data: Map<*, *>?, playlistName: String, type: ContentType) {
        dismissedUrls.remove(query)
        if (data == null) return
        categoryCache[query] = data
        if (playlistName == getSourceKey()) {
            @Suppress("UNCHECKED_CAST")
            updateCategoryCounts(data as Map<String, Int>, type)
            val adapter = categoryAdapter4
            if (adapter != null && adapter.itemCount > 0) adapter.notifyItemRangeChanged(0, adapter.itemCount, "count")
        }
    }

    /** Empties the image and backdrop caches and the category index. */
    fun clearCaches() {
        imageMemoryCache.evictAll()
        artworkCache.clear()
        categoryNameIndex.clear()
        categoryCache.clear()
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
    // endregion

    // region live (J7, J8)
    // endregion

    // region vod (J9)
    // endregion

    // region search (J10, J11)
    // endregion

    // region player (J12, J14, J15)
    // endregion

    // region subtitles (J13)
    // endregion

    // region cast (J16)
    // endregion

    // region settings (J17, J18)
    // endregion

    // region account (J19, J20, J23, J24)
    /** The remote password label (playlists screen). */
    @JvmField
    var bufferingText: TextView? = null

    /** The remote id label (playlists screen). */
    @JvmField
    var badgeView: TextView? = null

    /** True while a playlist sync with the account runs (LicenseTask 12 clears it). */
    @JvmField
    var isRunning = false

    /** True while the server's playlist updates and deletions are applied (ActionTask 15). */
    @JvmField
    var hasPendingSave = false

    /** The remote playlist poll running while the playlists screen shows (PeriodicUpdateTask 3). */
    @JvmField
    var historyAdapter: Runnable? = null

    /** Handler of the remote playlist poll. */
    @JvmField
    val refreshHandler = Handler(Looper.getMainLooper())

    private val licenseManager = LazyValue<LicenseManager> { LicenseManager(this) }

    /** The licence and account client of the app server. */
    fun getHttpClient(): LicenseManager = licenseManager.value

    /** Sends [request] to the app server through the licence client (signed headers). */
    fun executeRequest(request: Request): HttpResponse = getHttpClient().sendRequest(request)
    // endregion

    // region backup (J21)
    /**
     * The app's id in its backups: the "app" field of a backup, and part of the id a backup is
     * stored under, the same on every device so that a code works on another one.
     */
    @JvmField
    var displayTag: String = ""

    /** This device's own backup key (its automatic cloud backups are stored and encrypted under it). */
    fun backupKey(): String = LicenseManager.sha256Hex(("appbackup|" + getHttpClient().getDeviceId()).toByteArray(Charsets.UTF_8))

    /**
     * AES-GCM (128-bit tag) under the key of [backupKey], for the cloud backup of the playlists:
     * a record is a 12-byte [iv] followed by the ciphertext.
     */
    fun createCipher(mode: Int, iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(mode, BackupManager.deriveKey(backupKey(), "playlists|$displayTag".toByteArray(Charsets.UTF_8)), GCMParameterSpec(128, iv))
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
    // endregion

    // region link (J22)
    /** The device-link controller running now (that of the link dialog), or null. */
    @JvmField
    var playbackController: PlaybackController? = null

    /** This device's name, shown to the other devices and naming its device backups. */
    @JvmField
    var deviceName: String = android.os.Build.MODEL

    fun getDeviceLabel(): String = deviceName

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
    var backgroundDrawable2: android.graphics.drawable.Drawable? = null

    /**
     * Draws the home background for [section]: on the home screen, the chosen photo darkened by
     * its setting (0-85 %, 35 by default), or the plain background when there is no photo.
     */
    fun applyHomeBackground(section: ContentSection) {
        val background = findViewById<android.widget.ImageView>(R.id.iv_home_bg) ?: return
        if (section != ContentSection.HOME) {
            return
        }
        var drawable = backgroundDrawable2
        if (drawable == null) {
            val file = homePhotoFile()
            val bitmap = if (file.exists()) android.graphics.BitmapFactory.decodeFile(file.path) else null
            if (bitmap != null) {
                val prefs = getSharedPreferences("IbofastPrefs", 0)
                val dark = prefs.getInt(appendSessionKey("pref_home_photo_dark"), prefs.getInt("pref_home_photo_dark", 35)).coerceIn(0, 85)
                drawable = android.graphics.drawable.BitmapDrawable(resources, bitmap)
                drawable.colorFilter = android.graphics.PorterDuffColorFilter(android.graphics.Color.argb(dark * 255 / 100, 0, 0, 0), android.graphics.PorterDuff.Mode.SRC_ATOP)
                backgroundDrawable2 = drawable
            }
        }
        background.setImageDrawable(drawable)
    }
    // endregion
}
