/*
 * Loads definitions by id from archive group 1 into a 64-entry LRU cache and turns the packed RGB
 * colour from each definition's opcode stream into the lightness, chroma, hue and saturation
 * fields. Every lookup variant checks the cache, decodes a miss with an opcode loop, runs the
 * colour conversion and caches the result, so definitionStore must be set by one of the setters
 * before the first miss. Static helpers store credentials or the applet, floor-divide, drop
 * entries tied to a node, and place map locations read from a delta-coded tile stream.
 */
import java.applet.Applet;

public class MathUtil extends DualNode {

    static Config modelLoader;
    public static LruCache definitionCache = new LruCache(64);
    public int hue;
    public int saturation;
    public int lightness;
    public int chroma;
    static final int DEFAULT_CHANNEL = 51;
    static int pendingFloor;
    static ResourceArchive definitionStore;
    /**
     * Packed colour from opcode 1; left at 0 when a definition carries no colour, which converts
     * as black.
     */
    int colorValue = 0;
    public static final int MAX_TILE = 166;

    /**
     * A miss with no file data still creates, colour-converts and caches a default entry, so later
     * lookups of that id return the same default without reading the archive.
     */
    public static MathUtil getFloor(int id) {
        MathUtil cached = (MathUtil) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(1, id, (byte) -9);
        MathUtil created = new MathUtil();
        if (data != null) {
            created.decode(new ByteReader(data), id, -898120786);
        }
        created.refreshColor(-1249115983);
        definitionCache.putEntry(created, id);
        return created;
    }

    void refreshColor(int unused) {
        rgbToHsl(colorValue * -777226959, -311347148);
    }

    /**
     * Stores the three strings in Crc32Checksum statics; mode is not read.
     */
    static void setCredentials(String username, String password, String token, int mode) {
        Crc32Checksum.username = username;
        Crc32Checksum.password = password;
        Crc32Checksum.token = token;
    }

    /**
     * Only opcode 1 is understood, reading a medium value as the packed colour; any other opcode
     * reads nothing more, so the next byte is taken as an opcode.
     */
    void decodeOpcode(ByteReader reader, int opcode, int unusedA, int unusedB) {
        if (opcode == 1) {
            colorValue = reader.readMedium(824808699) * 1206961105;
        }
    }

    /**
     * Divides each channel by 256, so 255 maps to 0.996, and computes HSL saturation, luminance
     * and a hue sector from 0 to 6. Results go to fields as named: lightness holds saturation
     * times 256 and chroma luminance times 256, both clamped to 0..255; hue holds 512 times
     * saturation times the smaller of lum and 1 - lum, floored at 1; saturation holds that hue
     * times hueNorm.
     */
    void rgbToHsl(int rgb, int unused) {
        double rn = (rgb >> 16 & 0xff) / 256.0;
        double gn = (rgb >> 8 & 0xff) / 256.0;
        double bn = (rgb & 0xff) / 256.0;
        double minC = rn;
        if (gn < minC) minC = gn;
        if (bn < minC) minC = bn;
        double maxC = rn;
        if (gn > maxC) maxC = gn;
        if (bn > maxC) maxC = bn;
        double hueRaw = 0.0;
        double sat = 0.0;
        double lum = (minC + maxC) / 2.0;
        // Equal channels leave sat and hueRaw at 0, so hue is raised to 1 and saturation ends at
        // 0.
        if (minC != maxC) {
            if (lum < 0.5) sat = (maxC - minC) / (maxC + minC);
            if (lum >= 0.5) sat = (maxC - minC) / (2.0 - maxC - minC);
            if (maxC == rn) hueRaw = (gn - bn) / (maxC - minC);
            else if (gn == maxC) hueRaw = (bn - rn) / (maxC - minC) + 2.0;
            else if (bn == maxC) hueRaw = (rn - gn) / (maxC - minC) + 4.0;
        }
        double hueNorm = hueRaw / 6.0;
        // For 0xFF0000, rn is 0.996, sat is 1 and lum 0.498, so lightness is 256 clamped to 255,
        // chroma is 127, hue is 255 and saturation 0.
        lightness = (int) (sat * 256.0) * -1484271685;
        chroma = (int) (lum * 256.0) * 1459226941;
        if (lightness * 625515891 < 0) lightness = 0;
        else if (lightness * 625515891 > 255) lightness = -532157627;
        if (chroma * 983176725 < 0) chroma = 0;
        else if (chroma * 983176725 > 255) chroma = -1559284797;
        if (lum > 0.5) this.hue = (int) (512.0 * (sat * (1.0 - lum))) * 1293709677;
        else this.hue = (int) (lum * sat * 512.0) * 1293709677;
        if (this.hue * 496779365 < 1) this.hue = 1293709677;
        saturation = (int) (this.hue * 496779365 * hueNorm) * 266618867;
    }

