/*
 * Wraps a source and remembers when it reports end, so later reads return -1 without calling the
 * source again. finish runs once: at end of data, or on the first close if end was never reached.
 * Reading after close fails.
 */
package unnamed;

public final class ExhaustibleSource extends ForwardingSource {
    public boolean exhausted;

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        if (!this.exhausted) {
            finish();
        }
        this.closed = true;
    }

    @Override
    public final long read(long j, Buffer sink) {
        if (!(!this.closed)) {
            MediaDelegate.throwIllegalState("closed");
            return 0;
        }
        if (this.exhausted) {
            return -1;
        }
        long read = super.read(8192L, sink);
        if (read == -1) {
            this.exhausted = true;
            finish();
            return -1;
        }
        return read;
    }

    public ExhaustibleSource(Source source) {
        super(source);
    }
}
