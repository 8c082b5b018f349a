/*
 * Iterator over a TrackGroupList from a start index; its size is taken at construction, and items
 * are read live from the list.
 */
package unnamed;

public final class ListSlice extends IndexedListIterator {
    public final TrackGroupList items;

    public ListSlice(int i, TrackGroupList trackGroupList) {
        super(trackGroupList.size(), i);
        this.items = trackGroupList;
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }
}
