/*
 * Lazily yields elements in one of two modes chosen by constructor. Kind 0 passes through only the
 * first StreamItem for each id, tracking seen ids in a HashSet. Kind 1 maps each source element to
 * an inner iterator through a FlatMapSequence's transformer and drains those one after another.
 * hasNext computes and buffers the next element and moves state to 1; next consumes it and resets
 * state to 0, so calls may interleave freely.
 */
package unnamed;

import com.example.ibofast.models.StreamItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ItemIterator implements Iterator, MappedMarker {
    // 0: next element not computed, 1: element ready, 2: exhausted, 3: failed
    public byte state;
    /**
     * In kind 0 this is the buffered element; in kind 1 it is the inner iterator being drained,
     * not an element.
     */
    public Object current;
    public final byte kind;
    public final Iterator iterator;
    /**
     * A HashSet of seen ids for kind 0, or the FlatMapSequence for kind 1.
     */
    public final Object context;

    public ItemIterator(FlatMapSequence sequence) {
        this.kind = 1;
        this.context = sequence;
        // The sequence's source must be an IterableSequence, otherwise the cast throws here.
        this.iterator = ((Iterable) ((IterableSequence) sequence.source).iterable).iterator();
    }

    public boolean advanceFlattened() {
        Iterator it = (Iterator) this.current;
        // Keeps draining the current inner iterator, so the transformer runs once per outer
        // element.
        if (it != null && it.hasNext()) {
            this.state = 1;
            return true;
        }
        while (true) {
            Iterator source = this.iterator;
            if (!source.hasNext()) {
                this.state = 2;
                this.current = null;
                return false;
            }
            Object next = source.next();
            Iterator inner = (Iterator) ((TransformFunction) ((FlatMapSequence) this.context).transformer).invoke(next);
            // Empty inner iterators are skipped; outer a, b, c mapping to [1], [], [2, 3] yields
            // 1, 2, 3.
            if (inner.hasNext()) {
                this.current = inner;
                this.state = 1;
                return true;
            }
        }
    }

    public boolean advanceDistinct() {
        // State 3 is set first, so if getId or the set throws, the iterator is left in the failed
        // state.
        this.state = 3;
        while (true) {
            Iterator it = this.iterator;
            if (it.hasNext()) {
                Object next = it.next();
                // add returns false for an id already seen; ids A, B, A yield the first A, then B.
                if (((HashSet) this.context).add(((StreamItem) next).getId())) {
                    this.current = next;
                    this.state = 1;
                    return true;
                }
            } else {
                this.state = 2;
                return false;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0: {
                byte b = this.state;
                boolean result;
                // State 1 answers true and 2 false; 3 is reported and then answers false, and only
                // 0 computes a new element.
                if (b != 0) {
                    result = true;
                    if (b != 1) {
                        if (b != 2) {
                            ErrorReporter.report("hasNext called when the iterator is in the FAILED state.");
                        }
                        result = false;
                    }
                } else {
                    result = advanceDistinct();
                }
                return result;
            }
            default: {
                byte b = this.state;
                // Kind 1 never sets state 3, so any state other than 1 or 2 advances.
                return b != 1 ? b == 2 ? false : advanceFlattened() : true;
            }
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                byte b = this.state;
                if (b == 1) {
                    // Resetting to 0 makes the next hasNext or next compute a fresh element
                    // instead of returning this one again.
                    this.state = 0;
                    return this.current;
                } else if (b == 2) {
                    throw new NoSuchElementException();
                } else {
                    if (advanceDistinct()) {
                        this.state = 0;
                        return this.current;
                    } else {
                        throw new NoSuchElementException();
                    }
                }
            default:
                byte b2 = this.state;
                if (b2 == 2) {
                    throw new NoSuchElementException();
                }
                // In state 1 the current inner iterator already has an element, so no advance is
                // needed.
                if (b2 == 0 && !advanceFlattened()) {
                    throw new NoSuchElementException();
                }
                this.state = 0;
                Iterator it = (Iterator) this.current;
                it.getClass();
                return it.next();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ItemIterator(Iterator iterator, TransformFunction selector) {
        this.kind = 0;
        iterator.getClass();
        this.iterator = iterator;
        // The seen-id set starts empty for each iterator, so duplicates are dropped only within
        // one pass.
        this.context = new HashSet();
    }
}
