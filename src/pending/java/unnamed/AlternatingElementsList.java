/*
 * A read-only view of every other element in a backing array. It starts at index 0 or 1 and
 * reports a size given by the caller.
 */
package unnamed;

public final class AlternatingElementsList extends ReadOnlyList {
    public final transient Object[] elements;
    public final transient boolean inputOddBoolean;
    public final transient int length;

    public AlternatingElementsList(Object[] objArr, int i3, int i4) {
        this.elements = objArr;
        // Any nonzero value selects the odd positions.
        this.inputOddBoolean = i3 != 0;
        this.length = i4;
    }

    @Override
    public final Object get(int i3) {
        // The index is checked against the reported length, not the array. The array must
        // therefore hold at least 2 * length elements, plus one more for the odd variant.
        ApiClientBuilder.checkElementIndex(i3, this.length);
        // Index i maps to 2i or 2i + 1; with the odd variant, index 2 reads element 5.
        int i4 = i3 + i3 + (this.inputOddBoolean ? 1 : 0);
        Object obj = this.elements[i4];
        // A null element throws instead of being returned.
        obj.getClass();
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
