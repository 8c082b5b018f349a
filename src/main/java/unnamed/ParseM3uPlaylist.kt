/*
 * Loads an M3U playlist from one of three sources and parses it line by line into categories and
 * streams. The sources are a file in the app's m3u folder, a Stalker portal reached through a
 * local bridge, or a resolved URL. Each attempt runs inside one try block, so any exception or
 * missing source fails only that attempt and the loop retries. Whatever the outcome,
 * importM3uPlaylist is called on the main thread, with null playlist data if every attempt failed.
 */
package unnamed

import android.net.Uri
import android.util.Log
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.PlaylistProfile
import com.example.ibofast.models.StreamItem
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

suspend fun parseM3uPlaylist(
    activity: MainActivity,
    data: String,
    callback: PlaylistProfile?,
    userId: String?,
    isSeries: Boolean
) {
        // Up to three attempts, pausing 1.5 s and then 3 s after a failed one.
        var attempt = 1
        // Null means the current attempt failed; after the loop it holds the last attempt's
        // result.
        var outcome: Pair<List<CategoryItem>, List<StreamItem>>? = null
        while (attempt < 4) {
            outcome = try {
                // Fresh collections are made for each attempt, so a failed attempt leaves no
                // partial entries behind.
                val categories = LinkedHashMap<String, CategoryItem>()
                val flatList = ArrayList<StreamItem>()
                // Local playlists are only read from the app's own m3u folder.
                val localFile = data
                    .takeIf { it.startsWith("file://") }
                    ?.removePrefix("file://")
                    ?.let(::File)
                    ?.takeIf { file ->
                        file.canonicalPath.startsWith(File(activity.filesDir, "m3u").canonicalPath)
                    }
                // A local file that does not exist fails the attempt, and it is retried like any
                // other failure.
                if (localFile != null && !localFile.exists()) {
                    null
                } else {
                    // Only non-local sources are checked as Stalker portal URIs; the first and
                    // second values of the pair fill the portal and mac query parameters.
                    val parsedReference =
                        if (localFile != null) null else StalkerPortalHelper.parseStalkerUri(data)
                    // Local files get an empty URL, which is never requested because no HTTP call
                    // is made for them.
                    val streamUrl =
                        if (localFile != null)
                            ""
                        else if (parsedReference != null) {
                            val port = StalkerPortalHelper.INSTANCE.startBridge()
                            // A non-positive port from startBridge fails the attempt.
                            if (port <= 0)
                                null
                            else
                                "http://127.0.0.1:$port/playlist" +
                                    "?portal=${Uri.encode(parsedReference.first)}" +
                                    "&mac=${Uri.encode(parsedReference.second)}"
                        } else
                            resolveStreamUrl(data)
                    if (streamUrl == null) {
                        null
                    } else {
                        val response =
                            if (localFile != null) null
                            else activity.httpClient().newCall(
                                Request.Builder()
                                    .url(streamUrl)
                                    .header("User-Agent", "VLC/3.0.18")
                                    .build()
                            ).execute()
                        // use closes the response when there is one; a non-successful HTTP status
                        // fails the attempt.
                        response.use { http ->
                            if (http != null && !http.isSuccessful) return@use null
                            // A missing response body also makes the result null.
                            val body =
                                localFile?.inputStream() ?: http?.body?.byteStream()
                            body?.let { input ->
                                BufferedReader(InputStreamReader(input, Charsets.UTF_8))
                                    .use { reader ->
                                        val parser = PlaylistParser(
                                            ObjectRef<String>().apply { element = "Général" },
                                            activity,
                                            ObjectRef<String?>(),
                                            ObjectRef<String>().apply { element = "Chaîne" },
                                            ObjectRef<Any>().apply { element = ContentType.LIVE },
                                            ObjectRef<String>().apply { element = "general" },
                                            categories,
                                            BooleanRef(),
                                            flatList
                                        )
                                        // The parser fills categories and flatList as it goes, and
                                        // the refs carry its state from line to line, starting
                                        // from the default values set above.
                                        reader.lineSequence().forEach { parser.invoke(it) }
                                    }
                                Pair<List<CategoryItem>, List<StreamItem>>(
                                    categories.values.toList(),
                                    flatList
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("Ibofast", "Erreur parseM3uPlaylistRemote", e)
                null
            }
            if (outcome != null) break
            if (attempt < 3) {
                try {
                    // Thread.sleep blocks the current thread for the wait instead of suspending
                    // the coroutine.
                    Thread.sleep(attempt * 1500L)
                } catch (e: InterruptedException) {
                    // An interrupt abandons the remaining attempts and leaves outcome null.
                    break
                }
            }
            attempt++
        }

        // Streams are grouped by categoryId, giving an empty map when no attempt succeeded.
        val grouped = outcome?.second?.groupBy { it.categoryId } ?: emptyMap()

        withContext(Dispatchers.Main) {
            // A null userId becomes an empty string, and ParsedPlaylist takes the streams first
            // and the categories second.
            importM3uPlaylist(activity, userId ?: "", callback, outcome?.let { ParsedPlaylist(it.second, it.first) }, isSeries, grouped, data)
        }
    }
