/*
 * A fail-fast iterator over a CompactHashMap. It walks the map's key and value arrays by index
 * from 0 up to size - 1 and yields keys, MapEntry objects or values depending on kind. It
 * snapshots the map's modCount and throws ConcurrentModificationException when that count changes
 * other than through its own remove. That remove deletes the last returned key through the map and
 * keeps the cursor in step.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator2 implements Iterator {
    // 0 iterates keys, 1 entries, anything else values
    public final byte kind;
    public final CompactHashMap map;
    public final CompactHashMap expectedMap;
    public int expectedModCount;
    public int nextIndex;
    public int lastIndex;

    public CollectionIterator2(CompactHashMap map, byte kind) {
        this.kind = kind;
        this.map = map;
        this.expectedMap = map;
        this.expectedModCount = map.modCount;
        // A nextIndex of -1 marks exhaustion, so an empty map starts out exhausted.
        this.nextIndex = map.isEmpty() ? -1 : 0;
        this.lastIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        boolean hasMore;
        if (this.nextIndex >= 0) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        return hasMore;
    }

    @Override
    public final Object next() {
        if (this.expectedMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else if (this.hasNext()) {
            int index = this.nextIndex;
            this.lastIndex = index;
            Object result;
            switch (this.kind) {
                case 0:
                    result = this.map.keys()[index];
                    break;
                case 1:
                    result = new MapEntry(this.map, index);
                    break;
                default:
                    result = this.map.values()[index];
            }

            int next = this.nextIndex + 1;
            this.nextIndex = next;
            // With size 3, reading index 2 moves nextIndex to 3, which becomes -1 and ends the
            // iteration.
            if (next >= this.expectedMap.size) {
                next = -1;
            }

            this.nextIndex = next;
            return result;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public final void remove() {
        if (this.expectedMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        } else {
            boolean hasLast;
            if (this.lastIndex >= 0) {
                hasLast = true;
            } else {
                hasLast = false;
            }

            Checks.checkState(hasLast, "no calls to next() since the last call to remove()");
            // The expected count advances by 32 for this removal, so later calls pass the check
            // only if the map's modCount moved by exactly that amount.
            this.expectedModCount += 32;
            CompactHashMap owner = this.expectedMap;
            owner.remove(owner.keys()[this.lastIndex]);
            // Stepping back one makes the next call read the slot at lastIndex again. After
            // removing the final entry, -1 becomes -2, which is still negative, so hasNext stays
            // false.
            this.nextIndex = this.nextIndex - 1;
            // Clearing lastIndex makes a second remove without an intervening next fail the
            // checkState above.
            this.lastIndex = -1;
        }
    }
}
