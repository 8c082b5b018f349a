/*
 * A queue of Runnables built on QueueNode segments held in one volatile field. offer, poll and
 * close each work on the current node. When that node cannot complete the call, they swing _cur by
 * CAS to the node from copyNode and retry. The raw field offset used by the CAS is looked up once
 * in the static initializer.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Thread-safe FIFO queue
 */
public class LockFreeQueue {
    private volatile Object _cur = new QueueNode(8, false);

    public final boolean offer(Runnable runnable) {
        while (true) {
            QueueNode cur = (QueueNode) _cur;
            // tryAdd result codes: 0 means the runnable was added, 1 means move to the node from
            // copyNode and retry, and 2 means return false.
            int result = cur.tryAdd(runnable);
            if (result == 0) return true;
            if (result == 1) {
                QueueNode newQueueNode = cur.copyNode();
                // The CAS loop ends once this thread swaps _cur or sees that another thread
                // already replaced cur. Either way the outer loop retries on whatever node is now
                // current.
                while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, curOffset, cur, newQueueNode)
                        && UnsafeHolder.UNSAFE.getObjectVolatile(this, curOffset) == cur) {
                }
            } else if (result == 2) return false;
        }
    }

    public final int size() {
        // Counts only the current node.
        return ((QueueNode) _cur).size();
    }

    public final Object poll() {
        while (true) {
            QueueNode cur = (QueueNode) _cur;
            Object result = cur.removeFirst();
            // Any value other than the EMPTY sentinel is returned as is. EMPTY makes the loop
            // advance to a successor node and retry.
            if (result != QueueNode.EMPTY) return result;
            QueueNode newQueueNode = cur.copyNode();
            while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, curOffset, cur, newQueueNode)
                    && UnsafeHolder.UNSAFE.getObjectVolatile(this, curOffset) == cur) {
            }
        }
    }

    public final void close() {
        while (true) {
            QueueNode cur = (QueueNode) _cur;
            // close retries on successor nodes until one node's close returns true.
            if (cur.close()) return;
            QueueNode newQueueNode = cur.copyNode();
            while (!UnsafeHolder.UNSAFE.compareAndSwapObject(this, curOffset, cur, newQueueNode)
                    && UnsafeHolder.UNSAFE.getObjectVolatile(this, curOffset) == cur) {
            }
        }
    }

    public static final long curOffset;

    static {
        try {
            Field declaredField = LockFreeQueue.class.getDeclaredField("_cur");
            curOffset = UnsafeHolder.UNSAFE.objectFieldOffset(declaredField);
        } catch (Throwable e) {
            // rethrowUnchecked throws the original exception unchanged; the throw keyword is there
            // only so the initializer compiles with curOffset assigned.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * The unchecked cast to the type parameter T makes the compiler treat any Throwable as
     * unchecked, so checked exceptions pass through without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
