/*
 * Growable array of object slots built on AtomicReferenceArray. Reads past the current length
 * return null instead of throwing, and writes past it replace the backing array with a larger copy
 * held in a volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SlotArray {
    private volatile AtomicReferenceArray<Object> array;

    public SlotArray(int size) {
        this.array = new AtomicReferenceArray<>(size);
    }

    public final int size() {
        return this.array.length();
    }

    public final Object get(int index) {
        // The volatile field is read once, so the bounds check and the element read use the same
        // array even if set swaps it meanwhile.
        AtomicReferenceArray<Object> arr = this.array;
        if (index < arr.length()) {
            return arr.get(index);
        }
        return null;
    }

    public final void set(int index, Object value) {
        AtomicReferenceArray atomicReferenceArray = this.array;
        int oldSize = atomicReferenceArray.length();
        int newSize;
        if (index < oldSize) {
            atomicReferenceArray.set(index, value);
        } else {
            // Grows to the larger of double the old length and index + 1: length 4 with index 5
            // gives 8, length 4 with index 20 gives 21, and length 0 gives index + 1.
            int needed = index + 1;
            int doubled = oldSize * 2;
            if (needed < doubled) {
                newSize = doubled;
            } else {
                newSize = needed;
            }
            AtomicReferenceArray atomicReferenceArray2 = new AtomicReferenceArray(newSize);
            // Old slots are copied and the new value stored before the larger array is assigned to
            // the field, so get sees it only once it is filled.
            for (int i = 0; i < oldSize; i++) {
                atomicReferenceArray2.set(i, atomicReferenceArray.get(i));
            }
            atomicReferenceArray2.set(index, value);
            this.array = atomicReferenceArray2;
        }
    }
}
