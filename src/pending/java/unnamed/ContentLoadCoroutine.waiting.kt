// A function of src/main/java/unnamed/ContentLoadCoroutine.kt that waits for another area's member; it goes
// back, as it is here, where its note says once what it needs is in the build. The owner of the
// class that brings the missing name in puts it back (or tells playlists).

// ---- loadStreamThumbnail: goes back after importM3uPlaylist. Waits for
// MainActivity.getChannelEditsKey (live: a channel's own logo link, from its link and logo overrides).
suspend fun loadStreamThumbnail(activity: MainActivity, item: StreamItem, screen: Screen, view: ImageView, fallbackView: ImageView, baseUrl: kotlin.String) {
    val cache = activity.imageMemoryCache
    val url = activity.getChannelEditsKey(item) ?: item.iconUrl
    val raw: Bitmap? = if (!url.isNullOrBlank()) {
        cache[url] ?: activity.fetchBackdropBitmap(url)?.also { cache.put(url, it) }
    } else {
        null
    }
    // Only portrait images (taller than wide) get the blurred fill background.
    val forceFill = raw != null && raw.width < raw.height
    var blurred: Bitmap? = null
    if (forceFill) {
        // Portrait artwork: halve it until it is at most 24 px wide
        var bitmap: Bitmap = raw!!
        while (bitmap.width > 24) {
            // Each pass halves both sides, never below 1 px, e.g. 200x300 → 100x150 → 50x75 →
            // 25x37 → 12x18; the bilinear filtering softens the result.
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / 2).coerceAtLeast(1), (bitmap.height / 2).coerceAtLeast(1), true)
        }
        blurred = bitmap
    }
    withContext(Dispatchers.Main) {
        ThumbnailLoader(activity, baseUrl, screen, raw, forceFill, view, blurred, fallbackView).apply()
    }
}

