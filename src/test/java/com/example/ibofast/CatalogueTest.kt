/*
 * Robolectric tests of the catalogue loaded from the Stubs server. The playlist stored in
 * IbofastPrefs loads at start into the session database, whose per-type meta rows and counts feed
 * the splash text and categories. A cache file lets the next start show categories before the
 * server answers. Other tests call the database's query, count and purge methods directly, run
 * refreshMetaJob on a dispatcher that skips delays to see which lists are fetched again, and load
 * posters on worker threads. waitFor drains the main looper between short sleeps because much of
 * the loading finishes on other threads.
 */
package com.example.ibofast

import android.os.Looper
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.ibofast.tv.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import unnamed.ContentSection
import unnamed.loadPoster
import unnamed.refreshMetaJob

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    private val server = "http://127.0.0.1:8089"

    /**
     * Up to 300 rounds of draining the main looper and then sleeping 50 ms, so a condition gets
     * about 15 s before the named timeout fails the test.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what")
    }

    @Test
    fun theLoadedPlaylistsCatalogueLoadsAtStartIntoStreamsDbWithCounts() {
        Stubs.start()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("IbofastPrefs", 0)
        // The playlist list is stored as JSON with uid p1 and marked active before the activity is
        // built, so its start loads this account.
        prefs.edit().putString("pref_playlists", "[{\"uid\":\"p1\",\"name\":\"Demo\",\"mode\":\"XTREAM\",\"server\":\"$server\",\"user\":\"demo\",\"pass\":\"demo123\"}]")
            .putString("pref_active_playlist", "p1").apply()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Right after setup the splash is still up; it goes once HOME shows the 8 categories.
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.splash_screen)!!.visibility)
        waitFor("home") { activity.currentScreen == ContentSection.HOME && activity.allCategories.size == 8 }
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.splash_screen)!!.visibility)

        val key = activity.getSourceKey()
        val db = activity.getPlayerSession()
        waitFor("lists stored with counts") {
            // Waits until every ContentType has a meta row for this source key and category 1 has
            // a count filled in.
            ContentType.values().all { db.hasMeta(it, key) } && activity.allCategories.first { it.id == "1" }.itemCount > 0
        }
        // Category 1 read straight from the database with sort 0, page 100 and offset 0; its size
        // must equal the count shown on the category.
        val news = db.queryStreams(key, ContentType.LIVE, "1", emptySet(), "", 0, 100, 0, emptySet())
        assertEquals(news.size, activity.allCategories.first { it.id == "1" }.itemCount)
        assertTrue(news[0].streamUrl.startsWith("$server/live/demo/demo123/"))
        // The splash preparation (ContentLoader, Callback 0) shows the whole lists' counts.
        val films = db.queryStreams(key, ContentType.MOVIE, null, emptySet(), "", 0, 1000, 0, emptySet()).size
        waitFor("the splash counts") { activity.splashStatusText!!.text.contains("$films films") && activity.streamsByType[ContentType.LIVE] != null }
        assertEquals("2", prefs.getString("pref_max_cons", null))

        // The catalogue's cache file: the next start shows it at once, before the server answers.
        waitFor("the cache file") { java.io.File(activity.filesDir, "cache_p1.json").isFile }
        // The second activity is moved through its lifecycle by hand and not idled, so the test
        // can stop between main-thread tasks.
        val next = Robolectric.buildActivity(MainActivity::class.java).create().start().postCreate(null).resume().get()
        // One main-thread task at a time: the playlist's load starts only once the cache shows.
        val looper = shadowOf(Looper.getMainLooper())
        var steps = 0
        // Runs one queued task at a time, sleeping 5 ms when the queue is empty, for at most 2000
        // steps until the 8 cached categories appear; the loading flag must still be on at that
        // point.
        while (next.allCategories.size != 8 && steps++ < 2000) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        assertTrue(next.isCategoriesLoading() && next.currentScreen == ContentSection.HOME)
    }

    @Test
    fun liveListsFromStreamsDbFollowTheLiveSortSetting() {
        val activity = startedOnStubXtream()
        val prefs = activity.getSharedPreferences("IbofastPrefs", 0)
        activity.findViewById<android.view.View>(R.id.tab_live)!!.performClick()
        val sports = activity.allCategories.first { it.id == "2" }
        // Category 2 starts with no list in memory, so selecting it has to read the database.
        assertFalse(activity.streamsByCategory.containsKey("2"))
        // Setting 0: the provider's order, 1: A to Z, 2: Z to A; a value above 2 counts as 2.
        for ((sort, names) in listOf(0 to listOf("beIN Sports 1 HD", "Canal+ Sport FHD", "Arryadia HD"), 1 to listOf("Arryadia HD", "beIN Sports 1 HD", "Canal+ Sport FHD"),
                2 to listOf("Canal+ Sport FHD", "beIN Sports 1 HD", "Arryadia HD"), 7 to listOf("Canal+ Sport FHD", "beIN Sports 1 HD", "Arryadia HD"))) {
            prefs.edit().putInt("pref_live_sort", sort).apply()
            activity.streamsByCategory.remove("2") // the background refresh of the load before keeps the provider's list
            activity.selectCategory(sports, false)
            // Waiting on the exact list lets each setting's read finish before the next one
            // changes the preference.
            waitFor("category 2 in sort $sort") { activity.visibleStreams.map { it.name } == names }
        }
        // The live search reads streams.db in the same order.
        activity.streamsByCategory.remove("2")
        // pref_live_sort is still 7 from the loop, so the search results come Z to A like setting
        // 2.
        activity.searchLiveChannels("sport")
        waitFor("live search") { !activity.isLoadingStreams && activity.visibleStreams.isNotEmpty() }
        // Only names containing Sport are compared, the first two in result order.
        assertEquals(listOf("Canal+ Sport FHD", "beIN Sports 1 HD"), activity.visibleStreams.map { it.name }.filter { it.contains("Sport") }.take(2))
    }

    @Test
    fun anAccountCheckTellsARefusalFromABannedAccount() {
        Stubs.start()
        val activity = firstStart()
        // Four outcomes from loadAccountInfo: success for the right password, an auth error
        // message for a wrong one, the server's own status text for the banned account, and a
        // retryable error code when nothing listens on port 1.
        assertTrue(activity.loadAccountInfo(server, "demo", "demo123").success)
        assertTrue(MainActivity.isAuthError(activity.loadAccountInfo(server, "demo", "wrong").message))
        assertEquals("compte Banned", activity.loadAccountInfo(server, "banned", "banned123").message)
        assertTrue(MainActivity.isRetryableFailure(activity.loadAccountInfo("http://127.0.0.1:1", "demo", "demo123").errorCode))
    }

    @Test
    fun theCacheQuerySortsPagesAndFilters() {
        val activity = firstStart()
        val db = activity.getPlayerSession()
        // Four films alternate between categories a and b by index: 12 and 40 in a, 3 and 7 in b.
        val items = listOf("12" to "Zorro (1998)", "3" to "alpha", "40" to "Beta 2020", "7" to "gamma").mapIndexed { i, (id, name) ->
            StreamItem(id, name, "http://x/$id.mp4", null, if (i % 2 == 0) "a" else "b", "", ContentType.MOVIE, "mp4")
        }
        db.replaceAll(ContentType.MOVIE, "owner", items)
        fun ids(sort: Int, page: Int = 10, offset: Int = 0, cat: String? = null, locked: Set<String> = emptySet(), q: String = "", matching: Set<String> = emptySet()) =
            db.queryStreams("owner", ContentType.MOVIE, cat, locked, q, sort, page, offset, matching).map { it.id }
        // Sort 0 keeps insertion order, and 2 and 4 sort names A to Z and Z to A ignoring case
        // (alpha, Beta, gamma, Zorro). Sort 1 gives the ids in falling numeric order, and 3 puts
        // Beta 2020 then Zorro (1998) before the names without a year.
        assertEquals(listOf("12", "3", "40", "7"), ids(0))
        assertEquals(listOf("40", "12", "7", "3"), ids(1))
        assertEquals(listOf("3", "40", "7", "12"), ids(2))
        assertEquals(listOf("40", "12", "3", "7"), ids(3))
        assertEquals(listOf("12", "7", "40", "3"), ids(4))
        // Page size 2 from offset 2 of the insertion order gives the third and fourth films.
        assertEquals(listOf("40", "7"), ids(0, page = 2, offset = 2))
        assertEquals(listOf("12", "40"), ids(0, cat = "a"))
        // Locked categories are left out, so locking a keeps only b's films.
        assertEquals(listOf("3", "7"), ids(0, locked = setOf("a")))
        // The name search ignores case: ALP finds alpha.
        assertEquals(listOf("3"), ids(0, q = "ALP"))
        // gamma (7) is returned though its name lacks alp, so a film in a matching category is
        // kept beside the name matches.
        assertEquals(listOf("3", "7"), ids(0, q = "alp", matching = setOf("b")))
        assertEquals(2, db.countStreams("owner", ContentType.MOVIE, null, setOf("b")))
        assertEquals(mapOf("a" to 2, "b" to 2), db.countByCategory(ContentType.MOVIE, "owner"))
        // The keep set lacks owner, so that owner's data is purged; the call returns 1 and the
        // MOVIE meta row for owner is gone.
        assertTrue(db.purgeOrphans(hashSetOf("other")) == 1 && !db.hasMeta(ContentType.MOVIE, "owner"))
    }

    /** Runs coroutines in place and lets their delays pass at once (RefreshMetaJob waits 45 s first). */
    @OptIn(InternalCoroutinesApi::class)
    private object NoDelay : CoroutineDispatcher(), Delay {
        /**
         * Runs each block at once on the calling thread, so runBlocking never hands work
         * elsewhere.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
        /**
         * Resumes at once whatever the requested time, so delay calls return immediately.
         */
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
            continuation.resumeWith(Result.success(Unit))
    }

    @Test
    fun staleListsAreFetchedAgainAndYoungOnesKept() {
        Stubs.start()
        val activity = firstStart()
        // p1 is saved and made active so that getSourceKey below names this account's rows.
        activity.savePlaylists(listOf(PlaylistProfile("p1", "Demo", "XTREAM", "", server, "demo", "demo123")))
        activity.setActivePlaylist("p1")
        val key = activity.getSourceKey()
        val db = activity.getPlayerSession()
        // One item with id 9 serves as old data: it is stored as LIVE and as SERIES, while MOVIE
        // gets the real list.
        val fake = listOf(StreamItem("9", "Old", "http://old/9.ts", type = ContentType.SERIES))
        db.replaceAll(ContentType.LIVE, key, fake.map { it.copy(type = ContentType.LIVE) })
        db.replaceAll(ContentType.MOVIE, key, activity.loadChannels(ContentType.MOVIE))
        db.replaceAll(ContentType.SERIES, key, fake)
        // Backdating updated to 1000 makes MOVIE and SERIES look old, while LIVE keeps its fresh
        // timestamp.
        db.writableDatabase.execSQL("UPDATE meta SET updated = 1000 WHERE type IN ('MOVIE', 'SERIES')")
        // Reads the meta row's updated time for one type under this source key.
        fun updated(type: ContentType) = db.readableDatabase.rawQuery("SELECT updated FROM meta WHERE type = ? AND owner = ?", arrayOf(type.name, key)).use { it.moveToFirst(); it.getLong(0) }
        val liveUpdated = updated(ContentType.LIVE)

        var done = false
        // refreshMetaJob runs on its own thread under NoDelay, skipping its initial wait, so
        // waitFor can keep draining the main looper meanwhile.
        Thread { runBlocking(NoDelay) { refreshMetaJob(key, activity) }; done = true }.start()
        waitFor("refresh done") { done }

        // LIVE was young, so it keeps its timestamp and id 9. MOVIE was old and is written again,
        // and SERIES is fetched again, so its id 9 is gone.
        assertEquals(liveUpdated, updated(ContentType.LIVE))
        assertEquals(listOf("9"), db.queryStreams(key, ContentType.LIVE, null, emptySet(), "", 0, 10, 0, emptySet()).map { it.id })
        assertTrue(updated(ContentType.MOVIE) > 1000)
        val series = db.queryStreams(key, ContentType.SERIES, null, emptySet(), "", 0, 10, 0, emptySet())
        assertTrue(series.isNotEmpty() && series.none { it.id == "9" })
    }

    @Test
    fun aPosterShowsOnceLoadedAndAMissingOneGivesThePlaceholder() {
        Stubs.start()
        val activity = firstStart()
        // Each view's tag holds its URL; the first exists on the Stubs server, the second does
        // not.
        val found = android.widget.ImageView(activity).apply { tag = "$server/logos/info.png" }
        val missing = android.widget.ImageView(activity).apply { tag = "$server/nothing.png" }
        val done = java.util.concurrent.atomic.AtomicInteger()
        // Each load runs in runBlocking on its own thread; the counter reaches 2 once both return.
        for (view in listOf(found, missing)) Thread { runBlocking { loadPoster(view, view.tag as String, activity, true, "Info") }; done.incrementAndGet() }.start()
        waitFor("posters") { done.get() == 2 }
        assertTrue(found.drawable is android.graphics.drawable.BitmapDrawable)
        // A loaded poster is shown as a bitmap and cached in memory under its URL; a failed one
        // shows the placeholder and its URL is recorded as failed.
        assertTrue(activity.imageMemoryCache.get("$server/logos/info.png") != null)
        assertEquals(R.drawable.ic_logo_placeholder, shadowOf(missing.drawable).createdFromResId)
        assertTrue("$server/nothing.png" in activity.failedPosterUrls)
    }
}
