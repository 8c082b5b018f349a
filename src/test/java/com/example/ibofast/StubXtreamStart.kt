/*
 * Starts the app against the stubs and waits for it to get there, for the Java tests (as
 * StubXtreamStartKt) and the Kotlin ones. firstStart starts the stubs, builds MainActivity, and
 * hands it to settled. settled waits out the splash and the start's catalogue load, then dismisses
 * the version offer. startedOnStubXtream then saves and loads the stub Xtream profile and waits
 * until every content type's metadata is stored. waitFor is the polling loop under all of them.
 */
package com.example.ibofast

import android.os.Looper
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ContentSection

/** The stub Xtream server (README "## Stubs"). */
const val STUB_XTREAM = "http://127.0.0.1:8089"

/** Runs the main looper until [condition] holds, or fails after about 30 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    // Each of the 600 rounds advances the main looper by 20 ms and then sleeps 30 ms so network
    // threads can progress, which gives about 30 s in all.
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(30)
    }
    // The latest toast is added to the failure because the app reports many errors only as toasts.
    throw AssertionError("timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
}

/**
 * The app's first start: with no playlist yet it loads the server's default one, or else the free
 * channels (the stub gives no default), behind the splash; [activity] is back once the home shows.
 */
fun settled(activity: MainActivity): MainActivity {
    waitFor("the first start's playlist") { activity.currentScreen == ContentSection.HOME && !activity.isCategoriesLoading() && activity.findViewById<android.view.View>(com.ibofast.tv.R.id.splash_screen)!!.visibility != android.view.View.VISIBLE }
    // The version check at start: the stub always has a newer release (2.183), whose offer the
    // user puts off.
    val offer = activity.getString(com.ibofast.tv.R.string.update_available_title, "2.183")
    // The lambda searches every dialog still showing for a view whose text is exactly the offer's
    // title, so it also finds an offer that is not the latest dialog.
    val offered = { ShadowDialog.getShownDialogs().filter { it.isShowing && shows(it.window!!.decorView, offer) } }
    waitFor("the start's update offer") { offered().isNotEmpty() }
    // Dismissed so that a test's later getLatestDialog finds its own dialogs and not this offer.
    offered().forEach { it.dismiss() }
    return activity
}

/**
 * Walks the view tree depth first and stops at the first TextView whose text matches exactly.
 */
private fun shows(view: android.view.View, text: String): Boolean =
    (view is android.widget.TextView && view.text.toString() == text) ||
        (view is android.view.ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

/** A first start (see [settled]) against the stubs. */
fun firstStart(): MainActivity {
    Stubs.start()
    return settled(Robolectric.buildActivity(MainActivity::class.java).setup().get())
}

/** The app started with the stub's Xtream playlist loaded (its lists in streams.db), on the home screen. */
fun startedOnStubXtream(): MainActivity {
    val activity = firstStart()
    val profile = PlaylistProfile("p1", "Demo", "XTREAM", "", STUB_XTREAM, "demo", "demo123")
    // The profile is saved before it is loaded, so the playlist list and the active source agree;
    // the wait then holds until no category load runs and every ContentType has metadata under the
    // source key.
    activity.savePlaylists(listOf(profile))
    activity.loadProfile(profile)
    waitFor("catalogue stored") {
        !activity.isCategoriesLoading() && ContentType.values().all { activity.getPlayerSession().hasMeta(it, activity.getSourceKey()) }
    }
    activity.setScreen(ContentSection.HOME)
    return activity
}
