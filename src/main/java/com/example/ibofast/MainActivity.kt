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
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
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
// endregion
// region imports: backup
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
        bindPlayerViews()
        // onCreate: subtitles
        // onCreate: cast
        // onCreate: settings
        // onCreate: account
        // onCreate: backup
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
        // onPause: player
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        clockHandler.removeCallbacks(clockTick)
        // onDestroy: areas
        // onDestroy: player
        releasePlayer()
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
        // setScreen: player
        if (screen != ContentSection.LIVE && currentStream?.type == com.example.ibofast.models.ContentType.LIVE) stopPlayback()
        updateClock(screen == ContentSection.HOME)
    }

    fun getCurrentScreen2(): ContentSection = currentScreen2

    /** Back: a screen returns to the one it was opened from; the home screen asks to quit. */
    fun handleBack() {
        // handleBack: areas
        // handleBack: player
        if (handlePlayerBack()) return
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
    var statusView2: TextView? = null

    /** The status box shown while a stream loads or reconnects, and its text. */
    @JvmField
    var emptyView4: View? = null

    @JvmField
    var statusView: TextView? = null

    /** The frame over the picture that holds the skip-intro button and the next-episode box. */
    @JvmField
    var categoryPanel: View? = null

    /** The skip-intro button while it shows. */
    @JvmField
    var detailsView: View? = null

    /** The next-episode box while it shows. */
    @JvmField
    var controlsLayout: View? = null

    /** The next-episode countdown ticking on hideHandler. */
    @JvmField
    var contentAdapter: Runnable? = null

    /** The track diagnostic that runs when a stream still buffers after 10 s (on cleanupHandler). */
    @JvmField
    var httpClient2: Runnable? = null

    @JvmField
    val cleanupHandler = Handler(Looper.getMainLooper())

    /** The reconnect waiting on seekHandler. */
    @JvmField
    var dialogHelper: unnamed.DialogHelperTask? = null

    @JvmField
    val seekHandler = Handler(Looper.getMainLooper())

    /** Reconnects made since the stream last played (PlayerStateListener resets it when ready). */
    @JvmField
    var frameRateMode = 0

    /** Removes the skip-intro button after 12 s. */
    @JvmField
    val backupHandler = Handler(Looper.getMainLooper())

    /** Hides the controls after the overlay delay; ticks the next-episode countdown. */
    @JvmField
    val hideHandler = Handler(Looper.getMainLooper())

    /** Ticks the time shown with the controls. */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())

    /** Per stream id: how many times its source was gone (errors 3003, 2005, HTTP 404 or 410). */
    @JvmField
    val movieIndex = HashMap<String, Int>()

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
    var lastBackPressTime = 0L

    /** The stream id the remembered subtitle label was applied to. */
    @JvmField
    var currentProfile: String? = null

    /** The stream id an unsupported audio track was reported for. */
    @JvmField
    var currentEpisodeId: String? = null

    /** The stream id reported as sound without picture. */
    @JvmField
    var lastQuery2: String? = null

    /** The stream id the skip-intro button was offered for. */
    @JvmField
    var categoryPrefKey: String? = null

    /** The frame rate the display is to match (0 while the new video's is not known). */
    @JvmField
    var pendingFrameRate = 0f

    @JvmField
    val frameRateHandler = Handler(Looper.getMainLooper())

    /** The frame rate measured from the rendered frames (PeriodicUpdateTask 0). */
    @JvmField
    var playbackSpeed = 0f

    /** The rendered-frame count the measure started from (negative: not started). */
    @JvmField
    var activeRequestId = -1

    /** When the measure started (elapsedRealtime). */
    @JvmField
    var lastActivityTime = 0L

    @JvmField
    val reconnectHandler = Handler(Looper.getMainLooper())

    @JvmField
    var bandwidthMeter: DefaultBandwidthMeter? = null

    /** Ticks the video statistics. */
    @JvmField
    val delayHandler3 = Handler(Looper.getMainLooper())

    /** The external players a stream is handed to, the first one installed (J15). */
    @JvmField
    val videoPlayerPackages: List<String> = listOf(
        "org.videolan.vlc", "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro",
        "is.xyz.mpv", "com.brouken.player", "com.kmplayer", "com.bsplayer.bspandroid.free"
    )

    /** True while a stream is handed to an external player. */
    @JvmField
    var isCastActive = false

    /** The title given to the external player. */
    @JvmField
    var currentEpgId: String? = null

    /** The multi-view tile waiting for a channel from the live list (null when none). */
    @JvmField
    var lastErrorCode: Int? = null

    /** The last playback events (errors, stalls, reconnects), newest last. */
    @JvmField
    val eventLog = ArrayList<String>()

    /**
     * The HTTP client of the streams: 8 s to connect, 15 s without data. Stands for
     * MainActivityAction 6 while that file is out of the build.
     */
    @JvmField
    val httpClientProvider = unnamed.LazyValue<unnamed.HttpClient> { unnamed.HttpClient(unnamed.HttpClientBuilder().connectTimeout(8L).readTimeout(15L)) }

    private val hideControlsTask = Runnable { hideControls() }
    private val hideSeekFeedbackTask = Runnable { findViewById<View>(R.id.tv_seek_feedback)?.visibility = View.GONE }

    private fun playerPrefs() = getSharedPreferences("IbofastPrefs", 0)

    private fun bindPlayerViews() {
        playerContainer = findViewById(R.id.player_layer)
        playerView = findViewById(R.id.playerView)
        categoryPanel = findViewById(R.id.player_overlay)
        emptyView4 = findViewById(R.id.player_status)
        statusView = findViewById(R.id.tv_player_status)
        statusView2 = findViewById(R.id.btn_play_pause)
        applyResizeMode()
    }

    /** The view the main player shows in. */
    fun getPlayerView(): PlayerView? = playerView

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
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(15_000, 50_000, 1_500, 3_000).build()
        val built = ExoPlayer.Builder(this, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(meter)
            .build()
        // pending player lines: listeners (PlayerStateListener, VideoAnalyticsListener)
        return built
    }

    /**
     * Plays [url] in the main player from [startMs] (0: a live stream's live edge, a film's start),
     * building the player if needed and showing the player layer.
     */
    fun playStream(startMs: Long, url: String) {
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
        lastBackPressTime = android.os.SystemClock.elapsedRealtime()
        // pending player lines: stall watchdog (MainActivityRunnable 0)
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
        if (!sameStream) {
            dialogHelper?.let { seekHandler.removeCallbacks(it) }
            dialogHelper = null
            frameRateMode = 0
            clearHintView()
            removeOverlayView()
            currentEpgId = item.name
        }
        // pending player lines: external player (launchExternalPlayer)
        setFullSize(!sameStream)
        playStream(startMs, item.streamUrl)
        if (view != null && view !== playerView) view.player = player
    }

    /**
     * Reconnects the stream that plays after a cut, showing [status]: at most as many times as
     * the reconnect setting says (0: no limit), then the stream is given up with a message.
     */
    fun scheduleReconnect(status: String) {
        val stream = currentStream ?: return
        dialogHelper?.let { seekHandler.removeCallbacks(it) }
        dialogHelper = null
        if (frameRateMode < 0) frameRateMode = 0
        val maxAttempts = playerPrefs().getInt("pref_reconnect_max_attempts", 0)
        if (maxAttempts in 1..frameRateMode) {
            logEvent("reconnexion abandonnee apres $frameRateMode essais (${stream.name})")
            updateLiveStatus(getString(R.string.live_status_reconnect_failed, frameRateMode))
            return
        }
        frameRateMode++
        updateLiveStatus(status)
        val task = unnamed.DialogHelperTask(this, stream.id)
        dialogHelper = task
        // 1 s before the first attempt, one more second for each next one, 5 s at most.
        seekHandler.postDelayed(task, Math.min(Math.max(frameRateMode, 1), 5) * 1000L)
    }

    /** Releases the main player (its next stream builds a new one). */
    fun releasePlayer() {
        dialogHelper?.let { seekHandler.removeCallbacks(it) }
        dialogHelper = null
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
        emptyView4?.visibility = View.GONE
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
        if (wasHidden) statusView2?.requestFocus()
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
        statusView2?.text = if (player?.playWhenReady == true) "❚❚" else "▶"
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
        emptyView4?.visibility = View.VISIBLE
    }

    /**
     * The status box covers the whole picture while a new stream loads ([full]), and is a small
     * box over the picture otherwise.
     */
    fun setFullSize(full: Boolean) {
        val box = emptyView4 ?: return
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
        val hint = detailsView ?: return
        detailsView = null
        (hint.parent as? android.view.ViewGroup)?.removeView(hint)
    }

    /** Removes the next-episode box and stops its countdown. */
    fun removeOverlayView() {
        contentAdapter?.let { hideHandler.removeCallbacks(it) }
        contentAdapter = null
        val box = controlsLayout ?: return
        controlsLayout = null
        (box.parent as? android.view.ViewGroup)?.removeView(box)
    }

    /** Cancels the pending buffering diagnostic. */
    fun cancelPendingTask() {
        httpClient2?.let { cleanupHandler.removeCallbacks(it) }
        httpClient2 = null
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

    /** True when streams go to an external player (setting "external player"). */
    fun useExternalPlayer(): Boolean = playerPrefs().getBoolean("pref_use_external_player", false)

    /** The frame-rate switching setting: 0 auto, 1 always, 2 off. */
    fun getFrameRateMode(): Int = playerPrefs().getInt("pref_frame_rate_mode", 0)

    /** Applies a change of the frame-rate setting to the video that plays. */
    fun applyFrameRateMode() {
        val fps = if (pendingFrameRate > 0f) pendingFrameRate else playbackSpeed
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
                statusView2?.performClick()
                showControls()
                return true
            }
            android.view.KeyEvent.KEYCODE_MEDIA_REWIND -> return findViewById<View>(R.id.btn_seek_back)?.performClick() ?: false
            android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> return findViewById<View>(R.id.btn_seek_forward)?.performClick() ?: false
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_ENTER, android.view.KeyEvent.KEYCODE_DPAD_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!controlsShown && currentScreen2 != ContentSection.LIVE) {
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
        if (playerContainer?.visibility == View.VISIBLE && currentScreen2 != ContentSection.LIVE) {
            stopPlayback()
            return true
        }
        return false
    }

    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        // dispatchKeyEvent: areas
        if (handlePlayerKey(event)) return true
        return super.dispatchKeyEvent(event)
    }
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
    // endregion
}
