/**
 * Decodes a model definition from an opcode-tagged byte stream and turns it into a renderable
 * Model. Each record is a run of opcode bytes, each followed by its payload, and a zero byte ends
 * the run. The record supplies a list of part model ids, recolor and retexture pairs, a scale
 * value, a mirrored flag and five optional slot model ids. The build methods load every listed
 * part from modelArchive, merge them and then apply the recolor and retexture pairs. The readiness
 * checks ask the same archive whether those ids are cached. Static loaders read records from group
 * 3 of archive, so init must run before them, and they keep one shared instance per id in an LRU
 * cache.
 */
public class ModelDefinition extends DualNode {
    /**
     * Set by opcode 1 to the unsigned byte multiplied by a fixed constant; the constructor gives
     * it a constant default.
     */
    public int scale;
    /**
     * Part model ids from opcode 2, read as unsigned shorts (0 to 65535). Null means the record
     * listed no parts, so the non-slot builders return null.
     */
    int[] models;
    /**
     * Paired by index with textureTo and filled by opcode 41; the two arrays always get the same
     * length.
     */
    short[] textureFrom;
    short[] textureTo;
    /**
     * Paired by index with colorTo and filled by opcode 40. Entry i is passed to Model.recolor
     * together with colorTo[i].
     */
    short[] colorFrom;
    short[] colorTo;
    /**
     * Five slot model ids set by opcodes 60 to 64, where opcode 60 + n writes index n. The value
     * -1 marks an empty slot, which every slot builder and check skips.
     */
    int[] slots;
    /**
     * Becomes true only when opcode 3 is present; no payload is read for it.
     */
    public boolean mirrored;
    static int loadedCount;

    // Reads opcodes until the terminating zero.
    void decode(ByteReader buffer, int dummy) {
        // Reads opcode after opcode until it meets a 0 byte. If the buffer ends before the
        // terminator, ByteReader's reads decide what happens.
        while (true) {
            int opcode = buffer.readUnsignedByte(-1325056144);
            if (0 == opcode) {
                return;
            }
            // An opcode that matches no branch reads no payload, so the byte after it is taken as
            // the next opcode.
            this.decodeOpcode(buffer, opcode, 1255795351);
        }
    }

