import static org.junit.Assert.*;

import org.junit.Test;

/** Text decoding of the strings the server and the cache send. */
public class TextTest {

    private static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void decodesMultiByteSequences() {
        assertEquals("a\u00e9\u20ac", Utf8Decoder.decodeUtf8(b('x', 'a', 0xC3, 0xA9, 0xE2, 0x82, 0xAC), 1, 6, 0));
        assertEquals("\ufffdz", Utf8Decoder.decodeUtf8(b(0xF0, 0x9F, 0x98, 0x80, 'z'), 0, 5, 0));
    }

    @Test
    public void replacesMalformedInputWithoutSwallowingTheNextCharacter() {
        assertEquals("\ufffdA", Utf8Decoder.decodeUtf8(b(0xC3, 'A'), 0, 2, 0));
        assertEquals("\ufffd", Utf8Decoder.decodeUtf8(b(0xC0, 0x80), 0, 2, 0));
        assertEquals("\ufffd\ufffd", Utf8Decoder.decodeUtf8(b(0x80, 0), 0, 2, 0));
        assertEquals("\ufffd", Utf8Decoder.decodeUtf8(b(0xE2, 0x82), 0, 1, 0));
    }
}
