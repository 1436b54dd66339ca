import static org.junit.Assert.*;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The disk store under the cache files: PageBuffer over RandomAccessStream. */
public class StorageTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static byte[] bytes(int n, int seed) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) (seed + i * 7);
        }
        return data;
    }

    @Test
    public void writesAcrossTheWindowAndReadsBackAcrossPages() throws Exception {
        File file = dir.newFile("data");
        PageBuffer out = new PageBuffer(new RandomAccessStream(file, "rw", -1L), 8, 8);
        byte[] first = bytes(5, 1);
        byte[] second = bytes(30, 50);
        out.write(first, 0, first.length);
        out.write(second, 0, second.length);
        byte[] pending = new byte[35];
        out.seek(0L);
        out.readFully(pending, 0, 35);
        assertEquals(first[4], pending[4]);
        assertEquals(second[29], pending[34]);
        assertEquals(35L, out.getSize());
        out.flush();
        assertEquals(35L, file.length());

        PageBuffer in = new PageBuffer(new RandomAccessStream(file, "rw", -1L), 8, 8);
        byte[] back = new byte[35];
        in.readFully(back, 0, 3);
        in.readFully(back, 3, 12);
        in.readFully(back, 15, 20);
        byte[] expected = new byte[35];
        System.arraycopy(first, 0, expected, 0, 5);
        System.arraycopy(second, 0, expected, 5, 30);
        assertArrayEquals(expected, back);
        in.flush();
    }

    @Test
    public void unflushedWritesWinOverTheFileAndGapsReadAsZero() throws Exception {
        File file = dir.newFile("data");
        Files.write(file.toPath(), bytes(16, 3));
        PageBuffer buffer = new PageBuffer(new RandomAccessStream(file, "rw", -1L), 4, 16);
        buffer.seek(20L);
        buffer.write(new byte[] {9, 9}, 0, 2);
        buffer.seek(6L);
        buffer.write(new byte[] {1, 2}, 0, 2);
        buffer.seek(4L);
        byte[] read = new byte[4];
        buffer.readFully(read, 0, 4);
        assertArrayEquals(new byte[] {bytes(16, 3)[4], bytes(16, 3)[5], 1, 2}, read);
        buffer.seek(16L);
        byte[] tail = new byte[6];
        buffer.readFully(tail, 0, 6);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 9, 9}, tail);
        buffer.flush();
    }

    @Test(expected = EOFException.class)
    public void readingPastTheEndOfTheFileFails() throws Exception {
        File file = dir.newFile("data");
        Files.write(file.toPath(), bytes(10, 0));
        PageBuffer buffer = new PageBuffer(new RandomAccessStream(file, "rw", -1L), 24, 0);
        buffer.seek(4L);
        buffer.readFully(new byte[8], 0, 8);
    }

    @Test
    public void theStreamRefusesToPassItsLimitAndDropsAFullFile() throws Exception {
        File file = dir.newFile("data");
        RandomAccessStream stream = new RandomAccessStream(file, "rw", 10L);
        stream.writeChunk(bytes(8, 0), 0, 8);
        try {
            stream.writeChunk(bytes(4, 0), 0, 4);
            fail("a write past the limit must fail");
        } catch (EOFException expected) {
            // nothing of the refused buffer is written
        }
        stream.close(0);
        assertEquals(12L, file.length());
        RandomAccessStream reopened = new RandomAccessStream(file, "rw", 10L);
        assertEquals(0L, reopened.length());
        reopened.close(0);
    }
}
