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
// endregion
// region imports: catalogue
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
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.Request
import unnamed.HttpResponse
import unnamed.LazyValue
import unnamed.LicenseManager
// endregion
// region imports: backup
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.BackupManager
import unnamed.ServerConfig
// endregion
// region imports: link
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
        // endregion
        // region static: catalogue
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
        findViewById<View>(R.id.home_change_playlist)!!.setOnClickListener { setScreen(ContentSection.PLAYLISTS) }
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
    // endregion

    // region catalogue (J5, J6)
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
    // endregion
}
