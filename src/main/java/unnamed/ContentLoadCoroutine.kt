/*
 * Suspend helpers that fetch series and VOD details from a player_api.php endpoint, install a
 * parsed M3U playlist into the activity's shared category and stream collections, load channel
 * thumbnails and prefetch live categories. Network and parsing run on the caller's dispatcher, and
 * each function switches to Dispatchers.Main only to hand results to a sink, the activity or a UI
 * helper. The series and VOD fetchers always deliver exactly one callback, falling back to empty
 * values when a request or parse fails.
 */
package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.EpisodeItem
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.SeasonItem
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Failures are recorded in errorInfo rather than thrown, so onSeriesLoaded still runs once with
 * whatever seasons and text were parsed before the failure.
 */
suspend fun fetchXtreamSeriesDetails(activity: MainActivity, baseUrl: kotlin.String, username: kotlin.String, password: kotlin.String, seriesId: kotlin.String, data: SeriesDetailsSink) {
    val seasons = ArrayList<SeasonItem>()
    var plot: String = ""
    var rating: String = ""
    var cast: String = ""
    var errorInfo: String? = null
    try {
        val r = RequestBuilder().apply {
            url("$baseUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_series_info&series_id=${Uri.encode(seriesId)}")
            header("User-Agent", "VLC/3.0.18")
        }.build()
        // The response is closed by use; return@use leaves only this lambda, so control still
        // reaches the season sort and the Main callback.
        HttpCall(activity.getSessionStore(), r).execute().use { resp ->
            if (!resp.isSuccessful()) {
                errorInfo = "erreur HTTP ${resp.code}"
                return@use
            }
            val body = resp.body?.string().orEmpty()
            if (body.isEmpty()) { errorInfo = "réponse vide du serveur"; return@use }
            val root = JSONObject(body)
            val userInfo = root.optJSONObject("user_info")
            // auth=0 records an error but parsing continues; a missing auth field defaults to 1
            // and counts as accepted.
            if (userInfo != null && userInfo.optInt("auth", 1) == 0) { errorInfo = "connexion refusée par le serveur (auth=0) — compte peut-être déjà utilisé ailleurs" }
            val info = root.optJSONObject("info") ?: JSONObject()
            plot = info.optString("plot").ifEmpty { info.optString("description") }
            rating = info.optString("rating")
            cast = info.optString("cast").ifEmpty { info.optString("actors") }
            val seasonsMap = root.optJSONObject("episodes")
            // An earlier auth error takes priority over this message, which quotes at most the
            // first 150 characters of the body.
            if (seasonsMap == null && errorInfo == null) { errorInfo = "réponse sans clé 'episodes' (${body.take(150)})" }
            if (seasonsMap == null) return@use
            val keys: Iterator<kotlin.String> = seasonsMap.keys()
            for (key in keys) {
                // Non-numeric season keys all become season 1, so several such keys yield several
                // seasons numbered 1.
                val seasonNumber = key.toIntOrNull() ?: 1
                // Keys whose value is not an array are skipped.
                val episodesArray = seasonsMap.optJSONArray(key) ?: continue
                val episodes = ArrayList<EpisodeItem>()
                for (i in 0 until episodesArray.length()) {
                    val episodeObj = episodesArray.getJSONObject(i)
                    val episodeId = episodeObj.optString("id")
                    // An episode without episode_num takes its 1-based position, e.g. the third
                    // array entry becomes episode 3.
                    val episodeNum = episodeObj.optInt("episode_num", i + 1)
                    val title = episodeObj.optString("title", "Épisode $episodeNum")
                    // The default only covers an absent field; ifEmpty also turns a present but
                    // empty extension into mp4.
                    val ext = episodeObj.optString("container_extension", "mp4").ifEmpty { "mp4" }
                    val url = "$baseUrl/series/$username/$password/$episodeId.$ext"
                    episodes.add(EpisodeItem(episodeId, episodeNum, title, ext, url, seasonNumber = seasonNumber))
                }
                // Episodes are ordered by number, not by their order in the JSON array.
                episodes.sortBy { it.episodeNum }
                seasons.add(SeasonItem(seasonNumber, "Saison $seasonNumber", episodes))
            }
        }
    } catch (e: Exception) {
        // JSON parse errors land here too, and the message keeps the exception class name.
        errorInfo = "${e.javaClass.simpleName} ${e.message}"
        Log.e("Ibofast", "Erreur fetchXtreamSeriesDetails seriesId=$seriesId", e)
    }
    // JSONObject key order is not guaranteed, so seasons are sorted by number before delivery.
    seasons.sortBy { it.seasonNumber }
    withContext(Dispatchers.Main) {
        data.onSeriesLoaded(seasons, plot, rating, cast, errorInfo)
    }
}

/**
 * Unlike the series fetch, failures here are only logged; the sink receives empty strings and an
 * all-empty VodDetails, plus vodId so it can match the reply to its request.
 */
suspend fun fetchXtreamVodInfo(activity: MainActivity, baseUrl: kotlin.String, username: kotlin.String, password: kotlin.String, vodId: kotlin.String, data: VodInfoSink) {
    var plot: String = ""
    var rating: String = ""
    var cast: String = ""
    var details: VodDetails = VodDetails("", "", "", "", "")
    try {
        val r = RequestBuilder().apply {
            url("$baseUrl/player_api.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}&action=get_vod_info&vod_id=${Uri.encode(vodId)}")
            header("User-Agent", "VLC/3.0.18")
        }.build()
        HttpCall(activity.getSessionStore(), r).execute().use { resp ->
            if (!resp.isSuccessful()) return@use
            val body = resp.body?.string().orEmpty()
            if (body.isEmpty()) return@use
            val info = JSONObject(body).optJSONObject("info") ?: JSONObject()
            plot = info.optString("plot").ifEmpty { info.optString("description") }
            rating = info.optString("rating")
            cast = info.optString("cast").ifEmpty { info.optString("actors") }
            details = VodDetails(
                category = info.optString("genre"),
                director = info.optString("director"),
                duration = info.optString("duration").ifEmpty { info.optString("episode_run_time") },
                releaseDate = info.optString("releasedate").ifEmpty { info.optString("release_date") }.take(4),
                youtubeTrailer = info.optString("youtube_trailer")
            )
        }
    } catch (e: Exception) { Log.e("Ibofast", "Erreur fetchXtreamVodInfo vodId=$vodId", e) }
    withContext(Dispatchers.Main) {
        data.onVodLoaded(plot, rating, cast, details, vodId)
    }
}

