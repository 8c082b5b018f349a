/*
 * Fixed list backed by an array in which only the first length slots count; the constructor and
 * h() share that array without copying it.
 */
package unnamed;

public final class ImmutableObjectList extends be1 {
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0], 0);

    public final transient Object[] elements;
    public final transient int length;

    public ImmutableObjectList(Object[] objArr, int length) {
        this.elements = objArr;
        this.length = length;
    }

    @Override
    public final int e(Object[] objArr) {
        // Copies the used prefix to the start of the given array and returns the count written.
        System.arraycopy(this.elements, 0, objArr, 0, this.length);
        return this.length;
    }

    @Override
    public final int f() {
        return this.length;
    }

    @Override
    public final int g() {
        return 0;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against length rather than the array size, and getClass() throws if
        // the element is null.
        ApiClientBuilder.checkElementIndex(i, this.length);
        Object e = this.elements[i];
        e.getClass();
        return e;
    }

    @Override
    public final Object[] h() {
        return this.elements;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
