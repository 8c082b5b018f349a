/*
 * Applies the result of a live-category stream load to MainActivity once the load finishes. It
 * drops the result if the user has since moved to another request, category, content type or
 * source. A result that passes these checks replaces the activity's visible stream list in place,
 * updates paging state and fires the optional callback. When no search query is active, it also
 * starts one follow-up job on the IO dispatcher: a refresh for a filtered load, or a count lookup
 * for an unfiltered one. create and invoke follow the suspend-lambda protocol, so each run works
 * on a fresh copy carrying the same captured values.
 */
package unnamed;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class CategoryLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Set favoriteIds;
    public final String cacheKey;
    public final List items;
    public final boolean unfiltered;
    public final Action onLoaded;
    public final String query;
    public final String filter;
    public final MainActivity activity;
    public final CategoryItem category;
    /**
     * Generation stamp of the load that produced items; it is compared with
     * activity.liveLoadGeneration to tell whether a newer load has started since.
     */
    public final int requestId;

    public CategoryLoadCoroutine(
        final int requestId,
        final MainActivity activity,
        final CategoryItem category,
        final List items,
        final String cacheKey,
        final boolean unfiltered,
        final Action onLoaded,
        final String query,
        final Set favoriteIds,
        final String filter,
        final Continuation completion
    ) {
        super(2, completion);
        this.requestId = requestId;
        this.activity = activity;
        this.category = category;
        this.items = items;
        this.cacheKey = cacheKey;
        this.unfiltered = unfiltered;
        this.onLoaded = onLoaded;
        this.query = query;
        this.favoriteIds = favoriteIds;
        this.filter = filter;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        Set favorites = favoriteIds;
        String currentFilter = filter;
        return new CategoryLoadCoroutine(
            requestId,
            activity,
            category,
            items,
            cacheKey,
            unfiltered,
            onLoaded,
            query,
            favorites,
            currentFilter,
            completion
        );
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // The body runs once, synchronously, on the new copy with Unit as the resume value, so
        // invoke always returns Unit.
        CategoryLoadCoroutine coroutine = (CategoryLoadCoroutine) this.create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(result);
        // This is the activity's own list object, which is cleared and refilled below rather than
        // replaced.
        ArrayList visibleStreams = activity.visibleStreams;
        // Only apply the result if the activity still shows this request's live category and source
        if (requestId == activity.liveLoadGeneration) {
            CategoryItem selected = activity.selectedCategory;
            String selectedId = selected != null ? selected.getId() : null;
            // The request must still be for the selected category, compared by id; a null
            // selection never matches.
            if (Checks.equal(selectedId, category.getId())) {
                CategoryItem current = activity.selectedCategory;
                ContentType selectedType = current != null ? current.getType() : null;
                if (selectedType == ContentType.LIVE) {
                    if (items != null) {
                        String sourceKey = activity.getSourceKey();
                        // cacheKey must equal the current source key, so a result fetched for a
                        // previous source is dropped.
                        if (cacheKey.equals(sourceKey)) {
                            // Unfiltered results are shown as they are; otherwise the activity's
                            // current activeFilter is applied at this point, not the filter
                            // captured in this coroutine.
                            List shownItems = unfiltered ? items : activity.applyStreamFilter(items, activity.activeFilter);
                            // Paging uses the raw item count, not the filtered count. With
                            // pageSize 50, a load of 50 items sets hasMoreStreams to true even if
                            // the filter hides 30 of them, while 49 items sets it to false.
                            activity.loadedStreamCount = items.size();
                            activity.hasMoreStreams = items.size() >= activity.pageSize;
                            visibleStreams.clear();
                            visibleStreams.addAll(shownItems);
                            activity.refreshStreamList();
                            if (onLoaded != null) {
                                onLoaded.invoke();
                            }
                            // An empty query with a filtered load starts a refresh on IO, carrying
                            // the captured filter, favorites, requestId and category.
                            if (query.length() == 0 && !unfiltered) {
                                LifecycleCoroutineScope scope = LifecycleScopes.getLifecycleScope(activity);
                                CoroutineDispatcher dispatcher = Dispatchers.IO;
                                Checks.launch(scope, dispatcher,
                                        new LiveCategoryRefreshCoroutine(activity, cacheKey, filter, favoriteIds, requestId, category, null), 2);
                            }
                            if (query.length() == 0 && unfiltered) {
                                // The count key is built from cacheKey, the "|LIVE|ALL|" marker
                                // and the number of favourites, so a different favourite count
                                // looks up a different entry.
                                String countKey = ToastUtils.newBuilder(cacheKey, "|LIVE|ALL|").append(favoriteIds.size()).toString();
                                Integer cachedCount = activity.categoryCountCache.get(countKey);
                                // On a cache hit, the count is set on both this category and the
                                // all-LIVE category, and no background work is started.
                                if (cachedCount != null) {
                                    category.setItemCount(cachedCount);
                                    activity.getAllCategory(ContentType.LIVE).setItemCount(cachedCount);
                                    return unit;
                                }
                                // On a miss, counting is handed to a background task on IO along
                                // with countKey, the category and the favourites.
                                LifecycleCoroutineScope scope = LifecycleScopes.getLifecycleScope(activity);
                                CoroutineDispatcher dispatcher = Dispatchers.IO;
                                Checks.launch(scope, dispatcher,
                                        new ActivityBackgroundTask(activity, cacheKey, favoriteIds, countKey, category, null, (byte) 6), 2);
                            }
                        }
                    }
                }
            }
        }
        return unit;
    }
}
