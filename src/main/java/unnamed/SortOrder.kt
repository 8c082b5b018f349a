/*
 * Compares two pairs by their first values alone, in natural order through compareValues, so a
 * null first value sorts before every other; the second values never affect the order.
 */
package unnamed

/**
 * The order of the pairs a list is sorted by (FilterSortStreams): by their first value, a number
 * (kinds 15 and 16: the id, the number in the name) or a text (kind 14: the lower-cased name).
 */
class SortOrder(kind: Int) : Comparator<Pair<Comparable<*>, *>> {
    override fun compare(a: Pair<Comparable<*>, *>, b: Pair<Comparable<*>, *>): Int {
        @Suppress("UNCHECKED_CAST")
        return compareValues(a.first as Comparable<Any>, b.first as Comparable<Any>)
    }
}
