/*
 * Verifies an Xtream account, then loads its live, movie and series categories and hands them to
 * the category loader. The account check is retried while the failure code counts as retryable. On
 * success, a default remote source that has already expired stops early; otherwise account
 * metadata is saved to shared preferences and shown on the main thread. On failure, control passes
 * to SuspendCategoryLoader and no categories are fetched. The three category requests run one
 * after another, and only then does XtreamCategoryLoader receive all three results on the main
 * thread.
 */
package unnamed

import android.content.Context
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.ibofast.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Vérifie le compte Xtream puis charge les catégories live, films et séries.
 */
suspend fun PlaylistLoader(activity: MainActivity, baseUrl: String, username: String, password: String, sourceType: String, playlistName: String, fullMode: Boolean, showForm: Boolean, settings: PlaylistProfile?) {
    var accountResult = activity.loadAccountInfo(baseUrl, username, password)
    // Jusqu'à 3 essais, avec une attente croissante, tant que l'échec est jugé transitoire
    var attempt = 1
    // At most three calls are made in total. After the first failure the wait is 1500 ms, and
    // after the second it is 3000 ms. Once attempt reaches 3 the loop stops, whatever the error
    // code.
    while (!accountResult.success && MainActivity.isRetryableFailure(accountResult.errorCode) && attempt < 3) {
        try {
            Thread.sleep(attempt * 1500L)
        } catch (e: InterruptedException) {
            // If the sleep is interrupted, retrying stops and the last failed result is used.
            break
        }
        accountResult = activity.loadAccountInfo(baseUrl, username, password)
        attempt++
    }
    if (accountResult.success) {
        val expEpoch = accountResult.expEpoch
        val expiration = accountResult.expiration
        if (sourceType == "builtin_remote_default") {
            val nowEpoch = System.currentTimeMillis() / 1000L
            // The lower bound of 1 means an expEpoch of 0 or less never counts as expired. Only a
            // timestamp strictly before the current second does.
            val isExpired = expEpoch in 1..<nowEpoch
            if (isExpired) {
                withContext(Dispatchers.Main) { activity.handleRemoteDefaultFailure(true) }
                return
            }
        }
        // Persiste des métadonnées PUBLIQUES uniquement (jamais username/password).
        val sharedPrefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)
        // Persiste aussi l'expiration et l'epoch
        sharedPrefs.edit()
            .putString("pref_playlist_name", playlistName)
            .putString("pref_playlist_exp", expiration)
            .putString("pref_active_cons", accountResult.activeCons)
            .putString("pref_max_cons", accountResult.maxCons)
            .putLong("pref_exp_epoch", expEpoch)
            .apply()
        // Affichage de l'UI Compte Xtream (vérifié)
        withContext(Dispatchers.Main) {
            // All view updates run on the main dispatcher, after the preferences have been
            // written.
            activity.updatePlaylistInfo("XTREAM", playlistName, "", baseUrl, username)
            activity.showExpiryWarning(expiration)
            activity.updateConnectionsLabel(accountResult.activeCons, accountResult.maxCons)
        }
    } else {
        // The failure path returns here, so the category requests below only run for a verified
        // account.
        withContext(Dispatchers.Main) { SuspendCategoryLoader(activity).refreshPlaylist(sourceType, accountResult, showForm, settings) }
        return
    }
    if (fullMode) {
        withContext(Dispatchers.Main) { activity.splashStatusText?.text = activity.getString(R.string.splash_loading_live) }
    }

    // 2. Chargement des CATÉGORIES
    activity.failedPlaylistKeys.clear()
    // Each call blocks this coroutine until it finishes, so live, VOD and series categories load
    // in that order. The splash text is updated only before the live and VOD steps.
    val liveCats = activity.loadContentWithRetry(baseUrl, username, password, "get_live_categories", ContentType.LIVE)

    if (fullMode) {
        withContext(Dispatchers.Main) { activity.splashStatusText?.text = activity.getString(R.string.splash_loading_vod) }
    }
    val vodCats = activity.loadContentWithRetry(baseUrl, username, password, "get_vod_categories", ContentType.MOVIE)

    val seriesCats = activity.loadContentWithRetry(baseUrl, username, password, "get_series_categories", ContentType.SERIES)

    // Hands all three lists to XtreamCategoryLoader together, on the main dispatcher.
    withContext(Dispatchers.Main) { XtreamCategoryLoader.load(activity, sourceType, liveCats, vodCats, seriesCats, settings, fullMode, showForm, baseUrl) }
}
