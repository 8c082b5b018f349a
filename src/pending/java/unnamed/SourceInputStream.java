/*
 * Adapts a BufferedSource to InputStream, with kind choosing how the source is treated. Kind 0
 * reads straight from an in-memory Buffer, and closing it does nothing. Any other kind treats the
 * source as a RealSource. That source reports closed state through throwIoExceptionUnchecked and
 * refills its buffer from the underlying source in 8192-byte chunks only when the buffer is empty.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SourceInputStream extends InputStream {
    /**
     * 0 means the source is cast to Buffer; every other value casts it to RealSource.
     */
    public final byte kind;
    public final BufferedSource source;

    public SourceInputStream(BufferedSource bufferedSource, byte b) {
        this.kind = b;
        this.source = bufferedSource;
    }

    private final void noOp() {}

    @Override // java.lang.Object
    public final String toString() {
        byte b = this.kind;
        BufferedSource bufferedSource = this.source;
        switch (b) {
            case 0:
                return ((Buffer) bufferedSource) + ".inputStream()";
            default:
                return ((RealSource) bufferedSource) + ".inputStream()";
        }
    }

    @Override // java.io.InputStream
    public final int available() {
        switch (this.kind) {
            case 0:
                // The long buffer size is clamped to int, so 3,000,000,000 buffered bytes report
                // 2,147,483,647; only already-buffered bytes count, with no refill.
                return (int) Math.min(((Buffer) this.source).size, 2147483647L);
            default:
                RealSource realSource = (RealSource) this.source;
                Buffer buffer = realSource.buffer;
                if (!realSource.closed) {
                    return (int) Math.min(buffer.size, 2147483647L);
                }
                MediaComponentAdapter.throwIoExceptionUnchecked("closed");
                return 0;
        }
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        switch (this.kind) {
            case 0:
                // Closing a plain Buffer does nothing, so its contents remain readable.
                return;
            default:
                ((RealSource) this.source).close();
                return;
        }
    }

    @Override // java.io.InputStream
    public final int read() {
        byte b = this.kind;
        BufferedSource bufferedSource = this.source;
        switch (b) {
            case 0:
                Buffer buffer = (Buffer) bufferedSource;
                if (buffer.size > 0) {
                    // Masking with 0xff maps byte values into 0..255, so a stored 0xFF returns 255
                    // and is not confused with the -1 end marker.
                    return buffer.readByte() & 0xff;
                }
                return -1;
            default:
                RealSource realSource = (RealSource) bufferedSource;
                Buffer buffer2 = realSource.buffer;
                if (realSource.closed) {
                    MediaComponentAdapter.throwIoExceptionUnchecked("closed");
                    return 0;
                } else if (buffer2.size != 0 || realSource.source.read(8192L, buffer2) != -1) {
                    return buffer2.readByte() & 0xff;
                } else {
                    return -1;
                }
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] bytes, int offset, int byteCount) {
        byte b = this.kind;
        BufferedSource bufferedSource = this.source;
        switch (b) {
            case 0:
                return ((Buffer) bufferedSource).read(bytes, offset, byteCount);
            default:
                RealSource realSource = (RealSource) bufferedSource;
                Buffer buffer = realSource.buffer;
                if (!realSource.closed) {
                    // Bounds are checked before any refill, so bad arguments fail without
                    // consuming bytes from the underlying source.
                    Checks.checkOffsetAndCount(bytes.length, offset, byteCount);
                    if (buffer.size == 0 && realSource.source.read(8192L, buffer) == -1) {
                        return -1;
                    }
                    // At most one refill happens per call, so a single read never waits on more
                    // than one underlying read.
                    return buffer.read(bytes, offset, byteCount);
                }
                MediaComponentAdapter.throwIoExceptionUnchecked("closed");
                return 0;
        }
    }
}
