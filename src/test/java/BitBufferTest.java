import static org.junit.Assert.*;

import org.junit.Test;

/** Bit access on the inbound packet buffer and the ISAAC stream that keys the opcodes (BitBuffer, IsaacRandom). */
public class BitBufferTest {

    /** Reference ISAAC generator, values handed out from the top of each block down. */
    static final class Reference {
        final int[] rsl = new int[256], mem = new int[256];
        int a, b, c, count;

        Reference(int[] seed) {
            System.arraycopy(seed, 0, rsl, 0, seed.length);
            int[] s = new int[8];
            java.util.Arrays.fill(s, 0x9E3779B9);
            for (int i = 0; i < 4; i++) {
                mix(s);
            }
            for (int pass = 0; pass < 2; pass++) {
                int[] src = pass == 0 ? rsl : mem;
                for (int i = 0; i < 256; i += 8) {
                    for (int j = 0; j < 8; j++) {
                        s[j] += src[i + j];
                    }
                    mix(s);
                    System.arraycopy(s, 0, mem, i, 8);
                }
            }
            block();
            count = 256;
        }

        static void mix(int[] s) {
            s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
            s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
            s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
            s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
            s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
            s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
            s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
            s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
        }

        void block() {
            b += ++c;
            for (int i = 0; i < 256; i++) {
                int x = mem[i];
                switch (i & 3) {
                    case 0: a ^= a << 13; break;
                    case 1: a ^= a >>> 6; break;
                    case 2: a ^= a << 2; break;
                    default: a ^= a >>> 16;
                }
                a += mem[(i + 128) & 255];
                int y = mem[(x >>> 2) & 255] + a + b;
                mem[i] = y;
                rsl[i] = b = mem[(y >>> 10) & 255] + x;
            }
        }

        int next() {
            if (count-- == 0) {
                block();
                count = 255;
            }
            return rsl[count];
        }
    }

    private static int[] seed() {
        return new int[] {0x1234, -99, 0x7FFFFFFF, 42};
    }

    @Test
    public void isaacMatchesTheReferenceGeneratorAcrossRefills() {
        IsaacRandom isaac = new IsaacRandom(seed());
        Reference ref = new Reference(seed());
        for (int i = 0; i < 700; i++) {
            assertEquals("value " + i, ref.next(), isaac.next());
        }
        IsaacRandom other = new IsaacRandom(seed());
        Reference ref2 = new Reference(seed());
        for (int i = 0; i < 300; i++) {
            assertEquals("nextInt " + i, ref2.next(), other.nextInt((byte) 0));
        }
    }

    @Test
    public void opcodesKeyedOnOneSideAreRecoveredOnTheOther() {
        BitBuffer out = new BitBuffer(16);
        BitBuffer in = new BitBuffer(16);
        out.setKeysWithCount(seed(), 0);
        in.setKeysWithCount(seed(), 0);
        Reference ref = new Reference(seed());
        int[] opcodes = {0, 17, 255, 128, 77, 3};
        for (int op : opcodes) {
            out.writeEncryptedInt(op, 0);
        }
        for (int i = 0; i < opcodes.length; i++) {
            assertEquals((byte) (opcodes[i] + ref.next()), out.data[i]);
        }
        System.arraycopy(out.data, 0, in.data, 0, opcodes.length);
        for (int op : opcodes) {
            assertEquals(op, in.readEncryptedByte((byte) 0));
        }
        assertEquals(opcodes.length, in.position * 1736753585);
    }

    @Test
    public void bitFieldsAreReadHighBitFirstAcrossBytesThenRealignToBytes() {
        int[][] fields = {{1, 1}, {2, 2}, {3, 5}, {7, 100}, {13, 0x1ABC}, {32, 0xDEADBEEF}, {5, 17}};
        StringBuilder bits = new StringBuilder();
        for (int[] f : fields) {
            for (int i = f[0] - 1; i >= 0; i--) {
                bits.append((f[1] >>> i & 1) != 0 ? '1' : '0');
            }
        }
        int bitCount = bits.length();
        while (bits.length() % 8 != 0) {
            bits.append('0');
        }
        BitBuffer buf = new BitBuffer(32);
        buf.data[0] = 99;
        for (int i = 0; i < bits.length() / 8; i++) {
            buf.data[1 + i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        int after = 1 + bits.length() / 8;
        buf.data[after] = (byte) 0xA5;
        assertEquals(99, buf.readUnsignedByte(0));
        buf.markBitIndex(0);
        for (int[] f : fields) {
            assertEquals(f[1], buf.readBitsA(f[0], (byte) 0));
        }
        assertEquals(after * 8 - 8 - bitCount, buf.bitsRemainingA(after, (byte) 0));
        buf.alignToByte(0);
        assertEquals(0xA5, buf.readUnsignedByte(0));
    }
}