    /**
     * Consumes the payload for one opcode and stores it in the matching field. Repeating an opcode
     * replaces the arrays it built earlier rather than appending to them.
     */
    void decodeOpcode(ByteReader buffer, int opcode, int dummy) {
        if (1 == opcode) {
            this.scale = buffer.readUnsignedByte(-139794975) * -930688349;
        } else if (opcode == 2) {
            // A count byte (0 to 255) comes before the ids. A count of 0 leaves an empty, non-null
            // array.
            int count = buffer.readUnsignedByte(-1833374295);
            this.models = new int[count];

            for (int i = 0; i < count; ++i) {
                this.models[i] = buffer.readUnsignedShort(-2049352939);
            }
        } else if (3 == opcode) {
            this.mirrored = true;
        } else if (opcode == 40) {
            // The count byte is followed by count interleaved pairs of unsigned shorts, each pair
            // being a source value and then its replacement.
            int count = buffer.readUnsignedByte(-1007656593);
            this.colorFrom = new short[count];
            this.colorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                // The cast keeps the low 16 bits, so an unsigned 65535 is stored as -1 and 40000
                // as -25536.
                this.colorFrom[i] = (short) buffer.readUnsignedShort(-1972887930);
                this.colorTo[i] = (short) buffer.readUnsignedShort(-2133488581);
            }
        } else if (41 == opcode) {
            int count = buffer.readUnsignedByte(-1617107937);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.textureFrom[i] = (short) buffer.readUnsignedShort(-1866967399);
                this.textureTo[i] = (short) buffer.readUnsignedShort(-1863320487);
            }
        } else if (opcode >= 60 && opcode < 70) {
            // Opcode 62, for example, stores an unsigned short in slots[2].
            this.slots[opcode - 60] = buffer.readUnsignedShort(-1965790924);
        }

    }

    /**
     * Decodes opcodes 1, 2, 3, 40, 41 and the 60 range with the same layout as decodeOpcode.
     */
    void applyOpcode(ByteReader buffer, int opcode) {
        if (1 == opcode) {
            this.scale = buffer.readUnsignedByte(-949805611) * -930688349;
        } else if (opcode == 2) {
            int count = buffer.readUnsignedByte(-1949446245);
            this.models = new int[count];

            for (int i = 0; i < count; ++i) {
                this.models[i] = buffer.readUnsignedShort(-1941338433);
            }
        } else if (3 == opcode) {
            this.mirrored = true;
        } else if (opcode == 40) {
            int count = buffer.readUnsignedByte(-374565364);
            this.colorFrom = new short[count];
            this.colorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.colorFrom[i] = (short) buffer.readUnsignedShort(-1974894920);
                this.colorTo[i] = (short) buffer.readUnsignedShort(-2122130823);
            }
        } else if (41 == opcode) {
            int count = buffer.readUnsignedByte(-2018639942);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.textureFrom[i] = (short) buffer.readUnsignedShort(-2053626089);
                this.textureTo[i] = (short) buffer.readUnsignedShort(-2066316025);
            }
        } else if (opcode >= 60 && opcode < 70) {
            this.slots[opcode - 60] = buffer.readUnsignedShort(-2126596887);
        }

    }

    /**
     * Opcodes 1, 2, 3 and 40 are read here with the same layout as decodeOpcode.
     */
    void processOpcode(ByteReader buffer, int opcode) {
        if (1 == opcode) {
            this.scale = buffer.readUnsignedByte(-139794975) * -930688349;
        } else if (opcode == 2) {
            int count = buffer.readUnsignedByte(-1833374295);
            this.models = new int[count];

            for (int i = 0; i < count; ++i) {
                this.models[i] = buffer.readUnsignedShort(-2049352939);
            }
        } else if (3 == opcode) {
            this.mirrored = true;
        } else if (opcode == 40) {
            int count = buffer.readUnsignedByte(-1007656593);
            this.colorFrom = new short[count];
            this.colorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.colorFrom[i] = (short) buffer.readUnsignedShort(-1972887930);
                this.colorTo[i] = (short) buffer.readUnsignedShort(-2133488581);
            }
        } else if (414810362 == opcode) {
            int count = buffer.readUnsignedByte(-1617107937);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.textureFrom[i] = (short) buffer.readUnsignedShort(-1866967399);
                this.textureTo[i] = (short) buffer.readUnsignedShort(-1863320487);
            }
        } else if (opcode >= -1436117307 && opcode < 70) {
            this.slots[opcode - 60] = buffer.readUnsignedShort(-1965790924);
        }

    }

    void handleOpcode(ByteReader buffer, int opcode) {
        // The opcode 1 test is inverted, so the scale read sits in the final else branch. The
        // other branches match decodeOpcode.
        if (1 != opcode) {
            if (opcode == 2) {
                int count = buffer.readUnsignedByte(-1092805475);
                this.models = new int[count];

                for (int i = 0; i < count; ++i) {
                    this.models[i] = buffer.readUnsignedShort(-1932420553);
                }
            } else if (3 == opcode) {
                this.mirrored = true;
            } else if (opcode == 40) {
                int count = buffer.readUnsignedByte(-959390838);
                this.colorFrom = new short[count];
                this.colorTo = new short[count];

                for (int i = 0; i < count; ++i) {
                    this.colorFrom[i] = (short) buffer.readUnsignedShort(-1902485582);
                    this.colorTo[i] = (short) buffer.readUnsignedShort(-1939367202);
                }
            } else if (41 == opcode) {
                int count = buffer.readUnsignedByte(-444549195);
                this.textureFrom = new short[count];
                this.textureTo = new short[count];

                for (int i = 0; i < count; ++i) {
                    this.textureFrom[i] = (short) buffer.readUnsignedShort(-1897543727);
                    this.textureTo[i] = (short) buffer.readUnsignedShort(-1854425900);
                }
            } else if (opcode >= 60 && opcode < 70) {
                this.slots[opcode - 60] = buffer.readUnsignedShort(-2014442455);
            }

        } else {
            this.scale = buffer.readUnsignedByte(-1314886127) * -930688349;
        }
    }

    /**
     * Decodes every opcode with the same payload layout as decodeOpcode.
     */
    void readOpcode(ByteReader buffer, int opcode) {
        if (1 == opcode) {
            this.scale = buffer.readUnsignedByte(-139794975) * -930688349;
        } else if (opcode == 2) {
            int count = buffer.readUnsignedByte(-1833374295);
            this.models = new int[count];

            for (int i = 0; i < count; ++i) {
                this.models[i] = buffer.readUnsignedShort(-2049352939);
            }
        } else if (3 == opcode) {
            this.mirrored = true;
        } else if (opcode == 40) {
            int count = buffer.readUnsignedByte(-1007656593);
            this.colorFrom = new short[count];
            this.colorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.colorFrom[i] = (short) buffer.readUnsignedShort(-1972887930);
                this.colorTo[i] = (short) buffer.readUnsignedShort(-2133488581);
            }
        } else if (41 == opcode) {
            int count = buffer.readUnsignedByte(-1617107937);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.textureFrom[i] = (short) buffer.readUnsignedShort(-1866967399);
                this.textureTo[i] = (short) buffer.readUnsignedShort(-1863320487);
            }
        } else if (opcode >= 60 && opcode < 70) {
            this.slots[opcode - 60] = buffer.readUnsignedShort(-1965790924);
        }

    }

    /**
     * Opcodes 1, 2, 3 and 41 are read here with the same layout as decodeOpcode.
     */
    void parseOpcode(ByteReader buffer, int opcode) {
        if (1 == opcode) {
            this.scale = buffer.readUnsignedByte(-139794975) * -930688349;
        } else if (opcode == 2) {
            int count = buffer.readUnsignedByte(-1833374295);
            this.models = new int[count];

            for (int i = 0; i < count; ++i) {
                this.models[i] = buffer.readUnsignedShort(-2049352939);
            }
        } else if (3 == opcode) {
            this.mirrored = true;
        } else if (opcode == -1137371493) {
            int count = buffer.readUnsignedByte(-1007656593);
            this.colorFrom = new short[count];
            this.colorTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.colorFrom[i] = (short) buffer.readUnsignedShort(-1972887930);
                this.colorTo[i] = (short) buffer.readUnsignedShort(-2133488581);
            }
        } else if (41 == opcode) {
            int count = buffer.readUnsignedByte(-1617107937);
            this.textureFrom = new short[count];
            this.textureTo = new short[count];

            for (int i = 0; i < count; ++i) {
                this.textureFrom[i] = (short) buffer.readUnsignedShort(-1866967399);
                this.textureTo[i] = (short) buffer.readUnsignedShort(-1863320487);
            }
        } else if (opcode >= 60 && opcode < -3644403) {
            this.slots[opcode - 60] = buffer.readUnsignedShort(-1965790924);
        }

    }

    /**
     * Loads each part id from modelArchive and combines the parts. It then applies all colour
     * swaps before all texture swaps, in record order. It returns null only when no opcode 2 was
     * decoded.
     */
    public Model createModel() {
        if (null == this.models) {
            return null;
        } else {
            Model[] parts = new Model[this.models.length];

            for (int i = 0; i < this.models.length; ++i) {
                parts[i] = Model.getModel(ModelDefinition.modelArchive, this.models[i], 0);
            }

            Model model;
            // With a single part no merged Model is built, so the recolor and retexture calls act
            // directly on the object Model.getModel returned.
            if (parts.length == 1) {
                model = parts[0];
            } else {
                // An empty list from count 0 still reaches this branch, giving a Model built from
                // zero parts.
                model = new Model(parts, parts.length);
            }

            int i;
            // The null check matters because opcode 40 may be absent. When it is present, colorTo
            // has the same length as colorFrom, so indexing it by i stays in range.
            if (null != this.colorFrom) {
                for (i = 0; i < this.colorFrom.length; ++i) {
                    model.recolor(this.colorFrom[i], this.colorTo[i]);
                }
            }

            if (null != this.textureFrom) {
                for (i = 0; i < this.textureFrom.length; ++i) {
                    model.retexture(this.textureFrom[i], this.textureTo[i]);
                }
            }

            return model;
        }
    }

    /**
     * Builds the same model as createModel, in the same steps: load the parts, merge them when
     * there are several, recolor, then retexture.
     */
    public Model buildModel() {
        if (null == this.models) {
            return null;
        }

        Model[] models = new Model[this.models.length];

        for (int i = 0; i < models.length; ++i) {
            models[i] = Model.getModel(ModelDefinition.modelArchive, this.models[i], 0);
        }

        Model model;
        if (models.length == 1) {
            model = models[0];
        } else {
            model = new Model(models, models.length);
        }

        if (null != this.colorFrom) {
            for (int i = 0; i < this.colorFrom.length; ++i) {
                model.recolor(this.colorFrom[i], this.colorTo[i]);
            }
        }

        if (null != this.textureFrom) {
            for (int i = 0; i < this.textureFrom.length; ++i) {
                model.retexture(this.textureFrom[i], this.textureTo[i]);
            }
        }

        return model;
    }

    /**
     * Builds the same model as createModel; the byte argument does not affect the result.
     */
    public Model getModel(byte dummy) {
        if (null == this.models) {
            return null;
        }

        Model[] models = new Model[this.models.length];

        for (int i = 0; i < models.length; ++i) {
            models[i] = Model.getModel(ModelDefinition.modelArchive, this.models[i], 0);
        }

        Model model;
        if (models.length == 1) {
            model = models[0];
        } else {
            model = new Model(models, models.length);
        }

        if (null != this.colorFrom) {
            for (int i = 0; i < this.colorFrom.length; ++i) {
                model.recolor(this.colorFrom[i], this.colorTo[i]);
            }
        }

        if (null != this.textureFrom) {
            for (int i = 0; i < this.textureFrom.length; ++i) {
                model.retexture(this.textureFrom[i], this.textureTo[i]);
            }
        }

        return model;
    }

    /**
     * Returns true only when every part id is cached in modelArchive. A definition with no part
     * list counts as ready, which matches createModel returning null with nothing to load.
     */
    public boolean modelsLoaded() {
        if (null == this.models) {
            return true;
        } else {
            boolean ready = true;

            // The loop has no early exit, so isFileCached is called for every id even after one
            // has already failed.
            for (int i = 0; i < this.models.length; ++i) {
                if (!ModelDefinition.modelArchive.isFileCached(this.models[i], 0, -522030231)) {
                    ready = false;
                }
            }

            return ready;
        }
    }

    /**
     * Gives the same answer as modelsLoaded, with the null test written first the other way round.
     */
    public boolean isModelsReady(int dummy) {
        if (null != this.models) {
            boolean ready = true;

            for (int i = 0; i < this.models.length; ++i) {
                if (!ModelDefinition.modelArchive.isFileCached(this.models[i], 0, -329031927)) {
                    ready = false;
                }
            }

            return ready;
        } else {
            return true;
        }
    }

    /**
     * These defaults apply when the record has no data or leaves out an opcode.
     */
    ModelDefinition() {
        this.scale = 930688349;
        // All five slots start empty, so a record with no opcodes 60 to 64 yields a slot model
        // built from zero parts.
        this.slots = new int[]{-1, -1, -1, -1, -1};
        this.mirrored = false;
    }

    /**
     * Routes the value by FlowControl.state. When state multiplied by the fixed factor equals
     * zero, the value goes to the handler's setMasterVolume. Otherwise it is multiplied by a
     * different fixed factor and stored in FlowControl.flagValue.
     */
    public static void setFlowValue(int value, int dummy) {
        if (FlowControl.state * 216145519 == 0) {
            FlowControl.handler.setMasterVolume(value, (byte) 0);
        } else {
            FlowControl.flagValue = value * 1862121751;
        }

    }

    /**
     * Archive holding the model files that both the part and slot builders load, and that the
     * readiness checks query. It is set by init.
     */
    static ResourceArchive modelArchive;
    /**
     * Archive whose group 3 holds the encoded definition records. It is set by init.
     */
    static ResourceArchive archive;
    /**
     * Holds decoded definitions keyed by id, so repeated lookups of the same id return one shared
     * instance.
     */
    public static LruCache cache = new LruCache(64);
    /**
     * Set by init to the file count of group 3 multiplied by a fixed constant.
     */
    public static int modelIndex;
    public static final int MODEL_LIMIT = 192;
    public static final int SLOT_LIMIT = 231;
    public static final int CACHE_LIMIT = 244;

    /**
     * Collects the non-empty slots into the front of a five-element array, in slot order. It then
     * always builds a merged Model from them and applies the colour and texture swaps as the part
     * builders do.
     */
    public Model getSlotModel(int dummy) {
        Model[] models = new Model[5];
        int count = 0;
        // For example, slots {5, -1, 7, -1, -1} produce models[0] for id 5 and models[1] for id 7,
        // with count 2. The remaining array entries stay null and lie beyond count.
        for (int i = 0; i < 5; ++i) {
            if (-1 != this.slots[i]) {
                models[count++] = Model.getModel(ModelDefinition.modelArchive, this.slots[i], 0);
            }
        }
        // Unlike the part builders, even a single slot goes through the merging constructor, and
        // no null is ever returned.
        Model model = new Model(models, count);
        if (null != this.colorFrom) {
            for (int i = 0; i < this.colorFrom.length; ++i) {
                model.recolor(this.colorFrom[i], this.colorTo[i]);
            }
        }
        if (null != this.textureFrom) {
            for (int i = 0; i < this.textureFrom.length; ++i) {
                model.retexture(this.textureFrom[i], this.textureTo[i]);
            }
        }
        return model;
    }

    /**
     * Builds the same slot model as getSlotModel, with the same compaction and swap order.
     */
    public Model createSlotModel() {
        Model[] models = new Model[5];
        int count = 0;
        for (int i = 0; i < 5; ++i) {
            if (-1 != this.slots[i]) {
                models[count++] = Model.getModel(ModelDefinition.modelArchive, this.slots[i], 0);
            }
        }
        Model model = new Model(models, count);
        if (null != this.colorFrom) {
            for (int i = 0; i < this.colorFrom.length; ++i) {
                model.recolor(this.colorFrom[i], this.colorTo[i]);
            }
        }
        if (null != this.textureFrom) {
            for (int i = 0; i < this.textureFrom.length; ++i) {
                model.retexture(this.textureFrom[i], this.textureTo[i]);
            }
        }
        return model;
    }

    /**
     * Builds the same slot model as getSlotModel.
     */
    public Model buildSlotModel() {
        Model[] models = new Model[5];
        int count = 0;
        for (int i = 0; i < 5; ++i) {
            if (-1 != this.slots[i]) {
                models[count++] = Model.getModel(ModelDefinition.modelArchive, this.slots[i], 0);
            }
        }
        Model model = new Model(models, count);
        if (this.colorFrom != null) {
            for (int i = 0; i < this.colorFrom.length; ++i) {
                model.recolor(this.colorFrom[i], this.colorTo[i]);
            }
        }
        if (null != this.textureFrom) {
            for (int i = 0; i < this.textureFrom.length; ++i) {
                model.retexture(this.textureFrom[i], this.textureTo[i]);
            }
        }
        return model;
    }

    /**
     * Returns true when every non-empty slot id is cached, and also when all five slots are -1.
     * Empty slots are not queried.
     */
    public boolean slotModelsLoaded() {
        boolean ready = true;
        for (int i = 0; i < 5; ++i) {
            if (-1 != this.slots[i] && !ModelDefinition.modelArchive.isFileCached(this.slots[i], 0, 418152618)) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Gives the same answer as slotModelsLoaded.
     */
    public boolean areSlotModelsReady(byte dummy) {
        boolean ready = true;
        for (int i = 0; i < 5; ++i) {
            if (this.slots[i] != -1 && !ModelDefinition.modelArchive.isFileCached(this.slots[i], 0, 794201586)) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Gives the same answer as slotModelsLoaded.
     */
    public boolean checkSlotModels() {
        boolean ready = true;
        for (int i = 0; i < 5; ++i) {
            if (this.slots[i] != -1 && !ModelDefinition.modelArchive.isFileCached(this.slots[i], 0, 2006924992)) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Must be called before any definition lookup or model build, because those read the two
     * static archives it assigns.
     */
    public static void init(ResourceArchive idx3, ResourceArchive modelArchive) {
        ModelDefinition.archive = idx3;
        ModelDefinition.modelArchive = modelArchive;
        // This reads the file count of group 3, the same group that getDefinition reads records
        // from.
        modelIndex = ModelDefinition.archive.getFileCount(3, -1382443332) * 15847945;
    }

    /**
     * On a cache miss it reads the record for id from group 3 and decodes it. It then caches the
     * result whether decoding happened or not.
     */
    public static ModelDefinition getDefinition(int id) {
        ModelDefinition definition = (ModelDefinition) cache.getEntry(id);
        if (null != definition) {
            return definition;
        }
        byte[] data = archive.getFile(3, id, (byte) -58);
        definition = new ModelDefinition();
        // When the archive returns no data, the definition keeps only its constructor defaults,
        // with no parts, empty slots and mirrored false.
        if (data != null) {
            definition.decode(new ByteReader(data), -1279313551);
        }
        // The definition is cached even when data was missing, so later calls return that same
        // default instance without reading the archive again.
        cache.putEntry(definition, id);
        return definition;
    }

    /**
     * Follows the same cache-then-archive steps as getDefinition.
     */
    public static ModelDefinition lookupDefinition(int id) {
        ModelDefinition definition = (ModelDefinition) cache.getEntry(id);
        if (null != definition) {
            return definition;
        }
        byte[] data = archive.getFile(3, id, (byte) -121);
        definition = new ModelDefinition();
        if (data != null) {
            definition.decode(new ByteReader(data), -1869086891);
        }
        cache.putEntry(definition, id);
        return definition;
    }

    /**
     * Follows the same steps as getDefinition, with the cache-hit test inverted.
     */
    public static ModelDefinition loadDefinition(int id) {
        ModelDefinition definition = (ModelDefinition) cache.getEntry(id);
        if (null == definition) {
            byte[] data = archive.getFile(3, id, (byte) -67);
            definition = new ModelDefinition();
            if (null != data) {
                definition.decode(new ByteReader(data), -1802685269);
            }
            cache.putEntry(definition, id);
            return definition;
        }
        return definition;
    }

    /**
     * Follows the cache-then-archive pattern of getDefinition, but for MathUtil definitions. The
     * id is also passed to decode.
     */
    public static MathUtil loadIndexedDefinition(int id, int dummy) {
        MathUtil definition = (MathUtil) MathUtil.definitionCache.getEntry(id);
        if (null == definition) {
            // Indexed definitions are read from group 1 of MathUtil's own archive and use
            // their own cache.
            byte[] data = MathUtil.definitionStore.getFile(1, id, (byte) -92);
            MathUtil loaded = new MathUtil();
            if (data != null) {
                loaded.decode(new ByteReader(data), id, -271003405);
            }
            // refreshColor runs even when no data was found, so a cached entry has always been
            // through it.
            loaded.refreshColor(-1249115983);
            MathUtil.definitionCache.putEntry(loaded, id);
            return loaded;
        }
        return definition;
    }

}
