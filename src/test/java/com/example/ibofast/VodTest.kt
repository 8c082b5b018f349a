/*
 * Walks films and series through MainActivity on the stub Xtream catalogue. The film test goes
 * from category and grid to details, plays and stops the film, and checks the saved position on
 * the play button and the home's continue row. It then checks that a film played to its end leaves
 * that row and that a long press removes a card. The series test opens a series from the discover
 * row, lists its seasons and episodes, and lets the end-of-episode countdown move on. clickRow and
 * backUntil keep each step waiting for layout and back presses.
 */
package com.example.ibofast

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.ibofast.tv.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ContentSection

/** Films and series through MainActivity, with the stub Xtream server's catalogue. */
@RunWith(RobolectricTestRunner::class)
class VodTest {
    private val server = STUB_XTREAM

    private fun RecyclerView.clickRow(position: Int) {
        // A RecyclerView has a view holder for a position only after layout, so the click waits
        // until the row exists.
        waitFor("row $position laid out") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Presses back at most 5 times and checks the condition before each press, so an already-met
     * condition costs no press; the final assertion fails if 5 presses are not enough.
     */
    private fun backUntil(activity: MainActivity, done: () -> Boolean) {
        repeat(5) {
            if (done()) return
            activity.handleBack()
        }
        assertTrue(done())
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aFilmPlaysStopsAndResumesFromTheContinueRow() {
        val activity = startedOnStubXtream()
        // The discover row of the home screen: the newest films and series, interleaved.
        val discover = activity.findViewById<LinearLayout>(R.id.row_discover)!!
        // The stub catalogue fills the discover row with 5 cards, mixing films and series.
        waitFor("the discover row") { discover.childCount == 5 }
        activity.findViewById<View>(R.id.tab_movies)!!.performClick()
        assertEquals(ContentSection.CATEGORIES, activity.currentScreen)
        waitFor("the first category's films") { activity.catalogItems.size == 2 }
        assertEquals(listOf("201", "202"), activity.catalogItems.map { it.id }.sorted())
        // A clicked category shows its films, the one already shown or another, from the category
        // screen and from the grid's.
        val categories = activity.findViewById<RecyclerView>(R.id.rv_categories)!!
        // Rows 0, 1, then 0 again: clicking the category already shown must still reload it and
        // open the streams screen.
        for ((row, ids) in listOf(0 to listOf("201", "202"), 1 to listOf("211"), 0 to listOf("201", "202"))) {
            categories.clickRow(row)
            waitFor("category $row's films") { activity.catalogItems.map { it.id }.sorted() == ids }
            assertEquals(ContentSection.STREAMS, activity.currentScreen)
        }
        val grid = activity.findViewById<RecyclerView>(R.id.rv_streams)!!
        // The grid's span count must follow getPosterColumns, which depends on the screen
        // configuration.
        assertEquals(activity.getPosterColumns(), (grid.layoutManager as GridLayoutManager).spanCount)

        // The film's grid position is looked up by id, because the catalogue's order is not
        // asserted.
        grid.clickRow(activity.catalogItems.indexOfFirst { it.id == "201" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vod_details)!!.visibility)
        waitFor("the film's details") { text(activity, R.id.tv_details_info).contains("Anne Martin") }
        assertTrue(text(activity, R.id.tv_details_info).contains("Action, Thriller"))
        assertTrue(text(activity, R.id.tv_details_info).contains("2021"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_details_trailer)!!.visibility)
        // The film's backdrop (its get_vod_info backdrop_path) shows behind its details.
        val hero = activity.findViewById<android.widget.ImageView>(R.id.iv_details_hero)!!
        waitFor("the backdrop") { hero.drawable != null && activity.findViewById<View>(R.id.iv_details_hero_loading)!!.visibility == View.GONE }

        activity.findViewById<View>(R.id.btn_details_play)!!.performClick()
        assertEquals("$server/movie/demo/demo123/201.mp4", activity.currentStream!!.streamUrl)
        // 125 000 ms is 2:05, the time the labels below show once closing the player stores the
        // position under the film's id.
        activity.player!!.seekTo(125_000L)
        backUntil(activity) { activity.player == null }
        assertEquals(125_000L, activity.getLongPref("201"))
        assertEquals("▶ Repris à 2:05", text(activity, R.id.btn_details_play))
        backUntil(activity) { activity.currentScreen == ContentSection.HOME }
        val row = activity.findViewById<LinearLayout>(R.id.row_continue)!!
        assertEquals(1, row.childCount)
        val card = row.getChildAt(0) as LinearLayout
        assertEquals("Repris à 2:05", (card.getChildAt(2) as TextView).text.toString())
        card.performClick()
        assertEquals("201", activity.currentStream!!.id)
        // The continue card reopens the same film at the saved 125 s and not from the start.
        assertEquals(125_000L, activity.player!!.currentPosition)
        // Ended from the continue row, the film leaves it; a film of the discover row stopped midway joins it.
        waitFor("the film plays") { activity.player!!.playbackState == Player.STATE_READY }
        // Stopping 30 s before the end counts as finished: closing the player removes the film
        // from the continue row.
        activity.player!!.seekTo(activity.player!!.duration - 30_000L)
        backUntil(activity) { activity.player == null }
        assertEquals(0, row.childCount)
        val film = activity.displayedCategories.first { it.type == ContentType.MOVIE }
        // Discover cards follow displayedCategories' order, so the film's index there is also its
        // card's index.
        discover.getChildAt(activity.displayedCategories.indexOf(film)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the discover film plays") { activity.player != null }
        activity.player!!.seekTo(125_000L)
        backUntil(activity) { activity.player == null }
        assertEquals(1, row.childCount)
        // A long press on the continue card resets the film's saved position to 0 and removes the
        // card.
        row.getChildAt(0).performLongClick()
        assertEquals(0L, activity.getLongPref(film.id))
        assertEquals(0, row.childCount)
    }

    @Test
    fun aSeriesShowsItsSeasonsAndEpisodesAndGoesToTheNextOne() {
        val activity = startedOnStubXtream()
        // The series' card of the home's discover row: "Regarder" opens its details.
        val discover = activity.findViewById<LinearLayout>(R.id.row_discover)!!
        waitFor("the discover row") { discover.childCount == 5 }
        // Series 301's card is found the same way, by its index in displayedCategories.
        discover.getChildAt(activity.displayedCategories.indexOfFirst { it.id == "301" }).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the series' details") { activity.findViewById<View>(R.id.vod_details)!!.visibility == View.VISIBLE }
        // Opening a series only shows its details; nothing plays until an episode is picked.
        assertNull(activity.currentStream)
        val seasons = activity.findViewById<LinearLayout>(R.id.ll_details_seasons)!!
        // The wait also stops on an error text in the details, so the next assertion's message
        // shows that error instead of a bare timeout.
        waitFor("the seasons") { seasons.childCount == 2 || text(activity, R.id.tv_details_info).let { it.startsWith("erreur") || it.contains("Exception") } }
        assertEquals("details: " + text(activity, R.id.tv_details_info), 2, seasons.childCount)
        assertEquals("Saison 1", (seasons.getChildAt(0) as TextView).text.toString())
        assertEquals("Saison 2", (seasons.getChildAt(1) as TextView).text.toString())
        val episodes = activity.findViewById<RecyclerView>(R.id.rv_episodes)!!
        assertEquals(2, episodes.adapter!!.itemCount)
        episodes.clickRow(0)
        assertEquals("$server/series/demo/demo123/3011.mkv", activity.currentStream!!.streamUrl)
        assertEquals(0, activity.currentEpisodeIndex)

        // Plays by index in the episode list, so the next episode is picked without going back to
        // the list.
        activity.playEpisodeAt(activity.currentEpisodeIndex + 1)
        assertEquals("$server/series/demo/demo123/3012.mkv", activity.currentStream!!.streamUrl)

        // At the episode's end a countdown offers the next one, then plays it.
        waitFor("the episode plays") { activity.player!!.playbackState == Player.STATE_READY }
        // One second before the end, the countdown box's first TextView names the next episode.
        activity.player!!.seekTo(activity.player!!.duration - 1000L)
        waitFor("the countdown") { ((activity.nextEpisodeBox as? LinearLayout)?.getChildAt(0) as? TextView)?.text?.contains("Le retour") == true }
        // The countdown runs on the main looper, so advancing its clock 11 s finishes it without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("$server/series/demo/demo123/3021.mp4", activity.currentStream!!.streamUrl)
        // Index 2 follows season 1's last episode, so the episode list runs across seasons and the
        // countdown carried on into season 2.
        assertEquals(2, activity.currentEpisodeIndex)
    }
}
