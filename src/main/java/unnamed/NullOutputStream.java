/*
 * Output stream that discards every byte written to it. The array overloads still fail on a null
 * array, and the ranged write also throws when the offset and length fall outside the array.
 */
package unnamed;

import java.io.OutputStream;

import com.google.common.base.Preconditions;

public final class NullOutputStream extends OutputStream {
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bArr, int i, int i2) {
        bArr.getClass();
        Preconditions.checkPositionIndexes(i, i + i2, bArr.length);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bArr) {
        bArr.getClass();
    }

    @Override // java.io.OutputStream
    public final void write(int i) {
    }
}
