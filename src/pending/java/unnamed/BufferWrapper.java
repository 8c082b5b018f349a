/*
 * Frame type that adds nothing to its base except being built from a BufferSource.
 */
package unnamed;

public final class BufferWrapper extends FrameBase {
    public BufferWrapper(BufferSource bufferSource) {
        super(bufferSource);
    }
}
