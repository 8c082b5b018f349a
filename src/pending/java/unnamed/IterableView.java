/*
 * Iterable over one source object and one function object, where kind, set by the constructor that
 * runs, picks the iterator: 0 from a CharSequence and a MatchFinder, 1 from another ItemSource and
 * a Callback, 2 from a GeneratedSequence. Each iterator call returns a new iterator object built
 * over this view.
 */
package unnamed;

import java.util.Iterator;

public final class IterableView implements ItemSource {
    public final byte kind;
    public final Object source;
    public final Object function;

    @Override
    public final Iterator iterator() {
        byte b = this.kind;
        if (b == 0) {
            return new GroupIterator(this);
        }
        if (b == 1) {
            return new SplitIterator(this);
        }
        return new ItemIterator(this);
    }

    public IterableView(CharSequence charSequence, MatchFinder matchFinder) {
        this.kind = 0;
        // Only this constructor rejects a null source up front.
        charSequence.getClass();
        this.source = charSequence;
        this.function = matchFinder;
    }

    public IterableView(ItemSource itemSource, Callback callback) {
        this.kind = 1;
        this.source = itemSource;
        this.function = callback;
    }

    public IterableView(GeneratedSequence sequence, JoinFunction joinFunction, JoinFunction joinFunction2) {
        this.kind = 2;
        this.source = sequence;
        this.function = joinFunction2;
    }
}
