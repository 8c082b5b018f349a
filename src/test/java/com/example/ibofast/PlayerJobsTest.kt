/*
 * Starts MainActivity against the stub Xtream server as a configured playlist and opens the live
 * tab. The tests then play channels, force failing ones, build a multi-view grid and hand a
 * channel to an external app. openLive stores the account, makes the playlist active, loads its
 * live categories and waits for the channels. Each test then acts on the resulting list through
 * row. Network and player work run off the main thread, so waitFor polls in real time while
 * advancing the main looper. closeActivity tears the activity down after every test.
 */
package com.example.ibofast

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.C
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.content.pm.PackageInfo
import unnamed.ContentSection
import unnamed.XtreamCategoryLoader

/**
 * Playback, multi-view and the external player from the live list, with the stub Xtream server's channels
 * (video without sound).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    private lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun closeActivity() {
        // Takes the activity through pause, stop and destroy in the order Android would. Whatever
        // it frees at those steps is then freed before the next test starts.
        controller?.pause()?.stop()?.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 1200 rounds, each moving the looper clock 50 ms and sleeping 50 ms of real time,
        // so at least a minute passes before the timeout. The condition is checked right after
        // each clock step.
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what")
    }

    private fun row(position: Int): View = activity.findViewById<RecyclerView>(R.id.rv_live_channels)!!.let {
        // Robolectric binds no rows until the list is measured and laid out. A fixed 900 by 1600
        // pixel box makes the first rows exist. A position that is not bound in that box fails on
        // the !! below.
        it.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 900, 1600)
        it.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun pick(label: String) {
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the first row whose text contains the label. If there is none, first throws
        // NoSuchElementException.
        val index = (0 until lv.count).first { lv.adapter.getItem(it).toString().contains(label) }
        lv.performItemClick(lv.adapter.getView(index, null, lv), index, index.toLong())
        idle()
    }

    /** The app as a user has it after adding the stub's Xtream playlist; then the live tab. */
    private fun openLive() {
        Stubs.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settled(controller!!.get())
        activity = controller!!.get()
        val server = "http://127.0.0.1:8089"
        // The four multi-view screens set here are why the grid test expects a grid size of 4.
        activity.getSharedPreferences("IbofastPrefs", 0).edit().putString("pref_mode", "XTREAM")
            .putString("pref_xtream_server", server).putString("pref_xtream_user", "demo").putString("pref_xtream_pass", "demo123")
            .putInt("pref_multiview_screens", 4).apply()
        // The playlist is saved and made active first. The wait below looks for live metadata
        // under getSourceKey, which now gives this active source's key.
        activity.savePlaylists(listOf(PlaylistProfile("p1", "Demo", "XTREAM", "", server, "demo", "demo123")))
        activity.setActivePlaylist("p1")
        // The live categories are fetched here and passed to the loader with empty lists for its
        // other two list arguments. runBlocking holds the test thread until the loader's suspend
        // call returns.
        val live = activity.loadContentWithRetry(server, "demo", "demo123", "get_live_categories", ContentType.LIVE)
        runBlocking { XtreamCategoryLoader.load(activity, "p1", live, emptyList(), emptyList(), null, true, false, server) }
        waitFor("live channels stored") { activity.getPlayerSession().hasMeta(ContentType.LIVE, activity.getSourceKey()) }
        // The live tab only has a first category to show once the channels are stored, so the
        // second wait is for that category's list.
        activity.findViewById<View>(R.id.tab_live)!!.performClick()
        waitFor("channels of the first category") { activity.visibleStreams.isNotEmpty() }
    }

    @Test
    fun aChannelPicked_playsWithItsTrackAndFormatDialogs() {
        openLive()
        val channel = activity.visibleStreams[0]
        row(0).performClick()
        idle()
        assertEquals(channel.streamUrl, activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.player_layer)!!.visibility)
        waitFor("the stream loads") { activity.statusView!!.text.toString() == activity.getString(R.string.live_status_optimizing) }

        // Video format: "fit" is kept and applied to the picture.
        activity.findViewById<View>(R.id.btn_video_format)!!.performClick()
        pick(activity.getString(R.string.video_format_fit))
        // Checks both the saved preference, used for later streams, and the mode on the current
        // view.
        assertEquals(1, activity.getSharedPreferences("IbofastPrefs", 0).getInt("pref_video_resize_mode", 0))
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView!!.resizeMode)

        // Subtitles: "off" is kept for the next streams and applied to this one.
        activity.findViewById<View>(R.id.btn_subtitles)!!.performClick()
        pick(activity.getString(R.string.player_track_off))
        assertTrue(activity.getSharedPreferences("IbofastPrefs", 0).getBoolean("pref_sub_off", false))
        // The whole text track type is disabled in the player's track selection parameters.
        assertTrue(activity.player!!.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))

        // No audio track to pick in the stub's stream.
        activity.findViewById<View>(R.id.btn_audio_tracks)!!.performClick()
        assertEquals(activity.getString(R.string.player_no_tracks), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aChannelGoneAtTheProviderIsReconnectedOnceThenGivenUp() {
        openLive()
        val gone = StreamItem("999", "FR: Disparue", "http://127.0.0.1:8089/live/demo/demo123/999.ts",
            null, "1", "", ContentType.LIVE, "ts", "", "", "", false, 0, false)
        activity.selectStream(gone, activity.playerView, 0L)
        waitFor("the reconnect") { activity.reconnectCount == 1 }
        assertEquals(activity.getString(R.string.live_status_reconnecting_auto), activity.statusView!!.text.toString())
        // When the single retry fails too, the app gives up with a toast, resets the count to 0
        // and hides the status box.
        waitFor("given up") { ShadowToast.getTextOfLatestToast()?.startsWith("Cette chaîne ne peut pas être lue") == true }
        assertEquals(0, activity.reconnectCount)
        assertEquals(View.GONE, activity.statusBox!!.visibility)
        assertTrue(activity.eventLog.any { it.contains("http=404") })
    }

    @Test
    fun withFailoverOnAChannelGoneSwitchesToTheSameChannelUnderAnotherName() {
        openLive()
        activity.getSharedPreferences("IbofastPrefs", 0).edit().putBoolean("pref_auto_failover", true).apply()
        // Same unserved id 999, now with a name close to a served channel's. With failover on, the
        // player moves to channel 101 and its URL.
        val gone = StreamItem("999", "Info 24 FHD", "http://127.0.0.1:8089/live/demo/demo123/999.ts",
            null, "1", "", ContentType.LIVE, "ts", "", "", "", false, 0, false)
        activity.selectStream(gone, activity.playerView, 0L)
        waitFor("the failover") { activity.currentStream!!.id == "101" }
        assertEquals("http://127.0.0.1:8089/live/demo/demo123/101.ts", activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun multiViewTilesTakeChannelsFromTheLiveListAndTheFocusedOneHasTheSound() {
        openLive()
        val first = activity.visibleStreams[0]
        row(0).performClick()
        idle()
        activity.findViewById<View>(R.id.btn_multiview)!!.performClick()
        idle()
        val grid = activity.multiView!!
        assertEquals(ContentSection.MULTIVIEW, activity.currentScreen)
        // Entering the grid drops the main player. The tiles get their own players, held in
        // grid.players.
        assertNull(activity.player)
        assertEquals(4, grid.gridSize)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mv_row_bottom)!!.visibility)
        assertEquals(first.id, grid.items[0]!!.id)

        // "Choose a channel" on tile 3: the live list, then the channel goes into that tile.
        activity.findViewById<View>(R.id.mv_tile_3)!!.findViewById<View>(R.id.mv_empty)!!.performClick()
        idle()
        assertEquals(ContentSection.LIVE, activity.currentScreen)
        assertEquals(activity.getString(R.string.multiview_pick_toast, 3), ShadowToast.getTextOfLatestToast())
        val second = activity.visibleStreams[1]
        row(1).performClick()
        idle()
        assertEquals(ContentSection.MULTIVIEW, activity.currentScreen)
        assertEquals(second.id, grid.items[2]!!.id)
        assertEquals(second.streamUrl, grid.players[2]!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The tile picked last has the sound; the others are muted.
        assertEquals(2, grid.selectedIndex)
        assertEquals(1f, grid.players[2]!!.volume)
        assertEquals(0f, grid.players[0]!!.volume)
        activity.findViewById<View>(R.id.mv_tile_1)!!.requestFocus()
        assertEquals(0, grid.selectedIndex)
        assertEquals(1f, grid.players[0]!!.volume)
        assertEquals(0f, grid.players[2]!!.volume)

        // A click clears a tile; back leaves the grid with every tile's player released.
        activity.findViewById<View>(R.id.mv_tile_1)!!.performClick()
        assertNull(grid.items[0])
        assertNull(grid.players[0])
        // Back releases all the tile players but keeps the grid's items. That is why index 2 plays
        // again when the grid is reopened.
        activity.handleBack()
        assertEquals(ContentSection.LIVE, activity.currentScreen)
        assertTrue(grid.players.all { it == null })
        // A channel picked now plays in the main player again.
        row(0).performClick()
        idle()
        // With the grid closed, a row click plays in the main player, not in a tile.
        assertEquals(first.id, activity.currentStream!!.id)
        // The grid again: its kept tile plays, the channel playing goes into the empty first tile.
        activity.findViewById<View>(R.id.btn_multiview)!!.performClick()
        idle()
        assertEquals(second.streamUrl, grid.players[2]!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(first.streamUrl, grid.players[0]!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun withTheExternalPlayerOnAChannelGoesToTheFirstInstalledPlayerApp() {
        openLive()
        activity.getSharedPreferences("IbofastPrefs", 0).edit().putBoolean("pref_use_external_player", true).apply()
        // Registers the package with the shadow package manager, so the app finds an installed
        // player app to send the channel to.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "is.xyz.mpv" })
        val channel = activity.visibleStreams[0]
        row(0).performClick()
        // Robolectric records the intent instead of starting anything. peek leaves it in place for
        // nextStartedActivity to read.
        waitFor("the external player started") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("is.xyz.mpv", intent.`package`)
        assertEquals(channel.streamUrl, intent.data.toString())
        assertEquals("video/*", intent.type)
        // The channel leaves as the intent's data with a video MIME type and its name in the title
        // extra. No in-app player is created.
        assertEquals(channel.name, intent.getStringExtra("title"))
        assertNull(activity.player)
        assertTrue(activity.isExternalPlayerActive)
    }
}
