/*
 * Holds a tile object entry made of a definition id and a value, whose model is built on demand
 * from that definition, plus helpers that open the random.dat store, load cached camera-state
 * definitions from group 16 and test separator characters.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class ObjectEntry extends Widget {

    int objectValue;
    int objectId;
    public static final int MAX_RETRY = 81;
    static final int BASE_INDEX = 0;
    public static final int DEFAULT_LAYER = 198;
    public static final int MAX_ITEMS = 63;
    public static final int DEFAULT_FLAG = 14;
    static int pendingDelay;
    static int currentPlane;
    public static final int SIZE_LIMIT = 58;

    protected final AnimatedModel getChildPanel() {
        // Builds the model from the object definition for objectId, passing objectValue to
        // getModel; findChild builds it the same way.
        return CacheRegistry.loadObjectDefinition(objectId * 1500342151, -461846578).getModel(objectValue * 640802101, -1483066466);
    }

    protected final AnimatedModel findChild(int i) {
        return CacheRegistry.loadObjectDefinition(objectId * 1500342151, -603305893).getModel(objectValue * 640802101, -1483066466);
    }

    // Opens random.dat from the data directory or one of the known cache locations.
    public static void ensureRandomFile(byte b) {
        // An IOException ends the method without any message, leaving randomStore as set so far.
        try {
            File randomFile = new File(TileSettings.dataDir, "random.dat");
            if (!randomFile.exists()) {
                // Tries each directory name under each root in order and stops both loops at the
                // first existing file.
                search: for (int dirIndex = 0; dirIndex < TileSettings.dirNames.length; dirIndex++) {
                    for (int rootIndex = 0; rootIndex < RootPaths.roots.length; rootIndex++) {
                        File candidate = new File(RootPaths.roots[rootIndex] + TileSettings.dirNames[dirIndex] + File.separatorChar + "random.dat");
                        if (candidate.exists()) {
                            TileSettings.randomStore = new PageBuffer(new RandomAccessStream(candidate, "rw", 25L), 24, 0);
                            break search;
                        }
                    }
                }
            } else {
                TileSettings.randomStore = new PageBuffer(new RandomAccessStream(randomFile, "rw", 25L), 24, 0);
            }

            // When no file was found, RandomAccessFile in rw mode creates the one in the data
            // directory; read returns -1 on an empty file and write keeps only its low eight bits,
            // so the file holds at least one byte before the store opens it.
            if (TileSettings.randomStore == null) {
                RandomAccessFile raf = new RandomAccessFile(randomFile, "rw");
                int value = raf.read();
                raf.seek(0L);
                raf.write(value);
                raf.seek(0L);
                raf.close();
                TileSettings.randomStore = new PageBuffer(new RandomAccessStream(randomFile, "rw", 25L), 24, 0);
            }
        } catch (IOException e) {
        }
    }

    ObjectEntry() {
    }

    public static CameraState loadArchive(int i, byte b) {
        CameraState cached = (CameraState) CameraState.definitionCache.getEntry(i);
        if (null != cached) {
            return cached;
        }
        byte[] data = CameraState.fileStore.getFile(16, i, (byte) -116);
        CameraState loaded = new CameraState();
        if (null != data) {
            loaded.readSection(new ByteReader(data), 429015117);
        }
        // A missing file still caches an empty CameraState, so that id is not reread.
        CameraState.definitionCache.putEntry(loaded, i);
        return loaded;
    }

    static final boolean isSeparator(char c, int i) {
        return '\u00a0' == c || c == ' ' || (c == '_' || '-' == c);
    }
}
