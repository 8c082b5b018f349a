/*
 * Main-thread landing points for reads from the catalogue cache. Each function first checks that
 * its result still matches what the activity shows: the request, the loaded offset or the source.
 * Only then does it change shared activity state (the visible streams, the loaded count, the
 * category counts). Finally it notifies the matching adapter, so only the affected rows are
 * redrawn.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import kotlinx.coroutines.Dispatchers

// What the catalogue cache's background reads hand back on the main thread: a category's first page
// (LoadCategoryJob), a further page of the live list (ContentLoader2) and the stream counts of a
// category (StreamCountCoroutine, CountAndSaveJob).

/**
 * The first page of [category]'s streams read from the catalogue cache for the source [owner]
 * (null when the read failed), for request [requestId], with the name filter [query], the
 * favourites [ids] and the category id [group]: shown as the live list shows a category's load
 * (CategoryLoadCoroutine: only while the request, the category and the source are the current
 * ones).
 */
fun applyCategoryResults(requestId: Int, activity: MainActivity, category: CategoryItem, type: ContentType, results: List<StreamItem>?, owner: String, query: String, group: String, ids: Set<String>) {
    // The all-categories entry is recognised by its id "cat_all". The trailing 2 leaves the
    // coroutine's start mode at its default.
    Checks.launch(activity.lifecycleScope, Dispatchers.Main,
        CategoryLoadCoroutine(requestId, activity, category, results, owner, category.id == "cat_all", null, query, ids, group, null), 2)
}

/**
 * A page of the live list read from [offset] of the catalogue cache arrived: it joins the list when
 * the list still ends there (a late page is dropped); a full page says that more may follow.
 */
fun pageLoaded(offset: Int, activity: MainActivity, page: List<StreamItem>) {
    // The offset must equal the count already loaded. Example: if a page read at offset 50 arrives
    // after the count has reached 100, the offsets no longer match and the page is dropped.
    if (offset != activity.loadedStreamCount) return
    val start = activity.visibleStreams.size
    // Streams whose id is already visible are skipped, so a page that overlaps the list adds no
    // duplicates. Each stream is checked against the list as it was before this add.
    activity.visibleStreams.addAll(page.filter { stream -> activity.visibleStreams.none { it.id == stream.id } })
    // The loaded count grows by the full page size, skipped duplicates included. This keeps the
    // next offset in step with the cache's position rather than with the list's size.
    activity.loadedStreamCount += page.size
    // Example: with a pageSize of 50, a page of 50 leaves hasMoreStreams true, while a page of 20
    // sets it to false.
    activity.hasMoreStreams = page.size >= activity.pageSize
    // start is the size before the add, so only the appended range is announced. If nothing was
    // added, the range is empty.
    activity.liveChannelAdapter?.notifyItemRangeInserted(start, activity.visibleStreams.size - start)
}

/**
 * [count] streams of [category] were counted for the source [owner]: when that source is still the
 * loaded one it is the category's count, and row [position] of its category list shows it.
 */
fun updateStreamCount(position: Int, activity: MainActivity, owner: String, category: CategoryItem, count: Int) {
    // A count for a source that is no longer loaded is dropped, so switching sources during a
    // count writes no stale number.
    if (owner != activity.getSourceKey()) return
    category.itemCount = count
    if (category.type == ContentType.LIVE) {
        // The "count" payload lets the adapter redraw only the row's count. Live categories use
        // the live adapter and all others use the catalogue adapter; if that adapter is null,
        // nothing is redrawn.
        activity.liveCategoryAdapter?.notifyItemChanged(position, "count")
    } else {
        activity.catalogCategoryAdapter?.notifyItemChanged(position, "count")
    }
}

/**
 * [count] live channels of group [category] were counted for the source [owner]: the count is kept
 * (under "owner|LIVE|group") and shown as updateStreamCount shows it.
 */
fun saveCategoryCount(position: Int, activity: MainActivity, owner: String, category: CategoryItem, count: Int) {
    // The count goes into the cache before updateStreamCount checks the source. A count for
    // another source is therefore still kept under that source's key.
    activity.categoryCountCache[owner + "|LIVE|" + category.id] = count
    updateStreamCount(position, activity, owner, category, count)
}
