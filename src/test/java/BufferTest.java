import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.zip.CRC32;
import org.junit.Test;

/** The byte buffer the protocol and the cache are read and written with (ByteReader). */
public class BufferTest {

    private static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** The decoded position: the field holds it multiplied, as every caller reads it. */
    private static int pos(ByteReader buf) {
        return buf.position * 1736753585;
    }

    private static byte[] written(ByteReader buf) {
        return Arrays.copyOf(buf.data, pos(buf));
    }

    /** Reference XTEA encipher (32 rounds) over the whole 8-byte blocks of [start, end). */
    static void xteaEncipher(byte[] d, int start, int end, int[] k) {
        for (int p = start; p + 8 <= end; p += 8) {
            int v0 = (d[p] & 255) << 24 | (d[p + 1] & 255) << 16 | (d[p + 2] & 255) << 8 | d[p + 3] & 255;
            int v1 = (d[p + 4] & 255) << 24 | (d[p + 5] & 255) << 16 | (d[p + 6] & 255) << 8 | d[p + 7] & 255;
            int sum = 0;
            for (int r = 0; r < 32; r++) {
                v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
                sum += 0x9E3779B9;
                v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
            }
            for (int i = 0; i < 4; i++) {
                d[p + i] = (byte) (v0 >>> 24 - 8 * i);
                d[p + 4 + i] = (byte) (v1 >>> 24 - 8 * i);
            }
        }
    }

