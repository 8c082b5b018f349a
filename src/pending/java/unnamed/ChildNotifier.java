/*
 * Passes lifecycle calls down a tree of PlayerHolder nodes: each notifier wraps one node and
 * repeats each call on the ChildNotifier entries in that node's children set, parent before
 * children. Only notifyIndexChange does work at each node, calling PlayerHolder.updateIndex and
 * then onIndexChange before descending; the other calls only pass down. Every child entry must be
 * a ChildNotifier, or the cast throws.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public final class ChildNotifier {
    public final PlayerHolder node;

    public ChildNotifier(PlayerHolder node) {
        this.node = node;
    }

    public final void notifyDetach() {
        // Walks a HashSet copy, so children added or removed during the walk cause no
        // ConcurrentModificationException; the order among siblings is unspecified.
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyDetach();
        }
    }

    public final void notifyIndexChange(int i) {
        // updateIndex runs before onIndexChange, and each child then receives the same index.
        PlayerHolder.updateIndex(this.node, i);
        this.node.onIndexChange(i);
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyIndexChange(i);
        }
    }

    public final void notifyPrepare() {
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyPrepare();
        }
    }

    public final void notifyStart() {
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyStart();
        }
    }

    public final void notifyStop() {
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyStop();
        }
    }

    public final void notifyReset() {
        Iterator it = new HashSet(this.node.children).iterator();
        while (it.hasNext()) {
            ((ChildNotifier) it.next()).notifyReset();
        }
    }
}
