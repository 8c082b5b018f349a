package unnamed

/**
 * One programme of a channel's guide: its title, its start as the server writes it
 * ("yyyy-MM-dd HH:mm:ss", the server's local time), its start and end (epoch seconds), and whether
 * the server keeps a recording of it (catch-up).
 */
data class ProgramEntry(
    @JvmField val title: String,
    @JvmField val time: String,
    @JvmField val startEpoch: Long,
    @JvmField val stopEpoch: Long,
    @JvmField val archiveAvailable: Boolean
)
