/*
 * Supplies a fixed buffer size of 512 for callers that ask for one.
 */
package unnamed;

public abstract class BufferConstants {
    public static int bufferSize() {
        return 512;
    }
}
