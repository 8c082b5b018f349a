package com.example.ibofast

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.ibofast.models.ContentType
import com.ibofast.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ContentSection

/**
 * Live TV and its guide through MainActivity as it starts on a stored Xtream playlist of
 * the stub server: the start loads the catalogue, the home's live button opens the live screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTest {
    /**
     * Assigned by openLive or by the locked-PIN test, and read by every helper below, so a test
     * must set it before using any of them.
     */
    private lateinit var activity: MainActivity
    /**
     * Stays null unless openLive built the activity, for example when a test starts through
     * startedOnStubXtream instead.
     */
    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    @org.junit.After
    fun closeActivity() {
        // The ?. chain does nothing when no controller was built; otherwise each step returns the
        // controller, so the lifecycle ends in the order pause, stop, destroy.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Runs the tasks posted to the main looper so far, so UI work posted by clicks and callbacks
     * takes effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 2400 times, idling the looper before each check and sleeping 50 ms after a miss,
     * which gives background network work about 2400 × 50 ms = 120 s to land. On a timeout, the
     * latest toast text goes into the message so that any message the app raised shows up in the
     * failure.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(2400) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /**
     * The list is measured and laid out at exactly 900 × 1600 px on every call, so RecyclerView
     * binds view holders for the rows that fit; otherwise findViewHolderForAdapterPosition can
     * return null.
     */
    private fun list(id: Int): RecyclerView = activity.findViewById<RecyclerView>(id)!!.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 900, 1600)
    }

    /**
     * Throws if that position has no bound row, including a position of -1 when indexOf finds no
     * such category id.
     */
    private fun row(id: Int, position: Int): View = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Returns the latest AlertDialog's item labels in order, and fails if the latest dialog is
     * missing or is not an AlertDialog.
     */
    private fun menu(): List<String> = (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { lv -> (0 until lv.count).map { lv.adapter.getItem(it).toString() } }

    /**
     * Clicks the first item whose label contains the given text, so a prefix like "Masquer" is
     * enough. The item view comes from the adapter because performItemClick needs one, and the
     * looper is idled so that the click's effect is visible.
     */
    private fun pick(label: String) {
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first throws when no label matches, which makes the test fail at the missing option.
        val index = (0 until lv.count).first { lv.adapter.getItem(it).toString().contains(label) }
        lv.performItemClick(lv.adapter.getView(index, null, lv), index, index.toLong())
        idle()
    }

    /**
     * Used as adapter positions of categoryList2, so the helpers rely on liveCategories being in
     * the order the list shows.
     */
    private fun categoryIds() = activity.liveCategories.map { it.id }

    /**
     * The style is stored before the activity is built, so it applies from the start: "zisplay"
     * gives the split layout and "eclat" the full-screen one.
     */
    private fun openLive(style: String = "zisplay") {
        Stubs.start()
        val server = "http://127.0.0.1:8089"
        // The playlist uid and pref_active_playlist must both be "p1" for this playlist to be the
        // active one; apply updates the in-memory prefs at once, before setup reads them.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("IbofastPrefs", 0).edit().putString("pref_home_style", style)
            .putString("pref_playlists", "[{\"uid\":\"p1\",\"name\":\"Demo\",\"mode\":\"XTREAM\",\"server\":\"$server\",\"user\":\"demo\",\"pass\":\"demo123\"}]")
            .putString("pref_active_playlist", "p1").apply()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settled(controller!!.get())
        activity = controller!!.get()
        // The live tab is clicked only after the start has reached HOME and the session holds live
        // metadata for this playlist's source key, so the live screen opens on a catalogue that is
        // already loaded.
        waitFor("the playlist's live channels loaded at start") {
            activity.currentScreen == ContentSection.HOME && activity.getPlayerSession().hasMeta(ContentType.LIVE, activity.getSourceKey())
        }
        activity.findViewById<View>(R.id.tab_live)!!.performClick()
        // The live screen selects a category by itself, so a non-empty list means the channels of
        // that category have arrived.
        waitFor("channels of the first category") { activity.visibleStreams.isNotEmpty() }
    }

    /**
     * Focuses the row before clicking, as a remote would, then waits until the selection has this
     * id and every visible channel belongs to it. Ids starting with "cat_" gather channels from
     * other categories, so the membership check is skipped for them.
     */
    private fun openCategory(id: String) {
        val row = row(R.id.categoryList2, categoryIds().indexOf(id))
        row.requestFocus()
        row.performClick()
        waitFor("channels of $id") { activity.selectedCategory?.id == id && activity.visibleStreams.all { it.categoryId == id || id.startsWith("cat_") } }
    }

    @Test
    fun aCategoryShowsItsChannelsAFocusedOnePreviewsAndAClickPlays() {
        openLive()
        assertEquals(ContentSection.LIVE, activity.currentScreen)
        // The pseudo-categories come first, then provider categories 1 to 4.
        assertEquals(listOf("cat_all", "cat_favorites", "cat_custom", "1", "2", "3", "4"), categoryIds())
        assertEquals("FR | Actualites", activity.selectedCategory!!.name)

        openCategory("2")
        assertEquals(listOf("beIN Sports 1 HD", "Canal+ Sport FHD", "Arryadia HD"), activity.visibleStreams.map { it.name })
        val rows = list(R.id.rv_live_channels)
        // All three rows fit in the 900 × 1600 layout, so childCount equals the channel count.
        assertEquals(3, rows.childCount)
        // The programme text arrives later than the rows, so it is awaited rather than asserted.
        waitFor("the programme on air on the row") { row(R.id.rv_live_channels, 0).findViewById<TextView>(R.id.tv_stream_epg)!!.text.isNotEmpty() }

        // Split layout: a channel that keeps the focus plays in the player next to the list.
        row(R.id.rv_live_channels, 1).requestFocus()
        // The focus preview fires only after a delay; advancing the looper clock by 400 ms lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals("Canal+ Sport FHD", activity.currentStream!!.name)
        assertEquals("Canal+ Sport FHD", activity.findViewById<TextView>(R.id.tv_live_preview_name)!!.text.toString())
        val width = activity.playerContainer!!.width
        // Example: a 1000 px wide container gives a 520 px panel, with the fraction dropped by
        // toInt.
        assertEquals((0.52f * width).toInt(), activity.livePanel!!.layoutParams.width)
        assertEquals(android.view.Gravity.TOP or android.view.Gravity.END, (activity.playerView!!.layoutParams as android.widget.FrameLayout.LayoutParams).gravity)

        row(R.id.rv_live_channels, 0).performClick()
        idle()
        // Row 0 is beIN Sports 1 HD, id 111; its URL is built as server/live/user/pass/id.ts.
        assertEquals("111", activity.currentStream!!.id)
        assertEquals("http://127.0.0.1:8089/live/demo/demo123/111.ts", activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.player_layer)!!.visibility)

        // A second click on the channel playing leaves the picture alone (the panel goes away)
        // unless its player stopped (then it starts again).
        val stopped = activity.player!!.playbackState == androidx.media3.common.Player.STATE_IDLE
        row(R.id.rv_live_channels, 0).performClick()
        idle()
        if (!stopped) {
            assertEquals(View.GONE, activity.livePanel!!.visibility)
            activity.handleBack()
            assertEquals(View.VISIBLE, activity.livePanel!!.visibility)
        }

        // Favourites and recently watched are categories of their own.
        row(R.id.rv_live_channels, 2).performLongClick()
        idle()
        pick(activity.getString(R.string.fav_option_add))
        assertTrue(categoryIds().containsAll(listOf("cat_favorites", "cat_recently_watched")))
        openCategory("cat_favorites")
        assertEquals(listOf("Arryadia HD"), activity.visibleStreams.map { it.name })
        openCategory("cat_recently_watched")
        // The channel played last comes first in recently watched.
        assertEquals("beIN Sports 1 HD", activity.visibleStreams.first().name)
    }

    @Test
    fun channelMenusHideMoveRenameOverrideAndAddChannels() {
        openLive()
        openCategory("2")
        // Long-clicking a bound row opens that channel's options dialog.
        fun channelMenu(position: Int) {
            row(R.id.rv_live_channels, position).performLongClick()
            idle()
        }

        channelMenu(0)
        // The first pick opens the submenu, and the second hides beIN Sports 1 HD.
        pick("Masquer")
        pick("Masquer cette chaîne")
        assertEquals(listOf("Canal+ Sport FHD", "Arryadia HD"), activity.visibleStreams.map { it.name })

        channelMenu(1)
        pick("Déplacer")
        // In move mode, the keys go to the activity: UP takes Arryadia HD from position 1 to 0 and
        // CENTER ends the move. Reopening category 2 through category 1 shows that the order was
        // kept.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        openCategory("1")
        openCategory("2")
        assertEquals(listOf("Arryadia HD", "Canal+ Sport FHD"), activity.visibleStreams.map { it.name })

        channelMenu(0)
        pick(activity.getString(R.string.rename_channel_option))
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename dialog has a single EditText, found by walking its decor view.
        findEditText(rename.window!!.decorView).setText("Arryadia")
        clickText(rename.window!!.decorView, activity.getString(R.string.btn_save))
        waitFor("renamed") { activity.visibleStreams.first().name == "Arryadia" }

        // The link override: the channel plays from the link typed; restoring it gives the provider's link back.
        channelMenu(0)
        pick("Modifier la chaîne")
        pick("Remplacer le lien")
        val linkDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A link with this scheme is refused: saving leaves the dialog open, which the next
        // assertion checks.
        findEditText(linkDialog.window!!.decorView).setText("ftp://wrong")
        clickText(linkDialog.window!!.decorView, activity.getString(R.string.btn_save))
        assertTrue(linkDialog.isShowing)
        findEditText(linkDialog.window!!.decorView).setText("http://127.0.0.1:8089/live/demo/demo123/101.ts")
        clickText(linkDialog.window!!.decorView, activity.getString(R.string.btn_save))
        // The override replaces the channel's streamUrl in the visible list itself.
        assertEquals("http://127.0.0.1:8089/live/demo/demo123/101.ts", activity.visibleStreams.first().streamUrl)
        // A logo saved keeps the link override; the link restored keeps the logo, then the logo goes too.
        val logo = "http://127.0.0.1:8089/logos/mine.png"
        channelMenu(0)
        pick("Modifier la chaîne")
        pick("Modifier le logo")
        val logoDialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(logoDialog.window!!.decorView).setText(logo)
        clickText(logoDialog.window!!.decorView, activity.getString(R.string.btn_save))
        // Link and logo overrides are stored independently, so saving the logo keeps the link to
        // 101.
        assertEquals(Pair("http://127.0.0.1:8089/live/demo/demo123/101.ts", logo), activity.visibleStreams.first().let { it.streamUrl to it.iconUrl })
        channelMenu(0)
        pick("Modifier la chaîne")
        pick("Remettre le lien d'origine")
        // Restoring the link gives back the provider URL built from the channel's own id, 113,
        // while the saved logo stays.
        assertEquals(Pair("http://127.0.0.1:8089/live/demo/demo123/113.ts", logo), activity.visibleStreams.first().let { it.streamUrl to it.iconUrl })
        channelMenu(0)
        pick("Modifier la chaîne")
        pick("Remettre le logo d'origine")
        // The provider's logo comes back asynchronously, so it is awaited, unlike the link.
        waitFor("the provider's logo") { activity.visibleStreams.first().iconUrl == "http://127.0.0.1:8089/logos/arryadiahd.png" }

        // A channel of one's own goes to "Mes chaînes" and plays.
        channelMenu(0)
        pick("Ajouter une chaîne")
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        // The name field comes first and the link second, in the dialog's view order.
        val fields = findEditTexts(add.window!!.decorView)
        fields[0].setText("Ma télé")
        fields[1].setText("http://127.0.0.1:8089/live/demo/demo123/102.ts")
        clickText(add.window!!.decorView, activity.getString(R.string.btn_save))
        idle()
        // Saving switches to cat_custom and starts playing the new channel, whose id begins with
        // customPrefix.
        assertEquals("cat_custom", activity.selectedCategory!!.id)
        waitFor("own channel listed") { activity.visibleStreams.map { it.name } == listOf("Ma télé") }
        assertEquals("Ma télé", activity.currentStream!!.name)
        assertTrue(activity.currentStream!!.id.startsWith(activity.customPrefix))
    }

    @Test
    fun categoriesFollowTheChosenOrderAndLeaveHiddenAndLockedOnesOut() {
        openLive()
        // Drops the pseudo-categories at the head, leaving the provider categories in the order
        // they are shown.
        fun providerOrder() = activity.liveCategories.drop(activity.countLeadingHiddenItems()).map { it.name }
        assertEquals(listOf("FR | Actualites", "FR | Sport", "FR | Jeunesse", "ADULT | 18+"), providerOrder())

        // Automatic order: the categories opened most come first.
        openCategory("3")
        openCategory("3")
        openCategory("2")
        activity.rebuildVisibleCategories()
        assertEquals(listOf("FR | Jeunesse", "FR | Sport", "FR | Actualites", "ADULT | 18+"), providerOrder())

        fun categoryMenu(id: String, label: String) {
            row(R.id.categoryList2, categoryIds().indexOf(id)).performLongClick()
            idle()
            pick(label)
        }
        // A to Z, leading symbols aside.
        categoryMenu("1", activity.getString(R.string.cat_sort_az))
        // ADULT sorts before the FR names, and the active sort is marked with a ✓ in the category
        // menu.
        assertEquals(listOf("ADULT | 18+", "FR | Actualites", "FR | Jeunesse", "FR | Sport"), providerOrder())
        assertTrue(menuLabels("1").any { it == "✓ " + activity.getString(R.string.cat_sort_az) })

        // Moved by the user: the order stays as they left it.
        categoryMenu("4", activity.getString(R.string.cat_move_option))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        activity.rebuildVisibleCategories()
        assertEquals(listOf("FR | Actualites", "FR | Jeunesse", "ADULT | 18+", "FR | Sport"), providerOrder())

        // Renamed, then hidden: it leaves the list and "all channels" loses its channels.
        categoryMenu("3", activity.getString(R.string.cat_rename_option))
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(rename.window!!.decorView).setText("Enfants")
        clickText(rename.window!!.decorView, activity.getString(R.string.btn_save))
        assertEquals("Enfants", activity.liveCategories.first { it.id == "3" }.name)
        // Hiding takes category 3 out of the list at once.
        categoryMenu("3", activity.getString(R.string.hide_cat_quick_option))
        assertFalse(categoryIds().contains("3"))

        // With a parental PIN, a locked category and one named with a parental keyword leave too.
        activity.getSharedPreferences("IbofastPrefs", 0).edit().putString("pref_parental_pin", "1234").apply()
        activity.saveLockedCategoryKeys(setOf("LIVE:1"))
        activity.rebuildVisibleCategories()
        assertEquals(listOf("FR | Sport"), providerOrder())
        openCategory("cat_all")
        // All channels now holds only the three channels of category 2, since the channels of
        // hidden and locked categories are left out.
        assertEquals(listOf("111", "112", "113"), activity.visibleStreams.map { it.id })
    }

    /** Every live channel is in "all channels", and the live sort orders each list as it shows, a list kept in memory too. */
    @Test
    fun allChannelsAndReopenedCategoriesFollowTheLiveSort() {
        openLive()
        openCategory("2")
        // Waits until category 2's list is cached, so that the reopen below checks that a cached
        // list is sorted again too.
        waitFor("the category's channels kept in memory") { activity.streamsByCategory.containsKey("2") }
        // The sort is changed after category 2 was cached; switching to 1 and back makes the
        // cached list show in the new order.
        activity.getSharedPreferences("IbofastPrefs", 0).edit().putInt("pref_live_sort", 2).apply()
        openCategory("1")
        openCategory("2")
        assertEquals(listOf("Canal+ Sport FHD", "beIN Sports 1 HD", "Arryadia HD"), activity.visibleStreams.map { it.name })
        openCategory("cat_all")
        // Seven channels are every live channel of the playlist, in the same sort.
        waitFor("every channel") { activity.visibleStreams.size == 7 }
        assertEquals(listOf("121", "101", "102", "112", "131", "111", "113"), activity.visibleStreams.map { it.id })
    }

    /** The locked categories' channels are in "cat_locked", which opens after the right PIN only. */
    @Test
    fun lockedChannelsOpenAfterTheRightPinOnly() {
        // The PIN is stored before category 3 is locked with its "LIVE:3" key.
        activity = startedOnStubXtream().also { it.getSharedPreferences("IbofastPrefs", 0).edit().putString("pref_parental_pin", "1234").apply() }
        activity.saveLockedCategoryKeys(setOf("LIVE:3"))
        activity.findViewById<View>(R.id.tab_live)!!.performClick()
        waitFor("the live list") { activity.visibleStreams.isNotEmpty() }
        // cat_locked appears and gathers category 3's channels, while 3 and the adult-named 4
        // leave the list.
        assertEquals(listOf("cat_all", "cat_favorites", "cat_custom", "cat_locked", "1", "2"), categoryIds())
        fun openLocked(pin: String) {
            row(R.id.categoryList2, categoryIds().indexOf("cat_locked")).also { it.requestFocus() }.performClick()
            ParentalControlTest.answer(pin)
        }
        openLocked("9999")
        // A wrong PIN leaves the selection and the list as they were, so channel 121 stays out of
        // view.
        assertEquals("Code PIN incorrect", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(activity.selectedCategory?.id != "cat_locked" && activity.visibleStreams.none { it.id == "121" })
        openLocked("1234")
        // Gulli is channel 121, shown only after the right PIN.
        waitFor("the locked channels") { activity.selectedCategory?.id == "cat_locked" && activity.visibleStreams.map { it.name } == listOf("Gulli") }
        row(R.id.rv_live_channels, 0).performClick()
        idle()
        // The locked channel plays through the same live URL form as the other channels.
        assertEquals("http://127.0.0.1:8089/live/demo/demo123/121.ts", activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    /**
     * The layout follows the home style, applied after the app's own layout pass (LayoutChangeHandler):
     * "eclat" shows the picture full screen and the channel card over it, bottom right.
     */
    @Test
    fun theLiveLayoutFollowsTheHomeStyle() {
        openLive("eclat")
        // The click starts playback, which brings up the full-screen picture and the card for
        // "eclat".
        row(R.id.rv_live_channels, 0).performClick()
        idle()
        val card = activity.findViewById<View>(R.id.container_live_preview_info)!!
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, activity.playerView!!.layoutParams.width)
        assertEquals(android.view.Gravity.BOTTOM or android.view.Gravity.END, (card.layoutParams as android.widget.FrameLayout.LayoutParams).gravity)
        assertEquals(View.VISIBLE, card.visibility)
    }

    /**
     * The guide: the channel menu's guide lists the server's programmes by day, and one of
     * yesterday's replays through the server's timeshift link; then, on programmes given at set
     * times (in the form loadEpgForStream hands them to MainActivity.onEpgLoaded), the past/now/future
     * choice: the one on air plays live, a future one sets or clears a reminder that the periodic
     * check raises at its time.
     */
    @Test
    fun theGuideReplaysThePastPlaysTheNowAndRemindsOfTheFuture() {
        openLive()
        openCategory("1")
        // Channel 101 is looked up by id, because its row position depends on the sort.
        val channel = activity.visibleStreams.first { it.id == "101" }
        val position = activity.visibleStreams.indexOf(channel)
        row(R.id.rv_live_channels, position).performClick()
        waitFor("the programme on air on the card") { activity.findViewById<TextView>(R.id.tv_stream_epg)!!.text.contains(" – ") }
        // A programme that arrives for the card is written only while the card shows (MainActivityTask 4).
        val cardEpg = activity.findViewById<TextView>(R.id.tv_stream_epg)!!
        // Builds MainActivityTask with the card's text view, this channel, the activity and a
        // CacheEntryInfo carrying the given title, then runs invokeSuspend once on the calling
        // thread so that no network is involved.
        fun arrives(title: String) = unnamed.MainActivityTask(cardEpg, channel, activity, unnamed.CacheEntryInfo(0L, 0L, 0L, title, ""), null).invokeSuspend(Unit)
        // With the card hidden, the arriving title must not be written.
        activity.channelCard!!.visibility = View.GONE
        arrives("Hors carte")
        assertFalse(cardEpg.text.contains("Hors carte"))
        activity.channelCard!!.visibility = View.VISIBLE
        arrives("Sur la carte")
        assertEquals("Sur la carte", cardEpg.text.toString())

        row(R.id.rv_live_channels, position).performLongClick()
        idle()
        pick(activity.getString(R.string.channel_guide_option))
        // The guide is ready once its dialog shows and one day carries the ✓ of the selected day.
        waitFor("the guide's days") { ShadowDialog.getLatestDialog()?.isShowing == true && menu().any { it.startsWith("✓ ") } }
        assertTrue(menu().any { it.startsWith(activity.getString(R.string.guide_tomorrow)) })
        pick(activity.getString(R.string.replay_yesterday))
        // Yesterday's programmes are replays, but for one still on air after midnight.
        val yesterday = menu()
        assertTrue(yesterday.dropLast(1).all { it.startsWith("⏪") } && yesterday.last().let { it.startsWith("⏪") || it.startsWith("▶") })
        pick("Le Journal de midi")
        // A replay plays as a MOVIE-type stream; its timeshift URL carries the credentials, 60,
        // the programme start as yyyy-MM-dd:12-00 and the id 101.
        val replay = activity.currentStream!!
        assertEquals(ContentType.MOVIE, replay.type)
        assertTrue(replay.streamUrl, replay.streamUrl.matches(Regex("http://127\\.0\\.0\\.1:8089/timeshift/demo/demo123/60/\\d{4}-\\d{2}-\\d{2}:12-00/101\\.ts")))
        activity.releasePlayer()
        // The server counts a released player's connection as open until its next write to it fails.
        var answer = 0
        // Each probe opens and closes its own connection: 403 means the released player still
        // holds the stream, and any other code ends the wait and must be 200.
        waitFor("the released player's connections closed") {
            answer = (java.net.URL(replay.streamUrl).openConnection() as java.net.HttpURLConnection).run { responseCode.also { disconnect() } }
            answer != 403
        }
        assertEquals(200, answer)

        // Start times are formatted in Europe/Paris, and the last ProgramEntry argument is stop <=
        // now, true only for programmes already over.
        val zone = java.time.ZoneId.of("Europe/Paris")
        val now = System.currentTimeMillis() / 1000L
        fun programme(title: String, start: Long, stop: Long) = unnamed.ProgramEntry(title,
            java.time.Instant.ofEpochSecond(start).atZone(zone).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), start, stop, stop <= now)
        // The guide's days are the device's: the past and the live programme start today.
        val start = maxOf(now - 7200, java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond())
        // The past programme ends halfway from start to now, Le Direct runs from there to 45 s
        // ahead, and Le Debat starts then; with start = now − 7200, the past one ends at now −
        // 3600.
        val past = programme("Le Journal", start, (start + now) / 2)
        val future = programme("Le Debat", now + 45, now + 3600)
        activity.onEpgLoaded(channel, listOf(past, programme("Le Direct", (start + now) / 2, now + 45), future))
        idle()
        // onEpgLoaded brings back the day list, and picking the ✓ day lists its programmes.
        pick(menu().first { it.startsWith("✓ ") })
        assertEquals(listOf("past", "now", "future"), menu().map { if (it.startsWith("⏪")) "past" else if (it.startsWith("▶")) "now" else "future" })
        pick("Le Direct")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        // The programme on air plays the channel's own live URL, not a timeshift link.
        assertEquals(channel.streamUrl, activity.currentStream!!.streamUrl)

        // Each call reloads the guide and picks Le Debat, which toggles its reminder: the first
        // adds "101_" plus its start epoch, the second removes it, and the third adds it again for
        // the check below.
        fun pickFuture() {
            activity.onEpgLoaded(channel, listOf(past, future))
            idle()
            pick(menu().first { it.startsWith("✓ ") })
            pick("Le Debat")
        }
        pickFuture()
        assertEquals("101_" + future.startEpoch, activity.loadReminders().getJSONObject(0).getString("key"))
        pickFuture()
        assertEquals(0, activity.loadReminders().length())
        pickFuture()

        // The periodic check (every 30 s) raises the reminder from 60 s before its start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        val reminder = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(reminder.isShowing)
        assertEquals(0, activity.loadReminders().length())
        // Watching from the reminder tunes to channel 101 after the same 400 ms preview delay.
        pick(activity.getString(R.string.reminder_watch))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(channel.streamUrl, activity.currentStream!!.streamUrl)
    }

    /**
     * Reads a category's long-click menu, then dismisses it so that later picks do not land on
     * this dialog.
     */
    private fun menuLabels(id: String): List<String> {
        row(R.id.categoryList2, categoryIds().indexOf(id)).performLongClick()
        idle()
        val labels = menu()
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        return labels
    }

    /**
     * Walks the view tree depth-first, so the fields come back in layout order.
     */
    private fun findEditTexts(root: View): List<EditText> = when (root) {
        is EditText -> listOf(root)
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { findEditTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findEditText(root: View): EditText = findEditTexts(root).first()

    /**
     * findViewsWithText can also return views whose text only contains the label, so the exact
     * text is compared, and EditTexts are skipped so that a typed value equal to the label is
     * never clicked.
     */
    private fun clickText(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { it is TextView && it !is EditText && (it as TextView).text.toString() == text }.performClick()
        idle()
    }
}
