package unnamed;

/**
 * values and entries are parallel arrays of the same size; the context is not kept.
 */
public final class ValueTable {
    public final Object[] values;
    public final Entry[] entries;

    public ValueTable(TaskContext context, int size) {
        this.values = new Object[size];
        this.entries = new Entry[size];
    }
}
