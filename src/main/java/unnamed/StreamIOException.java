/*
 * IOException subtype that carries only a message string, with no cause.
 */
package unnamed;

import java.io.IOException;

public final class StreamIOException extends IOException {
    public StreamIOException(String str) {
        super(str);
    }
}
