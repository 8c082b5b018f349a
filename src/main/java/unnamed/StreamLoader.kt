/*
 * Suspend loaders that each gather one kind of data, then switch to Dispatchers.Main to hand the
 * result to a matching MainActivity callback. The data covers categories, backdrop images,
 * category pages, an encrypted backup record, a merged stream list, an EPG guide and a live count.
 * Most failures become null or empty results instead of thrown exceptions, so the main-thread
 * callbacks decide how to show them. Shared state lives on the activity: the image memory cache,
 * the details item used to drop stale poster loads, and the mergedStreams list reused across
 * calls.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import java.util.Objects
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

internal suspend fun loadCategoriesFromPlaylists(
    activity: MainActivity,
    typeLabel: String,
    items: List<List<CategoryItem>>,
    type: ContentType,
    callback: (List<CategoryItem>) -> Unit
) {
    // Flattens all playlists, keeps only the requested type and drops later duplicates by id, so
    // the first playlist listing an id wins. Empty input still delivers an empty list to the
    // callback.
    val categories = items
        .asSequence()
        .flatten()
        .filter { it.type == type }
        .distinctBy { it.id }
        .toList()

    withContext(Dispatchers.Main) {
        callback(categories)
    }
}

internal suspend fun loadPosterImage(
    activity: MainActivity,
    streamId: String,
    item: StreamItem,
    hero: ImageView,
    loading: ImageView
) {
    val cache = activity.imageMemoryCache
    val backdrop = activity.fetchBackdropUrl(item)

    // A cached bitmap for the URL is reused; otherwise one is fetched and stored only when the
    // fetch returns it. No backdrop URL means no bitmap.
    val bitmap = backdrop?.let { url ->
        cache[url] ?: activity.fetchBackdropBitmap(url)
            ?.also { cache.put(url, it) }
    }

    withContext(Dispatchers.Main) {
        // Another item may have been opened while this image loaded; the result is then dropped
        // and neither view is touched.
        if (activity.detailsItem?.id != streamId) return@withContext
        loading.visibility = View.GONE

        if (bitmap != null) {
            hero.setImageBitmap(bitmap)
        } else {
            hero.setImageBitmap(null)
            hero.setBackgroundColor(Color.BLACK)
        }
    }
}

internal suspend fun loadCategoryPage(
    category: CategoryItem,
    server: String,
    user: String,
    pass: String,
    activity: MainActivity
) {
    val streams = activity.refreshList(
        server,
        user,
        pass,
        category.id,
        category.type,
        { _, selective ->
            if (selective)
                activity.isTVReadyForHeavyLoad()
            else
                activity.isDeviceReadyForHeavyLoad()
            true
        }
    )

    withContext(Dispatchers.Main) {
        activity.onStreamsLoaded(category, streams)
    }
}

internal suspend fun fetchEncryptedRecord(
    vaultId: String,
    key: String,
    kind: String,
    callback: ChannelCallback?,
    activity: MainActivity
) {
    val response = activity.postBackup(
        JSONObject().apply {
            put("action", "get")
            put("kind", kind)
            put("id", vaultId)
        }
    )

    // Only a response flagged ok yields data. A null response, ok=false, or any decode or
    // decryption failure leaves result null, including a GCM check failure from a wrong key or
    // altered data. The raw response is still passed to onRecordFetched either way.
    val result = response
        ?.takeIf { it.optBoolean("ok") }
        ?.optString("data")
        ?.let { encoded ->
            try {
                val bytes = android.util.Base64.decode(
                    encoded,
                    android.util.Base64.DEFAULT
                )

                // Layout: 16 bytes for the key derivation, 12-byte GCM nonce, then the ciphertext.
                val iv = bytes.copyOfRange(0, 16)
                // Bytes 16 to 27 become the GCM IV with a 128-bit tag, and bytes 0 to 15 go to
                // deriveKey with the key string. Input shorter than 28 bytes makes copyOfRange
                // throw, which the catch turns into null.
                val tag = bytes.copyOfRange(16, 28)
                val body = bytes.copyOfRange(28, bytes.size)

                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    BackupManager.deriveKey(key, iv),
                    GCMParameterSpec(128, tag)
                )

                cipher.doFinal(body)
            } catch (e: Exception) {
                null
            }
        }

    withContext(Dispatchers.Main) {
        activity.onRecordFetched(result, callback, response, kind)
    }
}

internal suspend fun loadAllStreams(
    activity: MainActivity,
    keyword: String,
    categories: ArrayList<StreamItem>,
    cachedCategory: Set<String>,
    videos: ArrayList<StreamItem>
) {
    // mergedStreams is reused when set. Otherwise the list is rebuilt from the given items plus,
    // in Xtream mode with credentials, the server's live, movie and series entries. The result
    // then drops blank names, ids in cachedCategory and ids already in videos, and keeps the first
    // 80 by name.
    val streams = (activity.mergedStreams ?: run {
        val merged = LinkedHashMap<String, StreamItem>()

        // Keys join type and id, so the same id under two content types stays separate.
        // putIfAbsent below lets these entries win over server entries with the same key.
        categories.forEach { category ->
            merged["${category.type}|${category.id}"] = category
        }

        val prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)

        if (prefs.getString("pref_mode", "").orEmpty() == "XTREAM") {
            val server = MainActivity.normalizeHttpUrl(
                prefs.getString("pref_xtream_server", "").orEmpty()
            )

            val user = prefs.getString("pref_xtream_user", "").orEmpty()
            val pass = prefs.getString("pref_xtream_pass", "").orEmpty()

            if (user.isNotEmpty() && pass.isNotEmpty()) {
                listOf(
                    ContentType.LIVE,
                    ContentType.MOVIE,
                    ContentType.SERIES
                ).forEach { type ->
                    activity.refreshList(server, user, pass, "", type)
                        .forEach { video ->
                            merged.putIfAbsent("${video.type}|${video.id}", video)
                        }
                }
            }
        }

        merged.values.toList()
            .takeIf { it.isNotEmpty() }
            ?.also {
                // The merged list is cached only when it holds a live entry, so a merge without
                // live streams is rebuilt on the next call. An empty merge yields an empty list
                // and is not cached.
                if (it.any { video -> video.type == ContentType.LIVE }) {
                    activity.mergedStreams = it
                }
            } ?: emptyList()
    })
        .asSequence()
        .filter { it.name.isNotBlank() }
        .filter { it.id !in cachedCategory }
        .filter { video -> videos.none { it.id == video.id } }
        .toList()
        .sortedBy { it.name }
        .take(80)

    withContext(Dispatchers.Main) {
        activity.onAllStreamsLoaded(keyword, streams)
    }
}

internal suspend fun loadEpgForStream(
    activity: MainActivity,
    stream: StreamItem,
    server: String,
    user: String,
    pass: String
) {
    // A non-successful HTTP response gives null, as does any logged exception. A body without
    // epg_listings gives an empty list, so onEpgLoaded receives these as different outcomes.
    val programs: List<ProgramEntry>? = try {
        val url = server +
            "/player_api.php?username=${Uri.encode(user)}" +
            "&password=${Uri.encode(pass)}" +
            "&action=get_simple_data_table" +
            "&stream_id=${Uri.encode(stream.id)}"

        activity.getSessionStore().newCall(
            Request.Builder()
                .url(url)
                .header("User-Agent", "VLC/3.0.18")
                .build()
        ).execute().use { response ->
            if (!response.isSuccessful) return@use null
            val body = response.body?.string() ?: ""
            val listings = JSONObject(body).optJSONArray("epg_listings") ?: return@use emptyList<ProgramEntry>()
            val now = System.currentTimeMillis() / 1000L
            // Example: now = 1,000,000 and tvArchiveDays = 3 give archiveStart = 740,800 and
            // visibleEnd = 1,172,800. An ended programme starting at 800,000 shows only if archive
            // is allowed, and an upcoming one starting at 1,200,000 is skipped.
            val archiveStart = now - stream.tvArchiveDays * 86_400L
            val visibleEnd = now + 2 * 86_400L

            buildList {
                for (index in 0 until listings.length()) {
                    val item = listings.optJSONObject(index) ?: continue
                    val start = item.optString("start_timestamp").toLongOrNull() ?: continue
                    val stop = item.optString("stop_timestamp").toLongOrNull() ?: continue
                    // Entries with a missing or non-numeric timestamp, or with zero or negative
                    // length, are skipped.
                    if (stop <= start) continue

                    // A missing has_archive counts as 1, so archive then depends only on
                    // tvArchiveDays being positive.
                    val archiveAllowed =
                        stream.tvArchiveDays > 0 && item.optInt("has_archive", 1) == 1

                    val visible = if (stop <= now) {
                        archiveAllowed && start >= archiveStart
                    } else {
                        start < visibleEnd
                    }

                    if (visible) {
                        val rawTitle = item.optString("title")
                        // Titles are usually Base64; the raw text is kept when decoding fails.
                        val title = try {
                            String(
                                Base64.decode(rawTitle, Base64.DEFAULT),
                                Charsets.UTF_8
                            ).trim()
                        } catch (e: Exception) {
                            rawTitle
                        }

                        add(
                            ProgramEntry(
                                title = title.ifBlank { "-" },
                                time = Objects.requireNonNull(item.optString("start")),
                                startEpoch = start,
                                stopEpoch = stop,
                                archiveAvailable = archiveAllowed
                            )
                        )
                    }
                }
            }.sortedBy { it.startEpoch }
        }
    } catch (error: Exception) {
        Log.e("Ibofast", "Guide TV indisponible pour ${stream.name}", error)
        null
    }

    withContext(Dispatchers.Main) {
        activity.onEpgLoaded(stream, programs)
    }
}

internal suspend fun loadLiveCount(
    streams: MainActivity,
    filter: CategoryItem,
    vaultId: Set<String>,
    foundCategory: String,
    title: String
) {
    // The count runs at background priority and the thread is set to default priority afterwards,
    // even on failure, since the exception is caught in between. A failed count posts nothing to
    // the main thread.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
    val count = try {
        streams.getPlayerSession()
            .countStreams(
                foundCategory,
                ContentType.LIVE,
                null,
                vaultId
            )
    } catch (e: Exception) {
        null
    }
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT)

    if (count != null) withContext(Dispatchers.Main) {
        streams.onLiveCountLoaded(
            title,
            count,
            foundCategory,
            filter
        )
    }
}
