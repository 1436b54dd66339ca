import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** The chat text packing (HuffmanCodec): code words from code lengths, packing and unpacking. */
public class HuffmanTest {

    @Test
    public void codesAreHandedOutInSymbolOrderShortestFirst() {
        byte[] lengths = new byte[256];
        lengths['a'] = 1;
        lengths['b'] = 2;
        lengths['c'] = 2;
        HuffmanCodec codec = new HuffmanCodec(lengths);
        byte[] out = new byte[4];
        // a = 0, b = 10, c = 11, so "abca" packs to the bits 0 10 11 0, padded: 0101 1000.
        int used = codec.encodeBits("abca".getBytes(), 0, 4, out, 1, 0);
        assertEquals(1, used);
        assertEquals(0x58, out[1] & 255);
        assertEquals(0, out[0]);
    }

    @Test
    public void packedTextUnpacksToTheSameBytes() {
        byte[] lengths = new byte[256];
        int[] symbols = new int[31];
        symbols[0] = 'e';
        symbols[1] = 't';
        symbols[2] = 0xE9;
        lengths['e'] = 2;
        lengths['t'] = 2;
        lengths[0xE9] = 2;
        // One symbol for each length 3 to 30 and a second of length 30 complete the code.
        for (int len = 3; len <= 30; len++) {
            symbols[len] = 'A' + len - 3;
            lengths['A' + len - 3] = (byte) len;
        }
        symbols[30] = 0;
        lengths[0] = 30;
        HuffmanCodec codec = new HuffmanCodec(lengths);

        byte[] text = new byte[90];
        for (int i = 0; i < text.length; i++) {
            text[i] = (byte) symbols[(i * 7 + i / 3) % 31];
        }
        byte[] packed = new byte[400];
        int size = codec.encodeBits(text, 0, text.length, packed, 2, 0);
        long bits = 0;
        for (byte t : text) {
            bits += lengths[t & 255];
        }
        assertEquals((bits + 7) / 8, size);
        byte[] unpacked = new byte[text.length + 1];
        int consumed = codec.decodeBounded(packed, 2, unpacked, 1, text.length, 0);
        assertEquals(size, consumed);
        assertArrayEquals(text, Arrays.copyOfRange(unpacked, 1, unpacked.length));
    }
}
