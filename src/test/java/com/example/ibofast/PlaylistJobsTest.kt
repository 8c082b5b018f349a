/*
 * Robolectric tests of the playlist screens, driven through MainActivity's views and dialogs
 * against the Stubs servers. Each form (XTREAM, M3U file, stalker portal) is filled in and saved.
 * The test then waits for HOME and checks what loadPlaylists stored and which categories loaded;
 * the stalker test also calls the bridge's HTTP endpoints directly. Other tests delete a
 * PIN-locked active playlist, follow the server's default playlist and its fallback to the free
 * channels, and create and switch profiles while reading the stored prefs.
 */
package com.example.ibofast

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.ibofast.tv.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import unnamed.ContentSection

@RunWith(RobolectricTestRunner::class)
class PlaylistJobsTest {
    /**
     * Up to 400 rounds of draining the main looper and sleeping 50 ms, about 20 s; the failure
     * message carries the latest toast, which shows any error the app reported.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out: $what; toast=" + ShadowToast.getTextOfLatestToast())
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /**
     * Opens the add form from home through the playlist screen; the assert fails at once if either
     * button did not lead there.
     */
    private fun openForm(activity: MainActivity) {
        activity.click(R.id.home_change_playlist)
        activity.click(R.id.btn_add_playlist)
        assertEquals(ContentSection.ADD_PLAYLIST, activity.currentScreen)
    }

