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
