/*
 * A growable sequence of bits that only accepts appends. Bits are packed into an int array and a
 * separate count tracks how many are in use. Each append first calls ensureCapacity, then ORs bits
 * into words that start at zero, so a bit can be set but never cleared. Equality, hashing and the
 * X/. text form all read the same packed words.
 */
package unnamed;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    public static final int[] EMPTY_BITS = new int[0];
    /**
     * Bit i is kept in word i / 32 at position i & 31, counting from the least significant bit.
     * Words past size stay zero.
     */
    public int[] bits;

    /**
     * The number of bits appended so far. It may be less than bits.length * 32.
     */
    public int size;

    public BitArray() {
        this.size = 0;
        this.bits = EMPTY_BITS;
    }

    public final void appendBit(boolean z3) {
        ensureCapacity(this.size + 1);
        if (z3) {
            int[] iArr = this.bits;
            int i3 = this.size;
            int i4 = i3 / 32;
            // Only true bits need a write, because words added by ensureCapacity start as zero.
            iArr[i4] = (1 << (i3 & 31)) | iArr[i4];
        }
        this.size++;
    }

    /**
     * Appends the low i4 bits of i3, highest bit first. For example, appendBits(5, 3) adds 1, 0,
     * 1. Counts outside 0..32 throw before anything changes, and a count of 0 appends nothing.
     */
    public final void appendBits(int i3, int i4) {
        if (i4 < 0 || i4 > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        int i5 = this.size;
        ensureCapacity(i5 + i4);
        int i6 = i5;
        for (int i7 = i4 - 1; i7 >= 0; i7--) {
            if (((1 << i7) & i3) != 0) {
                int[] iArr = this.bits;
                int i8 = i6 / 32;
                iArr[i8] = iArr[i8] | (1 << (i6 & 31));
            }
            i6++;
        }
        this.size = i6;
    }

    public final void ensureCapacity(int i3) {
        // Growth adds a third as slack. A request for 33 bits gives ceil(33 / 0.75) = 44 bits,
        // which is (44 + 31) / 32 = 2 words. The old words are copied over and the new ones start
        // at zero.
        if (i3 > this.bits.length * 32) {
            int[] iArr = new int[(((int) Math.ceil(i3 / 0.75f)) + 31) / 32];
            int[] iArr2 = this.bits;
            System.arraycopy(iArr2, 0, iArr, 0, iArr2.length);
            this.bits = iArr;
        }
    }

    @Override
    public final Object clone() {
        int[] copiedBits = this.bits.clone();
        int copiedSize = this.size;
        BitArray copy = new BitArray(0);
        copy.bits = copiedBits;
        copy.size = copiedSize;
        return copy;
    }

    public final boolean getBit(int i3) {
        // The index is not compared with size. It only has to fall inside the backing array.
        return ((1 << (i3 & 31)) & this.bits[i3 / 32]) != 0;
    }

    public final int getSizeInBytes() {
        // Rounds up to whole bytes, so 9 bits need 2 bytes and 0 bits need 0.
        return (this.size + 7) / 8;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray bitArray = (BitArray) obj;
        return this.size == bitArray.size && Arrays.equals(this.bits, bitArray.bits);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bits) + (this.size * 31);
    }

    @Override
    public final String toString() {
        // Puts a space before every group of 8 bits. The bits 1, 0, 1 print as " X.X".
        StringBuilder builder = new StringBuilder((this.size / 8) + this.size + 1);
        for (int i3 = 0; i3 < this.size; i3++) {
            if ((i3 & 7) == 0) {
                builder.append(' ');
            }
            builder.append(getBit(i3) ? 'X' : '.');
        }
        return builder.toString();
    }

    // Leaves the fields unset; clone() fills them in.
    public BitArray(int i3) {
    }
}
