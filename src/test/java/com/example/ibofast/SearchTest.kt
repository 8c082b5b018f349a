/*
 * Exercises search through the activity against the stub servers: the catalogue's category and
 * stream fields, the global search dialog with its suggestions and results, voice search, the
 * day's matches and the live search. Most steps click real views and then poll with waitFor or
 * idle the main looper, because results arrive from background work and debounced handlers.
 * dialogRows and pickRow act on whichever dialog was shown last, so each check must follow the
 * step that opened that dialog. The last test calls the live-search continuation and the sort
 * directly, to trace their ordering without any network.
 */
package com.example.ibofast

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ContentSection
import unnamed.FilterStreamsContinuation

/** Search and the football matches through MainActivity, against the stub servers. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /** The rows of the dialog shown last. */
    private fun dialogRows(): List<String> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A dialog without a list, such as a plain message, yields no rows instead of failing.
        val list = dialog.listView ?: return emptyList()
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    private fun pickRow(row: Int) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The row's view is built from the adapter because performItemClick needs one; idling
        // afterwards runs whatever the click posted.
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCatalogueFieldsFilterAfterTheirDebounceAndTheGlobalSearchOpensWhatIsPicked() {
        val activity = startedOnStubXtream()
        activity.findViewById<View>(R.id.tab_movies)!!.performClick()
        // The movie catalogue loads asynchronously from the stub server; two items must be there
        // before filtering.
        waitFor("films") { activity.catalogItems.size == 2 }

        activity.findViewById<EditText>(R.id.et_search_categories)!!.setText("comed")
        // The category field filters as soon as the main looper is idled, with no clock advance.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Films | Comedie"), (activity.catalogCategoryAdapter!!.items as List<CategoryItem>).map { it.name })
        activity.findViewById<EditText>(R.id.et_search_categories)!!.setText("")

        activity.findViewById<View>(R.id.btn_catalog_search)!!.performClick()
        val field = activity.findViewById<EditText>(R.id.et_search_streams)!!
        assertEquals(View.VISIBLE, field.visibility)
        field.setText("vites")
        // After 300 ms the stream field's debounce has not fired yet, so the grid still holds both
        // items; waitFor then lets the debounce pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, activity.catalogItems.size)
        waitFor("the grid filtered after 350 ms") { activity.catalogItems.map { it.id } == listOf("202") }

        activity.setScreen(ContentSection.HOME)
        // Opens the global search dialog, types the text and presses the positive button to run
        // the search.
        fun search(text: String) {
            activity.findViewById<View>(R.id.btn_home_search)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.et_global_search)!!.setText(text)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Typing lists the suggestions: the playlist's streams whose name holds the text.
        activity.findViewById<View>(R.id.btn_home_search)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val typing = ShadowDialog.getLatestDialog() as AlertDialog
        typing.findViewById<EditText>(R.id.et_global_search)!!.setText("vacances")
        val suggestions = typing.findViewById<android.widget.ListView>(R.id.lv_search_suggestions)!!
        // Suggestions fill in asynchronously while typing, before any button is pressed.
        waitFor("the suggestions") { (suggestions.adapter?.count ?: 0) > 0 }
        assertEquals(listOf(activity.getString(R.string.search_prefix_movie) + "  ·  Les Vacances de Paul (2022)"),
            (0 until suggestions.adapter.count).map { suggestions.adapter.getItem(it).toString() })
        // The typing dialog is closed so that the next search opens a fresh dialog and dialogRows
        // reads the right one.
        typing.dismiss()
        search("zzz")
        // A query with no match shows the no-result toast with the query formatted into it.
        waitFor("no result") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.search_no_result, "zzz") }
        search("paul")
        waitFor("results") { ShadowDialog.getLatestDialog()?.isShowing == true && dialogRows().isNotEmpty() }
        assertEquals(listOf(activity.getString(R.string.search_prefix_movie) + "  ·  Les Vacances de Paul (2022)"), dialogRows())
        // Picking the movie result switches to the categories screen, shows the details panel and
        // makes that movie the current stream.
        pickRow(0)
        assertEquals(ContentSection.CATEGORIES, activity.currentScreen)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vod_details)!!.visibility)
        assertEquals("211", activity.currentStream!!.id)

        // The live screen's field searches every live channel after its debounce.
        activity.findViewById<View>(R.id.tab_live)!!.performClick()
        activity.findViewById<EditText>(R.id.et_search_live_channels)!!.setText("bein")
        // Once the debounce has passed, only the one channel whose name holds the text remains
        // visible.
        waitFor("the live search") { activity.visibleStreams.map { it.name } == listOf("beIN Sports 1 HD") }

        activity.setScreen(ContentSection.HOME)
        search("bein")
        waitFor("live results") { dialogRows().any { it.contains("beIN Sports 1 HD") } }
        // When only live channels match, every row carries the live prefix.
        assertTrue(dialogRows().all { it.startsWith(activity.getString(R.string.search_prefix_live)) })
    }

    @Test
    fun voiceSearchAsksTheRecognizerOrSaysItIsMissing() {
        val activity = firstStart()
        // With checkActivities on, starting an intent that nothing resolves fails as it would on a
        // device, so the first click finds no recognizer.
        shadowOf(activity.application).checkActivities(true)
        fun clickVoice() {
            activity.showSearchDialog()
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btn_search_voice)!!.performClick()
        }
        clickVoice()
        assertEquals(activity.getString(R.string.search_voice_unavailable), ShadowToast.getTextOfLatestToast())

        val recognizer = ResolveInfo()
        recognizer.activityInfo = android.content.pm.ActivityInfo().also { it.packageName = "com.example.speech"; it.name = "Recognizer" }
        // Registering a resolver for the recognize-speech action lets the second click start it
        // for a result.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer)
        clickVoice()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        assertEquals(activity.voiceSearchRequestCode, started.requestCode)
    }

    @Test
    fun theDaysMatchesComeFromTheAppServerAndAMatchFindsItsChannels() {
        val activity = startedOnStubXtream()
        // Under Robolectric the app has no signature, so once a licence call has published
        // LicenseManager.authHeaders with a null signature, fetchMatches fails (the error toast);
        // the button is then pressed again without those headers.
        for (attempt in 1..2) {
            if (attempt == 2) unnamed.LicenseManager.authHeaders = null
            ShadowToast.reset()
            activity.findViewById<View>(R.id.btn_home_matches)!!.performClick()
            waitFor("the matches") {
                // Only the first attempt may also end on the error toast; the second accepts
                // nothing but a real list of matches.
                activity.todaysMatches.isNotEmpty() && dialogRows().isNotEmpty() ||
                    attempt == 1 && ShadowToast.getTextOfLatestToast() == activity.getString(R.string.matches_error)
            }
            // A success on the first attempt skips the retry.
            if (activity.todaysMatches.isNotEmpty()) break
        }
        assertEquals(setOf("Paris SG / Olympique de Marseille", "Raja Casablanca / Wydad AC", "Real Madrid / Bayern Munich", "Arsenal / Chelsea"),
            activity.todaysMatches.map { it.title }.toSet())
        // Filtering with these arguments leaves two of the four matches.
        activity.showMatchesFilterDialog(3, null)
        assertEquals(2, dialogRows().size)

        val psg = activity.todaysMatches.first { it.home == "Paris SG" }
        // The channel lookup for a match runs in the background and offers the matching live
        // channels in a dialog.
        activity.findMatchChannels(psg)
        waitFor("the channels offered") { dialogRows().any { it.contains("Canal+ Sport FHD") } }
        assertTrue(dialogRows().any { it.contains("beIN Sports 1 HD") })
        // Picking a row switches to the live screen and starts that channel; its id is checked
        // once it becomes the current stream.
        pickRow(dialogRows().indexOfFirst { it.contains("beIN Sports 1 HD") })
        assertEquals(ContentSection.LIVE, activity.currentScreen)
        waitFor("the picked channel plays") { activity.currentStream?.id == "111" }
    }

    @Test
    fun theLiveSearchPutsPinnedChannelsFirstThenNameMatches() {
        val activity = firstStart()
        fun live(id: String, name: String) = StreamItem(id, name, "http://x/$id.ts", null, "c", "", ContentType.LIVE)
        val key = activity.getSourceKey()
        // The pre-incremented id marks this as the newest live search, so its answer is not
        // dropped.
        val requestId = ++activity.liveSearchId
        // Set beforehand so the test can see the continuation clear it.
        activity.isLoadingStreams = true
        FilterStreamsContinuation(requestId, activity, listOf(live("1", "Sport News"), live("2", "Foot+"), live("3", "Foot 24")), key,
            arrayListOf(live("9", "Fav Foot")), null, "foot", null).invokeSuspend(kotlin.Unit)
        assertEquals(listOf("9", "2", "3", "1"), activity.visibleStreams.map { it.id })
        assertEquals(false, activity.isLoadingStreams)

        // An answer of an older search is dropped.
        FilterStreamsContinuation(requestId - 1, activity, listOf(live("5", "Old")), key, arrayListOf<StreamItem>(), null, "", null).invokeSuspend(kotlin.Unit)
        assertEquals(listOf("9", "2", "3", "1"), activity.visibleStreams.map { it.id })

        // Live sort: A to Z, then the channels watched last first.
        val prefs = activity.getSharedPreferences("IbofastPrefs", 0)
        prefs.edit().putInt("pref_live_sort", 1).putBoolean("pref_list_order_recent_first", true).apply()
        activity.recentlyWatched.add(live("3", "Foot 24"))
        // Trace: 4 is dropped because its category is in the passed list, and 3 leads as the one
        // watched last. 2 (a) and 1 (b) then follow A to Z.
        val sorted = activity.sortLiveFirst(listOf(live("1", "b"), live("2", "a"), live("3", "c"), live("4", "d").copy(categoryId = "blocked")),
            listOf(CategoryItem("blocked", "x", ContentType.LIVE)))
        assertEquals(listOf("3", "2", "1"), sorted.map { it.id })
    }
}
