/*
 * A coroutine body shared by six activity follow-up tasks, chosen by the stage byte; the six
 * object slots hold each task's inputs, with types and meanings that differ per stage. create
 * copies the slots into a fresh instance bound to a new continuation, and invoke builds one and
 * runs its body directly, returning Unit. Stage 0 caches a series-details snapshot, notifies
 * waiters and may launch stage 4 on IO. Stage 1 updates login labels, stage 2 applies loaded
 * category streams and may schedule a reload, and stages 3 and 4 pass details to the player
 * session. The last stage shows a programme guide grouped by day.
 */
package unnamed;

import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.CoroutineScope;

public final class StreamActionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Values 0 to 4 select their own branch; any other value takes the last branch, which always
     * recreates as stage 5.
     */
    public final byte stage;

    /**
     * Slot types depend on the stage as cast in create; for example stage 1 holds the activity, a
     * login result and four strings.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Serializable fourth;
    public final Object fifth;
    public final Serializable sixth;
    /**
     * Arity 2 matches the Function2 shape of (scope, continuation).
     */
    public StreamActionContinuation(Object p0, Object p1, Object p2, Serializable p3, Object p4, Serializable p5, Continuation p6, byte p7) { super(2, p6); stage = p7; first = p0; second = p1; third = p2; fourth = p3; fifth = p4; sixth = p5; }


    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each branch re-casts the slots to the types its stage expects, so a wrongly typed slot
        // fails here with ClassCastException.
        switch (stage) {
            case 0: return new StreamActionContinuation((CacheRequest) first, (ArrayList) second, (ObjectRef) third, (ObjectRef) fourth, (ObjectRef) fifth, (ObjectRef) sixth, continuation, (byte) 0);
            case 1: return new StreamActionContinuation((MainActivity) first, (LoginResult) second, (String) third, (String) fourth, (String) fifth, (String) sixth, continuation, (byte) 1);
            case 2: return new StreamActionContinuation((MainActivity) first, (String) second, (List) third, (ContentType) fourth, (Function1) fifth, (Pair) sixth, continuation, (byte) 2);
            case 3: return new StreamActionContinuation((MainActivity) first, (String) second, (StreamItem) third, (String) fourth, (String) fifth, (String) sixth, continuation, (byte) 3);
            case 4: return new StreamActionContinuation((MainActivity) first, (String) second, (String) third, (String) fourth, (String) fifth, (String) sixth, continuation, (byte) 4);
            default: return new StreamActionContinuation((List) first, (MainActivity) second, (StreamItem) third, (String) fourth, (String) fifth, (String) sixth, continuation, (byte) 5);
        }
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (stage) {
            // Every branch does the same: it creates a copy bound to the given continuation and
            // calls invokeSuspend with Unit directly, not through resumeWith.
            case 0: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
            case 1: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
            case 2: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
            case 3: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
            case 4: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
            default: { StreamActionContinuation job = (StreamActionContinuation) create((CoroutineScope) p0, (Continuation) p1); job.invokeSuspend(kotlin.Unit.INSTANCE); return kotlin.Unit.INSTANCE; }
        }
    }


    @Override
    public final Object invokeSuspend(Object result) {
        switch (stage) {
            case 0: {
                // Rethrows if the body is resumed with a failure result.
                ResultKt.throwOnFailure(result);
                CacheRequest request$iv = (CacheRequest) first;
                ArrayList streams$iv = (ArrayList) second;
                MainActivity main = (MainActivity) request$iv.activity;
                String key = request$iv.key;
                String username = (String) request$iv.username;
                String password = (String) request$iv.password;
                // Host, scheme, port and timezone arrive boxed in ObjectRef holders rather than as
                // plain strings.
                String host = (String) ((ObjectRef) third).element;
                String scheme = (String) ((ObjectRef) fourth).element;
                String port = (String) ((ObjectRef) fifth).element;
                String timezone = (String) ((ObjectRef) sixth).element;

                final EpgSnapshot snapshot = new EpgSnapshot(streams$iv, host, scheme, port, timezone);
                // An empty result with a blank host and no streams is not cached, but the waiters
                // below still receive that snapshot.
                if (!StringUtils.isBlank(host) || !streams$iv.isEmpty()) {
                    main.seriesDetailsCache.put(key, snapshot);
                    if (!StringUtils.isBlank(host)) {
                        // Stage 4 is launched on the IO dispatcher with username, password, host,
                        // scheme and port filling its five string slots, in that order.
                        Checks.launch(LifecycleScopes.scopeOf(main), Dispatchers.IO, new StreamActionContinuation(main, username, password, host, scheme, port, null, (byte) 4), 2);
                    }
                }
                // Notify everyone who was waiting for this key
                Iterable callbacks = (List) main.seriesDetailsWaiters.remove(key);
                // Removing the key means each waiter list is notified once; a key with no waiters
                // yields an empty list.
                if (callbacks == null) callbacks = EmptyList.INSTANCE;
                for (Object callbackObject : callbacks) {
                    Function1 callback = (Function1) callbackObject;
                    // Exceptions are swallowed so one failing callback does not stop the remaining
                    // ones.
                    try { callback.invoke(snapshot); } catch (Throwable exception$iv) { }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                MainActivity main = (MainActivity) first;
                final LoginResult result$iv = (LoginResult) second;
                String serverName = (String) fourth;
                String serverIp = (String) fifth;
                String status = (String) sixth;

                main.showExpiryWarning(result$iv.expiration);
                main.updateConnectionsLabel(result$iv.activeCons, result$iv.maxCons);
                // The source type is the fixed label "XTREAM", and the third argument is always
                // empty.
                main.updatePlaylistInfo("XTREAM", serverName, "", serverIp, status);

                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                ContentType type = (ContentType) fourth;
                List fresh = (List) third;
                ResultKt.throwOnFailure(result);
                MainActivity main = (MainActivity) first;
                String key = (String) second;
                final Function1 onResult = (Function1) fifth;
                Pair refreshTime = (Pair) sixth;

                // The loading flag is cleared even when the result turns out to be stale.
                main.setCategoriesLoading(false);
                // Results from a source that is no longer current are dropped without calling
                // onResult.
                if (key.equals(main.getSourceKey())) {
                    // An empty load does not overwrite the stored streams, but onResult still gets
                    // the filtered result.
                    if (!fresh.isEmpty()) {
                        main.setCategoryStreams(type, fresh);
                    }
                    onResult.invoke(main.filterStreamsByCategory(type, fresh));
                    // reloadedTypes.add runs last, so a type is recorded only when the other
                    // checks pass; for a set it returns false on repeats, so each type reloads
                    // once. Example: with cacheTtlMs 3600000 and a second value of 7200000, a
                    // reload is scheduled.
                    if (refreshTime != null && ((Number) refreshTime.getSecond()).longValue() > main.cacheTtlMs && main.isXtreamConfigured() && main.reloadedTypes.add(type)) {
                        String host = main.getSourceKey();
                        // The background job is keyed by the current source key and runs on the IO
                        // dispatcher.
                        Checks.launch(LifecycleScopes.scopeOf(main), Dispatchers.IO, new MainActivityJob((byte) 4, main, type, host, false).body(), 2);
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                MainActivity main = (MainActivity) first;
                final String configuredUrl = (String) second;
                final StreamItem series = (StreamItem) third;
                String username = (String) fourth;
                final String password = (String) fifth;
                String service = (String) sixth;

                // Passes the series id with the content type fixed to SERIES.
                main.getPlayerSession().updateDetails(configuredUrl, ContentType.SERIES, series.getId(), username, password, service);

                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                ResultKt.throwOnFailure(result);
                MainActivity main = (MainActivity) first;
                final String configuredUrl = (String) second;
                final String id = (String) third;
                String name = (String) fourth;
                final String extension = (String) fifth;
                String language = (String) sixth;

                // Same as stage 3 but with a plain string id instead of a StreamItem.
                main.getPlayerSession().updateDetails(configuredUrl, ContentType.SERIES, id, name, extension, language);

                return kotlin.Unit.INSTANCE;
            }
            default: {
                MainActivity main = (MainActivity) second;
                ResultKt.throwOnFailure(result);
                List entries = (List) first;
                // A null list shows an error toast and an empty list a different toast; only a
                // non-empty list builds the dialog.
                if (entries == null) {
                    ToastUtils.show(main, R.string.guide_error, main, Toast.LENGTH_LONG);
                } else if (entries.isEmpty()) {
                    ToastUtils.show(main, R.string.guide_empty, main, Toast.LENGTH_LONG);
                } else {
                    final StreamItem series = (StreamItem) third;
                    final String configuredUrl = (String) fourth;
                    final String password = (String) fifth;
                    final String extension = (String) sixth;

                    // Fixed-width year-month-day digits make string order match chronological
                    // order, so sorting the keys sorts the days.
                    DateFormat dateKeyFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String todayKey = dateKeyFmt.format(new Date());
                    // Yesterday and tomorrow are taken as exactly 86400000 ms (24 hours) either
                    // side of now.
                    String yesterdayKey = dateKeyFmt.format(new Date(System.currentTimeMillis() - 86400000L));
                    String tomorrowKey = dateKeyFmt.format(new Date(System.currentTimeMillis() + 86400000L));
                    String dayFormat = "EEEE d MMMM";
                    DateFormat dayLabelFmt = new SimpleDateFormat(dayFormat, Locale.getDefault());

                    // Group the programme entries by day key
                    LinkedHashMap entriesByDay = new LinkedHashMap();
                    for (Object entry : entries) {
                        ProgramEntry programEntry = (ProgramEntry) entry;
                        // startEpoch is in seconds; the 1000L factor turns it into milliseconds in
                        // long arithmetic.
                        String key = dateKeyFmt.format(new Date(programEntry.startEpoch * 1000L));
                        Object bucket = entriesByDay.get(key);
                        if (bucket == null) { bucket = new ArrayList(); entriesByDay.put(key, bucket); }
                        ((List) bucket).add(entry);
                    }
                    Collection days = entriesByDay.keySet();
                    List sortedDays;
                    // Zero or one day key needs no sorting; more keys are sorted ascending, giving
                    // days in date order.
                    if (days.size() <= 1) {
                        sortedDays = ListUtils.toList(days);
                    } else {
                        Comparable[] dayKeys = (Comparable[]) days.toArray(new Comparable[0]);
                        if (dayKeys.length > 1) {
                            Arrays.sort(dayKeys);
                        }
                        sortedDays = Arrays.asList(dayKeys);
                    }
                    // The capacity hint is derived from sortedDays, with 10 as the fallback.
                    ArrayList labels = new ArrayList(CollectionUtils2.capacityFor(sortedDays, 10));
                    for (String day : (List<String>) sortedDays) {
                        // The day's first entry supplies the timestamp used for its
                        // weekday-and-date label.
                        ProgramEntry firstEntry = (ProgramEntry) ListUtils.first((List) MapsKt.getValue(entriesByDay, day));
                        String label$iv;
                        if (Checks.areEqual(day, todayKey)) {
                            label$iv = main.getString(R.string.replay_today);
                        } else if (Checks.areEqual(day, yesterdayKey)) {
                            label$iv = main.getString(R.string.replay_yesterday);
                        } else if (Checks.areEqual(day, tomorrowKey)) {
                            label$iv = main.getString(R.string.guide_tomorrow);
                        } else {
                            // Days other than today, yesterday and tomorrow use the default
                            // locale's full weekday, day and month; the first character is then
                            // uppercased.
                            label$iv = dayLabelFmt.format(new Date(firstEntry.startEpoch * 1000L));
                            if (label$iv.length() > 0) {
                                label$iv = String.valueOf(label$iv.charAt(0)).toUpperCase(Locale.ROOT) + label$iv.substring(1);
                            }
                        }
                        // Example: today with 12 entries becomes "✓ " plus the today string plus "
                        // (12)".
                        labels.add((Checks.areEqual(day, todayKey) ? "\u2713 " : "") + label$iv + "  (" + ((List) MapsKt.getValue(entriesByDay, day)).size() + ')');
                    }
                    // The listener receives the same sortedDays list the labels were built from,
                    // so label order and day order match.
                    main.showOptionsDialog(main.getString(R.string.guide_title, series.getName()), (CharSequence[]) labels.toArray(new String[0]), null, new GuideDayClickListener(main, series, entriesByDay, sortedDays, configuredUrl, password, extension));
                }

                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
