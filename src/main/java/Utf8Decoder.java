/**
 * Converts UTF-8 bytes to a String and cannot be instantiated. decodeUtf8 reads the byte range
 * once, decodes each sequence from its lead byte into one char, and puts U+FFFD in place of
 * anything it rejects.
 */
public class Utf8Decoder {

    static final int MAX_UTF8_BYTES = 4;
    public static final int DEFAULT_SIZE = 86;

    Utf8Decoder() throws Throwable {
        throw new Error();
    }

    /**
     * Decode UTF-8 bytes into a String.
     */
    public static String decodeUtf8(byte[] bytes, int offset, int length, int s) {
        // Each byte produces at most one char, so length is an upper bound; the String is built
        // from the filled prefix only. The last parameter is not read.
        char[] chars = new char[length];
        int charCount = 0;
        int i = offset;
        int end = offset + length;

        while (i < end) {
            int b = bytes[i++] & 0xFF;
            int decoded;

            // A zero byte becomes U+FFFD rather than a NUL char.
            if (b < 0x80) {
                // 1-byte (ASCII)
                decoded = (b == 0) ? 0xFFFD : b;

            } else if (b < 0xC0) {
                // Invalid continuation byte as start
                decoded = 0xFFFD;

            } else if (b < 0xE0) { // 110xxxxx — 2-byte sequence
                // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9. A lead byte without a valid
                // continuation uses up only itself, so the next byte is decoded as a fresh start.
                if (i < end && (bytes[i] & 0xC0) == 0x80) {
                    decoded = ((b & 0x1F) << 6) | (bytes[i++] & 0x3F);
                    if (decoded < 0x80) decoded = 0xFFFD; // overlong check
                } else {
                    decoded = 0xFFFD;
                }

            } else if (b < 0xF0) { // 1110xxxx — 3-byte sequence
                if (i + 1 < end && (bytes[i] & 0xC0) == 0x80 && (bytes[i + 1] & 0xC0) == 0x80) {
                    decoded = ((b & 0x0F) << 12)
                            | ((bytes[i++] & 0x3F) << 6)
                            | (bytes[i++] & 0x3F);
                    if (decoded < 0x800) decoded = 0xFFFD; // overlong check
                } else {
                    decoded = 0xFFFD;
                }

            } else if (b < 0xF8) { // 11110xxx — 4-byte sequence, not representable in a single char
                // Four-byte sequences are read in full but always give U+FFFD, because both
                // branches assign it.
                if (i + 2 < end && (bytes[i] & 0xC0) == 0x80 && (bytes[i + 1] & 0xC0) == 0x80 && (bytes[i + 2] & 0xC0) == 0x80) {
                    int cp = ((b & 0x07) << 18)
                            | ((bytes[i++] & 0x3F) << 12)
                            | ((bytes[i++] & 0x3F) << 6)
                            | (bytes[i++] & 0x3F);
                    if (cp >= 0x10000 && cp <= 0x10FFFF) {
                        decoded = 0xFFFD;
                    } else {
                        decoded = 0xFFFD;
                    }
                } else {
                    decoded = 0xFFFD;
                }

            } else {
                decoded = 0xFFFD;
            }

            chars[charCount++] = (char) decoded;
        }

        return new String(chars, 0, charCount);
    }
}
