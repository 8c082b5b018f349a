/*
 * Counts the live channels on the "all channels" category off the main thread and then publishes
 * that count on the main thread. invokeSuspend first collects the ids of live categories that the
 * activity reports as blocked or locked. It then takes the larger of the stored count and the
 * count of streams already in memory, and adds the user's custom channels. The total goes to a
 * UI-thread runnable that updates the count cache, both category objects and the adapter row.
 * create copies every field into a new instance, so each start runs on its own copy with the same
 * inputs.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Background counts, by kind. 6: the channels of the "all channels" category of a playlist (those
 * of hidden or locked categories left out, the user's own ones in), kept under the count key and
 * shown on the category.
 */
public final class ActivityBackgroundTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final MainActivity activity;
    public final String cacheKey;
    public final Set favoriteIds;
    public final String countKey;
    public final CategoryItem category;

    public ActivityBackgroundTask(MainActivity activity, String cacheKey, Set favoriteIds, String countKey, CategoryItem category,
                                  Continuation completion, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.favoriteIds = favoriteIds;
        this.countKey = countKey;
        this.category = category;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ActivityBackgroundTask(activity, cacheKey, favoriteIds, countKey, category, completion, kind);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActivityBackgroundTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Ids of the live categories the user hid or locked. Channels filed under them are left
        // out of both counts below.
        Set<String> excluded = new HashSet<>();
        for (CategoryItem item : activity.allCategories) {
            if (item.getType() == ContentType.LIVE && (activity.isCategoryBlocked(item) || activity.isCategoryLocked(item))) {
                excluded.add(item.getId());
            }
        }
        int stored;
        try {
            // If the stored count fails, it becomes 0, and the in-memory count alone decides the
            // base.
            stored = activity.getPlayerSession().countStreams(cacheKey, ContentType.LIVE, null, excluded);
        } catch (Exception e) {
            stored = 0;
        }
        int inMemory = 0;
        for (List<StreamItem> streams : activity.streamsByCategory.values()) {
            for (StreamItem stream : streams) {
                if (stream.getType() == ContentType.LIVE && !excluded.contains(stream.getCategoryId())) {
                    inMemory++;
                }
            }
        }
        // The two counts are not added together. With 1200 stored and 300 in memory the base is
        // 1200, and 5 custom channels then give 1205.
        int count = Math.max(stored, inMemory) + activity.loadCustomChannels().size();
        // The cache, the category objects and the adapter are all updated inside this main-thread
        // runnable, after the counting is done.
        activity.runOnUiThread(() -> {
            activity.categoryCountCache.put(countKey, count);
            category.setItemCount(count);
            CategoryItem all = activity.getAllCategory(ContentType.LIVE);
            all.setItemCount(count);
            CategoryAdapter2 adapter = activity.liveCategoryAdapter;
            if (adapter != null) {
                // indexOf gives -1 when the all-channels object is not in the shown list. Then no
                // row is redrawn.
                int index = activity.liveCategories.indexOf(all);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
        return Unit.INSTANCE;
    }
}
