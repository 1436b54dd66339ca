/*
 * Loads definitions by id from archive group 8 into a 64-entry LRU cache, decoding each from an
 * opcode stream into two single-byte chars, a name, an int and one of two parallel-array tables
 * keyed by ints. Each lookup returns the cached object or reads, decodes and caches a new one, so
 * definitionStore must first be set through setStore, useStore or assignStore. resizeClient
 * recomputes the canvas size and position from the shell's container and rebuilds the graphics
 * backend, and drawMapMarker draws a definition's sprite one of two ways depending on minimap
 * state.
 */
import java.awt.Container;
import java.awt.Insets;

public class ZoneBuffer extends DualNode {
    /** The map edge sprite. */
    static SpritePixels mapEdge;

    public int hueOffset;
    static ResourceArchive definitionStore;
    static LruCache definitionCache = new LruCache(64);
    public char secondaryChar;
    /**
     * Stays the four-letter string "null" unless opcode 3 supplies a name.
     */
    public String name = "null";
    public char primaryChar;
    public int opcodeCount = 0;
    public int[] intValues;
    public int[] secondaryIntValues;
    static final int MAX_OPTIONS = 25;
    public String[] stringValues;
    static int[] lookupTable;
    static final int DEFAULT_SIZE = 22;
    public static final int DEFAULT_MODE = 107;
    static RasterBuffer definitionLoader;
    static final int DEFAULT_LIMIT = 23;

    /**
     * A missing file still yields a cached default with name "null" and no tables, so the id is
     * not fetched again while it stays cached; the other lookup methods follow the same steps.
     */
    public static ZoneBuffer getDefinition(int id) {
        ZoneBuffer cached = (ZoneBuffer) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(8, id, (byte) -71);
        ZoneBuffer created = new ZoneBuffer();
        if (data != null) {
            created.decodeAll(new ByteReader(data), 688847885);
        }
        definitionCache.putEntry(created, id);
        return created;
    }

