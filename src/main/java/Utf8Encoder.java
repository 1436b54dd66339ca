/**
 * Writes chars as the one-byte codes that ClientUtils.decodeString reads back.
 */
public class Utf8Encoder {

    /**
     * Writes text[start, end) into dest from offset, one byte per char, and returns the byte count.
     */
    public static int encode(CharSequence text, int start, int end, byte[] dest, int offset, int guard) {
        int count = end - start;
        for (int i = 0; i < count; i++) {
            dest[offset + i] = Clock.toCp1252Byte(text.charAt(start + i), -1305953540);
        }
        return count;
    }
}
