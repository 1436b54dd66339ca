/**
 * A location (scenery object) type: its footprint, collision, menu, map sprite, ambient sound,
 * varbit/varp variants and the models it is drawn with. ArchiveCursor.getLocDefinition decodes it
 * from file id of group 6 of the config archive (GameLoader.archive) and keeps it in cache; its
 * models come from ArchiveCursor.source and are kept lit in modelCache.
 *
 * <p>Data layout: a stream of records, each an opcode byte followed by its values, ended by
 * opcode 0. Numbers are big-endian; u8/u16 unsigned, s8 signed; strings end with a zero byte.
 * <table border="1">
 * <caption>Location opcodes</caption>
 * <tr><th>opcode</th><th>values</th><th>meaning (default)</th></tr>
 * <tr><td>1</td><td>u8 n, n x (u16 model, u8 type)</td><td>models and the loc type (0-22) each
 * one draws; all parts of one type are merged (none)</td></tr>
 * <tr><td>2</td><td>string</td><td>name ("null")</td></tr>
 * <tr><td>3</td><td>u8 width, u8 length</td><td>footprint in tiles at rotation 0 (1, 1)</td></tr>
 * <tr><td>4</td><td>u8 clip type, u8 blocks projectiles (0/1)</td><td>collision: 0 none, 1 a
 * floor decoration that blocks its tile, other values block the footprint or wall (2, 1)</td></tr>
 * <tr><td>5</td><td>u8</td><td>interact type, 0 for scenery that cannot be clicked (1 when the
 * loc has an action, else 0)</td></tr>
 * <tr><td>6</td><td>u8</td><td>flag type: 1 adds 256 to the loc's scene data (0)</td></tr>
 * <tr><td>7</td><td>u16</td><td>animation (sequence) id, 65535 none (none)</td></tr>
 * <tr><td>8</td><td>u8</td><td>wall decoration displacement in scene units (16)</td></tr>
 * <tr><td>9</td><td>u16</td><td>minimap sprite index, 65535 none (none)</td></tr>
 * <tr><td>20</td><td>-</td><td>casts no shadow (walls shade the ground)</td></tr>
 * <tr><td>21</td><td>-</td><td>occludes (no)</td></tr>
 * <tr><td>22</td><td>-</td><td>always shown, also in low memory (no)</td></tr>
 * <tr><td>23</td><td>-</td><td>walkable: clip type 0, no projectile blocking (no)</td></tr>
 * <tr><td>24</td><td>-</td><td>contoured: model vertices follow the ground heights (no)</td></tr>
 * <tr><td>30-34</td><td>string</td><td>menu action 1-5 (none)</td></tr>
 * <tr><td>40</td><td>u8 n, n x (u16 from, u16 to)</td><td>recolour (none)</td></tr>
 * <tr><td>41</td><td>u8 n, n x (u16 from, u16 to)</td><td>retexture (none)</td></tr>
 * <tr><td>42</td><td>s8 ambient, s8 contrast</td><td>added to the lighting 64 and 850 (0, 0)</td></tr>
 * <tr><td>50</td><td>u16 sound, u8 radius</td><td>looping ambient sound (65535 none) heard up to
 * radius tiles (radius must be 1 or more where a sound is given) (none, 0)</td></tr>
 * <tr><td>51</td><td>u16 min, u16 max, u8 n, n x u16 sound</td><td>one-shot sounds picked at
 * random every min to max ticks (none)</td></tr>
 * <tr><td>60</td><td>u16 varbit, u16 varp, u8 n, n x u16 loc</td><td>variants: the value of the
 * varbit (65535 none), else the varp, picks the loc drawn instead; 65535 entries and values out of
 * range draw nothing (none)</td></tr>
 * </table>
 *
 * <p>The footprint, displacement and sound fields stand under several names because callers use
 * them so: locId holds id, sizeX and tileX hold width, sizeY and tileY length, decorOffset decorDisplacement;
 * objectId, radius, minDelay, maxDelay and candidateIds are the ambient sound.
 */
public class LocDefinition extends DualNode {