    /**
     * setArchive, setDefinitionArchive, setFloorArchive and setConfigArchive all write the same
     * definitionStore field that every lookup reads.
     */
    public static void setArchive(ResourceArchive archive) {
        definitionStore = archive;
    }

    /**
     * Feeds each nonzero opcode to decodeOpcode and stops at the first 0; decodeFields and
     * readOpcodes run the same loop.
     */
    void decode(ByteReader reader, int unused, int unusedB) {
        while (true) {
            int opcode = reader.readUnsignedByte(-1245434064);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, unused, 1991220509);
        }
    }

    public static void setDefinitionArchive(ResourceArchive archive) {
        definitionStore = archive;
    }

    public static void setFloorArchive(ResourceArchive archive) {
        definitionStore = archive;
    }

    public static MathUtil lookupFloor(int id) {
        MathUtil cached = (MathUtil) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(1, id, (byte) -114);
        MathUtil created = new MathUtil();
        if (data != null) {
            created.decode(new ByteReader(data), id, -988393057);
        }
        created.refreshColor(-1249115983);
        definitionCache.putEntry(created, id);
        return created;
    }

    public static MathUtil findFloor(int id) {
        MathUtil cached = (MathUtil) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(1, id, (byte) -125);
        MathUtil created = new MathUtil();
        if (data != null) {
            created.decode(new ByteReader(data), id, 1099565655);
        }
        created.refreshColor(-1249115983);
        definitionCache.putEntry(created, id);
        return created;
    }

    public static MathUtil fetchFloor(int id) {
        MathUtil cached = (MathUtil) definitionCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = definitionStore.getFile(1, id, (byte) -96);
        MathUtil created = new MathUtil();
        if (data != null) {
            created.decode(new ByteReader(data), id, -128937314);
        }
        created.refreshColor(-1249115983);
        definitionCache.putEntry(created, id);
        return created;
    }

    public static MathUtil loadFloor(int id) {
        MathUtil cached = (MathUtil) definitionCache.getEntry(id);
        if (null == cached) {
            byte[] data = definitionStore.getFile(1, id, (byte) -81);
            MathUtil created = new MathUtil();
            if (data != null) {
                created.decode(new ByteReader(data), id, -1058943278);
            }
            created.refreshColor(-1249115983);
            definitionCache.putEntry(created, id);
            return created;
        }
        return cached;
    }

    public static void setConfigArchive(ResourceArchive archive) {
        definitionStore = archive;
    }

    /**
     * refreshColor, resetColor and resetColorAlt each rerun the conversion from colorValue,
     * overwriting all four derived fields.
     */
    void resetColor() {
        rgbToHsl(colorValue * -777226959, -1845456174);
    }

    /**
     * Stores the applet and code base in ContainerCodec statics; mode is not read.
     */
    public static void setApplet(Applet applet, String codeBase, int mode) {
        ContainerCodec.applet = applet;
        ContainerCodec.codeBase = codeBase;
    }

    void decodeFields(ByteReader reader, int unused) {
        while (true) {
            int opcode = reader.readUnsignedByte(-345457236);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, unused, 1995885898);
        }
    }

    void decodeColorField(ByteReader reader, int opcode, int unused) {
        if (opcode == 1) {
            colorValue = reader.readMedium(611386443) * 1206961105;
        }
    }

    void decodeColorOpcode(ByteReader reader, int opcode, int unused) {
        if (opcode == 1) {
            colorValue = reader.readMedium(1457462114) * 1206961105;
        }
    }

    /**
     * Takes the plane from node.pos and an id from the low 32 bits of its timestamp, unlinks the
     * node, then removes every widget node whose timestamp carries that plane in bits 48 to 63
     * before looking up the id.
     */
    static final void selectFloor(SecondaryColor node, boolean clear, int unused) {
        int plane = node.pos * -1385416029;
        int time = (int) node.timestamp;
        node.unlink();
        if (clear) {
            TileBits.clearCompletedEntries(plane, -1996137882);
        }
        for (IntegerNode entry = (IntegerNode) client.widgetNodes.firstNode(); entry != null; entry = (IntegerNode) client.widgetNodes.nextNode()) {
            if (plane == (entry.timestamp >> 48 & 0xffffL)) {
                entry.unlink();
            }
        }
        ObjectDefinition2 def = ConnectionHub.getWidget(time, (byte) -48);
        if (def != null) {
            ModelArchive.markUpdated(def, -426897462);
        }
        ObjectArchive.pruneEntries((byte) 13);
        if (client.rootInterface * 1787246131 != -1) {
            WidgetHelper.refreshComponent(client.rootInterface * 1787246131, 1, (byte) 78);
        }
    }

    /**
     * Floor division for a positive divisor: Java's / truncates toward zero, so a negative value
     * gets 1 added first and 1 subtracted after. For -7 / 2, sign is 1, -6 / 2 is -3 and the
     * result is -4; 7 / 2 stays 3.
     */
    public static int signedDivide(int value, int divisor, byte unused) {
        int sign = value >>> 31;
        return (sign + value) / divisor - sign;
    }

    /**
     * Reads location ids, each followed by positions, all delta-coded, and places those inside the
     * 8 by 8 window at baseX, baseY on the given plane into the target chunk at offsetX, offsetY
     * after rotation. extra is not read.
     */
    static final void decodeMapTiles(byte[] data, int level, int offsetX, int offsetY, int plane, int baseX, int baseY, int rotation, SceneBuilder builder, CollisionMap[] maps, int extra) {
        ByteReader reader = new ByteReader(data);
        // Starting at -1 makes the first id equal its delta minus one; a zero delta ends the
        // stream.
        int packedIndex = -1;
        while (true) {
            int indexDelta = reader.readUSmartOffset((byte) -58);
            if (0 == indexDelta) {
                return;
            }
            packedIndex += indexDelta;
            int position = 0;
            while (true) {
                int posDelta = reader.readUSmartOffset((byte) 27);
                if (posDelta == 0) {
                    break;
                }
                // Position deltas are stored plus one, since 0 ends the list. Position 4227
                // decodes to localY 3, localX 2 and tilePlane 1.
                position += posDelta - 1;
                int localY = position & 0x3f;
                int localX = position >> 6 & 0x3f;
                int tilePlane = position >> 12;
                int info = reader.readUnsignedByte(-1078383340);
                int shape = info >> 2;
                int rot = info & 3;
                if (plane == tilePlane && localX >= baseX && localX < baseX + 8 &&
                        localY >= baseY && localY < 8 + baseY) {
                    LocDefinition loc = ArchiveCursor.getLocDefinition(packedIndex, (byte) -127);
                    int tileX = offsetX + ByteReader.transformCoords(localX & 7, localY & 7, rotation,
                            loc.sizeX * 1832905927, loc.sizeY * 1221908201, rot, 675644959);
                    int chunkY = offsetY;
                    int innerX = localX & 7;
                    int innerY = localY & 7;
                    int chunkRotation = rotation;
                    int sizeX = loc.sizeX * 1832905927;
                    int sizeY = loc.sizeY * 1221908201;
                    // Odd object rotations swap the footprint's width and length.
                    if ((rot & 1) == 1) {
                        int swap = sizeX;
                        sizeX = sizeY;
                        sizeY = swap;
                    }
                    // Rotates the tile's Y within the chunk by the chunk rotation, allowing for
                    // the footprint; with one turn, innerX 2 and sizeX 1, rotatedY is 7 - 2 - 0 =
                    // 5.
                    int turns = chunkRotation & 3;
                    int rotatedY;
                    if (turns == 0) {
                        rotatedY = innerY;
                    } else if (turns == 1) {
                        rotatedY = 7 - innerX - (sizeX - 1);
                    } else if (2 == turns) {
                        rotatedY = 7 - innerY - (sizeY - 1);
                    } else {
                        rotatedY = innerX;
                    }
                    int tileY = rotatedY + chunkY;
                    // Only tiles 1 through 102 on both axes are placed; edge tiles are skipped.
                    if (tileX > 0 && tileY > 0 && tileX < 103 && tileY < 103) {
                        int lvl = level;
                        // A set bit 2 in tileFlags plane 1 lowers the collision level by one, and
                        // a level below 0 passes a null map.
                        if ((CollisionData2.tileFlags[1][tileX][tileY] & 2) == 2) {
                            lvl--;
                        }
                        CollisionMap map = null;
                        if (lvl >= 0) {
                            map = maps[lvl];
                        }
                        // Addition binds tighter than &, so the final rotation is (rotation + rot)
                        // & 3; 3 + 2 gives 1.
                        ColorSettings.placeLocation(level, tileX, tileY, packedIndex, rotation + rot & 3, shape, builder, map, (byte) -68);
                    }
                }
            }
        }
    }

    MathUtil() {
    }

    void resetColorAlt() {
        rgbToHsl(colorValue * -777226959, 1506949033);
    }

    void readOpcodes(ByteReader reader, int unused) {
        while (true) {
            int opcode = reader.readUnsignedByte(-1294023040);
            if (0 == opcode) {
                return;
            }
            decodeOpcode(reader, opcode, unused, 2050811516);
        }
    }
}