    /**
     * Passes each byte up to the 0 terminator to decodeOpcode; readAllOpcodes, readOpcodesAlt and
     * readOpcodesLegacy run the same loop.
     */
    void decodeAll(ByteReader reader, int unused) {
        while (true) {
            int opcode = reader.readUnsignedByte(-2037881335);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, 144396945);
        }
    }

    public static ZoneBuffer getCachedDefinition(int id) {
        ZoneBuffer cached = (ZoneBuffer) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(8, id, (byte) -7);
        ZoneBuffer created = new ZoneBuffer();
        if (data != null) {
            created.decodeAll(new ByteReader(data), 688847885);
        }
        definitionCache.putEntry(created, id);
        return created;
    }

    /**
     * Opcodes 1 and 2 keep an unsigned byte as a char, so byte 65 becomes 'A'; 3 reads a string
     * and 4 an int; unknown opcodes consume nothing.
     */
    void decodeOpcode(ByteReader reader, int opcode, int unused) {
        if (1 == opcode) {
            primaryChar = (char) reader.readUnsignedByte(-1566567833);
        } else if (opcode == 2) {
            secondaryChar = (char) reader.readUnsignedByte(-1987488908);
        } else if (3 == opcode) {
            name = reader.readString(1954958015);
        } else if (4 == opcode) {
            hueOffset = reader.readInt(-1276404355) * 643544055;
        } else if (opcode == 5) {
            this.opcodeCount = reader.readUnsignedShort(-1926553428) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            stringValues = new String[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(958963501);
                stringValues[index] = reader.readString(1998685167);
            }
        } else if (opcode == 6) {
            this.opcodeCount = reader.readUnsignedShort(-2122308867) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            secondaryIntValues = new int[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(-1436011311);
                secondaryIntValues[index] = reader.readInt(629952397);
            }
        }
    }

    public static void setStore(ResourceArchive store) {
        definitionStore = store;
    }

    public static void useStore(ResourceArchive store) {
        definitionStore = store;
    }

    public static void assignStore(ResourceArchive store) {
        definitionStore = store;
    }

    public static ZoneBuffer fetchDefinition(int id) {
        ZoneBuffer cached = (ZoneBuffer) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(8, id, (byte) -87);
        ZoneBuffer created = new ZoneBuffer();
        if (data != null) {
            created.decodeAll(new ByteReader(data), 688847885);
        }
        definitionCache.putEntry(created, id);
        return created;
    }

    public static ZoneBuffer loadDefinitionCached(int id) {
        ZoneBuffer cached = (ZoneBuffer) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(8, id, (byte) -80);
        ZoneBuffer created = new ZoneBuffer();
        if (data != null) {
            created.decodeAll(new ByteReader(data), 688847885);
        }
        definitionCache.putEntry(created, id);
        return created;
    }

    /**
     * Same opcode handling as decodeOpcode, without the unused argument.
     */
    void decodeField(ByteReader reader, int opcode) {
        if (1 == opcode) {
            primaryChar = (char) reader.readUnsignedByte(-2100631608);
        } else if (opcode == 2) {
            secondaryChar = (char) reader.readUnsignedByte(-1282242756);
        } else if (3 == opcode) {
            name = reader.readString(1932326692);
        } else if (4 == opcode) {
            hueOffset = reader.readInt(-107491434) * 643544055;
        } else if (opcode == 5) {
            this.opcodeCount = reader.readUnsignedShort(-2054360688) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            stringValues = new String[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(225609130);
                stringValues[index] = reader.readString(2064568476);
            }
        } else if (opcode == 6) {
            this.opcodeCount = reader.readUnsignedShort(-1962578328) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            secondaryIntValues = new int[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(1382826476);
                secondaryIntValues[index] = reader.readInt(1002834796);
            }
        }
    }

    void readAllOpcodes(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-269099340);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, 2063237995);
        }
    }

    void readOpcodesAlt(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-46036065);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, 204175102);
        }
    }

    void readOpcodesLegacy(ByteReader reader) {
        while (true) {
            int opcode = reader.readUnsignedByte(-20593359);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, 301490611);
        }
    }

    void decodeEntry(ByteReader reader, int opcode) {
        if (1 == opcode) {
            primaryChar = (char) reader.readUnsignedByte(-463442876);
        } else if (opcode == 2) {
            secondaryChar = (char) reader.readUnsignedByte(-1001245708);
        } else if (3 == opcode) {
            name = reader.readString(2131341084);
        } else if (4 == opcode) {
            hueOffset = reader.readInt(1189666553) * 643544055;
        } else if (opcode == 5) {
            this.opcodeCount = reader.readUnsignedShort(-2008803970) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            stringValues = new String[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(-65760803);
                stringValues[index] = reader.readString(1926557242);
            }
        } else if (opcode == 6) {
            this.opcodeCount = reader.readUnsignedShort(-1920638105) * 504895135;
            intValues = new int[this.opcodeCount * 928089439];
            secondaryIntValues = new int[this.opcodeCount * 928089439];
            for (int index = 0; index < this.opcodeCount * 928089439; index++) {
                intValues[index] = reader.readInt(303825660);
                secondaryIntValues[index] = reader.readInt(27347254);
            }
        }
    }

    ZoneBuffer() {
    }

    /**
     * Holds the game shell's lock for the whole recompute; with no container the method returns
     * before changing anything.
     */
    static void resizeClient(int unused) {
        synchronized (client.gameShell) {
            Container container = client.gameShell.getContainer(-1387413356);
            if (null == container) {
                return;
            }
            // Width and height are first raised to the lower bounds in EntityList.pendingCount and
            // IsaacRandom.lastSeed, then reduced by the frame's insets when the container is
            // BufferPool.frame.
            Config.maxCount = Math.max(container.getSize().width, EntityList.pendingCount * -1833536733) * 1087077115;
            ArchiveGroup.baseHeight = Math.max(container.getSize().height, IsaacRandom.lastSeed * 1147884439) * 1100344733;
            if (container == BufferPool.frame) {
                Insets insets = BufferPool.frame.getInsets();
                Config.maxCount -= (insets.right + insets.left) * 1087077115;
                ArchiveGroup.baseHeight -= (insets.top + insets.bottom) * 1100344733;
            }
            // A width or height at or below 0 after the inset subtraction is forced to 1.
            if (Config.maxCount * 1822130227 <= 0) {
                Config.maxCount = 1087077115;
            }
            if (ArchiveGroup.baseHeight * -733282123 <= 0) {
                ArchiveGroup.baseHeight = 1100344733;
            }
            // With one output channel the canvas takes client.fixedWidth and fixedHeight;
            // otherwise it takes the container size capped at 7680 by 2160.
            if (MidiPlayer.getOutputChannels(315963949) == 1) {
                WidgetHelper.selectedCount = client.fixedWidth * -2074684153;
                HuffmanCodec.sharedCounter = client.fixedHeight * 1849502501;
            } else {
                WidgetHelper.selectedCount = Math.min(Config.maxCount * 1822130227, 7680) * -373100445;
                HuffmanCodec.sharedCounter = Math.min(ArchiveGroup.baseHeight * -733282123, 2160) * 1724921409;
            }
            // Centres the canvas horizontally: a width of 1000 with an 800-wide canvas gives
            // canvasX 100, while canvasY is always 0.
            client.canvasX = (Config.maxCount * 1822130227 - WidgetHelper.selectedCount * 2104430923) / 2 * 1174883233;
            client.canvasY = 0;
            HuffmanCodec.canvas.setSize(WidgetHelper.selectedCount * 2104430923, HuffmanCodec.sharedCounter * -1064642111);
            // The graphics backend is recreated after setSize, from the new canvas dimensions.
            GameClient.sharedSlot = SequenceDefinition.createGraphicsBackend(WidgetHelper.selectedCount * 2104430923, HuffmanCodec.sharedCounter * -1064642111, HuffmanCodec.canvas, (byte) -51);
            // Inside the frame, the canvas is shifted by the left and top insets so it sits within
            // the border.
            if (container == BufferPool.frame) {
                Insets insets = BufferPool.frame.getInsets();
                HuffmanCodec.canvas.setLocation(client.canvasX * -467838879 + insets.left, client.canvasY * -1456024027 + insets.top);
            } else {
                HuffmanCodec.canvas.setLocation(client.canvasX * -467838879, client.canvasY * -1456024027);
            }
            SequenceDefinition.resizeBrowserWindow(1056566484);
            // The scene is redrawn only when a root interface is set, marked by a value other than
            // -1.
            if (client.rootInterface * 1787246131 != -1) {
                ModelRenderable.redrawScene(true, (byte) -45);
            }
            CollisionData2.drawBlackBars(-1515195159);
        }
    }

    /**
     * Builds the sprite data and draws nothing when it is null. Below minimap state 3 the compass
     * sprite is drawn rotated, passing the entry's base point, 25 and 25, the camera yaw and the
     * entry's starts and lengths; otherwise drawMasked uses those arrays at x, y. The two trailing
     * ints are not read.
     */
    static final void drawMapMarker(ObjectDefinition2 def, int x, int y, int unusedA, int unusedB) {
        IntervalTable entry = def.buildSpriteDataSafe((byte) 31);
        if (null != entry) {
            if (client.minimapState * 382216283 < 3) {
                SpriteRegistry.compass.drawRotated(x, y,
                        entry.baseX * -2016633209, entry.baseY * -633411239,
                        25, 25,
                        client.cameraYaw * -1072839225, 256,
                        entry.starts, entry.lengths);
            } else {
                SpriteBase.drawMasked(x, y, 0, entry.starts, entry.lengths);
            }
            return;
        }
    }
}
