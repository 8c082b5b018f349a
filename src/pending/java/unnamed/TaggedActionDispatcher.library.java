// Library parts of unnamed.TaggedActionDispatcher (src/main/java/unnamed/TaggedActionDispatcher.java),
// moved here unchanged: the class line with the library interfaces it implemented (in the class
// it now reads "implements Function2, MediaCodecSelector"), the imports only these parts use, and
// the methods accept (media3 Consumer: HlsInterstitialsAdsLoader.b, MediaSourceEventListener
// .EventDispatcher.e), apply (datatransport SQLiteEventStore's event page loader over its private
// EventDatabase, TransportContextKey, MetadataEntry, PersistedEvent types), dispose (the handle of
// kotlinx-coroutines-android's internal HandlerContext), execute (datatransport's event delete and
// Uploader dropped-event count), invoke(Object) (media3 ListenerSet.Event: DefaultAnalyticsCollector
// R8 statics H, a, c0, j0, g, D, w, e0, L, z, p) and invoke(Object, FlagSet) (DefaultAnalyticsCollector.A).
// None of them is public library API, and the app's code never builds a TaggedActionDispatcher for them.
public final class TaggedActionDispatcher implements ListenerSet.Event, ListenerSet.IterationFinishedEvent, GuardedWork, MediaCodecSelector, Consumer, DatabaseFunction, BinaryFunction, Disposable {

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 14 forwards to the ads loader listener; every other kind goes to the media
            // source event dispatcher.
            case 14:
                HlsInterstitialsAdsLoader.b((AdsMediaSource) this.target, (AdPlaybackState) this.argument, (HlsInterstitialsAdsLoader.Listener) obj);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) this.target, (MediaLoadData) this.argument, (MediaSourceEventListener) obj);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Loads one page of events for a transport context, then attaches their stored metadata.
        EventDatabase eventDatabase = (EventDatabase) this.target;
        TransportContextKey contextKey = (TransportContextKey) this.argument;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        eventDatabase.getClass();
        ArrayList arrayList = new ArrayList();
        Long contextId = EventDatabase.getContextId(database, contextKey);
        // With no stored context the list stays empty and the metadata query runs with an empty IN
        // list.
        if (contextId != null) {
            String[] columns = {"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"};
            // The page size from the config is passed as the query limit, so at most that many
            // events load per call.
            EventDatabase.withCursor(database.query("events", columns, "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(eventDatabase.config.pageSize)), new CategoryCheckListener(eventDatabase, arrayList, contextKey, (byte) 14));
        }
        HashMap hashMap = new HashMap();
        StringBuilder sb = new StringBuilder("event_id IN (");
        // Builds a comma-separated id list, e.g. ids 4, 7, 9 give "event_id IN (4,7,9)".
        for (int i = 0; i < arrayList.size(); i++) {
            sb.append(((PersistedEvent) arrayList.get(i)).id);
            if (i < arrayList.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                long metadataEventId = cursor.getLong(0);
                // Metadata rows are grouped per event id; a set drops exact duplicate name and
                // value pairs.
                Set set = (Set) hashMap.get(Long.valueOf(metadataEventId));
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(Long.valueOf(metadataEventId), set);
                }
                set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        // Rebuilds each loaded event with the metadata stored for it
        ListIterator listIterator = arrayList.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent persistedEvent = (PersistedEvent) listIterator.next();
            long eventId = persistedEvent.id;
            // Events without metadata rows are left as loaded.
            if (hashMap.containsKey(Long.valueOf(eventId))) {
                EventDataBuilder builder = persistedEvent.event.toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) hashMap.get(Long.valueOf(eventId))) {
                    builder.addMetadata(entry.name, entry.value);
                }
                TransportContextKey transportContext = persistedEvent.transportContext;
                EventData eventData = builder.build();
                // Events are immutable, so a rebuilt copy replaces the entry in place through the
                // iterator.
                listIterator.set(new PersistedEvent(eventId, transportContext, eventData));
            }
        }
        return arrayList;
    }

    @Override
    public final void dispose() {
        HandlerDispatcher handlerDispatcher = (HandlerDispatcher) this.target;
        Runnable runnable = (Runnable) this.argument;
        // Disposing cancels a pending post of this runnable on the handler.
        handlerDispatcher.handler.removeCallbacks(runnable);
    }

    @Override
    public final Object execute() {
        DatabaseHolder databaseHolder;
        byte b = this.kind;
        Object obj = this.argument;
        databaseHolder = (DatabaseHolder) this.target;
        switch (b) {
            case 19:
                Iterable iterable = (Iterable) obj;
                EventDatabase eventDatabase = databaseHolder.eventDatabase;
                eventDatabase.getClass();
                // An empty id collection skips the delete, since an empty IN list would not be
                // valid SQL.
                if (iterable.iterator().hasNext()) {
                    eventDatabase.getDatabase().compileStatement("DELETE FROM events WHERE _id in ".concat(EventDatabase.toInList(iterable))).execute();
                    return null;
                }
                return null;
            default:
                // Each map entry records a dropped-event count under its key as an invalid
                // payload.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) obj).entrySet()) {
                    databaseHolder.metricsDatabase.recordDroppedEvent(((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.H((AnalyticsListener.EventTime) this.target, (PlaybackParameters) this.argument, (AnalyticsListener) obj);
                return;
            case 1:
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.a((AnalyticsListener.EventTime) this.target, (TrackSelectionParameters) this.argument, analyticsListener);
                return;
            case 2:
                DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) this.target, (Player.Commands) this.argument, (AnalyticsListener) obj);
                return;
            // Kind 3 and any unknown kind both forward a cue group.
            case 3:
            default:
                DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) this.target, (CueGroup) this.argument, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.g((AnalyticsListener.EventTime) this.target, (AudioAttributes) this.argument, (AnalyticsListener) obj);
                return;
            case 5:
                DefaultAnalyticsCollector.D((AnalyticsListener.EventTime) this.target, (Metadata) this.argument, (AnalyticsListener) obj);
                return;
            case 6:
                DefaultAnalyticsCollector.w((AnalyticsListener.EventTime) this.target, (Tracks) this.argument, (AnalyticsListener) obj);
                return;
            case 7:
                DefaultAnalyticsCollector.e0((AnalyticsListener.EventTime) this.target, (KeyRequestInfo) this.argument, (AnalyticsListener) obj);
                return;
            case 8:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.target, (List) this.argument, (AnalyticsListener) obj);
                return;
            case 9:
                DefaultAnalyticsCollector.z((AnalyticsListener.EventTime) this.target, (DeviceInfo) this.argument, (AnalyticsListener) obj);
                return;
            case 10:
                DefaultAnalyticsCollector.p((AnalyticsListener.EventTime) this.target, (VideoSize) this.argument, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        // Forwards the player and the collected event flags after an iteration finishes.
        DefaultAnalyticsCollector.A((DefaultAnalyticsCollector) this.target, (Player) this.argument, (AnalyticsListener) obj, flagSet);
    }
