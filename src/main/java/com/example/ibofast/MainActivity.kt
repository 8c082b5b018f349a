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
// endregion
// region imports: backup
// endregion
// region imports: link
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import unnamed.Action
import unnamed.ColorPalette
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
        // endregion
        // region static: backup
        // endregion
        // region static: link
        /** The same set as [SUPPORTED_LANGUAGES], under the name some callers read. */
        @JvmField
        val sharedKeys: Set<String> = SUPPORTED_LANGUAGES

        /** A focusable row button of the app's dialogs (a TextView) that runs [action] when clicked. */
        @JvmStatic
        fun createDialogButton(activity: MainActivity, density: Float, text: String, action: Action?): TextView {
            val button = TextView(activity)
            button.text = text
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            button.setTextColor(activity.resources.getColorStateList(R.color.btn_home_text, activity.theme))
            button.setBackgroundResource(R.drawable.bg_dialog_button)
            button.setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
            button.isFocusable = true
            button.isClickable = true
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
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
        // onCreate: catalogue
        // onCreate: live
        // onCreate: vod
        // onCreate: search
        // onCreate: player
        // onCreate: subtitles
        // onCreate: cast
        // onCreate: settings
        // onCreate: account
        // onCreate: backup
        // onCreate: link
        deviceName = Settings.Global.getString(contentResolver, "device_name") ?: Build.MODEL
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
    // endregion

    // region backup (J21)
    // endregion

    // region link (J22)
    /** The device-link controller running now (that of the link dialog), or null. */
    @JvmField
    var playbackController: PlaybackController? = null

    /** This device's name, shown to the other devices and naming its device backups. */
    @JvmField
    var deviceName: String = Build.MODEL

    fun getDeviceLabel(): String = deviceName

    /**
     * A list dialog: [items] as rows under [title] (and [message], when given); a row click hands
     * the dialog and the row's index to [listener], then closes the dialog.
     */
    fun showOptionsDialog(title: CharSequence?, items: Array<out CharSequence>, message: CharSequence?, listener: Function2<DialogInterface, Int, Any?>?): AlertDialog {
        val builder = AlertDialog.Builder(this)
        if (message == null) {
            builder.setTitle(title)
        } else {
            val density = resources.displayMetrics.density
            val header = LinearLayout(this)
            header.orientation = LinearLayout.VERTICAL
            header.setPadding((24 * density).toInt(), (18 * density).toInt(), (24 * density).toInt(), (6 * density).toInt())
            val titleView = TextView(this)
            titleView.text = title
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
            titleView.setTextColor(getColor(R.color.gold))
            val messageView = TextView(this)
            messageView.text = message
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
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
    fun appendSessionKey(key: String): String = key + "|" + ColorPalette.getKeySuffix(this)

    /** The photo chosen for the home background of the current profile (it may not exist). */
    fun homePhotoFile(): File {
        val profile = ColorPalette.getKeySuffix(this)
        return File(filesDir, if (profile.isEmpty()) "home_photo.jpg" else "home_photo_$profile.jpg")
    }

    /** The home background as drawn (the photo, darkened), kept until the photo changes. */
    @JvmField
    var backgroundDrawable2: Drawable? = null

    /**
     * Draws the home background for [section]: on the home screen, the chosen photo darkened by
     * its setting (0-85 %, 35 by default), or the plain background when there is no photo.
     */
    fun applyHomeBackground(section: ContentSection) {
        val background = findViewById<ImageView>(R.id.iv_home_bg) ?: return
        if (section != ContentSection.HOME) {
            return
        }
        var drawable = backgroundDrawable2
        if (drawable == null) {
            val file = homePhotoFile()
            val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
            if (bitmap != null) {
                val prefs = getSharedPreferences("IbofastPrefs", 0)
                val dark = prefs.getInt(appendSessionKey("pref_home_photo_dark"), prefs.getInt("pref_home_photo_dark", 35)).coerceIn(0, 85)
                drawable = BitmapDrawable(resources, bitmap)
                drawable.colorFilter = PorterDuffColorFilter(Color.argb(dark * 255 / 100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
                backgroundDrawable2 = drawable
            }
        }
        background.setImageDrawable(drawable)
    }
    // endregion
}
