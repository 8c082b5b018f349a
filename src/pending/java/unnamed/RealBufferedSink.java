/*
 * Buffering sink that collects writes in an in-memory Buffer and passes them on to the wrapped
 * Sink. Each write method rejects a closed sink, appends to the buffer, then calls
 * emitCompleteSegments, so only full segments are forwarded while a partial tail waits for more
 * data. flush forwards everything and flushes the sink. close forwards what remains, closes the
 * sink even if forwarding failed, and rethrows the first error.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class RealBufferedSink implements BufferedSink {
    public final Buffer buffer;
    public final Sink sink;
    public boolean closed;

    public RealBufferedSink(Sink sink) {
        this.sink = sink;
        this.buffer = new Buffer();
    }

    @Override
    public SinkBase timeout() {
        return this.sink.timeout();
    }

    @Override
    public void close() {
        Sink sink = this.sink;
        if (this.closed) {
            return;
        }
        // Both steps run even if the first fails, and only the first error is rethrown. closed is
        // set before throwing, so a second close returns at once.
        Throwable firstError = null;
        try {
            Buffer buffer = this.buffer;
            long readRemaining = buffer.size;
            if (readRemaining > 0) {
                sink.write(readRemaining, buffer);
            }
        } catch (Throwable th) {
            firstError = th;
        }
        try {
            sink.close();
        } catch (Throwable th) {
            if (firstError == null) {
                firstError = th;
            }
        }
        this.closed = true;
        if (firstError != null) {
            throw sneakyThrow(firstError);
        }
    }

    public BufferedSink emitCompleteSegments() {
        // After close, every write path goes to MediaDelegate.throwIllegalState; the return below
        // it runs only if that call comes back.
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        Buffer buffer = this.buffer;
        // For example, 10000 buffered bytes held in a full 8192-byte segment plus a writable tail
        // holding 1808 bytes forwards 8192 and keeps 1808.
        long completeSegmentByteCount = buffer.size;
        if (completeSegmentByteCount != 0) {
            // head.prev is the last segment of the buffer's circular segment list; it is read only
            // when the buffer is non-empty.
            Segment tail = buffer.head.prev;
            // a partly filled tail segment that can still take writes is kept back
            if (tail.limit < 8192 && tail.owner) {
                // Only the tail's unread bytes, limit minus pos, are held back; a tail not owned
                // by this buffer is forwarded in full.
                completeSegmentByteCount -= tail.limit - tail.pos;
            }
        }
        if (completeSegmentByteCount > 0) {
            this.sink.write(completeSegmentByteCount, buffer);
        }
        return this;
    }

    @Override
    public void flush() {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return;
        }
        // Unlike emitCompleteSegments, this forwards the partial tail too, then flushes the
        // wrapped sink.
        Buffer buffer = this.buffer;
        long readRemaining = buffer.size;
        Sink sink = this.sink;
        if (readRemaining > 0) {
            sink.write(readRemaining, buffer);
        }
        sink.flush();
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override
    public String toString() {
        return "buffer(" + this.sink + ")";
    }

    @Override
    public BufferedSink write(ByteString byteString) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        Buffer buffer = this.buffer;
        buffer.write(byteString);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink write(byte[] source) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeBytes(source.length, source);
        emitCompleteSegments();
        return this;
    }

    @Override
    public int write(ByteBuffer src) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return 0;
        }
        int write = this.buffer.write(src);
        emitCompleteSegments();
        return write;
    }

    @Override
    public void write(long byteCount, Buffer source) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return;
        }
        Buffer buffer = this.buffer;
        buffer.write(byteCount, source);
        emitCompleteSegments();
    }

    @Override
    public BufferedSink writeByte(int i) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeByte(i);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink writeDecimalLong(long j) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeDecimalLong(j);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink writeHexadecimalLong(long j) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeHexadecimalLong(j);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink writeInt(int i) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeInt(i);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink writeShort(int i) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        this.buffer.writeShort(i);
        emitCompleteSegments();
        return this;
    }

    @Override
    public BufferedSink writeUtf8(String string) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return null;
        }
        Buffer buffer = this.buffer;
        buffer.writeUtf8(string);
        emitCompleteSegments();
        return this;
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it. The RuntimeException
     * return type lets callers write throw sneakyThrow(e), so their code visibly ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