    @Test
    fun anXtreamPlaylistAddedThroughTheFormLoadsItsCategories() {
        Stubs.start()
        val activity = firstStart()
        openForm(activity)
        activity.nameInput!!.setText("Demo")
        activity.xtreamServerInput!!.setText("127.0.0.1:8089/")
        activity.userInput!!.setText("demo")
        activity.passwordInput!!.setText("demo123")
        activity.click(R.id.btn_save_xtream)
        // Saving loads the 8 categories, returns to HOME and shows the toast_xtream_ok toast.
        waitFor("categories") { activity.allCategories.size == 8 && activity.currentScreen == ContentSection.HOME }
        assertEquals(activity.getString(R.string.toast_xtream_ok), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Demo" to "http://127.0.0.1:8089"), activity.loadPlaylists().map { it.name to it.server })

        // an account the server refuses is not kept
        openForm(activity)
        activity.xtreamServerInput!!.setText("http://127.0.0.1:8089")
        activity.userInput!!.setText("banned")
        activity.passwordInput!!.setText("banned123")
        // The banned account is refused: an alert shows the server's text with playlist_not_saved,
        // and the stored list still holds only Demo.
        activity.click(R.id.btn_save_xtream)
        waitFor("refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val refusal = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertTrue(refusal.contains("compte Banned") && refusal.contains(activity.getString(R.string.playlist_not_saved)))
        assertEquals(listOf("Demo"), activity.loadPlaylists().map { it.name })

        // corrected, the form adds its playlist; "Demo" stays
        ShadowDialog.getLatestDialog().dismiss()
        // Dismissing the refusal leaves the form open with its inputs, so only user and password
        // need changing.
        assertEquals(ContentSection.ADD_PLAYLIST, activity.currentScreen)
        activity.userInput!!.setText("demo")
        activity.passwordInput!!.setText("demo123")
        activity.click(R.id.btn_save_xtream)
        waitFor("added") { activity.currentScreen == ContentSection.HOME }
        // No name was typed for this playlist, and it is stored under its server's host,
        // 127.0.0.1.
        assertEquals(listOf("Demo", "127.0.0.1"), activity.loadPlaylists().map { it.name })
    }

    @Test
    fun anM3uFilePickedOnTheDeviceLoadsItsGroupsAsCategories() {
        Stubs.start()
        val activity = firstStart()
        val picked = File(activity.cacheDir, "picked.m3u")
        picked.writeText(
            "#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://127.0.0.1:8089/logos/a.png\" group-title=\"Sport\",Canal Sport\n" +
                "http://127.0.0.1:8089/live/demo/demo123/101.ts\n#EXTINF:-1 group-title=\"Films VOD\",Un film\n" +
                "http://127.0.0.1:8089/movie/demo/demo123/201.mp4\n"
        )
        openForm(activity)
        activity.click(R.id.btn_mode_m3u)
        activity.click(R.id.btn_m3u_file)
        // Answers the picker launched by the file button with a RESULT_OK intent whose data is the
        // file's Uri.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor("file copied") { activity.urlInput!!.text.startsWith("file://") }
        assertTrue(activity.urlInput!!.text.contains("/files/m3u/"))
        assertEquals(activity.getString(R.string.m3u_file_ready), ShadowToast.getTextOfLatestToast())
        activity.click(R.id.btn_save_m3u)
        // The two groups become two categories in file order, Sport as LIVE and Films VOD as
        // MOVIE; the Sport group is keyed by its lowercased title, sport.
        waitFor("file loaded") { activity.allCategories.size == 2 && activity.currentScreen == ContentSection.HOME }
        assertEquals(listOf(ContentType.LIVE, ContentType.MOVIE), activity.allCategories.map { it.type })
        assertEquals("Canal Sport", activity.streamsByCategory["sport"]!![0].name)
        assertEquals(activity.getString(R.string.toast_m3u_ok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStalkerPlaylistLoadsThroughTheBridgeAndAChannelLinkResolves() {
        Stubs.start()
        val activity = firstStart()
        openForm(activity)
        activity.click(R.id.btn_mode_stalker)
        activity.portalUrlInput!!.setText("http://127.0.0.1:8090/c/")
        // The MAC is typed with dashes in lowercase; it is stored in uppercase with colons, in the
        // form stalker:<portal>|<MAC>.
        activity.macAddressInput!!.setText("00-1a-79-00-00-01")
        activity.click(R.id.btn_save_stalker)
        waitFor("stalker") { activity.allCategories.isNotEmpty() && activity.currentScreen == ContentSection.HOME }
        assertEquals("stalker:http://127.0.0.1:8090/c/|00:1A:79:00:00:01", activity.loadPlaylists()[0].m3uUrl)
        val channel = activity.streamsByCategory.values.flatten().first()
        // Channel links point at the local bridge on a port starting with 87, which answers a
        // /play request with a 302 to the portal's live.php.
        assertTrue(channel.streamUrl.startsWith("http://127.0.0.1:87"))
        val play = URL(channel.streamUrl).openConnection() as HttpURLConnection
        play.instanceFollowRedirects = false
        assertEquals(302, play.responseCode)
        assertTrue(play.getHeaderField("Location").startsWith("http://127.0.0.1:8090/play/live.php?"))
        // the app resolves the channel's /play link itself, even with no bridge port
        activity.selectStream(channel.copy(streamUrl = channel.streamUrl.replace(Regex(":87\\d\\d/"), ":0/")), activity.playerView, 0L)
        waitFor("resolved") { activity.player?.currentMediaItem?.localConfiguration?.uri.toString().startsWith("http://127.0.0.1:8090/play/live.php?") }
        val bridge = channel.streamUrl.substringBefore("/play")
        // A playlist request for a MAC the portal does not know gets 502 from the bridge.
        val refused = URL("$bridge/playlist?portal=" + Uri.encode("http://127.0.0.1:8090/c/") + "&mac=00:1A:79:00:00:99").openConnection() as HttpURLConnection
        assertEquals(502, refused.responseCode)
        // the bridge's log of that load ends with its result, the MAC masked
        assertTrue(ShadowLog.getLogsForTag("StalkerBridge").any { it.msg.startsWith("STALKER : chargement de la liste") && "MAC : 00:1A:79:**:**:**" in it.msg && "RESULTAT : echec" in it.msg })
    }

    @Test
    fun deletingTheLoadedPlaylistAsksItsPinThenLoadsTheFirstOtherOne() {
        Stubs.start()
        val activity = firstStart()
        // A is locked with PIN 4321 and is the loaded playlist; B has no PIN.
        activity.savePlaylists(
            listOf(
                PlaylistProfile("pa", "A", "XTREAM", "", "http://127.0.0.1:8089", "demo", "demo123", "4321"),
                PlaylistProfile("pb", "B", "XTREAM", "", "http://127.0.0.1:8089", "solo", "solo123")
            )
        )
        activity.setActivePlaylist("pa")
        activity.click(R.id.home_change_playlist)
        val list = activity.findViewById<LinearLayout>(R.id.playlists_list)!!
        // Tapping A's row opens its options; row 2 of that list starts the deletion, which asks
        // for the PIN first and then for confirmation.
        list.getChildAt(0).performClick()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        options.listView.performItemClick(options.listView.adapter.getView(2, null, options.listView), 2, 2L)
        val pin = ShadowDialog.getLatestDialog() as AlertDialog
        pin.findViewById<EditText>(R.id.et_playlist_pin_check)!!.setText("4321")
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only B remains and becomes active as the first other playlist; the list is redrawn with
        // 2 rows, and B's categories then load.
        assertEquals(listOf("pb"), activity.loadPlaylists().map { it.id })
        assertEquals("pb", activity.getActivePlaylistId())
        assertEquals(2, list.childCount)
        waitFor("B loaded") { activity.allCategories.isNotEmpty() }
    }
    @Test
    fun theFirstStartLoadsTheServersDefaultPlaylistAndTheFreeChannelsTakeOverWhenItGoes() {
        Stubs.start()
        // The Stubs server now offers a default account; the finally block sets it back to an
        // empty object even when an assertion fails.
        Stubs.defaultPlaylist("{\"user\":\"demo\",\"pass\":\"demo123\"}")
        try {
            val first = firstStart()
            assertEquals(MainActivity.REMOTE_DEFAULT_ID, first.getActivePlaylistId())
            assertEquals(8, first.allCategories.size)
            first.showPlaylists()
            val rows = first.findViewById<LinearLayout>(R.id.playlists_list)!!
            // Row tags give the order: the server's default playlist first, then the free
            // channels.
            assertEquals(listOf(MainActivity.REMOTE_DEFAULT_ID, MainActivity.FREE_CHANNELS_ID), (0 until rows.childCount).map { rows.getChildAt(it).tag })

            // The server gives no default any more: the next start loads it from what was stored, asks again, and falls back.
            Stubs.defaultPlaylist("{}")
            val next = settled(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            // Waits until the free channels are active and done loading; their categories include
            // FR | Actualites, and the playlist screen then lists a single row.
            waitFor("free channels") { next.getActivePlaylistId() == MainActivity.FREE_CHANNELS_ID && !next.isCategoriesLoading() }
            assertTrue(next.allCategories.any { it.name == "FR | Actualites" })
            next.showPlaylists()
            assertEquals(1, next.findViewById<LinearLayout>(R.id.playlists_list)!!.childCount)
        } finally {
            Stubs.defaultPlaylist("{}")
        }
    }

    @Test
    fun aNewKidsProfileIsCreatedAndSwitchedToThenTheMainOneAgain() {
        val activity = firstStart()
        // Clicks a row of the latest AlertDialog's list by position and drains the main looper so
        // that the dialog it opens shows.
        fun pickRow(row: Int) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.listView.performItemClick(dialog.listView.adapter.getView(row, null, dialog.listView), row, row.toLong())
            shadowOf(Looper.getMainLooper()).idle()
        }
        activity.click(R.id.home_change_playlist)
        activity.click(R.id.btn_profiles)
        // Row 1 of the profiles dialog opens the name dialog for a new profile; after saving, row
        // 1 is that new profile, and picking it switches to it.
        pickRow(1)
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The spaces around the name are trimmed, and the new profile is stored as a kids profile
        // at index 1.
        nameDialog.findViewById<EditText>(R.id.et_profile_name)!!.setText(" Léo ")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pickRow(1)
        val prefs = activity.getSharedPreferences("IbofastPrefs", 0)
        val leo = activity.loadProfiles()[1]
        assertEquals("Léo" to true, leo.name to leo.kids)
        assertEquals(leo.id, prefs.getString("pref_current_profile", null))
        assertEquals(activity.getString(R.string.profile_switched, "Léo"), ShadowToast.getTextOfLatestToast())
        assertEquals(ContentSection.HOME, activity.currentScreen)
        // appendSessionKey suffixes a per-profile key with | and the current profile's id.
        assertEquals("pref_recently_watched|" + leo.id, activity.appendSessionKey("pref_recently_watched"))

        activity.click(R.id.home_change_playlist)
        activity.click(R.id.btn_profiles)
        // Row 0 is the main profile; switching to it writes an empty pref_current_profile and
        // toasts the profile_main name.
        pickRow(0)
        assertEquals("", prefs.getString("pref_current_profile", null))
        assertEquals(activity.getString(R.string.profile_switched, activity.getString(R.string.profile_main)), ShadowToast.getTextOfLatestToast())
    }
}
