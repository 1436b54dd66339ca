/**
 * Three static methods build the same form-style encoding of a character sequence, one char at a
 * time, into a StringBuilder sized to the input length, which grows as escapes add characters. The
 * class is never instantiated; its constructor always throws Error.
 */
public class UrlEncoder {

    static final int frameWidth = 22;

    static RasterBuffer decoder;

    static final int bufferLimit = 256;

    /**
     * Writes the high hex digit as 0x37 + high, which for 10..15 gives 'A'..'F', the same output
     * as the other two methods.
     */
    public static String encodeSpecial(CharSequence sequence) {
        int length = sequence.length();
        StringBuilder result = new StringBuilder(length);
        // Works on UTF-16 chars, so a character outside the Basic Multilingual Plane arrives as
        // two surrogate chars, each escaped on its own.
        for (int i = 0; i < length; i++) {
            char ch = sequence.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '.' || ch == '-' || '*' == ch || ch == '_') {
                result.append(ch);
            } else if (ch == ' ') {
                result.append('+');
            } else {
                // Each escaped character adds exactly three output characters, the % and two hex
                // digits.
                byte encoded = Clock.toCp1252Byte(ch, -1305953540);
                result.append('%');
                // The byte is signed, so the shift sign-extends and the 0xf mask keeps just four
                // bits. Example: byte 0xE9 (-23) gives high 14 and low 9, written as %E9.
                int high = encoded >> 4 & 0xf;
                if (high >= 10) {
                    result.append((char) (0x37 + high));
                } else {
                    result.append((char) (high + '0'));
                }
                int low = encoded & 0xf;
                if (low >= 10) {
                    result.append((char) ('A' + (low - 10)));
                } else {
                    result.append((char) (low + '0'));
                }
            }
        }
        return result.toString();
    }

    // Percent-encodes everything outside letters, digits and ".-*_"; spaces become '+'.
    public static String encodeFormValue(CharSequence sequence) {
        int length = sequence.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = sequence.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '.' || ch == '-' || '*' == ch || ch == '_') {
                result.append(ch);
            } else if (ch == ' ') {
                result.append('+');
            } else {
                // Characters that are not kept or turned into '+' become one %XX group per byte
                // returned by toCp1252Byte.
                byte encoded = Clock.toCp1252Byte(ch, -1305953540);
                result.append('%');
                // Same masking as in encodeSpecial, so a negative byte still yields a digit 0..15.
                int high = encoded >> 4 & 0xf;
                if (high >= 10) {
                    result.append((char) ('A' + (high - 10)));
                } else {
                    result.append((char) (high + '0'));
                }
                int low = encoded & 0xf;
                if (low >= 10) {
                    result.append((char) ('A' + (low - 10)));
                } else {
                    result.append((char) (low + '0'));
                }
            }
        }
        return result.toString();
    }

    UrlEncoder() throws Throwable {
        throw new Error();
    }

    /**
     * Produces the same output as encodeFormValue, so / : ? and other URI delimiters are escaped
     * too.
     */
    public static String encodeUri(CharSequence sequence) {
        int length = sequence.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = sequence.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '.' || ch == '-' || '*' == ch || ch == '_') {
                result.append(ch);
            } else if (ch == ' ') {
                result.append('+');
            } else {
                byte encoded = Clock.toCp1252Byte(ch, -1305953540);
                result.append('%');
                int high = encoded >> 4 & 0xf;
                if (high >= 10) {
                    result.append((char) ('A' + (high - 10)));
                } else {
                    result.append((char) (high + '0'));
                }
                int low = encoded & 0xf;
                if (low >= 10) {
                    result.append((char) ('A' + (low - 10)));
                } else {
                    result.append((char) (low + '0'));
                }
            }
        }
        return result.toString();
    }
}
