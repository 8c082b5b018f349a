package unnamed

/**
 * The link an M3U playlist source is read from: an http or https link, trimmed; null for
 * anything else (local files and Stalker portals are read their own way).
 */
fun resolveStreamUrl(data: String): String? {
    val url = data.trim()
    return if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) url else null
}
