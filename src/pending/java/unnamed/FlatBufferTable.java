/*
 * Base for reading fields of a table held in a ByteBuffer starting at bufferOffset; building any
 * instance first makes sure a shared TextMatcher exists.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class FlatBufferTable {
    public ByteBuffer buffer;
    public int bufferOffset;
    public int rootOffset;
    public int size;

    public FlatBufferTable() {
        if (TextMatcher.instance == null) {
            TextMatcher.instance = new TextMatcher(0);
        }
    }

    // Offsets at or beyond the size read as 0.
    public final int readShort(int offset) {
        if (offset < this.size) {
            // The offset is relative to bufferOffset, and the buffer's own byte order applies.
            return this.buffer.getShort(this.bufferOffset + offset);
        }
        return 0;
    }
}
