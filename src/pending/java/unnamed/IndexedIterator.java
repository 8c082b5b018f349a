/*
 * Iterates over an index-addressed collection: map keys, map values or the items of an
 * ArrayStorage, as chosen by the kind byte. It walks indices from 0 up to a size captured at
 * construction and reads each element from the source by index. remove deletes the element last
 * returned, then lowers both the cursor and the limit so iteration carries on from the next
 * position.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public int index;
    public boolean canRemove;
    /**
     * Captured from the source when the iterator is built and lowered only by this iterator's own
     * remove; other changes to the source are not tracked.
     */
    public int size;
    // 0 iterates map keys, 1 map values, 2 the entries of an ArrayStorage.
    public byte kind;
    public Object source;

    /**
     * Kind is meant to be 0 or 1 here; any other value sends next and remove down the ArrayStorage
     * branch.
     */
    public IndexedIterator(IndexedMap map, byte kind) {
        this(map.size);
        this.kind = kind;
        source = map;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        int index = this.index;
        byte kind = this.kind;
        Object source = this.source;

        Object value = null;
        Object[] values = null;
        switch (kind) {
            case 0: {
                Object i = ((IndexedMap) source).keyAt(index);
                value = i;
                break;
            }
            case 1: {
                Object obj = ((IndexedMap) source).valueAt(index);
                value = obj;
                break;
            }
            default: {
                Object[] items = ((ArrayStorage) source).values;
                values = items;

                // ArrayStorage items are read straight from its values array, not through an
                // accessor.
                Object values2 = values[index];
                value = values2;
                break;
            }
        }

        this.index++;
        // Permits one remove after each successful next.
        this.canRemove = true;

        return value;
    }

    @Override
    public final void remove() {
        if (canRemove) {
            // Steps the cursor back to the removed slot. Example: after next returned index 2,
            // index is 3; remove deletes 2 and sets index to 2, so the next call reads slot 2
            // again.
            int index = this.index - 1;
            this.index = index;

            byte kind = this.kind;
            Object source = this.source;

            switch (kind) {
                case 0: {
                    ((IndexedMap) source).removeAt(index);
                    break;
                }
                case 1: {
                    ((IndexedMap) source).removeAt(index);
                    break;
                }
                default: {
                    ((ArrayStorage) source).removeAt(index);
                    break;
                }
            }
            this.size--;
            this.canRemove = false;
            return;
        } else {
            // Reached when remove is called before any next or twice in a row.
            Errors.unsupportedRemove();
        }
    }

    public IndexedIterator(int size) {
        this.size = size;
    }

    public IndexedIterator(ArrayStorage set) {
        this(set.size);
        this.kind = (byte) 2;
        source = set;
    }
}
