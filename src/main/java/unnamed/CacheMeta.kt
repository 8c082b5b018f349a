package unnamed

/** The meta row of a stored list: its signature, its size and when it was stored (epoch ms). */
class CacheMeta(@JvmField val sig: String?, @JvmField val total: Int, @JvmField val updated: Long)
