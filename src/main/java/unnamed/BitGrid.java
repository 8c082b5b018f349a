/*
 * A fixed-size bit matrix stored row by row in an int array: row y starts at index y * stride, and
 * bit x of that row is bit (x & 31) of int x / 32, so each row begins on a fresh int. clone,
 * equals and hashCode all treat width, height, stride and the array contents together as the
 * value.
 */
package unnamed;

import java.util.Arrays;

public final class BitGrid implements Cloneable {

    // The width of the grid in bits
    public int width;
    // The height of the grid in rows
    public int height;
    // Number of ints per row
    public int stride;

    // Rows packed into 32-bit ints, each row starting at a new int
    public int[] bits;

    @Override
    public final Object clone() {
        int width = this.width;
        int height = this.height;
        int stride = this.stride;
        // The array is cloned so that setting bits in the copy never changes the original grid.
        int[] bitsCopy = this.bits.clone();
        BitGrid clone = new BitGrid();
        clone.width = width;
        clone.height = height;
        clone.stride = stride;
        clone.bits = bitsCopy;
        return clone;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof BitGrid)) {
            return false;
        }
        BitGrid other = (BitGrid) o;
        // Stride is compared as well, so two grids of the same size with the same visible bits but
        // a different int layout are not equal.
        return this.width == other.width
                && this.height == other.height
                && this.stride == other.stride
                && Arrays.equals(this.bits, other.bits);
    }

    @Override
    public final int hashCode() {
        int width = this.width;
        int hash = 31 * width + width;
        hash = 31 * hash + this.height;
        hash = 31 * hash + this.stride;
        hash = 31 * hash + Arrays.hashCode(this.bits);
        return hash;
    }

    @Override
    public final String toString() {
        int height = this.height;
        int width = this.width;
        StringBuilder result = new StringBuilder((width + 1) * height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rowOffset = y * this.stride;
                // For x = 37, y = 2 and stride = 2, this reads int 2 * 2 + 37 / 32 = 5 and bit 37
                // & 31 = 5 of it; a set bit prints "X " and a clear bit prints two spaces.
                result.append((bits[rowOffset + (x / 32)] >>> (x & 0x1f) & 1) != 0 ? "X " : "  ");
            }
            result.append("\n");
        }
        return result.toString();
    }

}
