package unnamed

import org.json.JSONArray

/** The saved playlists as the device link sends them ([data]: one JSON object a playlist). */
class ExportResult(@JvmField val data: JSONArray)
