/*
 * Hex codec over a 16-character alphabet. Encoding looks up each byte's two digits in a 512-entry
 * table that the constructor builds once. Decoding joins each pair of characters into one byte,
 * using the alphabet's digit decoding.
 */
package unnamed;

import java.io.IOException;

public final class HexCodec extends StandardEncoding {
    // Первые 256 элементов — старшая цифра байта, следующие 256 — младшая.
    public final char[] hexDigits;

    public HexCodec(Alphabet alphabet) {
        super(alphabet, null);
        this.hexDigits = new char[512];
        char[] alphabetChars = alphabet.chars;
        int length = alphabetChars.length;
        // The table build below indexes the alphabet with values 0 to 15, so exactly 16 characters
        // are required.
        Checks.checkArgument(length == 16);
        for (int i = 0; i < 256; i++) {
            this.hexDigits[i] = alphabetChars[i >>> 4];
            // Example: byte 0xA7 (167) stores alphabet[10] at index 167 and alphabet[7] at index
            // 167 | 0x100 = 423.
            this.hexDigits[i | 0x100] = alphabetChars[i & 15];
        }
    }

    @Override
    public final int decode(byte[] out, CharSequence charSequence) throws StreamIOException {
        // Each byte takes two characters, so odd lengths are rejected; out must hold at least
        // length / 2 bytes.
        if (charSequence.length() % 2 == 1) {
            throw new StreamIOException("Invalid input length " + charSequence.length());
        }
        int i = 0;
        int i2 = 0;
        while (i < charSequence.length()) {
            bArrSet(out, i2, (byte) ((this.alphabet.decode(charSequence.charAt(i)) << 4) | this.alphabet.decode(charSequence.charAt(i + 1))));
            i += 2;
            i2++;
        }
        return i2;
    }

    private static void bArrSet(byte[] out, int index, byte value) {
        out[index] = value;
    }

    @Override
    public final void encode(StringBuilder out, byte[] bytes, int off) throws IOException {
        // off is used as a count, so bytes 0 to off - 1 are encoded, and off must lie between 0
        // and the array length.
        Checks.checkPositionIndexes(0, off, bytes.length);
        for (int i = 0; i < off; i++) {
            // Masking turns a negative byte such as -1 into 255, which is a valid table index.
            int b = bytes[i] & 0xFF;
            out.append(this.hexDigits[b]);
            out.append(this.hexDigits[b | 0x100]);
        }
    }
}
