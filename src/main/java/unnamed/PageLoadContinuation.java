/*
 * Coroutine body that merges one fetched page of items into one of the main activity's lists. Kind
 * 0 appends to the catalog list. Any other kind appends to the visible live-stream list after
 * dropping the user's hidden streams. Each run first checks that its page id still equals the
 * activity's current request id for that list, and ignores the page if it does not. Otherwise it
 * clears the loading flag, advances the offset, tells the adapter which positions were inserted,
 * and marks the list finished when the page is empty or short.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PageLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final int pageId;
    public final MainActivity activity;
    public final List items;

    /**
     * The trailing byte selects catalog handling (0) or live handling (any other value); the list
     * is the page that was fetched.
     */
    public PageLoadContinuation(int i, MainActivity mainActivity, List list, Continuation continuation, byte b) {
        super(2, continuation);
        this.kind = b;
        this.pageId = i;
        this.activity = mainActivity;
        this.items = list;
    }

    @Override // unnamed.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        byte b = this.kind;
        MainActivity mainActivity = this.activity;
        List items = this.items;
        switch (b) {
            case 0:
                return new PageLoadContinuation(this.pageId, mainActivity, items, continuation, (byte) 0);
            default:
                return new PageLoadContinuation(this.pageId, mainActivity, items, continuation, (byte) 1);
        }
    }

    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        switch (this.kind) {
            case 0:
                PageLoadContinuation pageLoadContinuation = (PageLoadContinuation) create((CoroutineScope) obj, continuation);
                kotlin.Unit kotlinUnit = kotlin.Unit.INSTANCE;
                pageLoadContinuation.invokeSuspend(kotlinUnit);
                return kotlinUnit;
            default:
                PageLoadContinuation pageLoadContinuation2 = (PageLoadContinuation) create((CoroutineScope) obj, continuation);
                kotlin.Unit kotlinUnit2 = kotlin.Unit.INSTANCE;
                pageLoadContinuation2.invokeSuspend(kotlinUnit2);
                return kotlinUnit2;
        }
    }

    @Override // unnamed.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                kotlin.Unit kotlinUnit = kotlin.Unit.INSTANCE;
                // Rethrows a failure carried in the incoming result before any activity state is
                // touched.
                ResultKt.throwOnFailure(obj);
                ArrayList arrayList = this.activity.catalogItems;
                int growthFactor = this.pageId;
                MainActivity mainActivity = this.activity;
                // A mismatch means a newer catalog request has started since this page was
                // requested. The page is dropped and catalogLoading is left untouched.
                if (growthFactor == mainActivity.catalogRequestId) {
                    mainActivity.catalogLoading = false;
                    List list = this.items;
                    if (list.isEmpty()) {
                        this.activity.catalogHasMore = false;
                    } else {
                        // The old size is the first inserted position. With 40 items shown and a
                        // page of 20, the adapter is told about positions 40 to 59, and
                        // catalogOffset grows by 20.
                        int size = arrayList.size();
                        arrayList.addAll(this.items);
                        MainActivity mainActivity2 = this.activity;
                        mainActivity2.catalogOffset = this.items.size() + mainActivity2.catalogOffset;
                        RecyclerView.Adapter cVar = this.activity.catalogAdapter;
                        if (cVar != null) {
                            cVar.notifyItemRangeInserted(size, this.items.size());
                        }
                        // A short page ends paging. With a page size of 20, a page of 12 sets
                        // catalogHasMore to false, while a full page of 20 leaves it as it was.
                        if (this.items.size() < this.activity.catalogPageSize) {
                            this.activity.catalogHasMore = false;
                        }
                    }
                }
                return kotlinUnit;
            default:
                kotlin.Unit kotlinUnit2 = kotlin.Unit.INSTANCE;
                ResultKt.throwOnFailure(obj);
                ArrayList arrayList2 = this.activity.visibleStreams;
                int growthFactor2 = this.pageId;
                MainActivity mainActivity3 = this.activity;
                if (growthFactor2 == mainActivity3.liveSearchId) {
                    mainActivity3.isLoadingStreams = false;
                    List list2 = this.items;
                    if (list2.isEmpty()) {
                        this.activity.liveHasMore = false;
                    } else {
                        int size2 = arrayList2.size();
                        Set hiddenIds = this.activity.getHiddenLiveIds();
                        List visibleItems;
                        if (hiddenIds.isEmpty()) {
                            visibleItems = this.items;
                        } else {
                            // Leave out the streams the user has hidden
                            ArrayList filtered = new ArrayList();
                            visibleItems = filtered;
                            Iterator iterator = this.items.iterator();
                            while (iterator.hasNext()) {
                                Object next = iterator.next();
                                if (!hiddenIds.contains(((StreamItem) next).getId())) {
                                    filtered.add(next);
                                }
                            }
                        }
                        arrayList2.addAll(visibleItems);
                        MainActivity mainActivity4 = this.activity;
                        // The offset grows by the full page, hidden streams included, while the
                        // adapter is told only about rows actually added. For example, a page of
                        // 20 with 3 hidden streams advances liveOffset by 20 but inserts 17 rows.
                        mainActivity4.liveOffset = this.items.size() + mainActivity4.liveOffset;
                        RecyclerView.Adapter cVar2 = this.activity.liveAdapter;
                        if (cVar2 != null) {
                            cVar2.notifyItemRangeInserted(size2, visibleItems.size());
                        }
                        // This check uses the unfiltered count, so hidden streams alone never end
                        // paging.
                        if (this.items.size() < this.activity.livePageSize) {
                            this.activity.liveHasMore = false;
                        }
                    }
                }
                return kotlinUnit2;
        }
    }
}
