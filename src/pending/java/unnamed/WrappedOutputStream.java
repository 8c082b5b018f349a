/*
 * A forwarding stream that, when closed, closes the owner of its delegate and then itself.
 */
package unnamed;

import java.io.IOException;

public final class WrappedOutputStream extends ForwardingStream {
    public final UrlSource delegate;

    public WrappedOutputStream(
            StreamSource arg1, UrlSource arg2) {
        super(arg1);
        this.delegate = arg2;
    }

    @Override
    public final void close() throws IOException {
        // The delegate's owner is closed first. If it throws, super.close() is not reached.
        this.delegate.owner.close();
        super.close();
    }
}
