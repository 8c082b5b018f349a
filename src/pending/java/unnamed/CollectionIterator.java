/*
 * One iterator class covers three roles, and the kind set by the constructor chooses the branch in
 * every method. Kinds 0 and 1 walk a backing map's entries and remember the latest entry or its
 * value, so that remove can subtract that collection's size from the owner's shared totals and
 * then clear it. Kind 2 walks a single collection and, before each step, refreshes its owner and
 * fails if the owner's collection is no longer the object captured at construction.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Iterator over a multimap's entries (kind 0), its keys (kind 1) or the values
 * of one key (kind 2), keeping the multimap's total count up to date on removal.
 */
public class CollectionIterator implements Iterator {

    public final Object owner;
    public final Iterator delegate;
    public final byte kind;
    /**
     * Holds the last entry's value for kind 0, the entry itself for kind 1, or the collection
     * captured at construction for kind 2; in kinds 0 and 1, null after a remove means next() must
     * be called first.
     */
    public Object lastValue;

    public CollectionIterator(TypeMap owner, Iterator delegate) {
        this.kind = 1;
        this.delegate = delegate;
        this.owner = owner;
    }

    public CollectionIterator(CategoryMap owner) {
        this.kind = 0;
        this.owner = owner;
        this.delegate = owner.map.entrySet().iterator();
    }

    public CollectionIterator(MapBasedMultimap owner, ListIterator delegate) {
        this.kind = 2;
        this.owner = owner;
        this.lastValue = owner.collection;
        this.delegate = delegate;
    }

    public CollectionIterator(MapBasedMultimap owner) {
        this.kind = 2;
        this.owner = owner;
        this.lastValue = owner.collection;
        this.delegate = owner.collection instanceof List
                ? ((List) owner.collection).listIterator()
                : owner.collection.iterator();
    }

    /**
     * Calls refresh before comparing, then treats the owner having a different collection object
     * as concurrent modification; changes inside the same collection object are not detected here.
     */
    public void checkForComodification() {
        var owner = (MapBasedMultimap) this.owner;
        owner.refresh();
        if (owner.collection != lastValue)
            throw new ConcurrentModificationException();
    }

    @Override
    public final boolean hasNext() {
        return switch (kind) {
            case 0 -> delegate.hasNext();
            case 1 -> delegate.hasNext();
            default /* 2 */ -> {
                checkForComodification();
                yield delegate.hasNext();
            }
        };
    }

    @Override
    public final Object next() {
        return switch (kind) {
            case 0 -> {
                var x = (Map.Entry) delegate.next();
                lastValue = x.getValue();
                yield ((CategoryMap) owner).wrapEntry(x);
            }
            case 1 -> {
                var x = (Map.Entry) delegate.next();
                lastValue = x;
                yield x.getKey();
            }
            default /* 2 */ -> {
                checkForComodification();
                yield delegate.next();
            }
        };
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0 -> {
                StateCheck.checkState(lastValue != null, "no calls to next() since the last call to remove()");
                // The entry leaves the map first, then the total drops by the collection's size
                // before it is cleared, because clearing first would subtract 0; for example, a
                // key with 3 values lowers the total by 3.
                delegate.remove();
                ((CategoryMap) owner).totals.total -= ((Collection) lastValue).size();
                ((Collection) lastValue).clear();
                lastValue = null;
            }
            case 1 -> {
                StateCheck.checkState(lastValue != null, "no calls to next() since the last call to remove()");
                // Same accounting as kind 0, except the collection is taken from the remembered
                // entry, which is read before the delegate removes it.
                var collection = (Collection) ((Map.Entry) lastValue).getValue();
                delegate.remove();
                ((TypeMap) owner).totals.total -= collection.size();
                collection.clear();
                lastValue = null;
            }
            default /* 2 */ -> {
                delegate.remove();
                var owner = (MapBasedMultimap) this.owner;
                // Kind 2 removes one value, so the shared total drops by exactly one before
                // removeIfEmpty is called on the owner.
                owner.totals.total--;
                owner.removeIfEmpty();
            }
        }
    }
}