    static LruCache cache = new LruCache(64);

    /** Lit models by id, type and rotation. */
    static LruCache modelCache = new LruCache(50);

    int id;
    /** The id again, as the menu code names it. */
    int locId;
    String name = "null";
    String[] actions;
    int width = -275442441;
    int length = -1373937319;
    int sizeX;
    int sizeY;
    int tileX;
    int tileY;
    int clipType = 2 * -1895486563;
    boolean blocksProjectile = true;
    int interactType = -1 * -1009648759;
    int flagType;
    int animationId = -1 * -81554395;
    int decorDisplacement = 16 * -28498723;
    int decorOffset;
    int mapSpriteId = -1 * 2079915545;
    boolean castsShadow = true;
    boolean occludes;
    boolean alwaysShown;
    /** Walkable: the loader then clears the clip type and projectile blocking. */
    boolean ready;
    boolean contoured;
    int[] modelIds;
    int[] modelTypes;
    short[] recolorFrom;
    short[] recolorTo;
    short[] retextureFrom;
    short[] retextureTo;
    int ambient;
    int contrast;
    /** Looping sound id. */
    int objectId = -1 * -1581974417;
    /** Sound radius in tiles. */
    int radius;
    int minDelay;
    int maxDelay;
    /** One-shot sound ids. */
    int[] candidateIds;
    int varbitId = -1;
    int varpId = -1;
    /** Variant loc ids, -1 for none. */
    int[] transforms;

