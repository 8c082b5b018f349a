package unnamed

/**
 * A programme of a channel kept in memory for the short guide: when it was fetched ([timestamp],
 * epoch ms), the programme's start and end (epoch ms, 0 when unknown), its title and description.
 */
data class CacheEntryInfo(
    @JvmField val timestamp: Long,
    @JvmField val startMs: Long,
    @JvmField val endMs: Long,
    @JvmField val title: String,
    @JvmField val description: String
)
