/*
 * Defines fifteen fixed IndexType instances that each keep only a string code, and a static
 * routine that writes one or two file paths to the file named by CachePaths.pathsFile.
 * writeFilePair builds the whole record in a ByteReader first and then writes it to the stream in
 * one call.
 */
import java.io.File;
import java.io.IOException;

public class IndexType {

    public static final IndexType TYPE_9 = new IndexType("9", "9");
    public static final IndexType TYPE_15 = new IndexType("15", "15");
    public static final IndexType TYPE_4 = new IndexType("4", "4");

    public static final IndexType TYPE_8 = new IndexType("8", "8");
    public static final IndexType TYPE_10 = new IndexType("10", "10");
    public static final IndexType TYPE_2 = new IndexType("2", "2");
    public static final IndexType TYPE_12 = new IndexType("12", "12");
    public static final IndexType TYPE_14 = new IndexType("14", "14");
    public static final IndexType TYPE_7 = new IndexType("7", "7");
    public static final IndexType TYPE_11 = new IndexType("11", "11");
    public static final IndexType TYPE_3 = new IndexType("3", "3");
    public static final IndexType TYPE_5 = new IndexType("5", "5");
    public static final IndexType TYPE_13 = new IndexType("13", "13");

    public static final IndexType TYPE_1 = new IndexType("1", "1");

    public static final IndexType TYPE_6 = new IndexType("6", "6");
    public final String code;
    static int instanceCount;

    /**
     * The name argument is not stored; only code is kept.
     */
    IndexType(String name, String code) {
        this.code = code;
    }

    /**
     * Record layout: a byte 3, then a byte 1 or 0 telling whether a partner path follows, then the
     * main path NUL-terminated, then the partner path if there is one. IOExceptions are printed
     * and otherwise ignored, so callers get no sign of failure.
     */
    public static void writeFilePair(File mainFile, File partnerFile, int unused) {
        try {
            RandomAccessStream stream = new RandomAccessStream(CachePaths.pathsFile, "rw", 10000L);

            ByteReader buffer = new ByteReader(500);
            buffer.writeByte(3, -323109525);
            buffer.writeByte(partnerFile != null ? 1 : 0, -287922749);
            buffer.writeCStringNul(mainFile.getPath());
            if (partnerFile != null) {
                buffer.writeCStringNul(partnerFile.getPath());
            }
            stream.writeChunkFlagged(buffer.data, 0, 1736753585 * buffer.position, -1483506203);
            stream.close(510452052);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
