/*
 * Writes a Buffer of linked segments in one of two ways, picked by mode. Mode 0 wraps another
 * TimeoutSink and brackets each write, flush and close in an AsyncTimeout enter/exit pair, turning
 * a passed deadline into a timeout exception. Any other mode copies segment bytes straight into an
 * OutputStream and checks a SinkBase deadline before each segment. Checked exceptions pass through
 * rethrow unchanged, so the overridden methods need no throws clause.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutSink implements Sink {

    /**
     * 0 selects the timed wrapper and any other value the OutputStream path; the mode also fixes
     * the runtime types of target and delegate.
     */
    public final byte mode;
    /**
     * An AsyncTimeout in mode 0, an OutputStream otherwise.
     */
    public final Object target;
    /**
     * The wrapped TimeoutSink in mode 0, a SinkBase otherwise.
     */
    public final Object delegate;

    public TimeoutSink(Object target, Object delegate, byte mode) {
        this.target = target;
        this.delegate = delegate;
        this.mode = mode;
    }

    @Override
    public final SinkBase timeout() {
        // Returns whichever object carries the deadline for this mode.
        switch (mode) {
            case 0:
                return (AsyncTimeout) target;
            default:
                return (SinkBase) delegate;
        }
    }

    @Override
    public final void close() {
        try {
            switch (this.mode) {
                case 0:
                    AsyncTimeout timeout1 = (AsyncTimeout) this.target;
                    TimeoutSink tSink1 = (TimeoutSink) this.delegate;
                    // enter() comes before the wrapped call and exit() after it, on the failure
                    // path too, so the timing covers exactly that call.
                    timeout1.enter();
                    try {
                        tSink1.close();
                    } catch (Throwable e) {
                        // An I/O failure after the deadline is reported as a timeout
                        Throwable failure = e;
                        if (e instanceof IOException && timeout1.exit()) {
                            failure = timeout1.newTimeoutException((IOException) e);
                        }
                        timeout1.exit();
                        throw failure;
                    }
                    // A close that succeeded still counts as a timeout when exit() returns true.
                    if (timeout1.exit()) {
                        throw timeout1.newTimeoutException(null);
                    }
                    return;
                default:
                    ((OutputStream) this.target).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            switch (this.mode) {
                case 0:
                    AsyncTimeout timeout1 = (AsyncTimeout) this.target;
                    TimeoutSink tSink1 = (TimeoutSink) this.delegate;
                    timeout1.enter();
                    try {
                        tSink1.flush();
                    } catch (Throwable e) {
                        // An I/O failure after the deadline is reported as a timeout
                        Throwable failure = e;
                        if (e instanceof IOException && timeout1.exit()) {
                            failure = timeout1.newTimeoutException((IOException) e);
                        }
                        timeout1.exit();
                        throw failure;
                    }
                    if (timeout1.exit()) {
                        throw timeout1.newTimeoutException(null);
                    }
                    return;
                default:
                    ((OutputStream) this.target).flush();
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void write(long remaining, Buffer source) {
        try {
            switch (this.mode) {
                case 0:
                    Checks.checkOffsetAndCount(source.size, 0L, remaining);
                    while (remaining > 0) {
                        BufferSegment segment = source.head;
                        segment.getClass();
                        // Write at most 64 KiB per timed call, ending on a segment boundary
                        long byteCount = 0L;
                        // E.g. remaining 100000 over 30000-byte segments: the sum reaches 30000,
                        // 60000 and then 90000, which passes the 65536 check, so 90000 bytes go
                        // out; the next pass takes the last segment capped at the 10000 remaining.
                        do {
                            if (byteCount >= 65536) {
                                break;
                            }
                            byteCount += segment.limit - segment.pos;
                            if (byteCount >= remaining) {
                                byteCount = remaining;
                                break;
                            }
                            segment = segment.next;
                            // Throws NullPointerException if the segment chain ends before
                            // remaining is covered.
                            segment.getClass();
                        } while (true);
                        AsyncTimeout timeout1 = (AsyncTimeout) this.target;
                        TimeoutSink tSink1 = (TimeoutSink) this.delegate;
                        timeout1.enter();
                        try {
                            tSink1.write(byteCount, source);
                        } catch (Throwable e) {
                            Throwable failure = e;
                            if (e instanceof IOException && timeout1.exit()) {
                                failure = timeout1.newTimeoutException((IOException) e);
                            }
                            timeout1.exit();
                            throw failure;
                        }
                        if (timeout1.exit()) {
                            throw timeout1.newTimeoutException(null);
                        }
                        remaining -= byteCount;
                    }
                    break;
                default:
                    Checks.checkOffsetAndCount(source.size, 0L, remaining);
                    while (remaining > 0) {
                        ((SinkBase) this.delegate).throwIfReached();
                        BufferSegment segment = source.head;
                        segment.getClass();
                        // Copies at most one segment per pass: remaining 5000 with 3000 bytes left
                        // in the head gives 3000 now and 2000 from the next segment.
                        int min = (int) Math.min(remaining, segment.limit - segment.pos);
                        ((OutputStream) this.target).write(segment.data, segment.pos, min);
                        int newPos = segment.pos + min;
                        segment.pos = newPos;
                        long written = min;
                        remaining -= written;
                        source.size -= written;
                        // A fully drained segment is unlinked and returned to the pool; a partly
                        // drained one stays as head with its advanced pos.
                        if (newPos == segment.limit) {
                            source.head = segment.pop();
                            SegmentPool.recycle(segment);
                        }
                    }
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return "AsyncTimeout.sink(" + ((TimeoutSink) this.delegate) + ")";
            default:
                return "sink(" + ((OutputStream) this.target) + ")";
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
