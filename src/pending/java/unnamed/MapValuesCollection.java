/*
 * Exposes the values of an ArrayMap as a Collection view. Queries and removals act directly on the
 * backing map, while add and addAll always throw UnsupportedOperationException. Membership is
 * found by value index, and bulk removals walk the map by index.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class MapValuesCollection implements Collection {
    public final ArrayMap map;

    public MapValuesCollection(ArrayMap map) {
        super();
        this.map = map;
    }

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object object) {
        // Lookup goes through indexOfValue, so a value stored under several keys counts as
        // contained once any copy exists.
        return this.map.indexOfValue(object) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for(Object element: collection) {
            if(!this.contains(element)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.map, (byte)1);
    }

    @Override
    public final boolean remove(Object object) {
        ArrayMapBase map = this.map;
        // Only the entry at the index indexOfValue returns is removed, so duplicate values leave
        // the other copies in the map.
        int index = map.indexOfValue(object);
        if(index >= 0) {
            map.removeAt(index);
            return true;
        }

        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        ArrayMapBase map = this.map;
        int size = map.size;
        boolean changed = false;
        int index;
        // After each removeAt the later entries shift down, so index and size are both
        // decremented. This re-checks the slot that now holds the next entry; for values [a, b, b]
        // with b removed, both copies go.
        for(index = 0; index < size; ++index) {
            if(collection.contains(map.valueAt(index))) {
                map.removeAt(index);
                --index;
                --size;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ArrayMapBase map = this.map;
        int size = map.size;
        boolean changed = false;
        int index;
        // This mirrors removeAll with the test inverted: entries whose value is not in the
        // argument are removed, with the same index step-back after each removal.
        for(index = 0; index < size; ++index) {
            if(!collection.contains(map.valueAt(index))) {
                map.removeAt(index);
                --index;
                --size;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        ArrayMapBase map = this.map;
        Object[] values = new Object[map.size];
        int index;
        for(index = 0; index < values.length; ++index) {
            values[index] = map.valueAt(index);
        }

        return values;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // The map builds the array, using the same selector 1 that iterator() passes to
        // IndexedIterator.
        return this.map.toArrayOfKind(array, 1);
    }
}
