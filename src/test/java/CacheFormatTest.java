import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/** The cache's containers, archive reference tables and groups (ResourceArchive). */
public class CacheFormatTest {

    private static ResourceArchive archive(boolean rawFiles) {
        return new ResourceArchive(false, rawFiles) {
            int getProgressPercent(int unused) {
                return 100;
            }

            int getCompletion(byte unused) {
                return 100;
            }
        };
    }

    /** Builds bytes with the test's own big-endian writer. */
    private static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out b(int v) {
            bytes.write(v);
            return this;
        }

        Out s(int v) {
            return b(v >> 8).b(v);
        }

        Out i(int v) {
            return s(v >>> 16).s(v);
        }

        Out raw(byte[] data) {
            bytes.write(data, 0, data.length);
            return this;
        }

        byte[] done() {
            return bytes.toByteArray();
        }
    }

    private static byte[] stored(byte[] payload) {
        return new Out().b(0).i(payload.length).raw(payload).done();
    }

    private static byte[] gzipped(byte[] payload) throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(payload);
        out.close();
        byte[] packed = gz.toByteArray();
        return new Out().b(2).i(packed.length).i(payload.length).raw(packed).done();
    }

    private static byte[] text(String s) {
        return s.getBytes();
    }

    private static byte[] filled(int n, int seed) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) (seed + i * 13);
        }
        return data;
    }

    /** Format 6 index: groups 3 and 7, named; group 7 holds files 0 and 2. */
    private static byte[] namedIndex() {
        return new Out().b(6).i(12345).b(1).s(2)
                .s(3).s(4)
                .i("huffman".hashCode()).i("title".hashCode())
                .i(0x11111111).i(0x77777777)
                .i(5).i(9)
                .s(1).s(2)
                .s(0)
                .s(0).s(2)
                .i(0)
                .i("a".hashCode()).i("b".hashCode())
                .done();
    }

    @Test
    public void containersUnpackStoredAndGzipData() throws Exception {
        byte[] payload = filled(300, 7);
        assertArrayEquals(payload, ResourceArchive.decompressContainer(stored(payload)));
        assertArrayEquals(payload, ResourceArchive.decompressContainer(gzipped(payload)));
        // A two-byte version may follow the packed data.
        byte[] versioned = new Out().raw(gzipped(payload)).s(42).done();
        assertArrayEquals(payload, ResourceArchive.decompressContainer(versioned));
    }

    @Test
    public void namedReferenceTableIsDecoded() throws Exception {
        byte[] raw = gzipped(namedIndex());
        ResourceArchive archive = archive(true);
        archive.readIndex(raw, (byte) 0);
        CRC32 crc = new CRC32();
        crc.update(raw);
        assertEquals((int) crc.getValue(), archive.checksum * -212693501);
        assertEquals(8, archive.getGroupCount((byte) 0));
        assertEquals(0x77777777, archive.groupCrcs[7]);
        assertEquals(9, archive.groupVersions[7]);
        assertEquals(5, archive.groupVersions[3]);
        assertArrayEquals(new int[] {0, 2}, archive.getFileIds(7, 0));
        assertEquals(3, archive.getFileLength(7));
        assertEquals(3, archive.getGroupIdByName("Huffman", 0));
        assertEquals(7, archive.getGroupIdByName("title", 0));
        assertEquals(-1, archive.getGroupIdByName("missing", 0));
        assertEquals(2, archive.getFileIdByName(7, "B", (byte) 0));
    }

    @Test
    public void format7TableReadsSmartIds() {
        byte[] index = new Out().b(7).i(1).b(0).s(2)
                .s(1).i(0x80000000 | 40000)
                .i(0xAAAAAAAA).i(0xBBBBBBBB)
                .i(1).i(2)
                .s(1).s(2)
                .s(5)
                .s(0).i(0x80000000 | 70000)
                .done();
        ResourceArchive archive = archive(true);
        archive.readIndex(stored(index), (byte) 0);
        assertEquals(40002, archive.getGroupCount((byte) 0));
        assertEquals(0xBBBBBBBB, archive.groupCrcs[40001]);
        assertArrayEquals(new int[] {5}, archive.getFileIds(1, 0));
        assertArrayEquals(new int[] {0, 70000}, archive.getFileIds(40001, 0));
        assertEquals(70001, archive.getFileLength(40001));
    }

    @Test
    public void groupsSplitIntoFilesByTheChunkTable() throws Exception {
        byte[] first = text("hello world");
        byte[] second = filled(200, 3);
        // Two chunks: "hello" and 150 bytes of the second file, then " world" and the other 50.
        Out group = new Out().raw(Arrays.copyOfRange(first, 0, 5)).raw(Arrays.copyOfRange(second, 0, 150))
                .raw(Arrays.copyOfRange(first, 5, 11)).raw(Arrays.copyOfRange(second, 150, 200));
        // Each chunk's sizes are stored as differences from the previous file's size in that chunk.
        group.i(5).i(145).i(6).i(44).b(2);
        ResourceArchive archive = archive(false);
        archive.readIndex(stored(namedIndex()), (byte) 0);
        archive.groupCache[7] = gzipped(group.done());
        archive.groupCache[3] = stored(text("single"));
        assertArrayEquals(second, archive.getFile(7, 2, (byte) 0));
        assertArrayEquals(first, archive.getFile(7, 0, (byte) 0));
        assertNull(archive.getFile(7, 1, (byte) 0));
        assertArrayEquals(text("single"), archive.getFileByNames("HUFFMAN", "", (byte) 0));
    }

    @Test
    public void keyedGroupsAreDecipheredPastTheContainerHeader() {
        int[] keys = {1, -2, 3, 0x7F00FF00};
        byte[] payload = filled(37, 90);
        byte[] packed = stored(payload);
        BufferTest.xteaEncipher(packed, 5, packed.length, keys);
        ResourceArchive archive = archive(true);
        archive.readIndex(stored(namedIndex()), (byte) 0);
        archive.groupCache[3] = packed;
        byte[] kept = packed.clone();
        assertArrayEquals(payload, archive.readFile(3, 0, keys, 0));
        // The cached group stays enciphered for the next read.
        assertArrayEquals(kept, (byte[]) archive.groupCache[3]);
    }
}