    @Test
    public void fixedWidthValuesAreBigEndianAndReadBack() {
        ByteReader out = new ByteReader(new byte[32]);
        out.writeByte(0x1FF, 0);
        out.writeShort(0x12345, 0);
        out.writeMedium(0xABCDEF, 0);
        out.writeInt(0x80000001, 0);
        out.writeLong(0x0123456789ABCDEFL);
        out.writeShort(0xFFFE, 0);
        assertArrayEquals(b(0xFF, 0x23, 0x45, 0xAB, 0xCD, 0xEF, 0x80, 0, 0, 1,
                0x01, 0x23, 0x45, 0x67, 0x89, 0xAB, 0xCD, 0xEF, 0xFF, 0xFE), written(out));

        ByteReader in = new ByteReader(out.data);
        assertEquals(-1, in.readByte(0));
        assertEquals(0x2345, in.readUnsignedShort(0));
        assertEquals(0xABCDEF, in.readMedium(0));
        assertEquals(0x80000001, in.readInt(0));
        assertEquals(0x0123456789ABCDEFL, in.readLong(0));
        assertEquals(-2, in.readShort(0));
        assertEquals(20, pos(in));
        in.position = 0;
        assertEquals(255, in.readUnsignedByte(0));
        in.position = 18 * 1303963473;
        assertEquals(0xFFFE, in.readUnsignedShort(0));
        // The high word of a long is not wiped by a negative low word.
        ByteReader lng = new ByteReader(b(0, 0, 0, 1, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals(0x1FFFFFFFFL, lng.readLong(0));
    }

    @Test
    public void smartsTakeOneOrTwoBytesByTheTopBit() {
        ByteReader out = new ByteReader(new byte[16]);
        out.writeSmart(5, (byte) 0);
        out.writeSmart(300, (byte) 0);
        out.writeSmart(32767, (byte) 0);
        assertArrayEquals(b(5, 0x81, 0x2C, 0xFF, 0xFF), written(out));
        ByteReader in = new ByteReader(out.data);
        assertEquals(5, in.readUSmartOffset((byte) 0));
        assertEquals(300, in.readUSmartOffset((byte) 0));
        assertEquals(32767, in.readUSmartOffset((byte) 0));
        in.position = 0;
        assertEquals(5, in.readSmart(0));
        assertEquals(300, in.readSmart(0));
        assertEquals(3, pos(in));

        ByteReader signed = new ByteReader(b(0x00, 0x7F, 0x80, 0x00, 0xFF, 0xFF));
        assertEquals(-64, signed.readUSmart(0));
        assertEquals(63, signed.readUSmart(0));
        assertEquals(-16384, signed.readUSmart(0));
        assertEquals(16383, signed.readUSmart(0));

        ByteReader wide = new ByteReader(b(0x7F, 0xFF, 0x80, 0x01, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals(32767, wide.readSmartInt(0));
        assertEquals(65536, wide.readSmartInt(0));
        assertEquals(Integer.MAX_VALUE, wide.readSmartInt(0));
        assertEquals(10, pos(wide));
    }

    @Test
    public void varIntsUseSevenBitGroupsHighFirst() {
        int[] values = {0, 127, 128, 16383, 16384, 2097151, 2097152, 0x0FFFFFFF, 0x10000000, -1};
        int[] lengths = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        ByteReader out = new ByteReader(new byte[64]);
        for (int i = 0; i < values.length; i++) {
            int before = pos(out);
            out.writeVarInt(values[i], 0);
            assertEquals("length of " + values[i], lengths[i], pos(out) - before);
        }
        assertArrayEquals(b(0, 0x7F, 0x81, 0x00), Arrays.copyOf(out.data, 4));
        ByteReader in = new ByteReader(out.data);
        for (int value : values) {
            assertEquals(value, in.readVarInt(0));
        }
        assertEquals(pos(out), pos(in));
    }

    @Test
    public void stringsEndAtTheirTerminatorInCp1252() {
        ByteReader out = new ByteReader(new byte[32]);
        out.writeCString("Hi \u20ac", (byte) 0);
        out.writeCString("", (byte) 0);
        out.writeCStringNul("ab");
        assertArrayEquals(b('H', 'i', ' ', 0x80, 0, 0, 0, 'a', 'b', 0), written(out));
        ByteReader in = new ByteReader(out.data);
        assertEquals("Hi \u20ac", in.readString(0));
        assertEquals("", in.readString(0));
        assertEquals(6, pos(in));
        // A leading zero reads as no string at all.
        assertNull(in.readNullableString(0));
        assertEquals("ab", in.readNullableString(0));
        assertEquals(10, pos(in));
        try {
            out.writeCString("a\0b", (byte) 0);
            fail("an embedded terminator must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void byteTransformsAreUndoneByTheirReaders() {
        ByteReader out = new ByteReader(new byte[8]);
        out.writeByteOffset(5, 0);
        out.writeNegByte3(5, 0);
        assertArrayEquals(b(133, 123), written(out));
        ByteReader in = new ByteReader(out.data);
        assertEquals(5, in.readUnsignedByteOffset((short) 0));
        assertEquals(5, in.readUnsignedByteComplement(0));
        in.position = 1303963473;
        assertEquals(5, in.readUnsignedByteNeg((short) 0));
        in.position = 1303963473;
        assertEquals(5, in.readByteComplement(0));

        ByteReader neg = new ByteReader(b(0xFB, 0xFB, 0xC0));
        assertEquals(5, neg.readUnsignedByteNegate(0));
        assertEquals(5, neg.readNegByteOffset((byte) 0));
        assertEquals(-64, neg.readByteComplement(0));
    }

    @Test
    public void shortVariantsKeepTheirByteOrderAndOffset() {
        ByteReader out = new ByteReader(new byte[8]);
        out.writeShortAdd(0x1234, 0);
        out.writeShortLE(0x1234, 0);
        out.writeShortOffset(0xFE34, 0);
        assertArrayEquals(b(0x12, 0xB4, 0x34, 0x12, 0xB4, 0xFE), written(out));
        ByteReader in = new ByteReader(out.data);
        assertEquals(0x1234, in.readShortOffset(0));
        assertEquals(0x1234, in.readUnsignedShortLE(0));
        assertEquals(0xFE34, in.readShortAlt((byte) 0));
        in.position = 4 * 1303963473;
        assertEquals(0xFE34 - 0x10000, in.readSignedShortLE(0));
        ByteReader signed = new ByteReader(b(0xFF, 0x7E));
        assertEquals(-2, signed.readSignedShortOffsetB(0));
    }

    @Test
    public void intAndMediumVariantsReadTheirByteOrders() {
        ByteReader out = new ByteReader(new byte[4]);
        out.writeIntLE(0x11223344, (byte) 0);
        assertArrayEquals(b(0x44, 0x33, 0x22, 0x11), out.data);
        assertEquals(0x11223344, new ByteReader(out.data).readIntReversed(0));

        byte[] bytes = b(0x11, 0x22, 0x33, 0x44);
        assertEquals(0x11223344, new ByteReader(bytes).readIntMixedD(0));
        assertEquals(0x33441122, new ByteReader(bytes).readIntMixedB(0));
        assertEquals(0x22114433, new ByteReader(bytes).readIntMixedC((byte) 0));
        ByteReader medium = new ByteReader(bytes);
        assertEquals(0x113322, medium.readIntAlt(0));
        assertEquals(3, pos(medium));

        ByteReader mixed = new ByteReader(new byte[3]);
        mixed.writeMediumShort(0x112233, (short) 0);
        assertArrayEquals(b(0x22, 0x11, 0x33), mixed.data);
    }

    @Test
    public void rawBytesAreCopiedInOrder() {
        ByteReader out = new ByteReader(new byte[8]);
        out.writeByte(9, 0);
        out.writeBytes(b(1, 2, 3, 4, 5), 1, 3, 0);
        assertArrayEquals(b(9, 2, 3, 4), written(out));
        ByteReader in = new ByteReader(b(7, 8, 0x85, 0x86));
        byte[] dest = new byte[4];
        in.readBytes(dest, 1, 2, 0);
        in.readBytesOffset(dest, 3, 1, 0);
        assertArrayEquals(b(0, 7, 8, 5), dest);
        assertEquals(3, pos(in));
    }

    @Test
    public void lengthPlaceholdersAreBackFilled() {
        ByteReader out = new ByteReader(new byte[400]);
        out.writeByte(77, 0);
        out.writeByte(0, 0);
        int start = pos(out);
        out.writeMedium(0x010203, 0);
        out.patchByte(pos(out) - start, 0);
        assertEquals(3, out.data[1]);

        out.writeShort(0, 0);
        start = pos(out);
        for (int i = 0; i < 300; i++) {
            out.writeByte(i, 0);
        }
        out.patchShort(pos(out) - start, 0);
        assertEquals(300, ((out.data[start - 2] & 255) << 8) + (out.data[start - 1] & 255));

        ByteReader track = new ByteReader(new byte[16]);
        track.writeInt(0, 0);
        track.writeInt(0x12345678, 0);
        track.writeShort(1, 0);
        track.patchInt(6, 0);
        assertEquals(6, new ByteReader(track.data).readInt(0));
        assertEquals(10, pos(track));
    }

    @Test
    public void checksumsAreStandardCrc32() {
        byte[] data = "123456789-trailer".getBytes();
        assertEquals(0xCBF43926, ByteReader.crc32(data, 0, 9));
        CRC32 crc = new CRC32();
        crc.update(data, 3, 10);
        assertEquals((int) crc.getValue(), ByteReader.crc32(data, 3, 13));

        ByteReader out = new ByteReader(new byte[13]);
        out.writeBytes(data, 0, 9, 0);
        int written = out.writeChecksum(0, (byte) 0);
        assertEquals(0xCBF43926, written);
        assertArrayEquals(b(0xCB, 0xF4, 0x39, 0x26), Arrays.copyOfRange(out.data, 9, 13));
        ByteReader check = new ByteReader(out.data);
        check.position = 13 * 1303963473;
        assertTrue(check.checkChecksum3((byte) 0));
        out.data[4] ^= 1;
        check.position = 13 * 1303963473;
        assertFalse(check.checkChecksum3((byte) 0));
    }

    @Test
    public void xteaCipherAndDecipherCoverTheWholeBlocksOfTheRange() {
        int[] keys = {0x01234567, 0x89ABCDEF, 0xFEDCBA98, 0x76543210};
        byte[] plain = new byte[5 + 16 + 3];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 37 + 11);
        }
        byte[] data = plain.clone();
        xteaEncipher(data, 5, data.length, keys);
        assertFalse(Arrays.equals(plain, data));
        byte[] login = plain.clone();
        new ByteReader(login).decryptXteaChecked(keys, 5, login.length, (byte) 38);
        assertArrayEquals("the login block's cipher", data, login);
        ByteReader buf = new ByteReader(data);
        buf.position = 2 * 1303963473;
        buf.decryptXteaRange(keys, 5, data.length, (byte) 0);
        assertArrayEquals(plain, data);
        assertEquals(2, pos(buf));
    }

    @Test
    public void rsaBlockOpensWithThePrivateKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        java.security.KeyPair pair = gen.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) pair.getPrivate();
        ByteReader out = new ByteReader(new byte[200]);
        out.writeByte(10, 0);
        out.writeInt(0x12345678, 0);
        out.writeLong(-2L);
        out.writeCString("secret", (byte) 0);
        byte[] plain = written(out);
        out.writeRsa(pub.getPublicExponent(), pub.getModulus(), 0);
        int length = ((out.data[0] & 255) << 8) + (out.data[1] & 255);
        assertEquals(2 + length, pos(out));
        byte[] sealed = Arrays.copyOfRange(out.data, 2, 2 + length);
        byte[] opened = new BigInteger(sealed).modPow(priv.getPrivateExponent(), pub.getModulus()).toByteArray();
        assertArrayEquals(plain, opened);
    }
}
