package unnamed

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.ibofast.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads Xtream categories into the activity cache and chooses the screen, dialog or toast to show
 * afterwards.
 */
object XtreamCategoryLoader {
    fun filterCategories(
        activity: MainActivity,
        snapshot: List<CategoryItem>,
        key: String,
        type: ContentType,
        fetched: List<CategoryItem>
    ): List<CategoryItem> = if (fetched.isEmpty() && activity.failedPlaylistKeys.contains(key)) {
        snapshot.filter { it.type == type }
    } else {
        fetched
    }

    suspend fun load(
        activity: MainActivity,
        playlist: String,
        live: List<CategoryItem>,
        vod: List<CategoryItem>,
        series: List<CategoryItem>,
        profile: PlaylistProfile?,
        force: Boolean,
        strict: Boolean,
        profileKey: String
    ) {
        // This is the activity's own mutable list, so the clear and addAll calls below change the
        // shared cache directly.
        val allLive = activity.allCategories

        activity.setCategoriesLoading(false)

        // --- Playlist distante par défaut ---
        // Sans aucune catégorie, on signale l'échec et on s'arrête.
        if (playlist == "builtin_remote_default") {
            if (live.isEmpty() && vod.isEmpty() && series.isEmpty()) {
                activity.handleRemoteDefaultFailure(false)
                return
            }
            // Succès : remettre le compteur à zéro.
            activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)
                .edit().putInt("pref_remote_default_fail_count", 0).apply()
        }
        // -----------------------------------------------

        // Aucun contenu reçu : on n'enregistre PAS la source.
        if (profile != null && live.isEmpty() && vod.isEmpty() && series.isEmpty()) {
            val failReason = activity.lastErrorMessage ?: "raison inconnue"
            Log.e(
                "Ibofast",
                "Aucune catégorie reçue du serveur Xtream (nouvelle playlist). " +
                    "Diagnostic : $failReason"
            )
            // Retirer le profil éventuellement déjà sauvegardé pour cette source.
            activity.removePlaylistProfile(playlist, profile)
            AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.no_categories_title))
                .setMessage(activity.getString(R.string.no_categories_msg, failReason) + "\n\n" + activity.getString(R.string.playlist_not_saved))
                .setPositiveButton("OK", null)
                .setCancelable(true)
                .show()
            return
        }

        // Contenu reçu avec un profil : tâche de fond sur ce profil.
        if (profile != null) {
            // Activation runs on the IO dispatcher and is not awaited, so the category refresh
            // below continues at once.
            activity.lifecycleScope.launch(Dispatchers.IO) { activity.activatePlaylistProfile(profileKey) }
        }

        // The previous IDs are captured before the reset so notifyNewContent can compare them with
        // the new VOD and series categories.
        val oldIds = allLive.map { it.id }.toSet()

        // The snapshot is copied before the clear below, because filterCategories may fall back to
        // cached categories and allLive is emptied next.
        val all = allLive.toList()
        // Filtre en lecture seule AVANT le reset : si un type n'a rien renvoyé et que
        // sa requête a échoué, on garde les catégories en cache de ce type.
        val keptLive = filterCategories(activity, all, "get_live_categories", ContentType.LIVE, live)
        val keptVod = filterCategories(activity, all, "get_vod_categories", ContentType.MOVIE, vod)
        val keptSeries = filterCategories(activity, all, "get_series_categories", ContentType.SERIES, series)

        // Point de non-retour : on remplace le cache par les catégories fraîches.
        allLive.clear()
        activity.streamsByCategory.clear()
        activity.artworkCache.clear()
        activity.streamsByType.clear()
        allLive.addAll(keptLive)
        allLive.addAll(keptVod)
        allLive.addAll(keptSeries)

        activity.updateCategoryCounts()

        // --- Vérification de nouveaux contenus ---
        activity.notifyNewContent(oldIds, vod + series)

        activity.searchCategories(playlist)
        Checks.launch(activity.lifecycleScope, Dispatchers.IO, MainActivityContinuation(activity, playlist, ArrayList(allLive), LinkedHashMap(activity.streamsByCategory), activity.getSourceKey(), null), 2)

        // Préparation complète, avec une échéance de 10 minutes.
        if (force && allLive.isNotEmpty()) {
            val sourceKey = activity.getSourceKey()
            // The deadline is ten minutes from now (600 000 ms).
            val deadline = System.currentTimeMillis() + 600_000L
            activity.runSplashPreparation(sourceKey, deadline)
        }
        // In strict mode the screen changes only if HOME is already current, so a silent reload
        // does not take the user away from another screen.
        if (!strict || activity.currentScreen == Screen.HOME) {
            activity.setScreen(Screen.HOME)
        }

        // Aucune catégorie : on prévient l'utilisateur.
        if (allLive.isEmpty()) {
            val failReason = activity.lastErrorMessage ?: "raison inconnue"
            Log.e(
                "Ibofast",
                "Aucune catégorie reçue du serveur Xtream. Diagnostic : $failReason"
            )
            AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.no_categories_title))
                .setMessage(activity.getString(R.string.no_categories_msg, failReason))
                .setPositiveButton("OK", null)
                .setCancelable(true)
                .show()
            return
        }

        // Toast de succès Xtream, sauf en chargement silencieux.
        if (!strict) {
            ToastUtils.showToast(activity, R.string.toast_xtream_ok, activity, 0)
        }
    }
}
