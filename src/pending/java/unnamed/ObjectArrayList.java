/*
 * Array-backed list of objects built on MutableListBase. elements holds the items in slots 0 to
 * size-1, and the slots beyond size are spare capacity. Every mutating method first calls
 * ensureMutable and then bumps modCount. When the array is full, capacity grows to size*3/2+1, and
 * index checks send out-of-range positions to MediaDelegate.throwIndexOutOfBounds.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends MutableListBase implements RandomAccess {
    /**
     * Shared zero-length instance, built with false passed to the base constructor.
     */
    public static final ObjectArrayList EMPTY;
    public Object[] elements;
    public int size;

    public ObjectArrayList(Object[] objArr, int i, boolean z) {
        super(z);
        this.elements = objArr;
        this.size = i;
    }

    @Override
    public final void add(int i, Object obj) {
        ensureMutable();
        // Insert positions run from 0 to size inclusive, so inserting at index size appends.
        if (i < 0 || i > this.size) {
            MediaDelegate.throwIndexOutOfBounds(ToastUtils.formatLabeled(i, this.size, "Index:", ", Size:"));
            return;
        }
        Object[] objArr = this.elements;
        int i2 = this.size;
        // With spare capacity, the tail is shifted right by one in place.
        if (i2 < objArr.length) {
            System.arraycopy(objArr, i, objArr, i + 1, i2 - i);
        } else {
            // When the array is full, this allocates size*3/2+1 slots (10 becomes 16, and 0
            // becomes 1) and copies the head and the tail around the gap at i.
            Object[] objArr2 = new Object[((i2 * 3) / 2) + 1];
            System.arraycopy(objArr, 0, objArr2, 0, i);
            System.arraycopy(this.elements, i, objArr2, i + 1, this.size - i);
            this.elements = objArr2;
        }
        this.elements[i] = obj;
        this.size++;
        this.modCount++;
    }

    @Override // unnamed.ProtoListBase
    public final ProtoListBase mutableCopyWithCapacity(int i) {
        // The new capacity must hold every current element; a smaller request goes to
        // ArgumentChecks.fail.
        if (i >= this.size) {
            return new ObjectArrayList(Arrays.copyOf(this.elements, i), this.size, true);
        }
        ArgumentChecks.fail();
        return null;
    }

    public final void checkIndex(int i) {
        if (i < 0 || i >= this.size) {
            MediaDelegate.throwIndexOutOfBounds(ToastUtils.formatLabeled(i, this.size, "Index:", ", Size:"));
        }
    }

    @Override
    public final Object get(int i) {
        checkIndex(i);
        return this.elements[i];
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        checkIndex(i);
        Object[] objArr = this.elements;
        Object obj = objArr[i];
        int i2 = this.size;
        // Removing the last element needs no shift; otherwise the tail moves left by one slot.
        if (i < i2 - 1) {
            System.arraycopy(objArr, i + 1, objArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return obj;
    }

    @Override
    public final Object set(int i, Object obj) {
        ensureMutable();
        checkIndex(i);
        Object[] objArr = this.elements;
        Object obj2 = objArr[i];
        objArr[i] = obj;
        this.modCount++;
        return obj2;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object obj) {
        ensureMutable();
        int i = this.size;
        Object[] objArr = this.elements;
        // Uses the same growth rule as insertion at an index.
        if (i == objArr.length) {
            this.elements = Arrays.copyOf(objArr, ((i * 3) / 2) + 1);
        }
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        this.size = i2 + 1;
        objArr2[i2] = obj;
        this.modCount++;
        return true;
    }

    static {
        EMPTY = new ObjectArrayList(new Object[0], 0, false);
    }
}
