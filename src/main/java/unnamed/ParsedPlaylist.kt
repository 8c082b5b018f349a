package unnamed

import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.StreamItem

/** An M3U list as read: its streams ([items]) and the categories their groups make. */
class ParsedPlaylist(@JvmField val items: List<StreamItem>, @JvmField val categories: List<CategoryItem>)
