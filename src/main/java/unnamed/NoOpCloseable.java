/*
 * Closeable whose close does nothing, usable wherever a Closeable is required.
 */
package unnamed;

import java.io.Closeable;

public final class NoOpCloseable implements Closeable {
    @Override
    public final void close() {
        // Nothing is released.
    }
}
