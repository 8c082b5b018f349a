/*
 * A List with two modes, chosen by kind. Kind 0 presents the groups of a regex match; group 0 is
 * the whole match, and a group that did not match reads as an empty string. Other kinds present a
 * wrapped List in reverse order, and kind 1 also uses reversed iterators. getSize supplies the
 * size for both modes.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class GroupOrReversedList extends ListBase {
    /**
     * 0 for regex groups; other values for the reversed view.
     */
    public final byte kind;
    public final Object input;

    public GroupOrReversedList(Object obj, byte b3) {
        super(0);
        this.kind = b3;
        this.input = obj;
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // Group values are strings, so any non-String argument returns false without a
                // search.
                return !(obj instanceof String) ? false : super.contains((String) obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public final Object get(int i3) {
        switch (this.kind) {
            case 0:
                String strGroup = ((RegexMatchResult) this.input).matcher.group(i3);
                // A group that did not take part in the match is reported as "" rather than null.
                return strGroup == null ? "" : strGroup;
            default:
                List list = (List) this.input;
                // Valid indexes run from 0 to size - 1. With 4 elements, index 4 or -1 throws with
                // the range [0..3] in the message.
                if (i3 < 0 || i3 > size() - 1) {
                    throw new IndexOutOfBoundsException("Element index " + i3 + " must be in range [" + new NumberRange(0, size() - 1, 1) + "].");
                }
                // Index i reads element size - 1 - i, so for 4 elements index 0 gives the last and
                // index 3 the first.
                return list.get((size() - 1) - i3);
        }
    }

    @Override
    public int indexOf(Object obj) {
        switch (this.kind) {
            case 0:
                return !(obj instanceof String) ? -1 : super.indexOf((String) obj);
            default:
                return super.indexOf(obj);
        }
    }

    @Override
    public Iterator iterator() {
        switch (this.kind) {
            case 1:
                // Kind 1 iterates through a reversed iterator that starts at position 0.
                return new ReversedListIterator(this, 0);
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object obj) {
        switch (this.kind) {
            case 0:
                return !(obj instanceof String) ? -1 : super.lastIndexOf((String) obj);
            default:
                return super.lastIndexOf(obj);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (this.kind) {
            case 1:
                return new ReversedListIterator(this, 0);
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int i3) {
        switch (this.kind) {
            case 1:
                // The iterator starts at the requested position of the reversed view.
                return new ReversedListIterator(this, i3);
            default:
                return super.listIterator(i3);
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                // A pattern with two capturing groups gives size 3, because group 0 is counted
                // too.
                return ((RegexMatchResult) this.input).matcher.groupCount() + 1;
            default:
                return ((List) this.input).size();
        }
    }
}
