/*
 * Sends player and playlist callbacks to one target object chosen by the kind byte. Kind 0 treats
 * the target as a PlayerHolder and only records events. Kind 1 treats it as a PlaylistQueue and
 * applies queue messages, and kind 2 treats it as a TaskTarget and refreshes it on every lifecycle
 * callback and tick. Kind 1 messages map item ids to positions through indexById, and an unknown
 * id in the incoming ids abandons the rest of the message and calls reload instead. The item
 * messages bracket their changes with beginUpdate and endUpdate, and every change to itemIds is
 * followed by rebuildIndex.
 */
package unnamed;

import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public final class ProcessorTask extends ProcessorBase {
    public final byte kind;
    /**
     * Cast on each call according to kind, so a target whose type does not match its kind fails
     * with ClassCastException on first use.
     */
    public final Object target;

    public ProcessorTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStart() {
        switch (this.kind) {
            case 2:
                ((TaskTarget) this.target).refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStop() {
        switch (this.kind) {
            case 2:
                ((TaskTarget) this.target).refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTick() {
        switch (this.kind) {
            case 1:
                PlaylistQueue queue = (PlaylistQueue) this.target;
                long sessionId = queue.currentSessionId();
                // Compares the session id reported now with the stored one. On a change the stored
                // id is replaced and the queue is reset, and it is reloaded unless the new id is
                // 0.
                if (sessionId != queue.sessionId) {
                    queue.sessionId = sessionId;
                    queue.reset();
                    if (queue.sessionId != 0L) {
                        queue.reload();
                    }
                }
                return;
            case 2:
                ((TaskTarget) this.target).refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPause() {
        switch (this.kind) {
            case 2:
                ((TaskTarget) this.target).refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        switch (this.kind) {
            case 2:
                ((TaskTarget) this.target).refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public final void recordEvent(String name, long timeToLiveMs, int dnsIpPreference, long readTimeoutMs, long writeTimeoutMs) {
        switch (this.kind) {
            case 0:
                PlayerSession session = ((PlayerHolder) this.target).session;
                // Without a session the event is dropped silently.
                if (session != null) {
                    EventQueue eventQueue = session.owner.eventQueue();
                    // The event fields are copied from the arguments one by one, then the wrapper
                    // is stamped with the queue's current generation before it is appended.
                    EventRecord event = new EventRecord(name);
                    event.timeToLiveMs = timeToLiveMs;
                    event.dnsIpPreference = dnsIpPreference;
                    event.readTimeoutMs = readTimeoutMs;
                    event.writeTimeoutMs = writeTimeoutMs;
                    EventWrapper eventWrapper = new EventWrapper(event);
                    eventWrapper.generation = eventQueue.generation;
                    eventQueue.events.add(eventWrapper);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void setItemIds(int[] itemIds) {
        switch (this.kind) {
            case 1:
                PlaylistQueue queueImpl = (PlaylistQueue) this.target;

                ArrayList newIdList = IntArrays.toList(itemIds);

                ArrayList currentIds = queueImpl.itemIds;
                // An identical id list does nothing: no cache eviction and no notification.
                // Otherwise cached items and pending update ids are dropped together with the old
                // list, and the index is rebuilt before notifyReloaded.
                if (!currentIds.equals(newIdList)) {

                    queueImpl.beginUpdate();
                    queueImpl.itemCache.evictAll();
                    queueImpl.pendingUpdateIds.clear();
                    queueImpl.itemIds = newIdList;
                    PlaylistQueue.rebuildIndex(queueImpl);
                    queueImpl.notifyReloaded();

                    queueImpl.endUpdate();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void insertItems(int[] itemIds, int afterUUID) {
        switch (this.kind) {
            case 1:
                int index;
                // An afterUUID of 0 appends at the end. Otherwise the new ids take the index held
                // by afterUUID, so they land before that item: with [5,7,9] and afterUUID 7, index
                // 1 gives [5,new…,7,9]. An unknown afterUUID reloads before any change.
                if (afterUUID == 0) {
                    index = ((PlaylistQueue) this.target).itemIds.size();
                } else {
                    index = ((PlaylistQueue) this.target).indexById.get(afterUUID, -1);
                    if (index == -1) {
                        ((PlaylistQueue) this.target).reload();
                        return;
                    }
                }
                ((PlaylistQueue) this.target).beginUpdate();
                ((PlaylistQueue) this.target).itemIds.addAll(index, IntArrays.toList(itemIds));
                // Rebuilt after the insert because every position after the insertion point has
                // shifted.
                PlaylistQueue.rebuildIndex((PlaylistQueue) this.target);

                PlaylistQueue queue = (PlaylistQueue) this.target;
                synchronized (queue.listeners) {
                    Iterator iterator = queue.listeners.iterator();
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
                ((PlaylistQueue) this.target).endUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void updateItems(ItemUpdate[] updates) {
        switch (this.kind) {
            case 1:
                HashSet changedIndices = new HashSet();


                SparseIntArray indexById = ((PlaylistQueue) this.target).indexById;

                ArrayList pendingIds = new ArrayList(((PlaylistQueue) this.target).pendingUpdateIds);
                // Pending ids are copied and then cleared from the queue here. The second loop
                // reads the copy.
                ((PlaylistQueue) this.target).pendingUpdateIds.clear();


                for (int i = 0; i < updates.length; i++) {
                    ItemUpdate update = updates[i];
                    // Each update is cached before its index is checked, so updates cached before
                    // an unknown id stay cached when reload runs.
                    int id = update.itemId;
                    ((PlaylistQueue) this.target).itemCache.put(id, update);


                    int index = indexById.get(id, -1);
                    if (index == -1) {
                        ((PlaylistQueue) this.target).reload();
                        return;
                    }

                    changedIndices.add(index);
                }

                // Pending ids that no longer have an index are skipped instead of forcing a
                // reload.
                for (Iterator iterator = pendingIds.iterator(); iterator.hasNext(); ) {
                    int id = (Integer) iterator.next();

                    int index = indexById.get(id, -1);
                    if (index == -1) {
                        continue;
                    }
                    changedIndices.add(index);
                }

                // The HashSet merges an index touched both by an update and by a pending id, and
                // sorting puts them in ascending order, e.g. {4,1} becomes [1,4].
                ArrayList sortedIndices = new ArrayList(changedIndices);
                Collections.sort(sortedIndices);
                ((PlaylistQueue) this.target).beginUpdate();
                IntArrays.toArray(sortedIndices);
                ((PlaylistQueue) this.target).notifyUpdated();
                ((PlaylistQueue) this.target).endUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void removeItems(int[] itemIds) {
        switch (this.kind) {
            case 1:
                ArrayList removalIndices = new ArrayList();

                for (int ti = 0; ti < itemIds.length; ti++) {
                    int itemId = itemIds[ti];
                    ((PlaylistQueue) this.target).itemCache.remove(itemId);

                    // Each id is removed from the cache and from indexById as it is found, so an
                    // unknown id reloads with the earlier ids already removed from both.
                    int i = ((PlaylistQueue) this.target).indexById.get(itemId, -1);
                    if (i == -1) {
                        ((PlaylistQueue) this.target).reload();
                        return;
                    }

                    ((PlaylistQueue) this.target).indexById.delete(itemId);
                    removalIndices.add(i);
                }

                // Empty only when itemIds was empty; then nothing is bracketed or notified.
                if (removalIndices.isEmpty()) {
                    return;
                }

                Collections.sort(removalIndices);
                ((PlaylistQueue) this.target).beginUpdate();
                ((PlaylistQueue) this.target).itemIds.removeAll(IntArrays.toList(itemIds));
                PlaylistQueue.rebuildIndex((PlaylistQueue) this.target);
                PlaylistQueue queue = (PlaylistQueue) this.target;
                IntArrays.toArray(removalIndices);

                synchronized (queue.listeners) {
                    Iterator iterator = queue.listeners.iterator();
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
                ((PlaylistQueue) this.target).endUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void reorderItems(ArrayList itemIds, ArrayList reorderedItemIds, int beforeUUID) {
        switch (this.kind) {
            case 1:
                ArrayList newIndices = new ArrayList();
                Iterator iterator;
                int uuid;
                int index;
                if (beforeUUID == 0) {
                    index = ((PlaylistQueue) this.target).itemIds.size();
                } else {
                    if (reorderedItemIds.isEmpty()) {
                        LogTag logTag = ((PlaylistQueue) this.target).logTag;
                        // An empty reordered list with a non-zero beforeUUID only logs a warning,
                        // and the loop below then has nothing to check.
                        Log.w(logTag.tag, logTag.format("Received a Queue Reordered message with an empty reordered items IDs list.", new Object[0]));
                    } else if (((PlaylistQueue) this.target).indexById.get(beforeUUID, -1) == -1) {

                        int firstId = (Integer) reorderedItemIds.get(0);
                        index = ((PlaylistQueue) this.target).indexById.get(firstId, -1);
                    }
                }

                // Every reordered id must already be indexed, and the first unknown one abandons
                // the reorder and reloads before anything changes.
                for (iterator = reorderedItemIds.iterator(); iterator.hasNext(); ) {
                    uuid = (Integer) iterator.next();
                    index = ((PlaylistQueue) this.target).indexById.get(uuid, -1);
                    if (index == -1) {
                        ((PlaylistQueue) this.target).reload();
                        return;
                    }

                    newIndices.add(index);
                }

                ((PlaylistQueue) this.target).beginUpdate();
                ((PlaylistQueue) this.target).itemIds = itemIds;
                PlaylistQueue.rebuildIndex((PlaylistQueue) this.target);

                PlaylistQueue queue = (PlaylistQueue) this.target;
                synchronized (queue.listeners) {
                    Iterator listenerIterator = queue.listeners.iterator();
                    if (listenerIterator.hasNext()) {
                        if (listenerIterator.next() == null) {
                            throw null;
                        }
                        throw new ClassCastException();
                    }
                }
                ((PlaylistQueue) this.target).endUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void moveItems(int[] itemIds) {
        switch (this.kind) {
            case 1:
                ArrayList movedIndices = new ArrayList();

                for (int i = 0; i < itemIds.length; i++) {
                    int itemId = itemIds[i];
                    ((PlaylistQueue) this.target).itemCache.remove(itemId);

                    SparseIntArray indexById = ((PlaylistQueue) this.target).indexById;

                    int index = indexById.get(itemId, -1);
                    if (index == -1) {
                        ((PlaylistQueue) this.target).reload();
                        return;
                    }

                    movedIndices.add(index);
                }

                Collections.sort(movedIndices);
                ((PlaylistQueue) this.target).beginUpdate();
                IntArrays.toArray(movedIndices);
                ((PlaylistQueue) this.target).notifyUpdated();
                ((PlaylistQueue) this.target).endUpdate();
                return;
            default:
                return;
        }
    }

    @Override
    public final void clearItems() {
        switch (this.kind) {
            case 1:
                ((PlaylistQueue) this.target).reload();
                return;
            default:
                return;
        }
    }
}
