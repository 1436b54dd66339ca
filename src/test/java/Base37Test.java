import static org.junit.Assert.*;

import org.junit.Test;

/** Player and channel names sent as base-37 longs (Surface.decodeBase37Name). */
public class Base37Test {

    private static long encode(String name) {
        long value = 0L;
        for (char c : name.toCharArray()) {
            value *= 37L;
            if (c >= 'a' && c <= 'z') {
                value += 1 + c - 'a';
            } else if (c >= '0' && c <= '9') {
                value += 27 + c - '0';
            }
        }
        return value;
    }

    @Test
    public void namesDecodeWithCapitalsAndSpaces() {
        assertEquals("Zezima99", Surface.decodeBase37Name(encode("zezima99")));
        // An underscore capitalises the next word and reads as a non-breaking space.
        assertEquals("Bob\u00a0Smith", Surface.decodeBase37Name(encode("bob_smith")));
        assertEquals("A", Surface.decodeBase37Name(encode("a")));
        // A trailing underscore (a value divisible by 37) and out-of-range values are no name.
        assertNull(Surface.decodeBase37Name(encode("bob_")));
        assertNull(Surface.decodeBase37Name(0L));
        assertNull(Surface.decodeBase37Name(-5L));
    }
}
