/*
 * Fetches movie and series lists, a match list and playback targets for the main activity. It also
 * starts splash preparation. Data work runs off the main thread, and results reach the main thread
 * through showCatalogs and showMatchesResult inside withContext(Dispatchers.Main). loadCatalogs
 * calls loadStreams once for each content type and then shows both lists together. The external
 * player launch sets isExternalPlayerActive before trying to start an activity and clears it only
 * when every launch attempt fails.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Renvoie au plus 60 elements du type demande : recherche de session si elle
 * s'applique, sinon cache par type, chargement par categorie ou categories deja
 * chargees. Liste vide en cas d'erreur.
 */
internal fun loadStreams(activity: MainActivity, query: String, type: ContentType): List<StreamItem> {
    return try {
        // Session search is used only when isXtreamConfigured is true and the session has metadata
        // for this type and query. Its result is returned as is, without the cache lookup or the
        // sort below.
        if (activity.isXtreamConfigured && activity.getPlayerSession().hasMeta(type, query)) {
            return activity.getPlayerSession().queryStreams(
                query,
                type,
                null,
                emptySet(),
                "",
                1,
                60,
                0,
                emptySet()
            )
        }
        // The fallback order is the cached list for the type, then the first value of
        // activity.loadStreams, then the merged categories. The merge happens only when Xtream is
        // not configured, and distinctBy keeps the first item for each id. When Xtream is
        // configured and nothing has loaded, the result is empty.
        val items = activity.streamsByType[type]
            ?: activity.loadStreams(type, query)?.first
            ?: if (!activity.isXtreamConfigured) {
                activity.streamsByCategory.values
                    .flatten()
                    .filter { it.type == type }
                    .distinctBy { it.id }
            } else {
                emptyList()
            }
        // The sort is stable, so items with a saved entry move to the front in their original
        // order: [a, b*, c, d*] becomes [b*, d*, a, c]. With no saved entries, the list is
        // reversed so the last items come first.
        if (items.isNotEmpty() &&
            items.any { findSavedEntry(it.id) != null }
        ) {
            items.sortedByDescending { findSavedEntry(it.id) != null }.take(60)
        } else {
            items.asReversed().take(60)
        }
    } catch (e: Exception) {
        // An exception from the session, either loader or findSavedEntry becomes an empty list
        // instead of reaching the caller.
        emptyList()
    }
}

/** Lance la preparation avec une echeance de cinq minutes. */
internal suspend fun prepareSplash(activity: MainActivity, query: String) {
    // The deadline is an absolute epoch time in milliseconds: the current time plus 300000.
    val deadline = System.currentTimeMillis() + 5 * 60 * 1000L
    activity.runSplashPreparation(query, deadline)
}

/**
 * Ouvre le flux dans le premier lecteur video externe installe, sinon via la
 * resolution generique d'Android ; affiche un message si aucun lancement n'aboutit.
 */
internal suspend fun launchExternalPlayer(activity: MainActivity, query: String) {
    // Only URL resolution runs on the IO dispatcher. The package lookups and startActivity calls
    // run on the caller's dispatcher.
    val streamUrl = withContext(Dispatchers.IO) {
        resolvePlaybackUrl(activity, query)
    }
    val defaultTitle = "Streamora 4K Stream"

    // Remis a false si aucun lancement n'aboutit.
    activity.isExternalPlayerActive = true
    // This picks the first listed package that getPackageInfo resolves. A lookup that throws
    // counts as not installed, so null means none of the packages is installed.
    val playerPackage = activity.videoPlayerPackages.firstOrNull { pkg ->
        try {
            activity.packageManager.getPackageInfo(pkg, 0); true
        } catch (e: Exception) { false }
    }
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(streamUrl), "video/*")
            putExtra("title", activity.externalPlayerTitle ?: defaultTitle)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On cible le lecteur installe s'il y en a un ; sinon la resolution
            // par defaut d'Android s'applique.
            if (playerPackage != null) setPackage(playerPackage)
        })
    } catch (e: Exception) {
        // If a targeted launch fails, it is retried once without setPackage. If the untargeted
        // intent fails, control goes straight to the error path.
        Log.e("Streamora", "Erreur lancement lecteur externe (package cible: $playerPackage)", e)
        if (playerPackage != null) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(Uri.parse(streamUrl), "video/*")
                    putExtra("title", activity.externalPlayerTitle ?: defaultTitle)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                // The generic launch succeeded, so isExternalPlayerActive stays true and no message is
                // shown.
                return
            } catch (e: Exception) {
                Log.e("Streamora", "Erreur lancement lecteur externe (repli generique)", e)
            }
        }
        // This is reached only when no launch succeeded, so the flag set earlier is cleared.
        activity.isExternalPlayerActive = false
        ToastUtils.show(
            activity,
            R.string.player_install_external_app,
            activity,
            1
        )
    }
}