    void readFrom(ByteReader buffer, byte guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-1832513131);
            if (opcode == 0) {
                return;
            }
            this.readOpcode(buffer, opcode);
        }
    }

    void readOpcode(ByteReader buffer, int opcode) {
        if (opcode == 1) {
            int count = buffer.readUnsignedByte(-1832513131);
            this.modelIds = new int[count];
            this.modelTypes = new int[count];
            for (int i = 0; i < count; ++i) {
                this.modelIds[i] = buffer.readUnsignedShort(-1902658204);
                this.modelTypes[i] = buffer.readUnsignedByte(-1832513131);
            }
        } else if (opcode == 2) {
            this.name = buffer.readString(2092337497);
        } else if (opcode == 3) {
            this.width = buffer.readUnsignedByte(-1832513131) * -275442441;
            this.length = buffer.readUnsignedByte(-1832513131) * -1373937319;
        } else if (opcode == 4) {
            this.clipType = buffer.readUnsignedByte(-1832513131) * -1895486563;
            this.blocksProjectile = buffer.readUnsignedByte(-1832513131) == 1;
        } else if (opcode == 5) {
            this.interactType = buffer.readUnsignedByte(-1832513131) * -1009648759;
        } else if (opcode == 6) {
            this.flagType = buffer.readUnsignedByte(-1832513131) * 1217661063;
        } else if (opcode == 7) {
            this.animationId = readId(buffer) * -81554395;
        } else if (opcode == 8) {
            this.decorDisplacement = buffer.readUnsignedByte(-1832513131) * -28498723;
        } else if (opcode == 9) {
            this.mapSpriteId = readId(buffer) * 2079915545;
        } else if (opcode == 20) {
            this.castsShadow = false;
        } else if (opcode == 21) {
            this.occludes = true;
        } else if (opcode == 22) {
            this.alwaysShown = true;
        } else if (opcode == 23) {
            this.ready = true;
        } else if (opcode == 24) {
            this.contoured = true;
        } else if (opcode >= 30 && opcode < 35) {
            if (this.actions == null) {
                this.actions = new String[5];
            }
            this.actions[opcode - 30] = buffer.readString(2092337497);
        } else if (opcode == 40 || opcode == 41) {
            short[][] pairs = readPairs(buffer);
            if (opcode == 40) {
                this.recolorFrom = pairs[0];
                this.recolorTo = pairs[1];
            } else {
                this.retextureFrom = pairs[0];
                this.retextureTo = pairs[1];
            }
        } else if (opcode == 42) {
            this.ambient = buffer.readByte(-119689766);
            this.contrast = buffer.readByte(-119689766);
        } else if (opcode == 50) {
            this.objectId = readId(buffer) * -1581974417;
            this.radius = buffer.readUnsignedByte(-1832513131) * -1995053667;
        } else if (opcode == 51) {
            this.minDelay = buffer.readUnsignedShort(-1902658204) * 1431688575;
            this.maxDelay = buffer.readUnsignedShort(-1902658204) * -1631855545;
            int count = buffer.readUnsignedByte(-1832513131);
            this.candidateIds = new int[count];
            for (int i = 0; i < count; ++i) {
                this.candidateIds[i] = buffer.readUnsignedShort(-1902658204);
            }
        } else if (opcode == 60) {
            this.varbitId = readId(buffer);
            this.varpId = readId(buffer);
            int count = buffer.readUnsignedByte(-1832513131);
            this.transforms = new int[count];
            for (int i = 0; i < count; ++i) {
                this.transforms[i] = readId(buffer);
            }
        }
    }

    /** A u8 count, then that many (from, to) u16 pairs: the recolour and retexture tables. */
    static short[][] readPairs(ByteReader buffer) {
        int count = buffer.readUnsignedByte(-1832513131);
        short[][] pairs = new short[2][count];
        for (int i = 0; i < count; ++i) {
            pairs[0][i] = (short) buffer.readUnsignedShort(-1902658204);
            pairs[1][i] = (short) buffer.readUnsignedShort(-1902658204);
        }
        return pairs;
    }

    /** A u16 where 65535 stands for -1. */
    static int readId(ByteReader buffer) {
        int value = buffer.readUnsignedShort(-1902658204);
        return value == 65535 ? -1 : value;
    }

    /** Fills the defaults that depend on other fields and the names callers share. */
    void finish(byte guard) {
        if (this.interactType * -1087968583 == -1) {
            this.interactType = (this.actions != null ? 1 : 0) * -1009648759;
        }
        this.locId = this.id;
        this.sizeX = this.tileX = this.width;
        this.sizeY = this.tileY = this.length;
        this.decorOffset = this.decorDisplacement;
    }

    /** The variant for the current varbit or varp value; null when it draws nothing. */
    LocDefinition transform(int guard) {
        int index = -1;
        if (this.varbitId != -1) {
            index = ObjectDefinition.getBitValue(this.varbitId, 1906569988);
        } else if (this.varpId != -1) {
            index = Varps.clientValues[this.varpId];
        }
        if (index < 0 || index >= this.transforms.length || this.transforms[index] == -1) {
            return null;
        }
        return ArchiveCursor.getLocDefinition(this.transforms[index], (byte) -52);
    }

    /** True when the loc or one of its variants can play an ambient sound. */
    boolean hasAmbientSound(byte guard) {
        return this.objectId * 1816388239 != -1 || this.candidateIds != null || this.transforms != null;
    }

    /** True when every model of the loc is available. */
    boolean isLoaded(int guard) {
        if (this.modelIds == null) {
            return true;
        }
        boolean loaded = true;
        for (int i = 0; i < this.modelIds.length; ++i) {
            loaded &= ArchiveCursor.source.isFileCached(this.modelIds[i], 0, guard);
        }
        return loaded;
    }

    /** True when every model drawn for the given loc type is available. */
    boolean isModelLoaded(int type, byte guard) {
        if (this.modelIds == null) {
            return true;
        }
        boolean loaded = true;
        for (int i = 0; i < this.modelIds.length; ++i) {
            if (this.modelTypes[i] == type) {
                loaded &= ArchiveCursor.source.isFileCached(this.modelIds[i], 0, 0);
            }
        }
        return loaded;
    }

    /**
     * The lit model for a loc type and rotation, null when the loc has none for that type or one
     * is not loaded. Rotation 0-3 turns the model a quarter turn each (west, north, east, south
     * facing for walls); 4-7 is the mirrored model (z negated) turned by rotation &amp; 3. Models
     * are cached, so callers must not change the result.
     */
    AnimatedModel getLitModel(int type, int rotation) {
        long key = ((long) (this.id * 1944152765) << 10) + (type << 3) + rotation;
        AnimatedModel model = (AnimatedModel) modelCache.getEntry(key);
        if (model != null) {
            return model;
        }
        if (this.modelIds == null) {
            return null;
        }
        Model[] parts = new Model[this.modelIds.length];
        int count = 0;
        for (int i = 0; i < this.modelIds.length; ++i) {
            if (this.modelTypes[i] == type) {
                Model part = Model.load(ArchiveCursor.source, this.modelIds[i], 0);
                if (part == null) {
                    return null;
                }
                parts[count++] = part;
            }
        }
        if (count == 0) {
            return null;
        }
        Model merged = count == 1 ? parts[0] : new Model(parts, count);
        merged.recolor(this.recolorFrom, this.recolorTo, this.retextureFrom, this.retextureTo);
        if (rotation > 3) {
            for (int i = 0; i < merged.vertexCount; ++i) {
                merged.verticesZ[i] = -merged.verticesZ[i];
            }
            int[] swap = merged.faceB;
            merged.faceB = merged.faceC;
            merged.faceC = swap;
        }
        model = merged.light(64 + this.ambient, 850 + this.contrast, -30, -50, -30);
        turn(model, rotation & 3);
        modelCache.putEntry(model, key);
        return model;
    }

    static void turn(AnimatedModel model, int quarters) {
        if (quarters == 1) {
            model.rotate90();
        } else if (quarters == 2) {
            model.rotate180();
        } else if (quarters == 3) {
            model.rotate270();
        }
    }

    /**
     * Moves each vertex by the ground height under it, relative to the height z the model stands
     * at, for a model centred at (x, y) in scene units on the tile corner heights.
     */
    static void contour(AnimatedModel model, int[][] heights, int x, int z, int y) {
        int last = heights.length - 2;
        for (int i = 0; i < model.vertexCount; ++i) {
            int vx = x + model.verticesX[i];
            int vy = y + model.verticesZ[i];
            int tx = Math.max(0, Math.min(last, vx >> 7));
            int ty = Math.max(0, Math.min(last, vy >> 7));
            int fx = Math.max(0, Math.min(128, vx - (tx << 7)));
            int fy = Math.max(0, Math.min(128, vy - (ty << 7)));
            int south = heights[tx][ty] * (128 - fx) + heights[tx + 1][ty] * fx >> 7;
            int north = heights[tx][ty + 1] * (128 - fx) + heights[tx + 1][ty + 1] * fx >> 7;
            model.verticesY[i] += (south * (128 - fy) + north * fy >> 7) - z;
        }
        model.calculateBounds();
    }

    /**
     * The model for a loc placed at (x, y) in scene units standing at height z; heights are the
     * plane's tile corner heights. Null when the loc has no model for the type.
     */
    AnimatedModel getModel(int type, int rotation, int[][] heights, int x, int z, int y, int guard) {
        AnimatedModel model = this.getLitModel(type, rotation);
        if (model == null || !this.contoured) {
            return model;
        }
        model = model.copy(true);
        contour(model, heights, x, z, y);
        return model;
    }

    AnimatedModel getRenderable(int type, int rotation, int[][] heights, int x, int z, int y, short guard) {
        return this.getModel(type, rotation, heights, x, z, y, guard);
    }

    /**
     * As above with frame of sequence applied (none when sequence is null). The result is a shared
     * scratch copy, valid until the next animated model is made.
     */
    AnimatedModel getModel(int type, int rotation, int[][] heights, int x, int z, int y, ConfigDefinition sequence, int frame, byte guard) {
        if (sequence == null) {
            return this.getModel(type, rotation, heights, x, z, y, guard);
        }
        AnimatedModel model = this.getLitModel(type, rotation);
        if (model == null) {
            return null;
        }
        model = sequence.pushModeCheck(model, frame, 4 - (rotation & 3));
        if (this.contoured) {
            contour(model, heights, x, z, y);
        }
        return model;
    }
}
