/**
 * Loads small definition records by id from group 14 of a shared archive, keeping decoded records
 * in one 64-entry LRU cache that every lookup and clear method shares. Each lookup checks the
 * cache first, otherwise reads the file, decodes it and caches the result. Decoding reads opcodes
 * until a zero byte, and opcode 1 fills the three values. The class also nulls static tables held
 * by other classes and restarts frame counters for a loaded group of definitions.
 */
public class ConfigDefinition2 extends DualNode {

    public int primaryValue;
    public int tertiaryValue;
    public int secondaryValue;
    public static ResourceArchive archive;
    static LruCache cache = new LruCache(64);
    public static final int BASE_FLAG = 84;
    static int pendingCount;
    public static final int EXTRA_FLAG = 13;
    public static final int LIMIT_FLAG = 193;
    static int[] lookupTable;
    static final int SLOT_COUNT = 41;
    static final int NONE = 0;

    public static ConfigDefinition2 loadById(int id) {
        // On a cache hit the same instance is returned, so a change made through one caller is
        // seen by the next.
        ConfigDefinition2 cached = (ConfigDefinition2) cache.getEntry(id);
        if (cached != null) {
            return cached;
        }
        byte[] data = archive.getFile(14, id, (byte) -64);
        ConfigDefinition2 config = new ConfigDefinition2();
        if (null != data) {
            config.decode(new ByteReader(data), 1396485803);
        }
        // The record is cached even when the archive has no file for the id, so a missing id
        // yields a blank record with all values zero and the archive is not read again for it.
        cache.putEntry(config, id);
        return config;
    }

    /**
     * Reads unsigned opcode bytes one at a time and hands each nonzero one to readOpcode; a zero
     * byte ends the record, so the data must finish with a 0.
     */
    void decode(ByteReader reader, int c) {
        while (true) {
            int opcode = reader.readUnsignedByte(-2083644902);
            if (0 == opcode) {
                return;
            }
            readOpcode(reader, opcode, 1278703381);
        }
    }

    /**
     * Clears the same cache as the other clear methods, so any of them forces every id to be
     * reread from the archive.
     */
    public static void clearLargeCache() {
        cache.clear();
    }

    void decodeLoop(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-1094095702);
            if (0 == opcode) {
                return;
            }
            readOpcode(reader, opcode, 2003424616);
        }
    }

    /**
     * Sets shared static tables held by several classes to null; code that reads them afterwards
     * sees null.
     */
    static void resetStatics(int i) {
        InterfaceArchive.primaryCache = null;
        InterfaceArchive.secondaryCache = null;
        ScrollbarSprite.innerWidths = null;
        CacheRegistry.slotIndices = null;
        lookupTable = null;
        TableHolder.byteTables = (byte[][]) null;
    }

    public static ConfigDefinition2 fetchById(int id) {
        ConfigDefinition2 cached = (ConfigDefinition2) cache.getEntry(id);
        if (cached == null) {
            byte[] data = archive.getFile(14, id, (byte) -77);
            ConfigDefinition2 config = new ConfigDefinition2();
            if (null != data) {
                config.decode(new ByteReader(data), 1041042640);
            }
            cache.putEntry(config, id);
            return config;
        } else {
            return cached;
        }
    }

    /**
     * Opcode 1 carries an unsigned short followed by two unsigned bytes, four bytes in all; any
     * other opcode reads nothing past its own byte, so the bytes after it are taken as further
     * opcodes.
     */
    void readOpcode(ByteReader reader, int opcode, int c) {
        if (opcode == 1) {
            this.primaryValue = reader.readUnsignedShort(-1949767888) * 321564611;
            this.secondaryValue = reader.readUnsignedByte(-1497048083) * 1683949293;
            this.tertiaryValue = reader.readUnsignedByte(-1977224509) * 199447123;
        }
    }

    public static ConfigDefinition2 getById(int id) {
        ConfigDefinition2 cached = (ConfigDefinition2) cache.getEntry(id);
        if (cached != null) {
            return cached;
        }
        byte[] data = archive.getFile(14, id, (byte) -74);
        ConfigDefinition2 config = new ConfigDefinition2();
        if (null != data) {
            config.decode(new ByteReader(data), 1032598462);
        }
        cache.putEntry(config, id);
        return config;
    }

    public static void clearSmallCache() {
        cache.clear();
    }

    public static ConfigDefinition2 lookupById(int id) {
        ConfigDefinition2 cached = (ConfigDefinition2) cache.getEntry(id);
        if (cached != null) {
            return cached;
        }
        byte[] data = archive.getFile(14, id, (byte) -126);
        ConfigDefinition2 config = new ConfigDefinition2();
        if (null != data) {
            config.decode(new ByteReader(data), 712985633);
        }
        cache.putEntry(config, id);
        return config;
    }

    void readValues(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-1029873813);
            if (0 == opcode) {
                return;
            }
            readOpcode(reader, opcode, 2007318909);
        }
    }

    void readEntries(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-610067687);
            if (0 == opcode) {
                return;
            }
            readOpcode(reader, opcode, 951602355);
        }
    }

    /**
     * Same layout as readOpcode, with the selector passed as c: a value of 1 reads a short and two
     * bytes.
     */
    void readHeader(ByteReader reader, int c) {
        if (c == 1) {
            this.primaryValue = reader.readUnsignedShort(-2129798853) * 321564611;
            this.secondaryValue = reader.readUnsignedByte(-1007290769) * 1683949293;
            this.tertiaryValue = reader.readUnsignedByte(-1483253063) * 199447123;
        }
    }

    void readFooter(ByteReader reader, int c) {
        if (c == 1) {
            this.primaryValue = reader.readUnsignedShort(-1911257017) * 321564611;
            this.secondaryValue = reader.readUnsignedByte(-1111788235) * 1683949293;
            this.tertiaryValue = reader.readUnsignedByte(-1872001535) * 199447123;
        }
    }

    public static void clearMediumCache() {
        cache.clear();
    }

    public static ConfigDefinition2 resolveById(int id) {
        ConfigDefinition2 cached = (ConfigDefinition2) cache.getEntry(id);
        if (cached != null) {
            return cached;
        }
        byte[] data = archive.getFile(14, id, (byte) -74);
        ConfigDefinition2 config = new ConfigDefinition2();
        if (null != data) {
            config.decode(new ByteReader(data), 837419524);
        }
        cache.putEntry(config, id);
        return config;
    }

    public static void clearTinyCache() {
        cache.clear();
    }

    ConfigDefinition2() {
    }

    /**
     * Does nothing unless loadGroup reports group i available; then every non-null definition in
     * that group gets frame and frameCycle set back to zero.
     */
    static final void resetGroupState(int i, int i2) {
        if (!MidiOutput.loadGroup(i, 739804007)) {
            return;
        }
        ObjectDefinition2[] definitions = ObjectDefinition2.definitionsByArchive[i];
        for (int index = 0; index < definitions.length; index++) {
            ObjectDefinition2 definition = definitions[index];
            if (definition != null) {
                definition.frame = 0;
                definition.frameCycle = 0;
            }
        }
    }
}