suspend fun importM3uPlaylist(activity: MainActivity, baseUrl: kotlin.String, profile: PlaylistProfile?, parsed: ParsedPlaylist?, isInitial: Boolean, streamsMap: Map<kotlin.String, List<StreamItem>>, playlistSource: kotlin.String) {
    val streams = activity.streamsByCategory
    val allCategories = activity.allCategories
    activity.setCategoriesLoading(false)
    // A profile whose playlist could not be read or is empty is removed and the import stops
    // before any shared collection is touched.
    if (profile != null && (parsed == null || parsed.items.isEmpty())) {
        activity.removePlaylistProfile(baseUrl, profile)
        val reason = if (parsed == null) activity.getString(R.string.toast_m3u_failed_read) else activity.getString(R.string.toast_m3u_empty)
        ToastUtils.showFormatted(activity, R.string.toast_reason_not_saved, arrayOf<Any>(reason), activity, 1); return
    }
    if (profile != null) {
        // Activation runs in a separate IO coroutine that this function does not wait for.
        activity.lifecycleScope.launch(Dispatchers.IO) { activity.activatePlaylistProfile(playlistSource) }
    }
    if (parsed != null) {
        val deltaCats = parsed.categories
        // Category ids are captured before clearing so notifyNewContent can compare old and new
        // categories.
        val previousKeys = allCategories.map { it.id }.toSet()
        // The shared collections and artwork cache are emptied and then refilled, replacing the
        // previous playlist entirely.
        allCategories.clear()
        streams.clear()
        activity.artworkCache.clear()
        activity.streamsByType.clear()
        allCategories.addAll(deltaCats)
        streams.putAll(streamsMap)
        activity.hideBouquets()
        // LIVE categories are left out of the new-content notification.
        val newVisible = deltaCats.filter { it.type != ContentType.LIVE }
        activity.notifyNewContent(previousKeys, newVisible)
        activity.searchCategories(baseUrl)
        // The background continuation gets copies of the categories and streams, so later changes
        // to the activity's collections do not reach it.
        Checks.launch(activity.lifecycleScope, Dispatchers.IO, MainActivityContinuation(activity, baseUrl, ArrayList(allCategories), LinkedHashMap(streams), activity.getSourceKey(), null), 2)
        // An initial load only switches to HOME when HOME is already shown
        if (!isInitial || activity.currentScreen == Screen.HOME) activity.setScreen(Screen.HOME)
        if (!isInitial) ToastUtils.show(activity, R.string.toast_m3u_ok, activity, 0)
    } else { ToastUtils.show(activity, R.string.toast_m3u_failed_read, activity, 1); if (!isInitial) activity.setScreen(Screen.SETTINGS) }
}

/**
 * The URL comes from the channel edit key when present, else the icon URL; a memory-cache miss
 * triggers a fetch whose non-null result is cached, and a blank URL yields no bitmap.
 */
suspend fun loadStreamThumbnail(activity: MainActivity, item: StreamItem, screen: Screen, view: ImageView, fallbackView: ImageView, baseUrl: kotlin.String) {
    val cache = activity.imageMemoryCache
    val url = activity.getChannelEditsKey(item) ?: item.iconUrl
    val raw: Bitmap? = if (!url.isNullOrBlank()) {
        cache[url] ?: activity.fetchBackdropBitmap(url)?.also { cache.put(url, it) }
    } else {
        null
    }
    // Only portrait artwork, narrower than tall, gets the forced fill and a reduced copy.
    val forceFill = raw != null && raw.width < raw.height
    var blurred: Bitmap? = null
    if (forceFill) {
        // Portrait artwork: halve it until it is at most 24 px wide
        var bitmap: Bitmap = raw!!
        // Each pass halves both sides, e.g. 200x300 becomes 100x150, 50x75, 25x37, then 12x18;
        // coerceAtLeast keeps each side at least 1.
        while (bitmap.width > 24) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / 2).coerceAtLeast(1), (bitmap.height / 2).coerceAtLeast(1), true)
        }
        blurred = bitmap
    }
    withContext(Dispatchers.Main) {
        ThumbnailLoader(activity, baseUrl, screen, raw, forceFill, view, blurred, fallbackView).apply()
    }
}

/**
 * Categories are processed one at a time: each is refreshed, logged with its elapsed milliseconds
 * and applied on Main before the next one starts.
 */
suspend fun prefetchLiveCategories(activity: MainActivity, baseUrl: kotlin.String, username: kotlin.String, password: kotlin.String, categories: List<CategoryItem>): Unit {
    for (category in categories) {
        val t0 = System.currentTimeMillis()
        val streams = activity.refreshList(baseUrl, username, password, category.id, ContentType.LIVE)
        Log.d("Ibofast", "Prefetch categorie Live ${category.id} : ${streams.size} chaines en ${System.currentTimeMillis() - t0} ms")
        withContext(Dispatchers.Main) {
            CategoryPrefetch.apply(activity, category, streams)
        }
    }
}
