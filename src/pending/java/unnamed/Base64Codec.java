/*
 * Base64 encoding and decoding over a 64-character alphabet with '=' padding; the constructor
 * rejects alphabets of any other length. encodeTo packs each 3 bytes into four 6-bit indices and
 * leaves a final 1 or 2 bytes to encodeChunkTo. decodeTo reverses this, writing 1 to 3 bytes for
 * each group of up to 4 characters.
 */
package unnamed;

import java.io.IOException;

public final class Base64Codec extends AlphabetEncoding {

    public Base64Codec(String series, String seq) {
        super(new EncodingAlphabet(series, seq.toCharArray()), Character.valueOf('='));
        boolean validLength;
        if (seq.toCharArray().length == 64) {
            validLength = true;
        } else {
            validLength = false;
        }

        Checks.checkArgument(validLength);
    }

    @Override
    public final int decodeTo(byte[] buf, CharSequence ids) throws StreamIOException {
        CharSequence idString = trimTrailingPadding(ids);
        int strLength = idString.length();
        EncodingAlphabet ida = this.alphabet;
        // After trailing padding is trimmed, the length modulo charsPerChunk must be allowed by
        // validPadding. The loop depends on this because it always reads the second character of a
        // group.
        if (!ida.validPadding[strLength % ida.charsPerChunk]) {
            throw new StreamIOException("Invalid input length " + idString.length());
        } else {
            int idIndex = 0;
            int outputIndex = 0;
            while (idIndex < idString.length()) {
                // Each character adds 6 bits to a 24-bit chunk, so a group of 2, 3 or 4 characters
                // yields 1, 2 or 3 bytes. E.g. a final group of 3 characters writes 2 bytes.
                int chunk = ida.decode(idString.charAt(idIndex)) << 18;
                chunk |= ida.decode(idString.charAt(idIndex + 1)) << 12;
                buf[outputIndex++] = (byte) (chunk >>> 16);
                if (idIndex + 2 < idString.length()) {
                    chunk |= ida.decode(idString.charAt(idIndex + 2)) << 6;
                    buf[outputIndex++] = (byte) (chunk >>> 8 & 255);
                    if (idIndex + 3 < idString.length()) {
                        chunk |= ida.decode(idString.charAt(idIndex + 3));
                        buf[outputIndex++] = (byte) (chunk & 255);
                    }
                }
                idIndex += 4;
            }

            return outputIndex;
        }
    }

    @Override
    public final void encodeTo(StringBuilder sb, byte[] buf, int len) throws IOException {
        Checks.checkPositionIndexes(0, len, buf.length);

        int remainder = len;
        int bufOff = 0;
        while (remainder >= 3) {
            // Masking with 255 stops a negative byte from adding sign bits. E.g. bytes 1, 2, 3
            // form 0x010203, which splits into indices 0, 16, 8, 3.
            int high = (buf[bufOff] & 255) << 16;
            int middle = (buf[bufOff + 1] & 255) << 8;
            int low = buf[bufOff + 2] & 255;
            int chunk = middle | high | low;

            char ch1 = this.alphabet.chars[chunk >>> 18];
            char ch2 = this.alphabet.chars[chunk >>> 12 & 0x3f];
            char ch3 = this.alphabet.chars[chunk >>> 6 & 0x3f];
            char ch4 = this.alphabet.chars[chunk & 0x3f];

            sb.append(ch1);
            sb.append(ch2);
            sb.append(ch3);
            sb.append(ch4);

            remainder = remainder - 3;
            bufOff += 3;
        }

        if (bufOff < len) {
            encodeChunkTo(sb, buf, bufOff, len - bufOff);
        }
    }
}
