/*
 * Runs one of eight short coroutine bodies that apply background results to MainActivity, picked
 * by the kind byte set in the constructor. Each constructor packs its arguments into the untyped
 * slots key, target, value and extra, whose meaning differs per kind. create copies those slots
 * and the kind into a fresh instance bound to a new continuation, and invoke runs that copy's
 * invokeSuspend with Unit. Several bodies act only while a key captured at launch still matches
 * the activity's current state, such as the source key, an image view tag or the continue-watching
 * item, so late results are stored or dropped rather than shown. No body suspends; each returns
 * Unit when done.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MainActivityContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * A String for kinds 0 to 6 and the MatchItem for kind 7; the bodies cast it back to that
     * type.
     */
    public final Object key;
    public final MainActivity activity;
    /**
     * Holds the counts Map (kind 0), the result callback (1), the target ImageView (2), the
     * backdrop view (3), the Action run when no payload arrives (4), the streams-by-category Map
     * (5), the count Integer (6) or the candidate streams map (7).
     */
    public final Object target;
    /**
     * Holds the source key to compare with the current one (kinds 0 and 6), the streams List (1),
     * the memory-cache key (2), the Bitmap (3), the payload bytes (4), the owner written into the
     * cache file (5) or the matched streams map (7).
     */
    public final Object value;
    /**
     * Holds the ContentType (kinds 0 and 1), the decoded Bitmap (2), the placeholder view (3), the
     * error JSON (4), the category List (5), the CategoryItem (6) or the progress dialog (7).
     */
    public final Object extra;
    /**
     * Selects the branch in create, invoke and invokeSuspend; any value outside 0 to 6 is handled
     * as kind 7.
     */
    public final byte kind;

    /**
     * Kind 4 constructor: payload is the found backup or null, onMissing is the fallback action,
     * and errorBody is the JSON the error message is chosen from.
     */
    public MainActivityContinuation(byte[] payload, Action onMissing, JSONObject errorBody,
                                    MainActivity activity, String key,
                                    Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.kind = 4;
        this.value = payload;
        this.target = onMissing;
        this.extra = errorBody;
        this.activity = activity;
        this.key = key;
    }

    /**
     * General constructor used for kinds 0 and 6, which pass their kind explicitly. The caller
     * must supply slot types that match that kind, because create and invokeSuspend cast them back
     * without checks, and a mismatch throws ClassCastException.
     */
    public MainActivityContinuation(MainActivity activity, String key, Object target,
                                    String value, Object extra,
                                    Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.activity = activity;
        this.key = key;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Kind 1: the streams loaded for one content type, plus the callback that receives the
     * filtered list.
     */
    public MainActivityContinuation(Continuation continuation, Function1 callback,
                                    MainActivity activity, ContentType contentType,
                                    String key, List streams) {
        super(2, continuation);
        this.kind = 1;
        this.key = key;
        this.activity = activity;
        this.extra = contentType;
        this.value = streams;
        this.target = callback;
    }

    /**
     * Kind 7: matched streams are offered first, and candidate streams only when there are no
     * matches. The dialog is the progress dialog, which is handed on to the choice listener.
     */
    public MainActivityContinuation(MatchItem matchItem, LinkedHashMap matchedStreams,
                                    MainActivity activity, LinkedHashMap candidateStreams,
                                    AlertDialog dialog, Continuation continuation) {
        super(2, continuation);
        this.kind = 7;
        this.key = matchItem;
        this.value = matchedStreams;
        this.activity = activity;
        this.target = candidateStreams;
        this.extra = dialog;
    }

    /**
     * Kind 2: key is the tag the view must still carry, and cacheKey is the memory-cache key.
     */
    public MainActivityContinuation(ImageView imageView, String key, MainActivity activity,
                                    String cacheKey, Bitmap bitmap,
                                    Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.target = imageView;
        this.key = key;
        this.activity = activity;
        this.value = cacheKey;
        this.extra = bitmap;
    }

    /**
     * Kind 3: key is the continue-watching item the bitmap was loaded for.
     */
    public MainActivityContinuation(MainActivity activity, String key, Bitmap bitmap,
                                    ImageView backdropView, ImageView placeholderView,
                                    Continuation continuation) {
        super(2, continuation);
        this.kind = 3;
        this.activity = activity;
        this.key = key;
        this.value = bitmap;
        this.target = backdropView;
        this.extra = placeholderView;
    }

    /**
     * Kind 5: key names the cache file, and sourceKey is recorded in it as the owner.
     */
    public MainActivityContinuation(MainActivity activity, String key, List categories,
                                    Map streamsMap, String sourceKey,
                                    Continuation continuation) {
        super(2, continuation);
        this.kind = 5;
        this.activity = activity;
        this.key = key;
        this.extra = categories;
        this.target = streamsMap;
        this.value = sourceKey;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        switch (kind) {
            case 0: return new MainActivityContinuation(
                    activity,
                    (String) key,
                    (Map) target,
                    (String) value,
                    (ContentType) extra,
                    continuation, (byte) 0);

            case 1: return new MainActivityContinuation(
                    continuation,
                    (Function1) target,
                    activity,
                    (ContentType) extra,
                    (String) key,
                    (List) value);

            case 2: return new MainActivityContinuation(
                    (ImageView) target,
                    (String) key,
                    activity,
                    (String) value,
                    (Bitmap) extra,
                    continuation);

            case 3: return new MainActivityContinuation(
                    activity,
                    (String) key,
                    (Bitmap) value,
                    (ImageView) target,
                    (ImageView) extra,
                    continuation);

            case 4: return new MainActivityContinuation(
                    (byte[]) value,
                    (Action) target,
                    (JSONObject) extra,
                    activity,
                    (String) key,
                    continuation);

            case 5: return new MainActivityContinuation(
                    activity,
                    (String) key,
                    (List) extra,
                    (Map) target,
                    (String) value,
                    continuation);

            case 6: return new MainActivityContinuation(
                    activity,
                    (String) key,
                    (Integer) target,
                    (String) value,
                    (CategoryItem) extra,
                    continuation, (byte) 6);

            // Reached by kind 7 and by any unlisted kind.
            default: return new MainActivityContinuation(
                    (MatchItem) key,
                    (LinkedHashMap) value,
                    activity,
                    (LinkedHashMap) target,
                    (AlertDialog) extra,
                    continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (kind) {
            case 1: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 2: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 3: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 4: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 5: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 6: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            default: return ((MainActivityContinuation) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (kind) {

            // ── 0: store category counts and refresh the list ─────────────────
            case 0: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // As in every body, the resumed result goes through throwOnFailure before any
                // activity state is touched.
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                // The url leaves runningCountRequests even when no counts arrived.
                activity.runningCountRequests.remove((String) key);
                // A null map means no counts arrived, so nothing is cached and no list is
                // refreshed.
                Map map = (Map) target;
                if (map != null) {
                    activity.streamCountsByKey.put((String) key, map);
                    // Counts are cached under the key for any source, but they reach the category
                    // list only when value still equals the current source key. A result for a
                    // source the user has since left therefore leaves the visible counts alone.
                    if (((String) value).equals(activity.getSourceKey())) {
                        activity.updateCategoryCounts(map, (ContentType) extra);
                        if (activity.catalogCategoryAdapter != null) {
                            int size = activity.catalogCategoryAdapter.items.size();
                            // Refreshes every row with the payload "count" so the adapter can bind
                            // a partial update; an empty list skips the call. For example, 12
                            // categories give notifyItemRangeChanged(0, 12, "count").
                            if (size > 0) {
                                androidx.recyclerview.widget.RecyclerView.Adapter adapter =
                                        activity.catalogCategoryAdapter;
                                if (adapter != null)
                                    adapter.notifyItemRangeChanged(0, size, "count");
                            }
                        }
                    }
                }
                return unit;
            }

            // ── 1: apply loaded streams of the current source ─────────────────
            case 1: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                // Streams for a source that is no longer current are dropped entirely: they are
                // neither stored nor passed to the callback.
                if (((String) key).equals(activity.getSourceKey())) {
                    ContentType contentType = (ContentType) extra;
                    List list = (List) value;
                    // The full list is stored first, then the callback receives only the streams
                    // that filterStreamsByCategory keeps for this type.
                    activity.setCategoryStreams(contentType, list);
                    ((Function1) target).invoke(
                            activity.filterStreamsByCategory(contentType, list));
                }
                return unit;
            }

            // ── 2: show a decoded image if the view still expects it ──────────
            case 2: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ResultChecks.throwOnFailure(obj);
                ImageView imageView = (ImageView) target;
                Bitmap decoded = (Bitmap) extra;
                // The view's tag is compared with the key captured when the load began. If the
                // view was re-tagged for another image meanwhile, this bitmap is neither cached
                // nor shown.
                if (Checks.areEqual(imageView.getTag(), (String) key)) {
                    // Stored under the separate cache key held in value, not under the tag.
                    activity.imageMemoryCache.put((String) value, decoded);
                    imageView.setBackground(null);
                    imageView.setImageBitmap(decoded);
                }
                return unit;
            }

            // ── 3: show the continue-watching backdrop ────────────────────────
            case 3: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ImageView backdropView = (ImageView) target;
                Bitmap decoded = (Bitmap) value;
                // Unlike the other bodies, this one reads its slots before the result check;
                // nothing is changed until after the check.
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                // Acts only while the continue-watching item is still the one this image was
                // loaded for, and only on the non-modern theme; otherwise nothing changes.
                if (Checks.areEqual(activity.continueItemKey, (String) key)) {
                    if (!activity.isModernTheme()) {
                        // Only landscape images serve as the backdrop. A 1280x720 bitmap is shown,
                        // and the placeholder and home background are hidden. A 500x750 poster or
                        // a null bitmap hides the backdrop view instead, leaving the placeholder
                        // as it was.
                        if (decoded != null && decoded.getWidth() > decoded.getHeight()) {
                            backdropView.setImageBitmap(decoded);
                            backdropView.setVisibility(View.VISIBLE);
                            ((ImageView) extra).setVisibility(View.GONE);
                            android.view.View bgView =
                                    activity.findViewById(R.id.iv_home_continue_bg);
                            if (bgView != null) bgView.setVisibility(View.GONE);
                        } else {
                            backdropView.setVisibility(View.GONE);
                        }
                    }
                }
                return unit;
            }

            // ── 4: offer a found backup or report the lookup error ────────────
            case 4: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ResultChecks.throwOnFailure(obj);
                byte[] payload = (byte[]) value;
                // There are three outcomes, checked in order: a non-null payload opens the restore
                // dialog; otherwise the onMissing action runs if one was given; otherwise a toast
                // reports the error.
                if (payload != null) {
                    BackupRestoreListener listener =
                            new BackupRestoreListener(activity, payload, (byte) 4);
                    AlertDialogBuilder builder =
                            new AlertDialogBuilder(activity).setTitle(
                                    activity.getString(R.string.backup_title));
                    // The key "device" selects the found-on-device message; any other key gets the
                    // generic confirmation text.
                    boolean isDevice = ((String) key).equals("device");
                    String body = activity.getString(
                            isDevice ? R.string.backup_found_device : R.string.backup_confirm);
                    builder.params.message = body;
                    builder.setPositiveButton(
                            activity.getString(R.string.backup_restore_btn),
                            new ActionClickListener(listener, (byte) 2));
                    builder.setNegativeButton(
                            activity.getString(R.string.btn_cancel),
                            new ProfileDialogClickListener2((String) key,
                                    (Action) target,
                                    (byte) 2));
                    AlertDialog dialog = builder.create();
                    activity.focusDialogButton(dialog);
                } else if (target != null) {
                    ((Action) target).run();
                } else {
                    JSONObject errBody = (JSONObject) extra;
                    // No error body gives backup_error. An "error" field equal to "too_many" gives
                    // backup_too_many. Any other value, including a missing field that optString
                    // returns as an empty string, gives backup_wrong_code.
                    int msgRes = R.string.backup_error;
                    if (errBody != null) {
                        msgRes = Checks.areEqual(errBody.optString("error"), "too_many")
                                ? R.string.backup_too_many
                                : R.string.backup_wrong_code;
                    }
                    ToastUtils.showToast(activity, msgRes, activity, Toast.LENGTH_LONG);
                }
                return unit;
            }

            // ── 5: saveCategoriesCache ────────────────────────────────────────
            case 5: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;

                // For kind 5, extra holds the categories, target holds the streams keyed by
                // category id, and value holds the owner; key only names the file.
                List categories = (List) extra;
                Map streamsMap  = (Map)  target;
                String sourceKey = (String) value;

                try {
                    // The file holds one JSON object with three fields: owner, a categories array,
                    // and a streams object that maps each category id to its array of streams.
                    JSONObject root = new JSONObject();
                    root.put("owner", sourceKey);

                    JSONArray categoryArray = new JSONArray();
                    for (Object categoryObj : categories) {
                        CategoryItem category = (CategoryItem) categoryObj;
                        JSONObject obj2 = new JSONObject();
                        obj2.put("id",        category.getId());
                        obj2.put("name",      category.getName());
                        // Enum types are stored by their name().
                        obj2.put("type",      category.getType().name());
                        obj2.put("itemCount", category.getItemCount());
                        categoryArray.put(obj2);
                    }
                    root.put("categories", categoryArray);

                    JSONObject streamsJson = new JSONObject();
                    for (Object entrySetObj : streamsMap.entrySet()) {
                        Map.Entry entry = (Map.Entry) entrySetObj;
                        String categoryId = (String) entry.getKey();
                        List streamList   = (List)   entry.getValue();

                        JSONArray streamArray = new JSONArray();
                        for (Object streamObj : streamList) {
                            StreamItem stream = (StreamItem) streamObj;
                            JSONObject obj2 = new JSONObject();
                            obj2.put("id",                stream.getId());
                            obj2.put("name",              stream.getName());
                            obj2.put("streamUrl",         stream.getStreamUrl());
                            String iconUrl = stream.getIconUrl();
                            // A null icon URL is written as an empty string; the other fields are
                            // written as returned.
                            obj2.put("iconUrl",           iconUrl != null ? iconUrl : "");
                            obj2.put("categoryId",        stream.getCategoryId());
                            obj2.put("categoryName",      stream.getCategoryName());
                            obj2.put("type",              stream.getType().name());
                            obj2.put("containerExtension",stream.getContainerExtension());
                            obj2.put("tvArchiveDays",     stream.getTvArchiveDays());
                            streamArray.put(obj2);
                        }
                        streamsJson.put(categoryId, streamArray);
                    }
                    root.put("streams", streamsJson);

                    String jsonStr = root.toString();
                    Charset utf8 = TextCharsets.UTF_8;
                    byte[] bytes = jsonStr.getBytes(utf8);

                    // The limit applies to UTF-8 bytes, not characters. Above 4,000,000 bytes
                    // nothing is written, and any earlier cache file stays as it was, because the
                    // file is never opened.
                    if (bytes.length > 4000000) {
                        return kotlin.Unit.INSTANCE;
                    }

                    // Written to cache_<key>.json in the app's files directory; opening the stream
                    // replaces any previous contents of that file.
                    File cacheFile = new File(activity.getFilesDir(), "cache_" + ((String) key) + ".json");
                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    try {
                        fos.write(bytes);
                    } catch (Throwable writeError) {
                        try {
                            throw writeError;
                        } catch (Throwable closeError) {
                            CloseUtil.closeFinally(fos, writeError);
                            throw closeError;
                        }
                    }
                    fos.close();
                } catch (OutOfMemoryError oom) {
                    Log.e("Ibofast", "Memoire insuffisante pour enregistrer la liste", oom);
                    return kotlin.Unit.INSTANCE;
                } catch (Exception e) {
                    Log.e("Ibofast", "Erreur saveCategoriesCache", e);
                    return kotlin.Unit.INSTANCE;
                }
                return unit;
            }

            // ── 6: store the live channel count ───────────────────────────────
            case 6: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                // The count is cached under key for any source. The category and the LIVE
                // all-category item both receive this same number, but only when value still
                // equals the current source key.
                activity.categoryCountCache.put((String) key, (Integer) target);
                if (((String) value).equals(activity.getSourceKey())) {
                    CategoryItem category = (CategoryItem) extra;
                    category.setItemCount((Integer) target);
                    activity.getAllCategory(ContentType.LIVE).setItemCount((Integer) target);
                }
                return unit;
            }

            // ── 7: show the stream choices for a match ────────────────────────
            default: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                MatchItem matchItem = (MatchItem) key;
                AlertDialog progressDialog = (AlertDialog) extra;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                String channelName = matchItem.channelName;
                String title = matchItem.title;
                String subtitle = matchItem.subtitle;
                // Joins title and subtitle with an en dash, e.g. "A – B"; this string becomes the
                // dialog message in one branch and the dialog title in the other.
                String contextTitle = title + " – " + subtitle;
                LinkedHashMap objectCache = (LinkedHashMap) value;
                // Matched streams take priority: when any exist, all of them are offered in the
                // map's insertion order under the channel name. Otherwise the body falls back to
                // the candidate streams.
                if (!objectCache.isEmpty()) {
                    List streams = ListUtils.toList(objectCache.values());
                    String dialogTitle = "📺 " + channelName;

                    Iterable iter = streams;
                    Collection dest = new ArrayList(CollectionUtils2.collectionSizeOrDefault(iter, 10));
                    for (Object stream : iter) {
                        CharSequence label = "▶ " + ((StreamItem) stream).getName();
                        dest.add(label);
                    }
                    // The labels are built in the same order as streams, which is the list the
                    // listener receives.
                    CharSequence[] options = (CharSequence[]) dest.toArray(new String[0]);

                    StreamChoiceListener listener =
                            new StreamChoiceListener(streams, progressDialog, activity, (byte) 0);
                    activity.showOptionsDialog(dialogTitle, options, contextTitle, listener);

                } else {
                    // The fallback offers at most the first 40 candidate streams; with 55
                    // candidates, 40 are listed.
                    List allStreams = ListUtils.take(
                            ((LinkedHashMap) target).values(), 40);
                    // With neither matches nor candidates, no choice dialog opens; a toast is
                    // shown and the progress dialog goes to onDialogDismissed.
                    if (allStreams.isEmpty()) {
                        ToastUtils.showToast(activity, R.string.matches_no_channel, activity, Toast.LENGTH_LONG);
                        MainActivity.onDialogDismissed(
                                progressDialog, activity, null);
                    } else {
                        // An empty channel name switches to the generic channels title instead of
                        // the missing-channel message.
                        String sectionTitle = channelName.length() > 0
                                ? activity.getString(R.string.matches_channel_missing, channelName)
                                : activity.getString(R.string.matches_channels_title);

                        Collection mapped = new ArrayList(
                                CollectionUtils2.collectionSizeOrDefault(allStreams, 10));
                        for (Object stream : allStreams) {
                            CharSequence label = "📺 " + ((StreamItem) stream).getName();
                            mapped.add(label);
                        }
                        CharSequence[] options = (CharSequence[]) mapped.toArray(new String[0]);

                        // The listener gets byte 1 here and byte 0 in the matched branch, together
                        // with the list the labels follow.
                        StreamChoiceListener listener =
                                new StreamChoiceListener(allStreams, progressDialog, activity, (byte) 1);
                        activity.showOptionsDialog(contextTitle, options, sectionTitle, listener);
                    }
                }
                return unit;
            }
        }
    }
}
