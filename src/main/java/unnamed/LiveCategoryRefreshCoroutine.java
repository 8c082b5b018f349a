package unnamed;

import android.content.Context;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Background refresh of a live category whose channels came from the catalogue cache (streams.db)
 * rather than from this session's load: its channels are fetched from the Xtream server; when
 * they differ from the cached ones they are kept for the session and, while the category still
 * shows from the same load, the list shows them (CategoryUpdateTask 0).
 */
public final class LiveCategoryRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String cacheKey;
    public final String filter;
    public final Set favoriteIds;
    public final int requestId;
    public final CategoryItem category;

    public LiveCategoryRefreshCoroutine(MainActivity activity, String cacheKey, String filter, Set favoriteIds, int requestId,
                                        CategoryItem category, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.cacheKey = cacheKey;
        this.filter = filter;
        this.favoriteIds = favoriteIds;
        this.requestId = requestId;
        this.category = category;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LiveCategoryRefreshCoroutine(activity, cacheKey, filter, favoriteIds, requestId, category, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LiveCategoryRefreshCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (filter.startsWith("cat_") || activity.streamsByCategory.containsKey(filter)) {
            return Unit.INSTANCE;
        }
        android.content.SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
        String server = MainActivity.normalizeHttpUrl(prefs.getString("pref_xtream_server", "") != null ? prefs.getString("pref_xtream_server", "") : "");
        String user = prefs.getString("pref_xtream_user", "");
        String pass = prefs.getString("pref_xtream_pass", "");
        if (server.isEmpty() || user == null || user.isEmpty() || pass == null || pass.isEmpty()) {
            return Unit.INSTANCE;
        }
        List<StreamItem> fresh = activity.refreshList(server, user, pass, filter, ContentType.LIVE, null);
        if (fresh.isEmpty()) {
            return Unit.INSTANCE;
        }
        activity.runOnUiThread(() -> {
            if (requestId != activity.liveLoadGeneration || !cacheKey.equals(activity.getSourceKey())) {
                return;
            }
            Set<String> shown = new HashSet<>();
            for (StreamItem stream : activity.visibleStreams) {
                shown.add(stream.getId());
            }
            activity.streamsByCategory.put(filter, fresh);
            List<StreamItem> items = activity.applyStreamFilter(activity.liveChannelsOf(category, activity.activeFilter, cacheKey, 0), activity.activeFilter);
            Set<String> updated = new HashSet<>();
            for (StreamItem stream : items) {
                updated.add(stream.getId());
            }
            if (!updated.equals(shown)) {
                new CategoryUpdateTask(activity, category, new ArrayList<>(items), (byte) 0).run();
            }
        });
        return Unit.INSTANCE;
    }
}
