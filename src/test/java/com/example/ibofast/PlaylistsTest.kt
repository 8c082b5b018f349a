/*
 * Exercises the M3U line parser and the playlist PIN check under Robolectric. The first test feeds
 * lines one at a time to a parser built around Ref holders, the category map and the stream list,
 * then reads back what the parser wrote into those collections. The second opens the PIN dialog
 * through the activity, types a code and presses the positive button. It then idles the main
 * looper so the posted outcome runs, and counts how often the guarded action ran.
 */
package com.example.ibofast

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.Action
import unnamed.PlaylistParser

@RunWith(RobolectricTestRunner::class)
class PlaylistsTest {
    @Test
    fun m3uLinesGiveGroupLogoAndTypeByGroupName() {
        val activity = firstStart()
        val categories = LinkedHashMap<String, CategoryItem>()
        val streams = ArrayList<StreamItem>()
        // The Ref holders carry the parser's running state between lines: the default category
        // name, the current name, type and category id. As a result, the orphan URL seen before
        // any #EXTINF line is filed under the initial id general.
        val parser = PlaylistParser(
            ObjectRef<String>().apply { element = "Général" }, activity, ObjectRef<String?>(),
            ObjectRef<String>().apply { element = "Chaîne" }, ObjectRef<Any>().apply { element = ContentType.LIVE },
            ObjectRef<String>().apply { element = "general" }, categories, BooleanRef(), streams
        )
        listOf(
            "#EXTM3U", "http://h/orphan.ts",
            "#EXTINF:-1 tvg-logo=\"http://h/a.png\" group-title=\"Sport HD\",Canal Sport", "http://h/1.ts",
            "#EXTINF:-1 group-title=\"Films Series\",Un film", "http://h/2.mp4",
            "#EXTINF:-1 group-title=\"Series VF\",Episode", "  http://h/3.mkv  ",
            "#EXTINF:-1,Sans groupe", "http://h/4.ts",
        ).forEach { parser.invoke(it) }
        // Group titles become keys by lower-casing and turning spaces into underscores, so Sport
        // HD becomes sport_hd. A line with no group-title falls back to the lower-cased default
        // name général, not to the initial general.
        assertEquals(listOf("general", "sport_hd", "films_series", "series_vf", "général"), categories.keys.toList())
        // The type follows the group name: Films Series becomes MOVIE even though it also holds
        // Series, Series VF becomes SERIES, and the rest stay LIVE.
        assertEquals(listOf(ContentType.LIVE, ContentType.LIVE, ContentType.MOVIE, ContentType.SERIES, ContentType.LIVE), categories.values.map { it.type })
        assertEquals(listOf("0", "1", "2", "3", "4"), streams.map { it.id })
        assertEquals("Canal Sport", streams[1].name)
        assertEquals("http://h/a.png", streams[1].iconUrl)
        assertEquals("Sport HD", streams[1].categoryName)
        // The logo of an earlier #EXTINF line is not carried over to the next stream.
        assertEquals(null, streams[2].iconUrl)
        // Surrounding spaces on the URL line are trimmed away.
        assertEquals("http://h/3.mkv", streams[3].streamUrl)
        assertEquals(ContentType.SERIES, streams[3].type)
        assertEquals("général", streams[4].categoryId)
        assertEquals("Sans groupe", streams[4].name)
    }

    @Test
    fun aPlaylistPinIsAskedAndAWrongOneRefused() {
        val activity = firstStart()
        val locked = PlaylistProfile("p1", "Famille", "XTREAM", "", "http://s", "u", "p", "1234")
        var runs = 0
        val action = object : Action { override fun execute(): Any { runs++; return Unit } }
        // Each call opens a fresh dialog, so the latest dialog is the one that gets filled in.
        fun answer(pin: String) {
            activity.verifyPlaylistPin(locked, action)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.et_playlist_pin_check)!!.setText(pin)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer("0000")
        assertEquals(0, runs)
        assertEquals(activity.getString(R.string.playlist_pin_wrong), ShadowToast.getTextOfLatestToast())
        answer("1234")
        assertEquals(1, runs)
        // A profile with an empty PIN runs the action at once, with no dialog to answer.
        activity.verifyPlaylistPin(locked.copy(pin = ""), action)
        assertEquals(2, runs)
    }
}
