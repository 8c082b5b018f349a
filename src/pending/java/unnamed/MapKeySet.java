/*
 * Live Set view of the keys of an ArrayMap. Reads and removals go straight to the map, so a change
 * made through either one shows in the other. add and addAll always throw
 * UnsupportedOperationException. Iteration and toArray walk the map's keys by index.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set<Object> {
    public final ArrayMap map;

    public MapKeySet(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection<? extends Object> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clearing the view empties the whole map, values included.
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        for (Object obj : collection) {
            if (!this.map.containsKey(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // Equal size plus containing every element of the other set means the sets are
                // equal. A NullPointerException or ClassCastException raised during the check
                // counts as not equal.
                if (this.map.size == set.size() && containsAll(set)) {
                    return true;
                }
                return false;
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int i;
        ArrayMapBase arrayMapBase = this.map;
        int i2 = 0;
        // Sums the key hashes, counting a null key as 0, which is the Set hashCode rule, so the
        // result matches any other Set holding the same keys.
        for (int i3 = arrayMapBase.size - 1; i3 >= 0; i3--) {
            Object obj = arrayMapBase.keyAt(i3);
            if (obj == null) {
                i = 0;
            } else {
                i = obj.hashCode();
            }
            i2 += i;
        }
        return i2;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator<Object> iterator() {
        return new IndexedIterator(this.map, (byte) 0);
    }

    @Override
    public final boolean remove(Object obj) {
        ArrayMapBase arrayMapBase = this.map;
        // A negative index means the key is absent, and the map is left unchanged.
        int iD = arrayMapBase.indexOfKey(obj);
        if (iD >= 0) {
            arrayMapBase.removeAt(iD);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            arrayMapBase.remove(it.next());
        }
        // Comparing the size before and after reports whether any key was removed; keys listed
        // twice in the argument do no harm.
        return i != arrayMapBase.size;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        // Walking from the last index down means removeAt only shifts entries that have already
        // been checked.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(arrayMapBase.keyAt(i2))) {
                arrayMapBase.removeAt(i2);
            }
        }
        return i != arrayMapBase.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        ArrayMapBase arrayMapBase = this.map;
        int i = arrayMapBase.size;
        Object[] objArr = new Object[i];
        int i2 = 0;
        while (i2 < i) {
            objArr[i2] = arrayMapBase.keyAt(i2);
            i2++;
        }
        return objArr;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        return this.map.columnToArray(objArr, 0);
    }
}
