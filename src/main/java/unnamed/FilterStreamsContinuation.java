/*
 * A coroutine body that applies one stream-search result to the activity. It runs only if the
 * result is still the latest request for the current source. The streams are split by a name
 * filter. The visible list is rebuilt with pinned items first, then matches, then the rest, and
 * the activity refreshes before any completion callback runs.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FilterStreamsContinuation extends SuspendLambda implements Function2<Object, Object, Object>  {
    public final int requestId;
    public final MainActivity activity;
    public final List streams;
    public final String keyword;
    public final ArrayList pinnedItems;
    public final Action onComplete;
    public final String nameFilter;
    
    public FilterStreamsContinuation(final int requestId, final MainActivity activity, final List streams, final String keyword, final ArrayList pinnedItems, final Action onComplete, final String nameFilter, final Continuation completion) {
        super(2, completion);
        this.requestId = requestId;
        this.activity = activity;
        this.streams = streams;
        this.keyword = keyword;
        this.pinnedItems = pinnedItems;
        this.onComplete = onComplete;
        this.nameFilter = nameFilter;
    }
    
    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        final Action onComplete = this.onComplete;
        final String nameFilter = this.nameFilter;
        return new FilterStreamsContinuation(this.requestId, this.activity, this.streams, this.keyword, this.pinnedItems, onComplete, nameFilter, completion);
    }
    
    @Override
    public final Object invoke(final Object scopeArg, final Object completionArg) {
        // The scope is only cast and handed to create. Whatever invokeSuspend returns is
        // discarded, and invoke always returns Unit.
        final CoroutineScope scope = (CoroutineScope)scopeArg;
        ((FilterStreamsContinuation) (this.create(scope, (Continuation) completionArg))).invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // If the incoming result holds a failure, it is rethrown before any activity state is read
        // or changed.
        ResultKt.throwOnFailure(result);
        final ArrayList<StreamItem> visibleStreams = this.activity.visibleStreams;
        final int liveSearchId = this.activity.liveSearchId;
        // Results whose requestId no longer equals liveSearchId are dropped, so a late
        // response cannot overwrite a newer selection.
        if (this.requestId == liveSearchId) {
            final Iterable<StreamItem> streams = this.streams;
            // A null list, or a source key that changed after the request began, leaves the list,
            // the loading flag and the callback untouched.
            if (streams != null && this.keyword.equals(this.activity.getSourceKey())) {
                this.activity.isLoadingStreams = false;
                final ArrayList<StreamItem> matched = new ArrayList<StreamItem>();
                final ArrayList<StreamItem> unmatched = new ArrayList<StreamItem>();
                // Each group keeps the items' original order. For example, streams [A,B,C] with
                // only B matching and pinned [P] become [P,B,A,C].
                for (final StreamItem item : streams) {
                    final boolean matchesFilter = StringUtils.matches(item.getName(), this.nameFilter, true);
                    if (matchesFilter) {
                        matched.add(item);
                    }
                    else {
                        unmatched.add(item);
                    }
                }
                // 顺序：固定条目、匹配名称的条目、其余条目
                visibleStreams.clear();
                visibleStreams.addAll(CollectionUtils.plus(CollectionUtils.plus(this.pinnedItems, matched), unmatched));
                // The refresh runs only after the list is fully rebuilt, and onComplete runs only
                // after the refresh.
                this.activity.refreshStreamList();
                final Action onComplete = this.onComplete;
                if (onComplete != null) {
                    onComplete.invoke();
                }
            }
        }
        return unit;
    }
}
