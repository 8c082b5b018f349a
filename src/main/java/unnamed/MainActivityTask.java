/*
 * Bundles six coroutine bodies that update MainActivity into one SuspendLambda, with the kind byte
 * choosing the body in create, invoke and invokeSuspend alike. The coroutine machinery calls
 * invoke, which uses create to copy the slots into a fresh instance bound to the new continuation
 * and then runs invokeSuspend with Unit; no body suspends, so each runs straight through. The
 * bodies cover an update prompt, a logo reload, a channel cache load, an EPG line, an EPG info
 * panel, and a discover row that merges two stream lists. Three bodies first check that a reused
 * view still carries the tag of the item they were started for before touching it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class MainActivityTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 update prompt, 1 logo, 2 cache load, 3 EPG line, 4 EPG info; any other value runs the
     * discover body.
     */
    public final byte kind;
    /**
     * The four slots hold different types per kind; create and invokeSuspend must cast them the
     * same way the matching constructor stored them.
     */
    public final Object target;
    public final Object value;
    public final MainActivity activity;
    public final Object extra;

    public MainActivityTask(ImageView imageView, String str, MainActivity mainActivity, Ref.BooleanRef booleanRef, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.target = imageView;
        this.value = str;
        this.activity = mainActivity;
        this.extra = booleanRef;
    }

    /**
     * Used for kind 0, where target and extra are Strings, and kind 5, where they are StreamItem
     * lists; value is the string in both.
     */
    public MainActivityTask(MainActivity mainActivity, String str, Object obj2, Object obj3, Continuation continuation, byte b) {
        super(2, continuation);
        this.kind = b;
        this.activity = mainActivity;
        this.value = str;
        this.target = obj2;
        this.extra = obj3;
    }

    public MainActivityTask(TextView textView, StreamItem streamItem, String str, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.kind = 3;
        this.target = textView;
        this.extra = streamItem;
        this.value = str;
        this.activity = mainActivity;
    }

    /**
     * Kind 4 stores the TextView in value and the StreamItem in target, the reverse of kind 3's
     * slot layout.
     */
    public MainActivityTask(TextView textView, StreamItem streamItem, MainActivity mainActivity, CacheEntryInfo cacheEntryInfo, Continuation continuation) {
        super(2, continuation);
        this.kind = 4;
        this.target = streamItem;
        this.value = textView;
        this.activity = mainActivity;
        this.extra = cacheEntryInfo;
    }

    public MainActivityTask(MainActivity mainActivity, ContentType contentType, String str, Function1 callback, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.activity = mainActivity;
        this.target = contentType;
        this.value = str;
        this.extra = callback;
    }

    /**
     * The scope argument is ignored; only the continuation changes, and each case must pass the
     * slots back in its constructor's order.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                String str = (String) this.value;
                return new MainActivityTask(this.activity, str, (String) this.target, (String) this.extra, continuation, (byte) 0);
            case 1:
                return new MainActivityTask((ImageView) this.target, (String) this.value, this.activity, (Ref.BooleanRef) this.extra, continuation);
            case 2:
                ContentType contentType = (ContentType) this.target;
                String str2 = (String) this.value;
                return new MainActivityTask(this.activity, contentType, str2, (Function1) this.extra, continuation);
            case 3:
                return new MainActivityTask((TextView) this.target, (StreamItem) this.extra, (String) this.value, this.activity, continuation);
            case 4:
                return new MainActivityTask((TextView) this.value, (StreamItem) this.target, this.activity, (CacheEntryInfo) this.extra, continuation);
            default:
                String str3 = (String) this.value;
                return new MainActivityTask(this.activity, str3, (List) this.target, (List) this.extra, continuation, (byte) 5);
        }
    }

    /**
     * Kind 2 returns what its body returns, which can be the loaded channel list; every other kind
     * discards the body's result and returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                MainActivityTask mainActivityTask0 = (MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit0 = Unit.INSTANCE;
                mainActivityTask0.invokeSuspend(unit0);
                return unit0;
            case 1:
                MainActivityTask mainActivityTask = (MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                mainActivityTask.invokeSuspend(unit);
                return unit;
            case 2:
                return ((MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 3:
                MainActivityTask mainActivityTask2 = (MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                mainActivityTask2.invokeSuspend(unit2);
                return unit2;
            case 4:
                MainActivityTask mainActivityTask3 = (MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit3 = Unit.INSTANCE;
                mainActivityTask3.invokeSuspend(unit3);
                return unit3;
            default:
                MainActivityTask mainActivityTask4 = (MainActivityTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit4 = Unit.INSTANCE;
                mainActivityTask4.invokeSuspend(unit4);
                return unit4;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) this.target;
                String str2 = (String) this.value;
                String str3 = (String) this.extra;
                Unit unit = Unit.INSTANCE;
                ResultKt.throwOnFailure(obj);
                if (!this.activity.isFinishing()) {
                    MainActivity mainActivity = this.activity;
                    // The title is formatted with value and the message with target; extra goes to
                    // the listener that handles the chosen option.
                    String string = mainActivity.getString(R.string.update_available_title, str2);
                    CharSequence[] charSequenceArr = new String[]{this.activity.getString(R.string.update_now), this.activity.getString(R.string.update_later)};
                    String string2 = this.activity.getString(R.string.update_available_message, str);
                    mainActivity.showOptionsDialog(string, charSequenceArr, string2, new CursorColorListener(this.activity, str3, (byte) 2));
                }
                return unit;
            case 1:
                ResultKt.throwOnFailure(obj);
                ImageView imageView = (ImageView) this.target;
                // The view may have been reused for another logo meanwhile, so it is only updated
                // while its tag still equals the requested string.
                if (Intrinsics.areEqual(imageView.getTag(), (String) this.value)) {
                    // A false flag passes null instead of the string to setLogoImage.
                    String str4 = ((Ref.BooleanRef) this.extra).element ? (String) this.value : null;
                    this.activity.setLogoImage(imageView, str4);
                }
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                ContentType contentType = (ContentType) this.target;
                String str5 = (String) this.value;
                Function1 callback = (Function1) this.extra;
                Pair loadStreamCache = this.activity.loadStreamCache(contentType, str5, null, callback);
                // A null Pair and an empty list both count as a cache miss.
                List list = loadStreamCache != null ? (List) loadStreamCache.getFirst() : null;
                if (list == null || list.isEmpty()) {
                    list = null;
                }
                if (list != null) {
                    // Cache hit: the player session's entries for this type and key are replaced
                    // and the body returns Unit.
                    this.activity.getPlayerSession().replaceAll(contentType, str5, list);
                    return Unit.INSTANCE;
                }
                // Cache miss: channels are loaded fresh and cached only when non-empty; the list,
                // empty or not, becomes the result.
                List loadAllCategories = this.activity.loadChannels(contentType);
                if (!loadAllCategories.isEmpty()) {
                    this.activity.cacheChannelList(contentType, str5, loadAllCategories);
                }
                return loadAllCategories;
            case 3:
                ResultKt.throwOnFailure(obj);
                TextView textView = (TextView) this.target;
                // Same reuse guard as the logo: the view's tag must still be this stream's id.
                if (Intrinsics.areEqual(textView.getTag(), ((StreamItem) this.extra).getId())) {
                    String str6 = (String) this.value;
                    // A null text leaves the view as it was, including its visibility.
                    if (str6 != null) {
                        textView.setText(str6);
                        // The EPG text view is hidden after being filled; every other view is shown.
                        textView.setVisibility(textView.getId() != R.id.tv_stream_epg ? View.VISIBLE : View.GONE);
                        MainActivity mainActivity2 = this.activity;
                        String id = ((StreamItem) this.extra).getId();
                        mainActivity2.updateLivePreviewProgress(textView, id);
                    }
                }
                return Unit.INSTANCE;
            case 4:
                ResultKt.throwOnFailure(obj);
                // Checked after the background work, so a view rebound to another stream is left
                // alone.
                if (Intrinsics.areEqual(((TextView) this.value).getTag(), ((StreamItem) this.target).getId())) {
                    View view = this.activity.channelCard;
                    // EPG info only appears while the channel card (channelCard) is on screen.
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        this.activity.showEpgInfo((TextView) this.value, (StreamItem) this.target, (CacheEntryInfo) this.extra);
                    }
                }
                return Unit.INSTANCE;
            default:
                String str7 = (String) this.value;
                List list2 = (List) this.target;
                List list3 = (List) this.extra;
                Unit unit2 = Unit.INSTANCE;
                ResultKt.throwOnFailure(obj);
                // Cleared before the source check, so a result for an outdated source still ends
                // the loading state.
                this.activity.isDiscoverLoading = false;
                // Results for a source other than the current one are dropped without changing the
                // displayed list.
                if (!str7.equals(this.activity.getSourceKey())) {
                    return unit2;
                }
                ArrayList arrayList = this.activity.allCategories;
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    // Collects non-LIVE categories that are blocked or locked; blocked LIVE
                    // categories do not hide any items here.
                    if (((CategoryItem) next).getType() != ContentType.LIVE && (this.activity.isCategoryBlocked((CategoryItem) next) || this.activity.isCategoryLocked((CategoryItem) next))) {
                        arrayList2.add(next);
                    }
                }
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(((CategoryItem) it2.next()).getId());
                }
                // Ids of the hidden categories; each list below drops items in them and items
                // whose icon URL is null or blank.
                Set set4 = CollectionsKt.toSet(arrayList3);
                ArrayList arrayList4 = new ArrayList();
                Iterator it3 = list2.iterator();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    StreamItem streamItem = (StreamItem) next2;
                    if (!set4.contains(streamItem.getCategoryId())) {
                        String iconUrl = streamItem.getIconUrl();
                        if (!(iconUrl == null || StringsKt.isBlank(iconUrl))) {
                            arrayList4.add(next2);
                        }
                    }
                }
                ArrayList arrayList5 = new ArrayList();
                Iterator it4 = list3.iterator();
                while (it4.hasNext()) {
                    Object next3 = it4.next();
                    StreamItem streamItem2 = (StreamItem) next3;
                    if (!set4.contains(streamItem2.getCategoryId())) {
                        String iconUrl2 = streamItem2.getIconUrl();
                        if (!(iconUrl2 == null || StringsKt.isBlank(iconUrl2))) {
                            arrayList5.add(next3);
                        }
                    }
                }
                // Interleave the two filtered lists item by item
                ArrayList arrayList6 = new ArrayList();
                // E.g. first list [a1, a2, a3] and second [b1] give a1, b1, a2, a3: once the
                // shorter list runs out, the rest of the longer one follows in order.
                int max = Math.max(arrayList4.size(), arrayList5.size());
                for (int i = 0; i < max; i++) {
                    StreamItem streamItem3 = (StreamItem) CollectionsKt.getOrNull(arrayList4, i);
                    if (streamItem3 != null) {
                        arrayList6.add(streamItem3);
                    }
                    StreamItem streamItem4 = (StreamItem) CollectionsKt.getOrNull(arrayList5, i);
                    if (streamItem4 != null) {
                        arrayList6.add(streamItem4);
                    }
                }
                // Keeps at most 14 items, e.g. two lists of 10 yield the first 7 of each.
                List take = CollectionsKt.take(arrayList6, 14);
                this.activity.displayedCategories = take;
                // An empty result sets the group key to an empty string instead of the source key;
                // both fields are set before updateListLayout is called.
                this.activity.currentGroupKey = take.isEmpty() ? "" : str7;
                this.activity.updateListLayout();
                return unit2;
        }
    }
}
