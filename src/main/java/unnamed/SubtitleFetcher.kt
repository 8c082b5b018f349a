/*
 * fetch() trims the subtitle cache, looks for a subtitle, and always reports a result through
 * onSubtitleResult on the main thread. With forceRefresh set it searches with the activity's
 * subdlKey and nothing else. Otherwise it tries SubdlApi.downloadKey first and falls back to a
 * three-step OpenSubtitles request chain: search, then a download request, then fetching the
 * returned link. SubdlApi holds the shared keys and user agent, and the config is loaded before
 * either search.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.EpisodeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder

/**
 * Searches for a subtitle, downloads it into cacheDir and reports the result on the main thread.
 * Every outcome becomes a SearchError (a SearchSuccess or a SearchFailure) instead of an exception.
 */
internal class SubtitleFetcher(
    private val cacheDir: File,
    private val forceRefresh: Boolean,
    private val title: String,
    private val activity: MainActivity,
    private val searchQuery: String,
    private val year: Int?,
    private val languageCode: String,
    private val episode: EpisodeItem?,
) {
    suspend fun fetch() {
        // Nettoyage léger du cache : sous-titres <= 30 j, max 20 fichiers.
        try {
            // Sorting newest first makes the index the file's rank by age. A null listing (missing
            // or unreadable dir) becomes an empty list.
            val files = cacheDir.listFiles()?.filter { it.isFile }
                ?.sortedByDescending { it.lastModified() } ?: emptyList()
            // 30 days is 30 × 86,400,000 ms = 2,592,000,000 ms before now.
            val cutoff = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
            // Example: with 25 recent files, ranks 20 to 24 (the five oldest) are deleted. A
            // 40-day-old file is deleted at any rank.
            files.forEachIndexed { i, f ->
                if (i >= 20 || f.lastModified() < cutoff) f.delete()
            }
        } catch (_: Exception) {
        }

        // A forced refresh has no fallback: whatever searchSubtitles returns is the result.
        val result = if (forceRefresh) {
            val proKey = activity.subdlKey
            SubdlApi.loadConfig(title)
            SubdlApi.searchSubtitles(proKey, searchQuery, year, languageCode,
                episode?.seasonNumber, episode?.episodeNum, cacheDir)
        } else {
            // Clé de téléchargement d'abord ; si elle ne donne pas de fichier,
            // repli vers OpenSubtitles.
            val sea = episode?.seasonNumber
            val epi = episode?.episodeNum
            SubdlApi.loadConfig(title)
            var res = run {
                // This yields downloadKey, or empty when it is null. An empty key leaves res null,
                // so the fallback runs.
                val dl = "".ifBlank { SubdlApi.downloadKey ?: "" }
                if (dl.isNotBlank())
                    SubdlApi.searchSubtitles(dl, searchQuery, year, languageCode, sea, epi, cacheDir)
                else null
            }
            // The fallback runs both when no download key existed (res is null) and when the first
            // search failed.
            if (res !is SearchSuccess) {
                // Any exception in this chain, including JSON parsing, becomes a NETWORK failure.
                val fb = try {
                    var key = SubdlApi.apiKey ?: ""
                    if (key.isNotBlank()) {
                        val path = buildString {
                            append("https://api.opensubtitles.com/api/v1/subtitles?query=")
                            append(URLEncoder.encode(searchQuery, "UTF-8"))
                            append("&languages=").append(languageCode)
                            // An episode query needs both numbers. Example: sea=2, epi=5 appends
                            // "&type=episode&season_number=2&episode_number=5". Otherwise it is a
                            // movie query, with a year only when one is known.
                            if (sea != null && epi != null) append("&type=episode&season_number=$sea&episode_number=$epi")
                            else {
                                append("&type=movie")
                                year?.let { append("&year=$it") }
                            }
                        }
                        // The search and the download request share the Api-Key, User-Agent and
                        // Accept headers. The final file fetch does not use this helper.
                        fun baseReq(u: String) = Request.Builder().url(u)
                            .header("Api-Key", key).header("User-Agent", SubdlApi.userAgent)
                            .header("Accept", "application/json")
                        val resp = SubdlApi.createClient().newCall(baseReq(path).build()).execute()
                        // The body is read before close, because it cannot be read after the
                        // response is closed.
                        val body = resp.body?.string() ?: ""
                        val code = resp.code
                        resp.close()
                        when {
                            // A rejected key is cleared from SubdlApi, so later calls also see it
                            // as unset.
                            code == 401 || code == 403 -> {
                                SubdlApi.apiKey = null
                                SearchFailure(FetchErrorType.NOT_CONFIGURED)
                            }
                            code !in 200..299 -> SearchFailure(FetchErrorType.NETWORK)
                            else -> {
                                val data = JSONObject(body).optJSONArray("data")
                                if (data == null || data.length() == 0) SearchFailure(FetchErrorType.NOT_FOUND)
                                else {
                                    var fileId = -1
                                    var release = ""
                                    // The loop takes the first result whose attributes list at
                                    // least one file with a positive id in its first file. Results
                                    // without attributes or files are skipped, and if none
                                    // qualifies fileId stays non-positive.
                                    for (i in 0 until data.length()) {
                                        val attrs = data.getJSONObject(i).optJSONObject("attributes") ?: continue
                                        val files = attrs.optJSONArray("files")
                                        if (files == null || files.length() == 0) continue
                                        fileId = files.getJSONObject(0).optInt("file_id", -1)
                                        release = attrs.optString("release", "")
                                        if (fileId > 0) break
                                    }
                                    when {
                                        fileId <= 0 -> SearchFailure(FetchErrorType.NOT_FOUND)
                                        else -> {
                                            val dlClient = SubdlApi.createClient()
                                            // The POST asks for the chosen file in srt format. A
                                            // successful reply carries a "link" to the actual
                                            // file.
                                            val dlResp = dlClient.newCall(baseReq("https://api.opensubtitles.com/api/v1/download")
                                                .method("POST", "{\"file_id\":$fileId,\"sub_format\":\"srt\"}"
                                                    .toRequestBody("application/json".toMediaTypeOrNull())).build()).execute()
                                            val dlBody = dlResp.body?.string() ?: ""
                                            val dlCode = dlResp.code
                                            dlResp.close()
                                            when {
                                                // 406 and 429 are treated as the download quota
                                                // being reached.
                                                dlCode == 406 || dlCode == 429 -> SearchFailure(FetchErrorType.QUOTA)
                                                dlCode !in 200..299 -> SearchFailure(FetchErrorType.NETWORK)
                                                else -> {
                                                    val link = JSONObject(dlBody).optString("link", "")
                                                    if (link.isEmpty()) SearchFailure(FetchErrorType.NETWORK)
                                                    else {
                                                        val srtClient = SubdlApi.createClient()
                                                        val srtResp = srtClient.newCall(Request.Builder().url(link)
                                                            .header("User-Agent", SubdlApi.userAgent).build()).execute()
                                                        val raw = srtResp.body?.bytes()
                                                        srtResp.close()
                                                        if (raw == null || raw.isEmpty()) SearchFailure(FetchErrorType.NETWORK)
                                                        else {
                                                            cacheDir.mkdirs()
                                                            // The name depends only on language and file id.
                                                            // Example: "fr" and 123 give sub_fr_123.srt, so a
                                                            // repeat download overwrites the same file.
                                                            val file = File(cacheDir, "sub_${languageCode}_$fileId.srt")
                                                            // SubdlApi.decodeText turns the raw bytes into text,
                                                            // given the language code.
                                                            file.writeText(SubdlApi.decodeText(languageCode, raw))
                                                            SearchSuccess(file, release)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else { SubdlApi.apiKey = null; SearchFailure(FetchErrorType.NOT_CONFIGURED) }
                } catch (_: Exception) { SearchFailure(FetchErrorType.NETWORK) }
                // A first-attempt failure is kept when the fallback only reports NOT_CONFIGURED.
                // Example: a NOT_FOUND from the download key plus a blank OpenSubtitles key keeps
                // NOT_FOUND. With no first attempt, the fallback's result is used.
                if (fb !is SearchFailure || fb.reason != FetchErrorType.NOT_CONFIGURED || res == null) res = fb
            }
            res
        }
        withContext(Dispatchers.Main) {
            activity.onSubtitleResult(result, languageCode)
        }
    }
}
