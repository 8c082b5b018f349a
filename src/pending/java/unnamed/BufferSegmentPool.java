/*
 * Pool of BufferSegment objects spread over buckets by thread id: recycle pushes an unlinked
 * segment onto a bucket's singly linked list, and take pops one or falls back to a new segment.
 * Each bucket is an AtomicReference to its list head, and swapping in emptySegment marks the
 * bucket busy while a call works on it. The head's limit field stores the bucket's pooled byte
 * total, capped at 65536.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class BufferSegmentPool {
    public static final BufferSegment emptySegment;
    public static final int bucketCount;
    public static final AtomicReference[] buckets;

    static {
        BufferSegment segment = new BufferSegment(new byte[0], 0, 0, false);
        emptySegment = segment;
        // Rounds processors*2-1 down to a power of two, so bucketCount-1 is a bit mask; with 4
        // processors, 7 gives 4 buckets, and a thread with id 13 uses bucket 13 & 3 = 1.
        int highestOneBit = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1);
        bucketCount = highestOneBit;
        AtomicReference[] atomicReferenceArr = new AtomicReference[highestOneBit];
        for (int i = 0; i < highestOneBit; i++) {
            atomicReferenceArr[i] = new AtomicReference<>();
        }
        buckets = atomicReferenceArr;
    }

    public static final void recycle(BufferSegment segment) {
        segment.getClass();
        // A segment still linked into a list is refused; a shared one is simply not pooled.
        if (segment.next != null || segment.prev != null) {
            Checks.fail("Failed requirement.");
        } else if (!segment.shared) {
            // Each thread uses one bucket, picked by its id.
            int size = (int) (Thread.currentThread().getId() & (bucketCount - 1L));
            AtomicReference atomicReference = buckets[size];
            // getAndSet leaves emptySegment in the bucket until the final set, so a concurrent
            // call on the same bucket sees it busy, and this recycle then drops its segment rather
            // than wait.
            BufferSegment segment2 = (BufferSegment) atomicReference.getAndSet(emptySegment);
            if (segment2 != emptySegment) {
                // An empty (null) bucket counts as 0 bytes and each pooled segment adds 8192, so a
                // head limit of 24576 becomes 32768 after a push; at 65536, which is eight
                // segments, the old head is put back and the new segment dropped.
                int i = segment2 != null ? segment2.limit : 0;
                if (i >= 65536) {
                    atomicReference.set(segment2);
                    return;
                }
                segment.next = segment2;
                // pos is reset here so a segment taken later starts empty; take resets limit
                // itself, because limit holds the byte total while the segment is pooled.
                segment.pos = 0;
                segment.limit = i + 8192;
                atomicReference.set(segment);
            }
        }
    }

    public static final BufferSegment take() {
        int size = (int) (Thread.currentThread().getId() & (bucketCount - 1L));
        AtomicReference atomicReference = buckets[size];
        BufferSegment segment = (BufferSegment) atomicReference.getAndSet(emptySegment);
        // For a busy bucket this allocates without touching the bucket, so the other call's final
        // set is not overwritten.
        if (segment == emptySegment) {
            return new BufferSegment();
        }
        if (segment == null) {
            // Restores the null head that getAndSet replaced with the busy marker.
            atomicReference.set(null);
            return new BufferSegment();
        }
        // Pops the head and clears next and limit, so the caller gets an unlinked, empty segment.
        atomicReference.set(segment.next);
        segment.next = null;
        segment.limit = 0;
        return segment;
    }
}
