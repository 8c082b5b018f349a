/*
 * Pairs a byte buffer, stored without copying, with its valid length and a copy flag.
 */
package unnamed;

public final class DataChunk {

    public final int length;
    public final byte[] data;
    public final boolean isCopy;

    public DataChunk(byte[] borrowedBuffer, int length, boolean isCopy) {
        this.length = length;
        this.data = borrowedBuffer;
        this.isCopy = isCopy;
    }
}
