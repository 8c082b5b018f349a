// A method of unnamed.SuspendCategoryLoader (src/main/java/unnamed/SuspendCategoryLoader.kt) that waits for
// another area's members; it goes back, as it is here, where its note says once what it needs is
// in the build. The owner of the class that brings the missing name in puts it back (or tells
// playlists).

// ---- storeCategoryItems: goes back in the class, between refreshPlaylist and activateAccount.
// Waits for MainActivity.selectStream(String) (player: the stream to select by id). Its caller
// CategoryRefresher waits with it.
    suspend fun storeCategoryItems(category: CategoryItem, items: List<StreamItem>, renewSession: Boolean, playlistName: String) {
        activity.setCategoriesLoading(false)
        // Items are cached under the category id before being shown, and any earlier list is
        // replaced.
        activity.streamsByCategory[category.id] = items
        activity.visibleStreams.clear(); activity.visibleStreams.addAll(items)
        // The search filter is reset so the new list appears unfiltered.
        activity.applySearchFilter("", null)
        if (renewSession) activity.selectStream(playlistName) else activity.scrollToTop()
    }

