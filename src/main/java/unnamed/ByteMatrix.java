/*
 * A small value holder whose fields depend on kind. The three-argument constructor with any kind
 * but 2 allocates a byte grid of i4 rows by i3 columns. The get, set and kind-1 toString methods
 * read that grid as row y, column x. Kind 2 uses the fields instead for a count and a bit width,
 * or for a 256-slot table of child matrices.
 */
package unnamed;

public final class ByteMatrix {
    /**
     * Chosen by the caller and never changed. It selects the constructor branch and the format of
     * toString.
     */
    public final byte kind;
    public Object[] input1;
    public int input2;
    public int input3;

    public ByteMatrix(byte b3, int i3, int i4) {
        this.kind = b3;
        switch (b3) {
            case 2:
                this.input1 = null;
                this.input2 = i3;
                // Only the low 3 bits of i4 are kept, and 0 becomes 8. So i4 = 3 stays 3, and i4 =
                // 16 gives 16 & 7 = 0, which becomes 8.
                i4 &= 7;
                this.input3 = i4 == 0 ? 8 : i4;
                return;
            default:
                // Allocated as [i4][i3], so input2 holds the width and input3 holds the height.
                this.input1 = new byte[i4][i3];
                this.input2 = i3;
                this.input3 = i4;
                return;
        }
    }

    /**
     * The first argument is the column and the second is the row, the reverse of the array's index
     * order.
     */
    public byte get(int i3, int i4) {
        return ((byte[][]) this.input1)[i4][i3];
    }

    public void set(int i3, int i4, int i5) {
        ((byte[][]) this.input1)[i4][i3] = (byte) i5;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                StringBuilder builder = new StringBuilder((this.input2 * 2 * this.input3) + 2);
                for (int i3 = 0; i3 < this.input3; i3++) {
                    byte[] bArr = ((byte[][]) this.input1)[i3];
                    for (int i4 = 0; i4 < this.input2; i4++) {
                        byte b3 = bArr[i4];
                        if (b3 != 0) {
                            // Each cell takes two characters: " 0" for 0, " 1" for 1, and two
                            // spaces for any other value. Each row ends with a newline.
                            if (b3 != 1) {
                                builder.append("  ");
                            } else {
                                builder.append(" 1");
                            }
                        } else {
                            builder.append(" 0");
                        }
                    }
                    builder.append('\n');
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    public ByteMatrix(byte b3) {
        this.kind = b3;
        switch (b3) {
            case 2:
                // Kind 2 starts with 256 empty child slots and zero counters. Any other kind
                // leaves every field at null or 0.
                this.input1 = new ByteMatrix[256];
                this.input2 = 0;
                this.input3 = 0;
                return;
            default:
                return;
        }
    }
}
