// Functions of src/main/java/unnamed/StreamLoader.kt that wait for other areas' members; each goes
// back, as it is here, where its note says once what it needs is in the build. The owner of the member that comes in puts it back (or tells playlists).

// ---- loadPosterImage: goes back after loadCategoriesFromPlaylists. Waits for
// MainActivity.currentDetailStreamId (vod: the stream whose details show).
internal suspend fun loadPosterImage(
    activity: MainActivity,
    streamId: String,
    item: StreamItem,
    hero: ImageView,
    loading: ImageView
) {
    val cache = activity.imageMemoryCache
    val backdrop = activity.fetchBackdropUrl(item)

    val bitmap = backdrop?.let { url ->
        cache[url] ?: activity.fetchBackdropBitmap(url)
            ?.also { cache.put(url, it) }
    }

    withContext(Dispatchers.Main) {
        // The user may have opened another stream while the image loaded; a stale result must not
        // overwrite the hero.
        if (activity.currentDetailStreamId != streamId) return@withContext
        loading.visibility = View.GONE

        if (bitmap != null) {
            hero.setImageBitmap(bitmap)
        } else {
            hero.setImageBitmap(null)
            // With no bitmap the old image is cleared, so a previous stream's poster never stays
            // on screen.
            hero.setBackgroundColor(Color.BLACK)
        }
    }
}

// ---- fetchEncryptedRecord: goes back after loadCategoryPage. Waits for MainActivity.uploadBackup and
// onRecordFetched (account/backup) and the class ChannelCallback (the callback the record goes back to).
internal suspend fun fetchEncryptedRecord(
    vaultId: String,
    key: String,
    kind: String,
    callback: ChannelCallback,
    activity: MainActivity
) {
    val response = activity.uploadBackup(
        JSONObject().apply {
            put("action", "get")
            put("kind", kind)
            put("id", vaultId)
        }
    )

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
                // Bytes 16 to 27 are passed as the GCM IV; the 128-bit tag is expected at the end
                // of body, as the JCE GCM decryptor reads it.
                val tag = bytes.copyOfRange(16, 28)
                val body = bytes.copyOfRange(28, bytes.size)

                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    BackupManager.deriveKey(key, iv),
                    GCMParameterSpec(128, tag)
                )

                // doFinal checks the tag and throws on a wrong key or altered data, so the catch
                // turns any bad record into null.
                cipher.doFinal(body)
            } catch (e: Exception) {
                // Bad Base64, input shorter than 28 bytes and authentication failure all end here,
                // and the callback still runs with a null result.
                null
            }
        }

    withContext(Dispatchers.Main) {
        activity.onRecordFetched(result, callback, response, kind)
    }
}

// ---- loadAllStreams: goes back after fetchEncryptedRecord. Waits for MainActivity.onAllStreamsLoaded
// (search: the suggestions shown for a keyword).
internal suspend fun loadAllStreams(
    activity: MainActivity,
    keyword: String,
    categories: ArrayList<StreamItem>,
    cachedCategory: Set<String>,
    videos: ArrayList<StreamItem>
) {
    // A cached list is reused as is; otherwise it is built from the given items plus, in XTREAM
    // mode, every live, movie and series entry.
    val streams = (activity.categoryList ?: run {
        val merged = LinkedHashMap<String, StreamItem>()

        categories.forEach { category ->
            merged["${category.type}|${category.id}"] = category
        }

        val prefs = activity.getSharedPreferences("IbofastPrefs", 0)

        if (prefs.getString("pref_mode", "").orEmpty() == "XTREAM") {
            val server = MainActivity.normalizeHttpUrl(
                prefs.getString("pref_xtream_server", "").orEmpty()
            )

            val user = prefs.getString("pref_xtream_user", "").orEmpty()
            val pass = prefs.getString("pref_xtream_pass", "").orEmpty()

            // Without both credentials no server request is made and only the given items are
            // used.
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
                // The merged list is cached only if it holds a live entry, so a partial result is
                // rebuilt on the next call.
                if (it.any { video -> video.type == ContentType.LIVE }) {
                    activity.categoryList = it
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