/** Recupere les matchs d'hier, d'aujourd'hui et de demain puis les transmet au thread principal. */
internal suspend fun fetchMatches(query: String, activity: MainActivity) {
    // A null value means success. When an error resource is set, it is delivered together with any
    // matches collected before the failure.
    var errorRes: Int? = null
    val matches = ArrayList<MatchItem>()

    try {
        // A new client and a new request are built on every fetch.
        val clientBuilder = HttpClientBuilder()
        clientBuilder.connectTimeout(10L)
        clientBuilder.readTimeout(15L)
        val client = HttpClient(clientBuilder)
        val requestBuilder = RequestBuilder()
        requestBuilder.url(query)
        // The headers are added only when authHeaders is non-null. The first value is cast to
        // String and the second is converted with toString.
        LicenseManager.authHeaders?.let { header ->
            requestBuilder.header("X-App-Sig", header.first as String)
            requestBuilder.header("X-App-Vc", header.second.toString())
        }
        val rawBody = HttpCall(
            client,
            requestBuilder.build()
        ).execute().use { it.body?.string() }
        // A missing body becomes an empty string, and JSONObject then throws, so the catch maps it
        // to matches_error. The use block closes the response.
        val json = JSONObject(rawBody.orEmpty())

        if (!json.optBoolean("ok")) {
            // An absent ok field reads as false. Only the reason not_configured gives
            // matches_unavailable.
            errorRes = if (json.optString("reason") == "not_configured") R.string.matches_unavailable else R.string.matches_error
        } else {
            val matchArray = json.optJSONArray("matches") ?: JSONArray()
            // Kickoff times are parsed as UTC. dayFormat and timeFormat keep the device time zone,
            // so both the day bucket and the displayed time are local.
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
            val now = System.currentTimeMillis()
            // The keys are the local day strings for 24 hours ago, now and 24 hours ahead, mapped
            // to -1, 0 and 1. For example, on day D the keys are D-1, D and D+1.
            val dayOffsets = mapOf(
                dayFormat.format(Date(now - 24 * 60 * 60 * 1000L)) to -1,
                dayFormat.format(Date(now)) to 0,
                dayFormat.format(Date(now + 24 * 60 * 60 * 1000L)) to 1
            )

            for (index in 0 until matchArray.length()) {
                val match = matchArray.getJSONObject(index)
                // An absent utc field gives an empty string, and parse throws on it, so that match
                // is skipped like any malformed one.
                val kickoff = try {
                    utcFormat.parse(match.optString("utc"))
                } catch (e: Exception) {
                    null
                } ?: continue
                // Matches whose local day is not one of the three keys are skipped.
                val dayOffset = dayOffsets[dayFormat.format(kickoff)] ?: continue
                val status = match.optString("status")
                val isLive = status == "IN_PLAY" || status == "PAUSED"
                val isFinished = status == "FINISHED"
                // A live or finished match with both sh and sa present shows its score, so 2 and 1
                // give "2 - 1". Every other match shows its local kickoff time as HH:mm.
                val time = when {
                    (isLive || isFinished) &&
                        !match.isNull("sh") &&
                        !match.isNull("sa") -> {
                        "${match.optInt("sh")} - ${match.optInt("sa")}"
                    }
                    else -> timeFormat.format(kickoff)
                }
                matches.add(
                    MatchItem(
                        comp = match.optString("comp"),
                        cc = match.optString("cc"),
                        code = match.optString("code"),
                        area = match.optString("area"),
                        flag = match.optString("flag"),
                        dayOffset = dayOffset,
                        time = time,
                        home = match.optString("home"),
                        hc = match.optString("hc"),
                        away = match.optString("away"),
                        ac = match.optString("ac"),
                        isLive = isLive,
                        isFinished = isFinished,
                        tvRaw = match.optString("tv")
                    )
                )
            }

            // An ok response with no match in the three-day window is reported as matches_none.
            if (matches.isEmpty()) {
                errorRes = R.string.matches_none
            }
        }
    } catch (e: Exception) {
        errorRes = R.string.matches_error
    }

    withContext(Dispatchers.Main) {
        showMatchesResult(
            activity,
            errorRes,
            matches
        )
    }
}

/** Charge les listes de films et de series puis les transmet au thread principal. */
internal suspend fun loadCatalogs(activity: MainActivity, query: String) {
    // Each load turns an error into an empty list, so a failure in one does not stop the other or
    // the display.
    val movies = loadStreams(activity, query, ContentType.MOVIE)
    val series = loadStreams(activity, query, ContentType.SERIES)
    withContext(Dispatchers.Main) {
        showCatalogs(
            activity,
            query,
            movies,
            series
        )
    }
}
