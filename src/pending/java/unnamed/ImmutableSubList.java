/*
 * Read-only window onto another ImmutableList, given by a start offset and a length. It shares the
 * source's backing array rather than copying it. Indexes are checked against the window's size,
 * then shifted by the offset into the source.
 */
package unnamed;

public final class ImmutableSubList extends ImmutableList {
    public final transient int offset;
    public final ImmutableList source;
    public final transient int size;

    public ImmutableSubList(ImmutableList source, int offset, int size) {
        this.source = source;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public final Object get(int index) {
        // With offset 2 and size 5, get(0) reads source index 2, and get(5) fails the bounds
        // check.
        DelayKt.checkElementIndex(index, this.size);
        return this.source.get(index + this.offset);
    }

    @Override
    public final Object[] internalArray() {
        return this.source.internalArray();
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final int getStartIndex() {
        return this.source.getStartIndex() + this.offset;
    }

    @Override
    public final int getEndIndex() {
        // The end is exclusive: source start plus offset plus size. With source start 0, offset 2
        // and size 5, the window covers array slots 2 to 6.
        return this.source.getStartIndex() + this.offset + this.size;
    }

    @Override
    public final ImmutableList subList(int startIndex, int endIndex) {
        DelayKt.checkRangeIndexes(startIndex, endIndex, this.size);
        // Delegating to the source rather than wrapping this view keeps nesting flat. With offset
        // 2, subList(1, 3) becomes source.subList(3, 5).
        return this.source.subList(this.offset + startIndex, this.offset + endIndex);
    }
}
