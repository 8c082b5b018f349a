package com.example.ibofast

import android.os.Looper
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ContentSection

/** The stub Xtream server (README "## Stubs"). */
const val STUB_XTREAM = "http://127.0.0.1:8089"

/** Runs the main looper until [condition] holds, or fails after about 30 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(30)
    }
    throw AssertionError("timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
}

/** The app started with the stub's Xtream playlist loaded (its lists in streams.db), on the home screen. */
fun startedOnStubXtream(): MainActivity {
    Stubs.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val profile = PlaylistProfile("p1", "Demo", "XTREAM", "", STUB_XTREAM, "demo", "demo123")
    activity.savePlaylists(listOf(profile))
    activity.loadProfile(profile)
    waitFor("catalogue stored") {
        !activity.isCategoriesLoading() && ContentType.values().all { activity.getPlayerSession().hasMeta(it, activity.getSourceKey()) }
    }
    activity.setScreen(ContentSection.HOME)
    return activity
}
