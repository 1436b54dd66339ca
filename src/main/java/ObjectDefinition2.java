/**
 * Holds one definition decoded from a file of indexArchive, together with the static tables and
 * caches that load, look up and unload such definitions. A group is filled by one of the
 * loadArchiveGroup methods. Each stamps a slot's packed definitionId, then passes the bytes to
 * readModern when the first byte is 0xFF, or to readLegacy otherwise; getDefinition and
 * findDefinition split a packed id back into group and file. Instances build derived assets on
 * demand: effect-processed models and per-row pixel spans from textureArchive, lit entity models
 * from geometryArchive and other sources, and icons. Each asset is memoized in a static LruCache,
 * and a failed load is reported through the static loadFailed flag. Most int fields are stored
 * multiplied by one constant and read back through a second, so any new read or write of a field
 * must reuse the constants its existing uses have. One of the initArchives methods must run first,
 * since it binds the archives and allocates the per-group tables.
 */
public class ObjectDefinition2 extends Node2 {

    /**
     * Group index for definition files: its group count sizes both per-group tables, and every
     * loader tests group readiness on it and reads definition bytes from it.
     */
    static ResourceArchive indexArchive;
    /**
     * Passed together with textureArchive to CameraState.loadModelFromStores whenever an icon is
     * built for recolorIndex.
     */
    static ResourceArchive readHeader;
    /**
     * Source of RasterBuffer models for the buildModel and getModelAt methods, and the first store
     * handed to the icon loader.
     */
    static ResourceArchive textureArchive;
    /**
     * Only buildEntity and buildEntityAlt read from it, loading the raw Model for entity type 1.
     */
    static ResourceArchive geometryArchive;
    /**
     * One entry per group of indexArchive: true once a load pass over that group has finished, and
     * false again after an unload, which makes the next load pass refill the emptied slots.
     */
    static boolean[] loadedFlags;
    /**
     * First index is the group, second the file within it; a row stays null until its group is
     * first loaded, and becomes null again when an unload keeps none of its definitions.
     */
    public static ObjectDefinition2[][] definitionsByArchive;
    /**
     * Records which decoder filled the instance: the legacy readers clear it and the modern
     * readers set it.
     */
    public boolean isModernFormat = false;

    /**
     * Shared by every buildModel-style method, keyed by model id plus effect bits, and by the
     * getModelAt methods, keyed by the bare model id; a bare id equals the key buildModel forms
     * for that id when all its effect fields are zero.
     */
    public static LruCache modelCache = new LruCache(200);
    /**
     * Holds lit entity models before any ConfigDefinition step, keyed by (type << 16) + id as the
     * buildEntity methods compute it.
     */
    public static LruCache objectCache = new LruCache(50);
    /**
     * Icons keyed by the decoded recolorIndex.
     */
    public static LruCache spriteCache = new LruCache(20);
    /**
     * IntervalTable entries keyed by definitionId in the high 32 bits and seed in the low 32; each
     * entry is checked against modelPrimary before it is reused.
     */
    public static LruCache cache = new LruCache(8);

    /**
     * Each model, entity and icon getter clears it on entry and sets it only when a source
     * returned null. It is static and shared, so a caller must read it straight after the call,
     * before another build overwrites it. Early returns for a -1 id or a cache hit leave it false,
     * because the clear comes first.
     */
    public static boolean loadFailed = false;

    /**
     * Binds the four archives and allocates both per-group tables, sized by indexArchive's group
     * count. Calling it again replaces the tables with empty ones, so every loaded definition is
     * dropped and every group counts as unloaded.
     */
    public static void initArchivesBase(ResourceArchive a1, ResourceArchive a2, ResourceArchive a3, ResourceArchive a4) {
        indexArchive = a1;
        geometryArchive = a2;
        textureArchive = a3;
        readHeader = a4;
        definitionsByArchive = new ObjectDefinition2[indexArchive.getGroupCount((byte) -100)][];
        loadedFlags = new boolean[indexArchive.getGroupCount((byte) -112)];
    }

    /**
     * Decodes the legacy layout: a common header, two color lists and the vertex groups, then
     * sections chosen by formatVersion and finally by type. Every read happens in a fixed order,
     * so a branch that skipped a field would shift all later fields. definitionId must be set
     * before the call because colorB takes its high half, and flags is OR-ed into rather than
     * replaced, relying on a fresh instance starting it at zero.
     */
    void readLegacy(ByteReader reader, byte pad) {
        this.isModernFormat = false;
        // The first byte is the version. The branches below compare the decoded value, and a
        // version with no branch, 9 for example, reads only the common sections and the
        // type-driven tail.
        formatVersion = reader.readUnsignedByte(-1325361332) * 1491066693;
        type = reader.readUnsignedByte(-199613906) * -1092510769;
        lightingA = reader.readUnsignedShort(-2041817703) * 1176572057;
        offsetX = reader.readShort(2107336717) * 1530429651;
        offsetY = reader.readShort(315578915) * -1351876651;
        sizeZ = reader.readUnsignedShort(-1899351307) * 194957871;
        sizeX = reader.readUnsignedShort(-2107232961) * -985908379;
        textureA = reader.readUnsignedByte(-190746808) * 763876863;
        colorB = reader.readUnsignedShort(-2040536232) * 1279052275;
        // A raw short of 65535 means none and becomes -1; any other value keeps its low 16 bits
        // and takes the group bits of definitionId. Example: definitionId 0x00030005 and a raw 9
        // give 0x00030009, file 9 of the same group.
        if (65535 == colorB * -1588791493) {
            // -1279052275 is -1 times the write constant 1279052275, so this stores -1 in the same
            // scaled form the else branch uses.
            colorB = -1279052275;
        } else {
            colorB = (colorB * -1588791493 + (definitionId * 1582464481 & ~0xffff)) * 1279052275;
        }
        baseTint = reader.readUnsignedShort(-1981553090) * 1337937149;
        // baseTint follows the same rule that 65535 means -1, but keeps the raw value with no
        // group bits added.
        if (65535 == baseTint * -1224986539) {
            baseTint = -1337937149;
        }
        // Pairs of an unsigned byte and an unsigned short, read interleaved; a count of 0 leaves
        // both arrays null rather than empty.
        int count = reader.readUnsignedByte(-1662233672);
        if (count > 0) {
            secondaryColors = new int[count];
            primaryColors = new int[count];
            for (int i = 0; i < count; i++) {
                secondaryColors[i] = reader.readUnsignedByte(-1743194003);
                primaryColors[i] = reader.readUnsignedShort(-2072293026);
            }
        }
        // Each group starts with a short length and holds that many shorts, and a raw 65535 inside
        // a group is stored as -1. A length of 0 gives an empty inner array, while a group count
        // of 0 leaves vertexGroups null.
        int count2 = reader.readUnsignedByte(-2010504855);
        if (count2 > 0) {
            vertexGroups = new int[count2][];
            for (int i = 0; i < count2; i++) {
                int p = reader.readUnsignedShort(-1997698946);
                vertexGroups[i] = new int[p];
                for (int i1 = 0; i1 < p; i1++) {
                    vertexGroups[i][i1] = reader.readUnsignedShort(-2082855434);
                    if (vertexGroups[i][i1] == 65535)
                        vertexGroups[i][i1] = -1;
                }
            }
        }
        if (0 == formatVersion * -1878336627) {
            scrollHeight = reader.readUnsignedShort(-2100001885) * 1416080879;
            hidden = reader.readUnsignedByte(-894459997) == 1;
        }
        // Version 1 discards a short and a byte here, but must still read them so that the version
        // 1 fields read further down start at the right offset.
        if (formatVersion * -1878336627 == 1) {
            reader.readUnsignedShort(-2030684537);
            reader.readUnsignedByte(-909396798);
        }
        if (2 == formatVersion * -1878336627) {
            // Both arrays get sizeX times sizeZ entries, for example 12 for a 3 by 4 size, and
            // stay equal in length, which the swapVertices methods rely on.
            itemIds = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            vertexY = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            // Four flag bytes set bits 28, 30, 31 and 29, in that read order; only a byte of
            // exactly 1 sets its bit, and any other value leaves it clear.
            if (reader.readUnsignedByte(-1915705721) == 1)
                flags = (flags * 770935883 | 0x10000000) * 1469898083;
            if (1 == reader.readUnsignedByte(-626841866))
                flags = (flags * 770935883 | 0x40000000) * 1469898083;
            if (reader.readUnsignedByte(-581148760) == 1)
                flags = (flags * 770935883 | 0x80000000) * 1469898083;
            if (reader.readUnsignedByte(-741495278) == 1)
                flags = (flags * 770935883 | 0x20000000) * 1469898083;
            // Unsigned bytes here; version 7 reads the same two fields as signed shorts.
            widthSize = reader.readUnsignedByte(-2110274896) * 1405520589;
            heightSize = reader.readUnsignedByte(-511379326) * -65046643;
            colorAlt = new int[20];
            colorDelta = new int[20];
            modelIds = new int[20];
            // Twenty slots, each opened by a presence byte. A present slot reads two signed shorts
            // and an int; an absent one reads nothing more and stores -1 in modelIds, leaving
            // colorAlt and colorDelta at 0.
            for (int i = 0; i < 20; i++) {
                if (1 == reader.readUnsignedByte(-602965668)) {
                    colorAlt[i] = reader.readShort(742800601);
                    colorDelta[i] = reader.readShort(680965370);
                    modelIds[i] = reader.readInt(556134545);
                } else {
                    modelIds[i] = -1;
                }
            }
            actions = new String[5];
            // Five strings, one per action slot. The shift parses as 1 << (23 + i) because + binds
            // tighter, so slot 2 sets bit 25 (0x2000000); an empty string leaves its slot null and
            // its bit clear.
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(1981615001);
                if (s.length() > 0) {
                    actions[i] = s;
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (3 == formatVersion * -1878336627)
            flagged = reader.readUnsignedByte(-1448170859) == 1;
        // Fields shared by versions 1 and 4, read in this order. A raw recolorIndex of 65535
        // becomes -1, which the icon getters treat as no icon.
        if (formatVersion * -1878336627 == 4 || 1 == formatVersion * -1878336627) {
            widthBase = reader.readUnsignedByte(-919858370) * -297867465;
            contrast = reader.readUnsignedByte(-737688494) * 2090058093;
            mapSizeA = reader.readUnsignedByte(-1855191918) * 373228367;
            recolorIndex = reader.readUnsignedShort(-1875885198) * 2115269075;
            if (recolorIndex * -97120677 == 65535)
                recolorIndex = -2115269075;
            hasAnimation = reader.readUnsignedByte(-878940847) == 1;
        }
        if (formatVersion * -1878336627 == 4) {
            interactionText = reader.readString(1907385330);
            interactionTextAlt = reader.readString(2118776359);
        }
        // This int comes after the version 4 strings above, so the order of these if blocks is
        // part of the byte layout and must not be rearranged.
        if (1 == formatVersion * -1878336627 || 3 == formatVersion * -1878336627 || 4 == formatVersion * -1878336627) {
            interactType = reader.readInt(262211730) * -963482301;
        }
        // Versions 3 and 4 follow interactType with three more ints.
        if (formatVersion * -1878336627 == 3 || 4 == formatVersion * -1878336627) {
            rotationA = reader.readInt(-838181971) * 1678898981;
            rotationB = reader.readInt(325004716) * 1277739297;
            glowAmount = reader.readInt(463149916) * -1444939971;
        }
        // Version 5 gives buildModel its two model ids, primary first; a -1 makes buildModel
        // return null for that side.
        if (formatVersion * -1878336627 == 5) {
            modelPrimary = reader.readInt(317165261) * 2103477855;
            modelSecondary = reader.readInt(663379125) * 370961949;
        }
        // Version 6 resets modelType and tintA to their constructor values. It then reads four
        // ids, where a raw 65535 becomes -1, followed by zoom and two rotations.
        if (formatVersion * -1878336627 == 6) {
            modelType = -559540111;
            modelId = reader.readUnsignedShort(-1929067680) * 999821601;
            if (65535 == modelId * -982469919)
                modelId = -999821601;
            tintA = -313235791;
            heightScale = reader.readUnsignedShort(-2080410441) * 1991015937;
            if (65535 == heightScale * 525828609)
                heightScale = -1991015937;
            colorWeight = reader.readUnsignedShort(-2053653556) * 1616693819;
            if (65535 == colorWeight * -335970573)
                colorWeight = -1616693819;
            textureK = reader.readUnsignedShort(-2065603762) * -1672522169;
            if (65535 == textureK * 658207607)
                textureK = 1672522169;
            zoom = reader.readUnsignedShort(-1874599648) * 866853767;
            rotationX = reader.readUnsignedShort(-2051499394) * 193807915;
            rotationY = reader.readUnsignedShort(-1937750680) * 1932084251;
        }
        // Version 7 allocates the same two parallel arrays as version 2 but reads a shorter field
        // set, with a single flag byte, for bit 30.
        if (7 == formatVersion * -1878336627) {
            itemIds = new int[sizeZ * -769280817 * (sizeX * 791903853)];
            vertexY = new int[sizeZ * -769280817 * (sizeX * 791903853)];
            widthBase = reader.readUnsignedByte(-1739010814) * -297867465;
            recolorIndex = reader.readUnsignedShort(-2070185975) * 2115269075;
            if (65535 == recolorIndex * -97120677)
                recolorIndex = -2115269075;
            hasAnimation = reader.readUnsignedByte(-858707474) == 1;
            interactType = reader.readInt(-358675293) * -963482301;
            // Signed shorts here, unlike the unsigned bytes that version 2 reads for the same
            // fields.
            widthSize = reader.readShort(413478468) * 1405520589;
            heightSize = reader.readShort(-102766979) * -65046643;
            if (reader.readUnsignedByte(-142042287) == 1)
                flags = (flags * 770935883 | 0x40000000) * 1469898083;
            actions = new String[5];
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(2036586898);
                if (s.length() > 0) {
                    actions[i] = s;
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (formatVersion * -1878336627 == 8)
            interactionText = reader.readString(2045018631);
        // Runs for type 2, or for version 2 whatever the type. The short keeps only its low 6 bits
        // and lands in bits 11 to 16: a raw 0x47 gives 7, OR-ed in as 0x3800.
        if (this.type * -1021998289 == 2 || 2 == formatVersion * -1878336627) {
            examineText = reader.readString(1938115545);
            soundName = reader.readString(2002933450);
            int i = reader.readUnsignedShort(-1972844126) & 63;
            flags = (flags * 770935883 | i << 11) * 1469898083;
        }
        // Types 1, 4, 5 and 6 read a menu string. When it is empty, a default chosen by type
        // replaces it, with types 4 and 5 sharing typeFourMenuText.
        if (this.type * -1021998289 == 1 || this.type * -1021998289 == 4 || (this.type * -1021998289 == 5 || 6 == this.type * -1021998289)) {
            menuSound = reader.readString(1926437695);
            if (menuSound.length() == 0) {
                if (this.type * -1021998289 == 1) {
                    menuSound = StringTable.defaultMenuText;
                }
                if (4 == this.type * -1021998289) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (this.type * -1021998289 == 5) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (6 == this.type * -1021998289) {
                    menuSound = StringTable.typeSixMenuText;
                }
            }
        }
        // 4194304 is 1 << 22, set for types 1, 4 and 5; type 6 gets bit 0 below instead.
        if (1 == this.type * -1021998289 || (this.type * -1021998289 == 4 || this.type * -1021998289 == 5)) {
            flags = (flags * 770935883 | 4194304) * 1469898083;
        }
        if (6 == this.type * -1021998289) {
            flags = (flags * 770935883 | 1) * 1469898083;
        }
    }

    /**
     * Decodes the modern layout, which a leading 0xFF byte selects. It has no type byte and no
     * color lists, reads four signed mode bytes before the version sections, and ends with the
     * flag word, strings and script handler lists. xMode and yMode must be read before the version
     * 6 section, whose trailing reads depend on them, and definitionId must already be set, as for
     * the legacy reader.
     */
    void readModern(ByteReader reader, int i) {
        // skip the format marker byte
        reader.readUnsignedByte(-897387209);

        this.isModernFormat = true;

        this.formatVersion = reader.readUnsignedByte(-369063457) * 1491066693;
        this.lightingA = reader.readUnsignedShort(-1888140964) * 1176572057;
        this.offsetX = reader.readShort(-142687538) * 1530429651;
        this.offsetY = reader.readShort(364321900) * -1351876651;
        this.sizeZ = reader.readUnsignedShort(-1886506109) * 194957871;
        // Version 9 reads sizeX as a signed short and every other version reads it unsigned, so
        // only version 9 can hold a negative sizeX.
        if (9 == this.formatVersion * -1878336627) {
            this.sizeX = reader.readShort(-1456912722) * -985908379;

        } else {
            this.sizeX = reader.readUnsignedShort(-1959953139) * -985908379;
        }

        // Four signed bytes. Version 6 reads an extra short when xMode is nonzero and another when
        // yMode is nonzero.
        this.xMode = reader.readByte(-1686243771) * -2101465699;
        this.yMode = reader.readByte(-1636212090) * 763777549;
        this.widthMode = reader.readByte(-137165373) * -538410635;
        this.heightMode = reader.readByte(953531537) * -1242302435;
        // colorB uses the same rule as in readLegacy: either none, or the raw id with the group
        // bits added.
        this.colorB = reader.readUnsignedShort(-2011848283) * 1279052275;
        if (65535 == this.colorB * -1588791493) {
            this.colorB = -1279052275;
        } else {
            this.colorB = (this.colorB * -1588791493 + (this.definitionId * 1582464481 & ~0xffff)) * 1279052275;
        }
        this.hidden = reader.readUnsignedByte(-457514530) == 1;

        // Version 0 reads scrollWidth before scrollHeight; the legacy version 0 has no
        // scrollWidth.
        if (0 == this.formatVersion * -1878336627) {
            this.scrollWidth = reader.readUnsignedShort(-1912598315) * -777567991;
            this.scrollHeight = reader.readUnsignedShort(-1923575813) * 1416080879;
            this.isStatic = reader.readUnsignedByte(-1090186948) == 1;
        }
        // Version 5 supplies every input of buildModel's cache key and effects: the model id,
        // glowFactor, soundValue and the shadow and lighting flags, with vertexCount, wallFlag and
        // textureA read in between.
        if (5 == this.formatVersion * -1878336627) {
            this.modelPrimary = reader.readInt(1914588489) * 2103477855;
            this.vertexCount = reader.readUnsignedShort(-1966950907) * -1549731937;
            this.wallFlag = reader.readUnsignedByte(-954225573) == 1;
            this.textureA = reader.readUnsignedByte(-207296975) * 763876863;
            this.glowFactor = reader.readUnsignedByte(-259079346) * 417047835;
            this.soundValue = reader.readInt(-621420863) * 688847885;
            this.shadowFlag = reader.readUnsignedByte(-917761358) == 1;
            this.lightingFlag = reader.readUnsignedByte(-1354810269) == 1;
        }
        // Version 6 sets the type, then reads an id where a raw 65535 becomes -1, two signed
        // shorts, three rotations, zoom and colorWeight.
        if (6 == this.formatVersion * -1878336627) {
            this.modelType = -559540111;
            this.modelId = reader.readUnsignedShort(-2100877599) * 999821601;
            if (65535 == this.modelId * -982469919)
                this.modelId = -999821601;

            this.textureC = reader.readShort(-289821243) * 1241506715;
            this.textureD = reader.readShort(1795248669) * 1709008139;

            this.rotationX = reader.readUnsignedShort(-1959633859) * 193807915;
            this.rotationY = reader.readUnsignedShort(-1860390070) * 1932084251;
            this.rotationZ = reader.readUnsignedShort(-2099637178) * 173124353;
            this.zoom = reader.readUnsignedShort(-1949063018) * 866853767;

            this.colorWeight = reader.readUnsignedShort(-2126154059) * 1616693819;
            if (this.colorWeight * -335970573 == 65535)
                this.colorWeight = -1616693819;

            this.textureFlag = reader.readUnsignedByte(-1352110308) == 1;
            // An unconditional short, read and discarded so that the fields after it stay aligned.
            reader.readUnsignedShort(-1974849607);
            // How many reads follow depends on the mode bytes. xMode 0 with yMode 2 consumes one
            // more short after the discarded one, and xMode 1 with yMode 1 consumes two; lightingB
            // is set only in the xMode case.
            if (this.xMode * -865812299 != 0) {
                this.lightingB = reader.readUnsignedShort(-1864825597) * -746918389;
            }
            if (this.yMode * -39629627 != 0) {
                reader.readUnsignedShort(-2057848456);
            }
        }
        // In this layout version 4 reads recolorIndex first and only one string, in an order
        // unlike the legacy version 4 fields.
        if (this.formatVersion * -1878336627 == 4) {
            this.recolorIndex = reader.readUnsignedShort(-1971831273) * 2115269075;
            if (65535 == this.recolorIndex * -97120677)
                this.recolorIndex = -2115269075;
            this.interactionText = reader.readString(2012353155);
            this.mapSizeA = reader.readUnsignedByte(-1335991653) * 373228367;
            this.widthBase = reader.readUnsignedByte(-891538846) * -297867465;
            this.contrast = reader.readUnsignedByte(-1797051784) * 2090058093;
            this.hasAnimation = reader.readUnsignedByte(-163864115) == 1;
            this.interactType = reader.readInt(-359824022) * -963482301;
        }
        // Version 3 reads interactType, then flagged and textureA.
        if (3 == this.formatVersion * -1878336627) {
            this.interactType = reader.readInt(1779876283) * -963482301;
            this.flagged = reader.readUnsignedByte(-472899024) == 1;
            this.textureA = reader.readUnsignedByte(-427395774) * 763876863;
        }
        // Version 9 reads sharpness, interactType and occludes.
        if (this.formatVersion * -1878336627 == 9) {
            this.sharpness = reader.readUnsignedByte(-862037422) * -400767859;
            this.interactType = reader.readInt(-217509695) * -963482301;
            this.occludes = reader.readUnsignedByte(-1366656332) == 1;
        }

        // Flags are replaced wholesale here, not OR-ed in as in the legacy layout.
        // Three bytes: every flag bit read for modern components (ops, target mask, 20, 21) is below 24.
        this.flags = reader.readMedium(1312162957) * 1469898083;
        // Name string, read right after the three-byte flag word.
        this.mapIconName = reader.readString(1969519718);

        // A count byte, then that many strings. A count of 0 leaves extraStrings as it was (null
        // on a fresh instance), and setExtraString and its twins can grow the array later.
        int t1 = reader.readUnsignedByte(-636043927);
        if (t1 > 0) {
            extraStrings = new String[t1];
            for (int i1 = 0; i1 < t1; i1++) {
                extraStrings[i1] = reader.readString(1968447258);
            }
        }

        // Two unsigned bytes and a boolean byte, then examineText, come before the handler lists.
        this.ambientColor = reader.readUnsignedByte(-1738264116) * -906918979;
        this.tintB = reader.readUnsignedByte(-1682445258) * -2045675427;
        this.isDecorative = reader.readUnsignedByte(-6391905) == 1;
        this.examineText = reader.readString(2000845956);

        // Script event handlers. Each array is {script id, args...} (see ScriptInterpreter opcodes
        // 1400-1427, which set the same fields). The decoder reads the handlers of opcodes
        // 1400-1418 in opcode order; those of 1419-1427 are set only by scripts.
        //  pos  field          set by  fired by
        //   1   onLoad         1400    HttpDateFormat: every layout pass (loadEventQueue)
        //   2   onEnter        1401    HttpDateFormat: first press inside the box
        //   3   onPress        1402    HttpDateFormat: every pass the button is held inside
        //   4   onExit         1403    HttpDateFormat: that press ends (released or left the box)
        //   5   onHover        1404    HttpDateFormat: cursor enters the box
        //   6   onHoverTick    1405    HttpDateFormat: every pass the cursor stays inside
        //   7   onHoverEnd     1406    HttpDateFormat: cursor leaves the box
        //   8   paramsH        1407    HttpDateFormat: a varp changed; trigger list 1 (paramsHIndex)
        //   9   opListener     1408    SceneState: shows menu options 1-10 without their flag bits
        //  10   listener       1409    WidgetHelper.adjustWidgetBounds: size changed
        //  11   onClickScript  1410    HttpDateFormat: mouse wheel over the box
        //  12   configValues   1411    HttpDateFormat: button still held after the first press
        //  13   onVarpChange   1412    HttpDateFormat: once per key event of the cycle
        //  14   paramsM        1414    HttpDateFormat: a skill changed (167); trigger list 2 (paramsMIndex)
        //  15   paramsN        1415    HttpDateFormat: an inventory changed (235, 252, 89); trigger list 3
        //  16   tileData       1416    Base37Codec.queueComponentEvents event type 0
        //  17   overlay        1417    Base37Codec.queueComponentEvents event type 1
        //  18   payload        1418    SequenceDefinition.flushPendingQueue (client.pendingId)
        //   -   paramsR/S      1419/20 no reader in this client
        //   -   onStatA..F     1421-26 HttpDateFormat: client.statCycleA..F newer than lastStatCheck
        //   -   paramsZ        1427    queued by script opcode 1927
        // Eighteen object arrays, then three int arrays, in this fixed order. The byte argument is
        // not used by readObjectArray.
        onLoad = readObjectArray(reader, (byte) 28);
        onEnter = readObjectArray(reader, (byte) 9);
        onPress = readObjectArray(reader, (byte) -24);
        onExit = readObjectArray(reader, (byte) 54);
        onHover = readObjectArray(reader, (byte) 22);
        onHoverTick = readObjectArray(reader, (byte) 40);
        onHoverEnd = readObjectArray(reader, (byte) 52);
        paramsH = readObjectArray(reader, (byte) -13);
        opListener = readObjectArray(reader, (byte) -115);
        listener = readObjectArray(reader, (byte) -54);
        onClickScript = readObjectArray(reader, (byte) 22);
        configValues = readObjectArray(reader, (byte) -2);
        onVarpChange = readObjectArray(reader, (byte) 77);
        paramsM = readObjectArray(reader, (byte) 6);
        paramsN = readObjectArray(reader, (byte) 63);
        tileData = readObjectArray(reader, (byte) -48);
        overlay = readObjectArray(reader, (byte) 17);
        payload = readObjectArray(reader, (byte) -27);
        paramsHIndex = readIntArray(reader, -772454099);
        paramsMIndex = readIntArray(reader, -772454099);
        paramsNIndex = readIntArray(reader, -772454099);
    }

    /**
     * Reads a count byte, then that many tagged values: tag 0 is followed by a 4-byte int stored
     * as an Integer, and tag 1 by a string. Example: count 2, tag 0, int 7, tag 1, a string gives
     * {7, that string}. A count of 0 returns null, and any other tag leaves its slot null and
     * reads no payload.
     */
    Object[] readObjectArray(ByteReader reader, byte b) {
        int len = reader.readUnsignedByte(-796602210);
        if (0 == len)
            return null;
        Object[] array = new Object[len];
        for (int i = 0; i < len; i++) {
            int t = reader.readUnsignedByte(-1724629578);
            if (t == 0) {
                array[i] = new Integer(reader.readInt(-590893880));
            } else if (t == 1) {
                array[i] = reader.readString(2068631223);
            }
        }
        // Set only when a non-empty list was read; a count of 0 returns before this line and
        // leaves the flag as it was.
        hasObjectArrays = true;
        return array;
    }

    /**
     * A count byte and then that many 4-byte ints, so a count of 2 consumes 9 bytes. A count of 0
     * gives null, not an empty array, so callers must check for null.
     */
    int[] readIntArray(ByteReader reader, int i) {
        int len = reader.readUnsignedByte(-1520672893);
        if (len == 0) {
            return null;
        }
        int[] array = new int[len];
        for (int i1 = 0; i1 < len; i1++)
            array[i1] = reader.readInt(337008256);
        return array;
    }

    /**
     * Exchanges entries a and b in itemIds and vertexY together, keeping the two arrays parallel.
     * Within this class only the legacy version 2 and 7 branches allocate them, so both indices
     * must be below sizeX times sizeZ, and other definitions have no arrays to swap.
     */
    public void swapVertices(int a, int b, int i1) {
        int x = itemIds[b];
        itemIds[b] = itemIds[a];
        itemIds[a] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[a];
        vertexY[a] = y;
    }

    /**
     * Returns the model for the primary id, or for the secondary id when scale is true, with the
     * shadow, lighting, glow, outline and drawShadow steps applied and the result memoized in
     * modelCache. A -1 id gives null with loadFailed false; a model textureArchive cannot supply
     * gives null with loadFailed true.
     */
    public RasterBuffer buildModel(boolean scale, int i) {
        loadFailed = false;
        int id;
        if (scale) {
            id = this.modelSecondary * 970703925;
        } else {
            id = this.modelPrimary * -1947118177;
        }
        // A -1 id means the definition has no model on that side, so null is returned without
        // marking a failure.
        if (-1 == id) {
            return null;
        }
        // The key packs soundValue from bit 40, lightingFlag at bit 39, shadowFlag at bit 38 and
        // glowFactor from bit 36, all above the id. Example: id 1234, glowFactor 2, shadow on,
        // lighting off and soundValue 0 give 1234 + (2 << 36) + (1 << 38) = 412316861650.
        long l = ((long) (this.soundValue * 1414771397) << 40) + (((this.lightingFlag ? 1L : 0L) << 39) + (
                ((this.shadowFlag ? 1L : 0L) << 38) + (id + ((long) (this.glowFactor * -958976749) << 36))));
        RasterBuffer lbd = (RasterBuffer) ObjectDefinition2.modelCache.getEntry(l);
        if (lbd != null) {
            return lbd;
        }
        RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, id, 0);
        if (null == lbd1) {
            loadFailed = true;
            return null;
        }
        // The effects run once on the freshly loaded model before it is cached, so a cache hit
        // returns a model with its effects already applied. Their order is shadow, lighting, glow,
        // the outlines, then drawShadow.
        if (this.shadowFlag) {
            lbd1.applyShadow();
        }
        if (this.lightingFlag) {
            lbd1.applyLighting();
        }
        if (this.glowFactor * -958976749 > 0) {
            lbd1.applyGlow(this.glowFactor * -958976749);
        }
        // glowFactor 1 adds one outline call with argument 1; a value of 2 or more adds a second
        // call with 16777215 after it.
        if (this.glowFactor * -958976749 >= 1) {
            lbd1.drawOutline(1);
        }
        if (this.glowFactor * -958976749 >= 2) {
            lbd1.drawOutline(16777215);
        }
        // drawShadow runs only for a nonzero soundValue, which it receives as its argument.
        if (this.soundValue * 1414771397 != 0) {
            lbd1.drawShadow(this.soundValue * 1414771397);
        }
        ObjectDefinition2.modelCache.putEntry(lbd1, l);
        return lbd1;
    }

    /**
     * Reads a count and then that many ints, exactly as readIntArray does; a count of 0 gives
     * null.
     */
    int[] readIntArrayC(ByteReader reader) {
        int len = reader.readUnsignedByte(-1581167594);
        if (len != 0) {
            int[] array = new int[len];
            for (int i1 = 0; i1 < len; i1++)
                array[i1] = reader.readInt(405402653);
            return array;
        }
        return null;
    }

    /**
     * Builds per-row spans of the primary model's pixels that equal 0, and caches them per
     * definition and seed. A cached entry is reused only while the model id stored in it still
     * equals modelPrimary; otherwise it is dropped and rebuilt. Returns null when buildModel does,
     * with loadFailed as buildModel left it, while a cache hit leaves loadFailed untouched.
     */
    public IntervalTable buildSpriteData() {
        // Example: a definitionId reading 0x00030005 with seed 7 gives the key 0x0003000500000007.
        // The mask keeps a negative seed from sign-extending over the definition half.
        long l = (long) (this.definitionId * 1582464481) << 32 | (long) (this.seed * -1395083971) & 4294967295L;
        IntervalTable lfa = (IntervalTable) ObjectDefinition2.cache.getEntry(l);
        if (null != lfa) {
            // baseZ carries the modelPrimary the table was built from, so changing modelPrimary
            // later makes the cached table stale on its next use.
            if (lfa.baseZ * 989295955 != this.modelPrimary * -1947118177) {
                ObjectDefinition2.cache.invalidate(l);
                lfa = null;
            }
            if (null != lfa) {
                return lfa;
            }
        }
        // Always the primary side: the false argument selects modelPrimary.
        RasterBuffer lbd = this.buildModel(false, -1683547213);
        if (null == lbd) {
            return null;
        }
        int[] lefs = new int[lbd.height];
        int[] lefs1 = new int[lbd.height];
        // For each row, the start is the first column holding 0, and the span ends after the last
        // such column. Example: width 10 with zeros at columns 3 to 7 gives start 3 and length 5;
        // a row with no 0 pixel keeps start 0 and length 10.
        for (int i = 0; i < lbd.height; i++) {
            int i1 = 0;
            int i2 = lbd.width;
            for (int i3 = 0; i3 < lbd.width; i3++) {
                if (0 == lbd.pixels[lbd.width * i + i3]) {
                    i1 = i3;
                    break;
                }
            }
            // The right-hand scan stops at the start column, so a row with a single 0 at column 4
            // gives length 1.
            for (int i4 = lbd.width - 1; i4 >= i1; i4--) {
                if (lbd.pixels[i * lbd.width + i4] == 0) {
                    i2 = i4 + 1;
                    break;
                }
            }
            lefs[i] = i1;
            lefs1[i] = i2 - i1;
        }

        // Lengths are passed before starts, and the current modelPrimary is stored for the
        // staleness check above.
        lfa = new IntervalTable(lbd.width, lbd.height, lefs1, lefs, this.modelPrimary * -1947118177);
        ObjectDefinition2.cache.putEntry(lfa, l);
        return lfa;
    }

    /**
     * Returns the lit entity model for modelType and modelId, or for tintA and heightScale when
     * scale is true, optionally passed through a ConfigDefinition. Types 1 to 4 load from
     * geometryArchive, a ConnectionHub definition, the given player appearance or an item
     * definition, and type 0 returns null. The lit base model is cached in objectCache; the
     * ConfigDefinition step is not.
     */
    public AnimatedModel buildEntity(ConfigDefinition lae, int i, boolean scale, PlayerAppearance lfz, int i1) {
        loadFailed = false;
        int type;
        int id;
        if (scale) {
            type = this.tintA * -685235631;
            id = this.heightScale * 525828609;
        } else {
            type = this.modelType * 1661118609;
            id = this.modelId * -982469919;
        }
        // Type 0 means no model, and type 1 with id -1 also returns null; neither marks a failure.
        if (type == 0) {
            return null;
        }
        if (type == 1 && id == -1) {
            return null;
        }
        // The shift and the add happen in int before widening: type 1 with id 500 gives 65536 +
        // 500 = 66036.
        long l = (type << 16) + id;
        AnimatedModel lcp = (AnimatedModel) objectCache.getEntry(l);
        if (lcp == null) {
            if (type == 1) {
                Model t = Model.load(geometryArchive, id, 0);
                if (t == null) {
                    loadFailed = true;
                    return null;
                }
                // Types 1 to 3 use the same fixed light arguments; type 4 adds the item's own
                // values to the first two.
                lcp = t.light(64, 768, -50, -10, -50);
            }
            if (type == 2) {
                Model lcz2 = ConnectionHub.getDefinition(id, -505241407).getRawModelByte((byte) 37);
                if (null == lcz2) {
                    loadFailed = true;
                    return null;
                }
                lcp = lcz2.light(64, 768, -50, -10, -50);
            }
            if (type == 3) {
                // With no appearance supplied, type 3 returns null without setting loadFailed, so
                // the flag alone cannot tell this case from a missing model.
                if (null == lfz) {
                    return null;
                }
                Model lcz = lfz.buildModel((byte) -16);
                if (null == lcz) {
                    loadFailed = true;
                    return null;
                }
                lcp = lcz.light(64, 768, -50, -10, -50);
            }
            if (4 == type) {
                ItemDefinition lad = CacheRegistry.loadObjectDefinition(id, 323172598);
                Model lcz = lad.getBaseModel(10, 528303681);
                if (null == lcz) {
                    loadFailed = true;
                    return null;
                }
                // Item lighting: 64 plus the item's ambient and 768 plus its contrast, so ambient
                // 10 and contrast 20 give 74 and 788.
                lcp = lcz.light(64 + lad.ambient * 1037157411, 768 + lad.contrast * 517891679, -50, -10, -50);
            }
            // Cached before the ConfigDefinition step, so every caller gets a fresh pass of that
            // step over the shared lit model.
            objectCache.putEntry(lcp, l);
        }
        // Applied on every call, with i passed through, to either the cached model or the newly
        // built one.
        if (lae != null) {
            lcp = lae.pushTwoLevelCheck(lcp, i, 2001473456);
        }
        return lcp;
    }

    /**
     * Same steps and same cache entries as buildSpriteData, so a table built by either method is
     * reused by the other.
     */
    public IntervalTable buildSpriteDataSafe(byte b) {
        long l = (long) (this.definitionId * 1582464481) << 32 | (long) (this.seed * -1395083971) & 4294967295L;
        IntervalTable lfa = (IntervalTable) ObjectDefinition2.cache.getEntry(l);
        if (null != lfa) {
            if (lfa.baseZ * 989295955 != this.modelPrimary * -1947118177) {
                ObjectDefinition2.cache.invalidate(l);
                lfa = null;
            }
            if (null != lfa) {
                return lfa;
            }
        }
        RasterBuffer lbd = this.buildModel(false, -1683547213);
        if (null == lbd) {
            return null;
        }
        int[] lefs = new int[lbd.height];
        int[] lefs1 = new int[lbd.height];
        // Same row scan as buildSpriteData: the first 0 column gives the start, and the last 0
        // column plus one gives the end.
        for (int i = 0; i < lbd.height; i++) {
            int i1 = 0;
            int i2 = lbd.width;
            for (int i3 = 0; i3 < lbd.width; i3++) {
                if (0 == lbd.pixels[lbd.width * i + i3]) {
                    i1 = i3;
                    break;
                }
            }
            for (int i4 = lbd.width - 1; i4 >= i1; i4--) {
                if (lbd.pixels[i * lbd.width + i4] == 0) {
                    i2 = i4 + 1;
                    break;
                }
            }
            lefs[i] = i1;
            lefs1[i] = i2 - i1;
        }

        lfa = new IntervalTable(lbd.width, lbd.height, lefs1, lefs, this.modelPrimary * -1947118177);
        ObjectDefinition2.cache.putEntry(lfa, l);
        return lfa;
    }

    /**
     * Stores consumer at index actionCount of extraStrings. When the array is null or too short it
     * is grown to actionCount + 1 and the old entries are copied. Example: length 2 and index 4
     * give length 5, with entries 2 and 3 null. A negative index throws.
     */
    public void setActionCount(int actionCount, String consumer, int i1) {
        if (null == this.extraStrings || this.extraStrings.length <= actionCount) {
            String[] strings = new String[actionCount + 1];
            if (null != this.extraStrings) {
                for (int i2 = 0; i2 < this.extraStrings.length; i2++)
                    strings[i2] = this.extraStrings[i2];
            }
            this.extraStrings = strings;
        }
        extraStrings[actionCount] = consumer;
    }

    /**
     * Does the same binding and allocation as initArchivesBase. Whichever of the three init
     * methods runs last decides the tables that every loader and lookup uses.
     */
    public static void initArchives(ResourceArchive a1, ResourceArchive a2, ResourceArchive a3, ResourceArchive a4) {
        indexArchive = a1;
        geometryArchive = a2;
        textureArchive = a3;
        readHeader = a4;
        definitionsByArchive = new ObjectDefinition2[indexArchive.getGroupCount((byte) -25)][];
        loadedFlags = new boolean[indexArchive.getGroupCount((byte) -44)];
    }

    /**
     * Same binding and allocation as initArchivesBase; calling it drops all loaded definitions.
     */
    public static void initArchivesAlt(ResourceArchive a1, ResourceArchive a2, ResourceArchive a3, ResourceArchive a4) {
        indexArchive = a1;
        geometryArchive = a2;
        textureArchive = a3;
        readHeader = a4;
        definitionsByArchive = new ObjectDefinition2[indexArchive.getGroupCount((byte) -24)][];
        loadedFlags = new boolean[indexArchive.getGroupCount((byte) -78)];
    }

    /**
     * Returns false while the group is not ready, so callers retry. An empty group is marked
     * loaded at once. Only null slots are flagged, so definitions kept across an unload survive.
     */
    public static boolean loadArchiveGroup(int i) {
        // A group already marked loaded returns at once, even if some of its slots stayed null.
        if (loadedFlags[i])
            return true;
        // Nothing is allocated or marked while the group is not ready.
        if (!indexArchive.isGroupReady(i, 427097740))
            return false;
        // The row is sized by the group's file count the first time the group loads.
        int v = indexArchive.getFileCount(i, -1596206567);
        if (0 == v) {
            loadedFlags[i] = true;
            return true;
        }
        // A row kept by an unload is reused, so only its emptied slots are decoded again.
        if (null == definitionsByArchive[i]) {
            definitionsByArchive[i] = new ObjectDefinition2[v];
        }
        for (int i1 = 0; i1 < v; i1++) {
            if (null == definitionsByArchive[i][i1]) {
                // A file that comes back null leaves its slot null, and since the group is marked
                // loaded below, it is not tried again until the group is unloaded.
                byte[] bs = indexArchive.getFile(i, i1, (byte) -79);
                if (bs != null) {
                    definitionsByArchive[i][i1] = new ObjectDefinition2();
                    // Packs group and file as (group << 16) + file, so group 3 file 5 gives
                    // 196613. It is set before decoding because both readers fold its high half
                    // into colorB.
                    definitionsByArchive[i][i1].definitionId = (i1 + (i << 16)) * -1262844383;
                    // A first byte of -1 (0xFF) selects the modern reader, which skips that byte
                    // itself; any other first byte is the legacy version byte.
                    if (bs[0] == -1) {
                        definitionsByArchive[i][i1].readModern(new ByteReader(bs), -1554785471);
                    } else {
                        definitionsByArchive[i][i1].readLegacy(new ByteReader(bs), (byte) -80);
                    }
                }
            }
        }
        // Marked loaded only after every file has been tried.
        loadedFlags[i] = true;
        return true;
    }

    /**
     * Same tagged-list reading as readObjectArray: a count byte, then for each value a tag of 0
     * for an int or 1 for a string.
     */
    Object[] readObjectArrayB(ByteReader reader) {
        int len = reader.readUnsignedByte(-1706329026);
        if (0 == len)
            return null;
        Object[] array = new Object[len];
        for (int i = 0; i < len; i++) {
            int len1 = reader.readUnsignedByte(-765373032);
            if (len1 == 0) {
                array[i] = new Integer(reader.readInt(-1447018356));
            } else if (len1 == 1) {
                array[i] = reader.readString(2073388552);
            }
        }
        hasObjectArrays = true;
        return array;
    }

    /**
     * Splits a packed id into group (high 16 bits) and file (low 16 bits), so 196613 gives group
     * 3, file 5. When the slot is empty it asks MidiOutput.loadGroup for the group and reads the
     * slot after a true answer; a false answer gives null.
     */
    public static ObjectDefinition2 getDefinition(int id) {
        int archive = id >> 16;
        int group = id & 65535;
        // && binds tighter than ||, so loadGroup runs only when the row or the slot is missing.
        if (definitionsByArchive[archive] != null && null != definitionsByArchive[archive][group] || MidiOutput.loadGroup(archive, 746043707)) {
            return definitionsByArchive[archive][group];
        }
        return null;
    }

    /**
     * Gives the same result as getDefinition with the test written in negated form: null when the
     * slot is empty and loadGroup returns false.
     */
    public static ObjectDefinition2 findDefinition(int id) {
        int archive = id >> 16;
        int group = id & 65535;
        if ((definitionsByArchive[archive] == null || null == definitionsByArchive[archive][group]) && !MidiOutput.loadGroup(archive, 1588677601)) {
            return null;
        }
        return definitionsByArchive[archive][group];
    }

    /**
     * Decodes the legacy layout in exactly the field order of readLegacy. The loaders in this
     * class call readLegacy, so the two must be changed together to keep decoding the same bytes
     * alike.
     */
    void readLegacyAlt(ByteReader reader) {
        this.isModernFormat = false;
        formatVersion = reader.readUnsignedByte(-1621389777) * 1491066693;
        type = reader.readUnsignedByte(-1882952152) * -1092510769;
        lightingA = reader.readUnsignedShort(-2106245668) * 1176572057;
        offsetX = reader.readShort(1676824980) * 1530429651;
        offsetY = reader.readShort(1642095787) * -1351876651;
        sizeZ = reader.readUnsignedShort(-2043774781) * 194957871;
        sizeX = reader.readUnsignedShort(-2049860818) * -985908379;
        textureA = reader.readUnsignedByte(-1175857931) * 763876863;
        colorB = reader.readUnsignedShort(-2107981299) * 1279052275;
        if (65535 == colorB * -1588791493) {
            colorB = -1279052275;
        } else {
            // The group bits of definitionId join the raw color id, as in readLegacy, so
            // definitionId must be set beforehand.
            colorB = (colorB * -1588791493 + (definitionId * 1582464481 & ~0xffff)) * 1279052275;
        }
        baseTint = reader.readUnsignedShort(-2015819150) * 1337937149;
        if (65535 == baseTint * -1224986539) {
            baseTint = -1337937149;
        }
        int count = reader.readUnsignedByte(-648617638);
        if (count > 0) {
            secondaryColors = new int[count];
            primaryColors = new int[count];
            for (int i = 0; i < count; i++) {
                secondaryColors[i] = reader.readUnsignedByte(-1596562010);
                primaryColors[i] = reader.readUnsignedShort(-1990171789);
            }
        }
        int count2 = reader.readUnsignedByte(-17050602);
        if (count2 > 0) {
            vertexGroups = new int[count2][];
            for (int i = 0; i < count2; i++) {
                int p = reader.readUnsignedShort(-2001494352);
                vertexGroups[i] = new int[p];
                for (int i1 = 0; i1 < p; i1++) {
                    vertexGroups[i][i1] = reader.readUnsignedShort(-2133576289);
                    if (vertexGroups[i][i1] == 65535)
                        vertexGroups[i][i1] = -1;
                }
            }
        }
        if (0 == formatVersion * -1878336627) {
            scrollHeight = reader.readUnsignedShort(-1954313373) * 1416080879;
            hidden = reader.readUnsignedByte(-770429466) == 1;
        }
        // The discarded short and byte keep the version 1 fields below aligned.
        if (formatVersion * -1878336627 == 1) {
            reader.readUnsignedShort(-1909150113);
            reader.readUnsignedByte(-1615811639);
        }
        if (2 == formatVersion * -1878336627) {
            itemIds = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            vertexY = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            if (reader.readUnsignedByte(-1964133649) == 1)
                flags = (flags * 770935883 | 0x10000000) * 1469898083;
            if (1 == reader.readUnsignedByte(-1951744828))
                flags = (flags * 770935883 | 0x40000000) * 1469898083;
            if (reader.readUnsignedByte(-50348820) == 1)
                flags = (flags * 770935883 | 0x80000000) * 1469898083;
            if (reader.readUnsignedByte(-1627983879) == 1)
                flags = (flags * 770935883 | 0x20000000) * 1469898083;
            widthSize = reader.readUnsignedByte(-1787531204) * 1405520589;
            heightSize = reader.readUnsignedByte(-1666281229) * -65046643;
            colorAlt = new int[20];
            colorDelta = new int[20];
            modelIds = new int[20];
            for (int i = 0; i < 20; i++) {
                if (1 == reader.readUnsignedByte(-1215851382)) {
                    colorAlt[i] = reader.readShort(-1416629568);
                    colorDelta[i] = reader.readShort(-1319115381);
                    modelIds[i] = reader.readInt(959321854);
                } else {
                    modelIds[i] = -1;
                }
            }
            actions = new String[5];
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(1996469609);
                if (s.length() > 0) {
                    actions[i] = s;
                    // Slot i sets bit 23 + i, so five non-empty actions set bits 23 to 27.
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (3 == formatVersion * -1878336627)
            flagged = reader.readUnsignedByte(-459906822) == 1;
        if (formatVersion * -1878336627 == 4 || 1 == formatVersion * -1878336627) {
            widthBase = reader.readUnsignedByte(-1563810265) * -297867465;
            contrast = reader.readUnsignedByte(-530976317) * 2090058093;
            mapSizeA = reader.readUnsignedByte(-335619940) * 373228367;
            recolorIndex = reader.readUnsignedShort(-1979957442) * 2115269075;
            if (recolorIndex * -97120677 == 65535)
                recolorIndex = -2115269075;
            hasAnimation = reader.readUnsignedByte(-157501384) == 1;
        }
        if (formatVersion * -1878336627 == 4) {
            interactionText = reader.readString(2055796879);
            interactionTextAlt = reader.readString(1975987181);
        }
        if (1 == formatVersion * -1878336627 || 3 == formatVersion * -1878336627 || 4 == formatVersion * -1878336627) {
            interactType = reader.readInt(933132126) * -963482301;
        }
        if (formatVersion * -1878336627 == 3 || 4 == formatVersion * -1878336627) {
            rotationA = reader.readInt(-1419325476) * 1678898981;
            rotationB = reader.readInt(1563075698) * 1277739297;
            glowAmount = reader.readInt(337689625) * -1444939971;
        }
        if (formatVersion * -1878336627 == 5) {
            modelPrimary = reader.readInt(2136236029) * 2103477855;
            modelSecondary = reader.readInt(-560172454) * 370961949;
        }
        if (formatVersion * -1878336627 == 6) {
            modelType = -559540111;
            modelId = reader.readUnsignedShort(-2007305180) * 999821601;
            if (65535 == modelId * -982469919)
                modelId = -999821601;
            tintA = -313235791;
            heightScale = reader.readUnsignedShort(-2130461746) * 1991015937;
            if (65535 == heightScale * 525828609)
                heightScale = -1991015937;
            colorWeight = reader.readUnsignedShort(-1922073708) * 1616693819;
            if (65535 == colorWeight * -335970573)
                colorWeight = -1616693819;
            textureK = reader.readUnsignedShort(-2054683218) * -1672522169;
            if (65535 == textureK * 658207607)
                textureK = 1672522169;
            zoom = reader.readUnsignedShort(-2055468787) * 866853767;
            rotationX = reader.readUnsignedShort(-1976829807) * 193807915;
            rotationY = reader.readUnsignedShort(-1986348709) * 1932084251;
        }
        if (7 == formatVersion * -1878336627) {
            itemIds = new int[sizeZ * -769280817 * (sizeX * 791903853)];
            vertexY = new int[sizeZ * -769280817 * (sizeX * 791903853)];
            widthBase = reader.readUnsignedByte(-724444046) * -297867465;
            recolorIndex = reader.readUnsignedShort(-2010446438) * 2115269075;
            if (65535 == recolorIndex * -97120677)
                recolorIndex = -2115269075;
            hasAnimation = reader.readUnsignedByte(-1263031678) == 1;
            interactType = reader.readInt(1703992729) * -963482301;
            widthSize = reader.readShort(-647761698) * 1405520589;
            heightSize = reader.readShort(573167847) * -65046643;
            if (reader.readUnsignedByte(-2064472095) == 1)
                flags = (flags * 770935883 | 0x40000000) * 1469898083;
            actions = new String[5];
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(1952066649);
                if (s.length() > 0) {
                    actions[i] = s;
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (formatVersion * -1878336627 == 8)
            interactionText = reader.readString(2110551011);
        if (type * -1021998289 == 2 || 2 == formatVersion * -1878336627) {
            examineText = reader.readString(1932648166);
            soundName = reader.readString(1946464956);
            // The low six bits of the short, moved to bits 11 to 16.
            int i = reader.readUnsignedShort(-1981018900) & 63;
            flags = (flags * 770935883 | i << 11) * 1469898083;
        }
        if (type * -1021998289 == 1 || type * -1021998289 == 4 || type * -1021998289 == 5 || 6 == type * -1021998289) {
            menuSound = reader.readString(2090906685);
            if (menuSound.length() == 0) {
                if (type * -1021998289 == 1) {
                    menuSound = StringTable.defaultMenuText;
                }
                if (4 == type * -1021998289) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (type * -1021998289 == 5) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (6 == type * -1021998289) {
                    menuSound = StringTable.typeSixMenuText;
                }
            }
        }
        // Bit 22 for types 1, 4 and 5.
        if (1 == type * -1021998289 || type * -1021998289 == 4 || type * -1021998289 == 5) {
            flags = (flags * 770935883 | 4194304) * 1469898083;
        }
        if (6 == type * -1021998289) {
            flags = (flags * 770935883 | 1) * 1469898083;
        }
    }

    /**
     * Returns the widget that ConnectionHub.getWidget gives for i when c is -1, otherwise its
     * child c. c must be -1 or non-negative. Null comes back for a missing widget, a widget
     * without children, or a c past the end.
     */
    public static ObjectDefinition2 getChildDefinition(int i, int c) {
        ObjectDefinition2 lfq = ConnectionHub.getWidget(i, (byte) 32);
        // -1 returns the widget itself, which may be null.
        if (-1 == c) {
            return lfq;
        }
        if (null != lfq && null != lfq.children && c < lfq.children.length) {
            return lfq.children[c];
        }
        return null;
    }

    /**
     * Same lookup as getChildDefinition, with n as the child index and -1 meaning the widget
     * itself.
     */
    public static ObjectDefinition2 getChildDefinitionAlt(int j, int n) {
        ObjectDefinition2 lfq = ConnectionHub.getWidget(j, (byte) -89);
        if (-1 == n) {
            return lfq;
        }
        if (null != lfq && null != lfq.children && n < lfq.children.length) {
            return lfq.children[n];
        }
        return null;
    }

    /**
     * Same load pass as loadArchiveGroup: false while the group is not ready, an empty group
     * marked loaded at once, and only null slots decoded.
     */
    public static boolean loadArchiveGroupB(int i) {
        if (loadedFlags[i]) {
            return true;
        }
        if (!indexArchive.isGroupReady(i, 1013824486)) {
            return false;
        }
        int v = indexArchive.getFileCount(i, -1467575151);
        if (0 == v) {
            loadedFlags[i] = true;
            return true;
        }
        if (null == definitionsByArchive[i]) {
            definitionsByArchive[i] = new ObjectDefinition2[v];
        }
        for (int i1 = 0; i1 < v; i1++) {
            if (null == definitionsByArchive[i][i1]) {
                // Null file bytes leave the slot empty until the group is unloaded and loaded
                // again.
                byte[] bs = indexArchive.getFile(i, i1, (byte) -7);
                if (bs != null) {
                    definitionsByArchive[i][i1] = new ObjectDefinition2();
                    // The packed id is set first, since the readers use it for colorB.
                    definitionsByArchive[i][i1].definitionId = (i1 + (i << 16)) * -1262844383;
                    if (bs[0] == -1) {
                        definitionsByArchive[i][i1].readModern(new ByteReader(bs), -1421770839);
                    } else {
                        definitionsByArchive[i][i1].readLegacy(new ByteReader(bs), (byte) -104);
                    }
                }
            }
        }
        loadedFlags[i] = true;
        return true;
    }

    /**
     * Same load pass as loadArchiveGroup over the same tables and flags, so a group loaded by one
     * variant counts as loaded for all of them.
     */
    public static boolean loadArchiveGroupC(int i) {
        if (loadedFlags[i]) {
            return true;
        }
        if (!indexArchive.isGroupReady(i, -306705462)) {
            return false;
        }
        int v = indexArchive.getFileCount(i, -1144536209);
        if (0 == v) {
            loadedFlags[i] = true;
            return true;
        }
        if (null == definitionsByArchive[i]) {
            definitionsByArchive[i] = new ObjectDefinition2[v];
        }
        for (int i1 = 0; i1 < v; i1++) {
            if (null == definitionsByArchive[i][i1]) {
                byte[] bs = indexArchive.getFile(i, i1, (byte) 4);
                if (bs != null) {
                    definitionsByArchive[i][i1] = new ObjectDefinition2();
                    definitionsByArchive[i][i1].definitionId = (i1 + (i << 16)) * -1262844383;
                    if (bs[0] == -1) {
                        definitionsByArchive[i][i1].readModern(new ByteReader(bs), -977383541);
                    } else {
                        definitionsByArchive[i][i1].readLegacy(new ByteReader(bs), (byte) -21);
                    }
                }
            }
        }
        loadedFlags[i] = true;
        return true;
    }

    /**
     * Same load pass as loadArchiveGroup, sharing loadedFlags and definitionsByArchive with the
     * other variants.
     */
    public static boolean loadArchiveGroupD(int i) {
        if (loadedFlags[i]) {
            return true;
        }
        if (!indexArchive.isGroupReady(i, 1149602681)) {
            return false;
        }
        int v = indexArchive.getFileCount(i, -848613517);
        if (0 == v) {
            loadedFlags[i] = true;
            return true;
        }
        if (null == definitionsByArchive[i]) {
            definitionsByArchive[i] = new ObjectDefinition2[v];
        }
        for (int i1 = 0; i1 < v; i1++) {
            if (null == definitionsByArchive[i][i1]) {
                byte[] bs = indexArchive.getFile(i, i1, (byte) -125);
                if (bs != null) {
                    definitionsByArchive[i][i1] = new ObjectDefinition2();
                    definitionsByArchive[i][i1].definitionId = (i1 + (i << 16)) * -1262844383;
                    // A first byte of -1 picks the modern reader; any other byte picks the legacy
                    // one.
                    if (bs[0] == -1) {
                        definitionsByArchive[i][i1].readModern(new ByteReader(bs), -315125578);
                    } else {
                        definitionsByArchive[i][i1].readLegacy(new ByteReader(bs), (byte) -74);
                    }
                }
            }
        }
        loadedFlags[i] = true;
        return true;
    }

    /**
     * Builds and caches the per-row spans of the primary model's 0 pixels, using the same row scan
     * as buildSpriteData.
     */
    public IntervalTable buildSpriteDataAlt() {
        long l = (long) (this.definitionId * 1582464481) << 32 | (long) (this.seed * -1395083971) & 0xffffffffL;
        IntervalTable lfa = (IntervalTable) ObjectDefinition2.cache.getEntry(l);
        if (null != lfa) {
            if (lfa.baseZ * 989295955 != this.modelPrimary * 132084624) {
                ObjectDefinition2.cache.invalidate(l);
                lfa = null;
            }
            if (null != lfa) {
                return lfa;
            }
        }
        RasterBuffer lbd = this.buildModel(false, -1683547213);
        if (null == lbd) {
            return null;
        }
        int[] lefs = new int[lbd.height];
        int[] lefs1 = new int[lbd.height];
        // Example: a row of width 8 with zeros only at columns 1 and 6 gives start 1 and length 6,
        // since the pixels between the two ends are not checked.
        for (int i = 0; i < lbd.height; i++) {
            int i1 = 0;
            int i2 = lbd.width;
            for (int i3 = 0; i3 < lbd.width; i3++) {
                if (0 == lbd.pixels[lbd.width * i + i3]) {
                    i1 = i3;
                    break;
                }
            }
            for (int i4 = lbd.width - 1; i4 >= i1; i4--) {
                if (lbd.pixels[i * lbd.width + i4] == 0) {
                    i2 = i4 + 1;
                    break;
                }
            }
            lefs[i] = i1;
            lefs1[i] = i2 - i1;
        }

        lfa = new IntervalTable(lbd.width, lbd.height, lefs1, lefs, this.modelPrimary * -1947118177);
        ObjectDefinition2.cache.putEntry(lfa, l);
        return lfa;
    }

    /**
     * Scans the primary model's rows for 0 pixels as buildSpriteData does and stores the resulting
     * spans in cache.
     */
    public IntervalTable buildSpriteDataVariant() {
        long l = (long) (this.definitionId * -1124705258) << -1146422724 | (long) (this.seed * -1395083971) & 0xffffffffL;
        IntervalTable lfa = (IntervalTable) ObjectDefinition2.cache.getEntry(l);
        if (null != lfa) {
            if (lfa.baseZ * 989295955 != this.modelPrimary * 1161326131) {
                ObjectDefinition2.cache.invalidate(l);
                lfa = null;
            }
            if (null != lfa) {
                return lfa;
            }
        }
        // A null from buildModel is returned as it is.
        RasterBuffer lbd = this.buildModel(false, -1683547213);
        if (null == lbd) {
            return null;
        }
        int[] lefs = new int[lbd.height];
        int[] lefs1 = new int[lbd.height];
        // For each row: the start column of the first 0 pixel, and the length up to and including
        // the last 0 pixel.
        for (int i = 0; i < lbd.height; i++) {
            int i1 = 0;
            int i2 = lbd.width;
            for (int i3 = 0; i3 < lbd.width; i3++) {
                if (0 == lbd.pixels[lbd.width * i + i3]) {
                    i1 = i3;
                    break;
                }
            }
            for (int i4 = lbd.width - 1; i4 >= i1; i4--) {
                if (lbd.pixels[i * lbd.width + i4] == 0) {
                    i2 = i4 + 1;
                    break;
                }
            }
            lefs[i] = i1;
            lefs1[i] = i2 - i1;
        }

        lfa = new IntervalTable(lbd.width, lbd.height, lefs1, lefs, this.modelPrimary * -1947118177);
        ObjectDefinition2.cache.putEntry(lfa, l);
        return lfa;
    }

    /**
     * Same load pass as loadArchiveGroup, over the shared tables.
     */
    public static boolean loadArchiveGroupE(int i) {
        if (loadedFlags[i]) {
            return true;
        }
        if (!indexArchive.isGroupReady(i, 912536763)) {
            return false;
        }
        int v = indexArchive.getFileCount(i, -1108137143);
        if (0 == v) {
            loadedFlags[i] = true;
            return true;
        }
        if (null == definitionsByArchive[i]) {
            definitionsByArchive[i] = new ObjectDefinition2[v];
        }
        for (int i1 = 0; i1 < v; i1++) {
            if (null == definitionsByArchive[i][i1]) {
                byte[] bs = indexArchive.getFile(i, i1, (byte) -51);
                if (bs != null) {
                    definitionsByArchive[i][i1] = new ObjectDefinition2();
                    definitionsByArchive[i][i1].definitionId = (i1 + (i << 16)) * -1262844383;
                    if (bs[0] == -1) {
                        definitionsByArchive[i][i1].readModern(new ByteReader(bs), -509523899);
                    } else {
                        definitionsByArchive[i][i1].readLegacy(new ByteReader(bs), (byte) -95);
                    }
                }
            }
        }
        loadedFlags[i] = true;
        return true;
    }

    /**
     * Releases a loaded group: it clears the group's files in indexArchive, nulls every definition
     * except version 2 ones, drops the row when nothing was kept, and clears the loaded flag.
     * Example: a row {v0, v2, null} becomes {null, v2, null}, while {v0, null} becomes a null row.
     */
    public static void unloadArchiveGroup(int i) {
        // -1 stands for no group and is ignored.
        if (i == -1) {
            return;
        }
        // An unloaded group is left alone, including its files in indexArchive.
        if (!loadedFlags[i]) {
            return;
        }
        // The files are cleared even when the row turns out to be null.
        indexArchive.clearGroupFiles(i, -1217992794);
        if (definitionsByArchive[i] == null) {
            return;
        }
        // Stays 1 until a version 2 definition is found, and only then is the row kept.
        int i1 = 1;
        for (int i2 = 0; i2 < definitionsByArchive[i].length; i2++) {
            if (null != definitionsByArchive[i][i2]) {
                // Version 2 definitions survive the unload and are not decoded again by the next
                // load pass.
                if (definitionsByArchive[i][i2].formatVersion * -1878336627 != 2) {
                    definitionsByArchive[i][i2] = null;
                } else {
                    i1 = 0;
                }
            }
        }
        if (i1 != 0) {
            definitionsByArchive[i] = null;
        }
        // Cleared so that the next load pass runs and refills the emptied slots.
        loadedFlags[i] = false;
    }

    /**
     * Same release steps as unloadArchiveGroup: files cleared, definitions other than version 2
     * dropped, the row dropped when empty, and the flag cleared.
     */
    public static void unloadArchiveGroupAlt(int i) {
        if (i == -1) {
            return;
        }
        if (!loadedFlags[i]) {
            return;
        }
        indexArchive.clearGroupFiles(i, -1166032424);
        if (definitionsByArchive[i] == null) {
            return;
        }
        int i1 = 1;
        for (int i2 = 0; i2 < definitionsByArchive[i].length; i2++) {
            if (null != definitionsByArchive[i][i2]) {
                if (definitionsByArchive[i][i2].formatVersion * -1878336627 != 2) {
                    definitionsByArchive[i][i2] = null;
                } else {
                    i1 = 0;
                }
            }
        }
        if (i1 != 0) {
            definitionsByArchive[i] = null;
        }
        loadedFlags[i] = false;
    }

    /**
     * A count byte and 4-byte ints, as in readIntArray; a count of 0 gives null.
     */
    int[] readIntArrayAlt(ByteReader reader) {
        int len = reader.readUnsignedByte(-1099496113);
        if (len == 0) {
            return null;
        }
        int[] array = new int[len];
        for (int i1 = 0; i1 < len; i1++)
            array[i1] = reader.readInt(775757027);
        return array;
    }

    /**
     * Returns a new array of the five player types each call, in ascending order.
     */
    public static PrefetchScheduler[] getInteractTypes(byte b) {
        return new PrefetchScheduler[]{PrefetchScheduler.NONE, PrefetchScheduler.FIRST, PrefetchScheduler.SECOND, PrefetchScheduler.THIRD, PrefetchScheduler.FOURTH};
    }

    /**
     * Decodes the modern layout in the same field order as readModern, including the leading
     * marker byte it skips and the version 6 reads that depend on the mode bytes; the two must
     * change together.
     */
    void readModernAlt(ByteReader reader) {
        // skip the format marker byte
        reader.readUnsignedByte(-1625416772);
        this.isModernFormat = true;
        this.formatVersion = reader.readUnsignedByte(-716974138) * 1491066693;
        this.lightingA = reader.readUnsignedShort(-2091627720) * 1176572057;
        this.offsetX = reader.readShort(-533370991) * 1530429651;
        this.offsetY = reader.readShort(1236628846) * -1351876651;
        this.sizeZ = reader.readUnsignedShort(-1975572197) * 194957871;
        if (9 == this.formatVersion * -1878336627) {
            this.sizeX = reader.readShort(-1850359129) * -985908379;
        } else {
            this.sizeX = reader.readUnsignedShort(-1952094606) * -985908379;
        }
        this.xMode = reader.readByte(-746675277) * -2101465699;
        this.yMode = reader.readByte(-1840847558) * 763777549;
        this.widthMode = reader.readByte(1646010326) * -538410635;
        this.heightMode = reader.readByte(117183876) * -1242302435;
        this.colorB = reader.readUnsignedShort(-2053800552) * 1279052275;
        if (65535 == this.colorB * -1588791493) {
            this.colorB = -1279052275;
        } else {
            // -65536 is ~0xffff, so this keeps the group half of definitionId just as readModern
            // does.
            this.colorB = (this.colorB * -1588791493 + (this.definitionId * 1582464481 & -65536)) * 1279052275;
        }
        this.hidden = reader.readUnsignedByte(-1241542631) == 1;
        if (0 == this.formatVersion * -1878336627) {
            this.scrollWidth = reader.readUnsignedShort(-1956229007) * -777567991;
            this.scrollHeight = reader.readUnsignedShort(-1965250392) * 1416080879;
            this.isStatic = reader.readUnsignedByte(-1285458504) == 1;
        }
        if (5 == this.formatVersion * -1878336627) {
            this.modelPrimary = reader.readInt(-475653768) * 2103477855;
            this.vertexCount = reader.readUnsignedShort(-2086832887) * -1549731937;
            this.wallFlag = reader.readUnsignedByte(-1392114635) == 1;
            this.textureA = reader.readUnsignedByte(-1490722430) * 763876863;
            this.glowFactor = reader.readUnsignedByte(-1787908384) * 417047835;
            this.soundValue = reader.readInt(1801441350) * 688847885;
            this.shadowFlag = reader.readUnsignedByte(-1241059493) == 1;
            this.lightingFlag = reader.readUnsignedByte(-327698731) == 1;
        }
        if (6 == this.formatVersion * -1878336627) {
            this.modelType = -559540111;
            this.modelId = reader.readUnsignedShort(-2079863682) * 999821601;
            if (65535 == this.modelId * -982469919)
                this.modelId = -999821601;
            this.textureC = reader.readShort(1746248450) * 1241506715;
            this.textureD = reader.readShort(1732304349) * 1709008139;
            this.rotationX = reader.readUnsignedShort(-1861578101) * 193807915;
            this.rotationY = reader.readUnsignedShort(-1931979146) * 1932084251;
            this.rotationZ = reader.readUnsignedShort(-2028455548) * 173124353;
            this.zoom = reader.readUnsignedShort(-1996754561) * 866853767;
            this.colorWeight = reader.readUnsignedShort(-1990471957) * 1616693819;
            if (this.colorWeight * -335970573 == 65535)
                this.colorWeight = -1616693819;
            this.textureFlag = reader.readUnsignedByte(-293942536) == 1;
            reader.readUnsignedShort(-1857678246);
            // These extra reads depend on xMode and yMode, which this method read earlier.
            if (this.xMode * -865812299 != 0) {
                this.lightingB = reader.readUnsignedShort(-1907646829) * -746918389;
            }
            if (this.yMode * -39629627 != 0) {
                reader.readUnsignedShort(-1975502243);
            }
        }
        if (this.formatVersion * -1878336627 == 4) {
            this.recolorIndex = reader.readUnsignedShort(-1975864334) * 2115269075;
            if (65535 == this.recolorIndex * -97120677)
                this.recolorIndex = -2115269075;
            this.interactionText = reader.readString(1999831704);
            this.mapSizeA = reader.readUnsignedByte(-60807514) * 373228367;
            this.widthBase = reader.readUnsignedByte(-17547602) * -297867465;
            this.contrast = reader.readUnsignedByte(-1028447900) * 2090058093;
            this.hasAnimation = reader.readUnsignedByte(-1186611077) == 1;
            this.interactType = reader.readInt(1246105210) * -963482301;
        }
        if (3 == this.formatVersion * -1878336627) {
            this.interactType = reader.readInt(885717740) * -963482301;
            this.flagged = reader.readUnsignedByte(-1005178826) == 1;
            this.textureA = reader.readUnsignedByte(-993173008) * 763876863;
        }
        if (this.formatVersion * -1878336627 == 9) {
            this.sharpness = reader.readUnsignedByte(-1322412161) * -400767859;
            this.interactType = reader.readInt(1650612087) * -963482301;
            this.occludes = reader.readUnsignedByte(-711406205) == 1;
        }

        this.flags = reader.readMedium(2006007156) * 1469898083;
        this.mapIconName = reader.readString(1931394036);
        // A count byte, then the strings; a count of 0 keeps extraStrings untouched.
        int t1 = reader.readUnsignedByte(-1817167209);
        if (t1 > 0) {
            extraStrings = new String[t1];
            for (int i = 0; i < t1; i++) {
                extraStrings[i] = reader.readString(2039901041);
            }
        }

        this.ambientColor = reader.readUnsignedByte(-475030967) * -906918979;
        this.tintB = reader.readUnsignedByte(-455180179) * -2045675427;
        this.isDecorative = reader.readUnsignedByte(-1250918190) == 1;
        this.examineText = reader.readString(2093598244);
        // Same handler order as readModern; the table of handlers stands there.

        onLoad = readObjectArray(reader, (byte) -67);
        onEnter = readObjectArray(reader, (byte) 48);
        onPress = readObjectArray(reader, (byte) -24);
        onExit = readObjectArray(reader, (byte) 68);
        onHover = readObjectArray(reader, (byte) 95);
        onHoverTick = readObjectArray(reader, (byte) -69);
        onHoverEnd = readObjectArray(reader, (byte) -35);
        paramsH = readObjectArray(reader, (byte) -45);
        opListener = readObjectArray(reader, (byte) 33);
        listener = readObjectArray(reader, (byte) 27);
        onClickScript = readObjectArray(reader, (byte) 29);
        configValues = readObjectArray(reader, (byte) -26);
        onVarpChange = readObjectArray(reader, (byte) 13);
        paramsM = readObjectArray(reader, (byte) 69);
        paramsN = readObjectArray(reader, (byte) -101);
        tileData = readObjectArray(reader, (byte) 73);
        overlay = readObjectArray(reader, (byte) 4);
        payload = readObjectArray(reader, (byte) 30);
        paramsHIndex = readIntArray(reader, -772454099);
        paramsMIndex = readIntArray(reader, -772454099);
        paramsNIndex = readIntArray(reader, -772454099);
    }

    /**
     * A tagged value list like readObjectArray's; tags other than 0 and 1 leave null slots.
     */
    Object[] readObjectArrayAlt(ByteReader reader) {
        int len = reader.readUnsignedByte(-813024768);
        if (0 == len)
            return null;
        Object[] array = new Object[len];
        for (int i = 0; i < len; i++) {
            int len1 = reader.readUnsignedByte(-1707243200);
            if (len1 == 0) {
                array[i] = new Integer(reader.readInt(378084043));
            } else if (len1 == 1) {
                array[i] = reader.readString(2106862639);
            }
        }
        hasObjectArrays = true;
        return array;
    }

    /**
     * modelIds is flagged only by version-2 legacy reads, so other definitions must not reach this
     * method. Out-of-range or -1 slots give null without marking a failure.
     */
    public RasterBuffer getModelForIndex(int i, int i1) {
        loadFailed = false;
        if (i < 0 || i >= modelIds.length) {
            return null;
        }
        int i2 = modelIds[i];
        if (-1 == i2) {
            return null;
        }
        // Keyed by the bare model id with no effect bits, and cached only when the load succeeds.
        RasterBuffer lbd = (RasterBuffer) modelCache.getEntry(i2);
        if (lbd != null) {
            return lbd;
        }
        RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, i2, 0);
        if (null != lbd1) {
            modelCache.putEntry(lbd1, i2);
        } else {
            loadFailed = true;
        }
        return lbd1;
    }

    /**
     * A tagged value list like readObjectArray's: a count of 0 gives null, tag 0 an Integer and
     * tag 1 a string.
     */
    Object[] readMixedArray(ByteReader reader) {
        int len = reader.readUnsignedByte(-635965716);
        if (0 == len)
            return null;
        Object[] array = new Object[len];
        for (int i = 0; i < len; i++) {
            int len1 = reader.readUnsignedByte(-917525335);
            if (len1 == 0) {
                array[i] = new Integer(reader.readInt(-921129605));
            } else if (len1 == 1) {
                array[i] = reader.readString(2082568167);
            }
        }
        hasObjectArrays = true;
        return array;
    }

    /**
     * Same tagged-list reading as readObjectArray, and it also sets hasObjectArrays for a
     * non-empty list.
     */
    Object[] readValueArray(ByteReader reader) {
        int len = reader.readUnsignedByte(-1688308486);
        if (0 == len)
            return null;
        Object[] array = new Object[len];
        for (int i = 0; i < len; i++) {
            int len1 = reader.readUnsignedByte(-1242992429);
            if (len1 == 0) {
                array[i] = new Integer(reader.readInt(-143332708));
            } else if (len1 == 1) {
                array[i] = reader.readString(1966331976);
            }
        }
        hasObjectArrays = true;
        return array;
    }

    /**
     * Returns the icon for recolorIndex, loading it from textureArchive and readHeader on a cache
     * miss and caching it only on success. -1 gives null with loadFailed false; a failed load
     * gives null with loadFailed true.
     */
    public SpriteDecoder getIconModel(byte b) {
        loadFailed = false;
        if (recolorIndex * -97120677 == -1) {
            return null;
        }
        SpriteDecoder lhe = (SpriteDecoder) spriteCache.getEntry(recolorIndex * -97120677);
        if (null != lhe) {
            return lhe;
        }
        SpriteDecoder lhe1 = CameraState.loadModelFromStores(textureArchive, readHeader, recolorIndex * -97120677, 0, (byte) -81);
        if (lhe1 != null) {
            spriteCache.putEntry(lhe1, recolorIndex * -97120677);
        } else {
            loadFailed = true;
        }
        return lhe1;
    }

    /**
     * Same lookup, key and effect steps as buildModel, sharing its modelCache entries.
     */
    public RasterBuffer buildModelLit(boolean scale) {
        loadFailed = false;
        int id;
        if (scale) {
            id = this.modelSecondary * 970703925;
        } else {
            id = this.modelPrimary * -1947118177;
        }
        if (-1 == id) {
            return null;
        }
        // Key layout as in buildModel: id 7 with lighting on and nothing else gives 7 + (1 << 39)
        // = 549755813895.
        long l = ((long) (this.soundValue * 1414771397) << 40) + (((this.lightingFlag ? 1L : 0L) << 39) + (
                ((this.shadowFlag ? 1L : 0L) << 38) + (id + ((long) (this.glowFactor * -958976749) << 36))));
        RasterBuffer lbd = (RasterBuffer) ObjectDefinition2.modelCache.getEntry(l);
        if (lbd != null) {
            return lbd;
        }
        RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, id, 0);
        if (null == lbd1) {
            loadFailed = true;
            return null;
        }
        if (this.shadowFlag) {
            lbd1.applyShadow();
        }
        if (this.lightingFlag) {
            lbd1.applyLighting();
        }
        if (this.glowFactor * -958976749 > 0) {
            lbd1.applyGlow(this.glowFactor * -958976749);
        }
        if (this.glowFactor * -958976749 >= 1) {
            lbd1.drawOutline(1);
        }
        if (this.glowFactor * -958976749 >= 2) {
            lbd1.drawOutline(16777215);
        }
        if (this.soundValue * 1414771397 != 0) {
            lbd1.drawShadow(this.soundValue * 1414771397);
        }
        ObjectDefinition2.modelCache.putEntry(lbd1, l);
        return lbd1;
    }

    /**
     * Applies the same shadow, lighting, glow, outline and drawShadow steps as buildModel and
     * shares its cache keys.
     */
    public RasterBuffer buildModelFlat(boolean scale) {
        loadFailed = false;
        int id;
        if (scale) {
            id = this.modelSecondary * 970703925;
        } else {
            id = this.modelPrimary * -1947118177;
        }
        if (-1 == id) {
            return null;
        }
        // soundValue 3 alone on id 10 gives 10 + (3 << 40) = 3298534883338.
        long l = ((long) (this.soundValue * 1414771397) << 40) + (((this.lightingFlag ? 1L : 0L) << 39) + (
                ((this.shadowFlag ? 1L : 0L) << 38) + (id + ((long) (this.glowFactor * -958976749) << 36))));
        RasterBuffer lbd = (RasterBuffer) ObjectDefinition2.modelCache.getEntry(l);
        if (lbd != null) {
            return lbd;
        }
        RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, id, 0);
        if (null == lbd1) {
            loadFailed = true;
            return null;
        }
        if (this.shadowFlag) {
            lbd1.applyShadow();
        }
        if (this.lightingFlag) {
            lbd1.applyLighting();
        }
        if (this.glowFactor * -958976749 > 0) {
            lbd1.applyGlow(this.glowFactor * -958976749);
        }
        if (this.glowFactor * -958976749 >= 1) {
            lbd1.drawOutline(1);
        }
        if (this.glowFactor * -958976749 >= 2) {
            lbd1.drawOutline(16777215);
        }
        if (this.soundValue * 1414771397 != 0) {

            lbd1.drawShadow(this.soundValue * 1414771397);

        }
        ObjectDefinition2.modelCache.putEntry(lbd1, l);
        return lbd1;
    }

    /**
     * Same icon lookup as getIconModel with the -1 test inverted; it caches only successful loads.
     */
    public SpriteDecoder getIconModelAlt() {
        loadFailed = false;
        if (recolorIndex * -97120677 != -1) {
            SpriteDecoder lhe = (SpriteDecoder) spriteCache.getEntry(recolorIndex * -97120677);
            if (null != lhe) {
                return lhe;
            }
            SpriteDecoder lhe1 = CameraState.loadModelFromStores(textureArchive, readHeader, recolorIndex * -97120677, 0, (byte) 12);
            if (lhe1 != null) {
                spriteCache.putEntry(lhe1, recolorIndex * -97120677);
            } else {
                loadFailed = true;
            }
            return lhe1;
        }
        return null;
    }

    /**
     * Same icon lookup as getIconModel: -1 gives null without a failure, and a load that returns
     * null sets loadFailed.
     */
    public SpriteDecoder loadIconModel() {
        loadFailed = false;
        if (recolorIndex * -97120677 == -1) {
            return null;
        }
        SpriteDecoder lhe = (SpriteDecoder) spriteCache.getEntry(recolorIndex * -97120677);
        if (null != lhe) {
            return lhe;
        }
        SpriteDecoder lhe1 = CameraState.loadModelFromStores(textureArchive, readHeader, recolorIndex * -97120677, 0, (byte) -13);
        if (lhe1 != null) {
            spriteCache.putEntry(lhe1, recolorIndex * -97120677);
        } else {
            loadFailed = true;
        }
        return lhe1;
    }

    /**
     * Returns the model in slot i1 of modelIds, cached by its bare id. modelIds must be non-null,
     * and within this class only the legacy version 2 branches allocate it; an index out of range
     * or a -1 slot gives null with loadFailed false.
     */
    public RasterBuffer getModelAt(int i1) {
        loadFailed = false;
        if (i1 >= 0 && i1 < modelIds.length) {
            int i3 = modelIds[i1];
            if (-1 == i3) {
                return null;
            }
            RasterBuffer lbd = (RasterBuffer) modelCache.getEntry(i3);
            if (lbd != null) {
                return lbd;
            }
            RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, i3, 0);
            if (null != lbd1) {
                modelCache.putEntry(lbd1, i3);
            } else {
                loadFailed = true;
            }
            return lbd1;
        }
        return null;
    }

    /**
     * Same slot lookup as getModelAt, sharing modelCache entries with it.
     */
    public RasterBuffer getModelAtAlt(int a) {
        loadFailed = false;
        if (a >= 0 && a < modelIds.length) {
            int i3 = modelIds[a];
            if (-1 == i3) {
                return null;
            }
            RasterBuffer lbd = (RasterBuffer) modelCache.getEntry(i3);
            if (lbd != null) {
                return lbd;
            }
            RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, i3, 0);
            if (null != lbd1) {
                modelCache.putEntry(lbd1, i3);
            } else {
                loadFailed = true;
            }
            return lbd1;
        }
        return null;
    }

    /**
     * Runs the script event with a budget of 200000 operations. The int argument is unused.
     */
    static void registerMap(MapArchive mr, int i) {
        ScriptInterpreter.execute(mr, 200000, (byte) 8);
    }

    /**
     * Same as buildModel, with i choosing the secondary model id when true.
     */
    public RasterBuffer buildModelShaded(boolean i) {
        loadFailed = false;
        int i2;
        if (i) {
            i2 = this.modelSecondary * 970703925;
        } else {
            i2 = this.modelPrimary * -1947118177;
        }
        if (-1 == i2) {
            return null;
        }
        // Glow 1 on id 99 with no other effect gives 99 + (1 << 36) = 68719476835.
        long l = ((long) (this.soundValue * 1414771397) << 40) + (((this.lightingFlag ? 1L : 0L) << 39) + (
                ((this.shadowFlag ? 1L : 0L) << 38) + (i2 + ((long) (this.glowFactor * -958976749) << 36))));
        RasterBuffer lbd = (RasterBuffer) ObjectDefinition2.modelCache.getEntry(l);
        if (lbd != null) {
            return lbd;
        }
        RasterBuffer lbd1 = InterfaceArchive.getModelIfValid(textureArchive, i2, 0);
        if (null == lbd1) {
            loadFailed = true;
            return null;
        }
        if (this.shadowFlag) {
            lbd1.applyShadow();
        }
        if (this.lightingFlag) {
            lbd1.applyLighting();
        }
        if (this.glowFactor * -958976749 > 0) {
            lbd1.applyGlow(this.glowFactor * -958976749);
        }
        if (this.glowFactor * -958976749 >= 1) {
            lbd1.drawOutline(1);
        }
        if (this.glowFactor * -958976749 >= 2) {
            lbd1.drawOutline(16777215);
        }
        if (this.soundValue * 1414771397 != 0) {
            lbd1.drawShadow(this.soundValue * 1414771397);
        }
        ObjectDefinition2.modelCache.putEntry(lbd1, l);
        return lbd1;
    }

    /**
     * Swaps entries a and b of the parallel itemIds and vertexY arrays, which must exist and hold
     * both indices.
     */
    public void swapVerticesF(int a, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[a];
        itemIds[a] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[a];
        vertexY[a] = y;
    }

    /**
     * Writes consumer to extraStrings[actionCount], growing the array to actionCount + 1 and
     * copying the old entries when it is null or too short.
     */
    public void setAction(int actionCount, String consumer) {
        if (null == this.extraStrings || this.extraStrings.length <= actionCount) {
            String[] strings = new String[actionCount + 1];
            if (null != this.extraStrings) {
                for (int i1 = 0; i1 < this.extraStrings.length; i1++)
                    strings[i1] = this.extraStrings[i1];
            }
            this.extraStrings = strings;
        }
        extraStrings[actionCount] = consumer;
    }

    /**
     * Same parallel swap of itemIds and vertexY, with i in place of a.
     */
    public void swapVerticesB(int i, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[i];
        itemIds[i] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[i];
        vertexY[i] = y;
    }

    /**
     * Parallel swap of the same two arrays; both indices must be inside them.
     */
    public void swapVerticesC(int i, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[i];
        itemIds[i] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[i];
        vertexY[i] = y;
    }

    /**
     * Parallel swap, keeping itemIds and vertexY in step.
     */
    public void swapVerticesD(int i, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[i];
        itemIds[i] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[i];
        vertexY[i] = y;
    }

    /**
     * Parallel swap of the itemIds and vertexY entries at i and b.
     */
    public void swapVerticesE(int i, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[i];
        itemIds[i] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[i];
        vertexY[i] = y;
    }

    /**
     * Returns bits 17 to 19 of flags as a value from 0 to 7; for example, 0x60000 gives 3.
     */
    public static int getFlagBits(int flags, int bitCount) {
        return flags >> 17 & 7;
    }

    /**
     * Stores value at index, first growing extraStrings to index + 1 with the old entries copied
     * when it is null or too short.
     */
    public void setExtraString(int index, String value) {
        if (null == this.extraStrings || this.extraStrings.length <= index) {
            String[] strings = new String[index + 1];
            if (null != this.extraStrings) {
                for (int i1 = 0; i1 < this.extraStrings.length; i1++)
                    strings[i1] = this.extraStrings[i1];
            }
            this.extraStrings = strings;
        }
        extraStrings[index] = value;
    }

    /**
     * Same grow-then-store as setExtraString; a negative index throws.
     */
    public void putExtraString(int index, String value) {
        if (null == this.extraStrings || this.extraStrings.length <= index) {
            String[] strings = new String[index + 1];
            if (null != this.extraStrings) {
                for (int i1 = 0; i1 < this.extraStrings.length; i1++)
                    strings[i1] = this.extraStrings[i1];
            }
            this.extraStrings = strings;
        }
        extraStrings[index] = value;
    }

    /**
     * Same grow-then-store as setExtraString; after a call, the array is at least index + 1 long.
     */
    public void storeExtraString(int index, String value) {
        if (null == this.extraStrings || this.extraStrings.length <= index) {
            String[] strings = new String[index + 1];
            if (null != this.extraStrings) {
                for (int i1 = 0; i1 < this.extraStrings.length; i1++)
                    strings[i1] = this.extraStrings[i1];
            }
            this.extraStrings = strings;
        }
        extraStrings[index] = value;
    }

    /**
     * Same as buildEntity, with the local names the other way round: id holds the model type and
     * type holds the model id. Type 0, type 1 with model id -1, and type 3 without an appearance
     * return null without a failure.
     */
    public AnimatedModel buildEntityAlt(ConfigDefinition lae, int i, boolean scale, PlayerAppearance lfz) {
        loadFailed = false;
        int id;
        int type;
        if (scale) {
            id = this.tintA * -685235631;
            type = this.heightScale * 525828609;
        } else {
            id = this.modelType * 1661118609;
            type = this.modelId * -982469919;
        }
        if (id == 0) {
            return null;
        }
        if (id == 1 && type == -1) {
            return null;
        }
        // The key is (model type << 16) + model id, the same as in buildEntity, so both methods
        // share objectCache entries.
        long l = (id << 16) + type;
        AnimatedModel lcp = (AnimatedModel) objectCache.getEntry(l);
        if (lcp == null) {
            if (id == 1) {

                Model t = Model.load(geometryArchive, type, 0);

                if (t == null) {
                    loadFailed = true;
                    return null;
                }

                lcp = t.light(64, 768, -50, -10, -50);
            }
            if (id == 2) {
                Model lcz2 = ConnectionHub.getDefinition(type, -1929007198).getRawModelByte((byte) 14);
                if (null == lcz2) {
                    loadFailed = true;
                    return null;
                }
                lcp = lcz2.light(64, 768, -50, -10, -50);
            }
            if (id == 3) {
                if (null == lfz) {
                    return null;
                }
                Model lcz = lfz.buildModel((byte) -22);
                if (null == lcz) {
                    loadFailed = true;
                    return null;
                }
                lcp = lcz.light(64, 768, -50, -10, -50);
            }
            if (4 == id) {
                ItemDefinition lad = CacheRegistry.loadObjectDefinition(type, -144105806);
                Model lcz = lad.getBaseModel(10, 1645161319);
                if (null == lcz) {
                    loadFailed = true;
                    return null;
                }
                lcp = lcz.light(64 + lad.ambient * 1037157411, 768 + lad.contrast * 517891679, -50, -10, -50);
            }
            objectCache.putEntry(lcp, l);
        }
        if (null != lae) {
            lcp = lae.pushTwoLevelCheck(lcp, i, 1834115962);
        }
        return lcp;
    }

    /**
     * Same steps and cache entries as buildSpriteData, with the build nested under a null check of
     * the model.
     */
    public IntervalTable buildSpriteDataSafeAlt() {
        long l = (long) (this.definitionId * 1582464481) << 32 | (long) (this.seed * -1395083971) & 4294967295L;
        IntervalTable lfa = (IntervalTable) ObjectDefinition2.cache.getEntry(l);
        if (null != lfa) {
            if (lfa.baseZ * 989295955 != this.modelPrimary * -1947118177) {
                ObjectDefinition2.cache.invalidate(l);
                lfa = null;
            }
            if (null != lfa) {
                return lfa;
            }
        }
        RasterBuffer lbd = this.buildModel(false, -1683547213);
        if (null != lbd) {
            int[] lefs = new int[lbd.height];
            int[] lefs1 = new int[lbd.height];
            for (int i = 0; i < lbd.height; i++) {
                int i1 = 0;
                int i2 = lbd.width;
                for (int i3 = 0; i3 < lbd.width; i3++) {
                    if (0 == lbd.pixels[lbd.width * i + i3]) {
                        i1 = i3;
                        break;
                    }
                }
                for (int i4 = lbd.width - 1; i4 >= i1; i4--) {
                    if (lbd.pixels[i * lbd.width + i4] == 0) {
                        i2 = i4 + 1;
                        break;
                    }
                }
                lefs[i] = i1;
                lefs1[i] = i2 - i1;
            }

            lfa = new IntervalTable(lbd.width, lbd.height, lefs1, lefs, this.modelPrimary * -1947118177);
            ObjectDefinition2.cache.putEntry(lfa, l);
            return lfa;
        }
        return null;
    }

    /**
     * Parallel swap of the itemIds and vertexY entries at a and b.
     */
    public void swapVerticesAltB(int a, int b) {
        int x = itemIds[b];
        itemIds[b] = itemIds[a];
        itemIds[a] = x;
        int y = vertexY[b];
        vertexY[b] = vertexY[a];
        vertexY[a] = y;
    }

    /**
     * Sets defaults in the scaled field form. Several constants are -1 times a field's write
     * constant, so these fields start as -1: colorB, modelPrimary, modelSecondary, modelId,
     * heightScale, colorWeight, textureK, recolorIndex and baseTint. flags starts at 0, which the
     * legacy readers rely on when they OR bits into it.
     */
    public ObjectDefinition2() {
        seed = 1182545387;
        type = 0;
        lightingA = 0;
        widthMode = 0;
        heightMode = 0;
        xMode = 0;
        yMode = 0;
        offsetX = 0;
        offsetY = 0;
        sizeZ = 0;
        sizeX = 0;
        height = 0;
        width = 0;
        positionX = 0;
        positionY = 0;
        widthValue = -2079680217;
        heightValue = -187527477;
        colorB = -1279052275;
        hidden = false;
        linkedTarget = 0;
        lastVarTick = 0;
        scrollWidth = 0;
        scrollHeight = 0;
        interactType = 0;
        rotationA = 0;
        rotationB = 0;
        glowAmount = 0;
        flagged = false;
        textureA = 0;
        sharpness = -400767859;
        occludes = false;
        // Starting modelPrimary at -1 makes buildModel return null until a version 5 read sets a
        // real id.
        modelPrimary = -2103477855;
        modelSecondary = -370961949;
        vertexCount = 0;
        wallFlag = false;
        glowFactor = 0;
        soundValue = 0;
        modelType = -559540111;
        modelId = -999821601;
        tintA = -313235791;
        heightScale = -1991015937;
        colorWeight = -1616693819;
        textureK = 1672522169;
        textureC = 0;
        textureD = 0;
        rotationX = 0;
        rotationY = 0;
        rotationZ = 0;
        zoom = 786030780;
        lightingB = 0;
        scrollX = 0;
        textureFlag = false;
        quantityMode = -1363643670;
        // Starting recolorIndex at -1 makes the icon getters return null until a reader sets a
        // real index.
        recolorIndex = -2115269075;
        interactionText = "";
        interactionTextAlt = "";
        mapSizeA = 0;
        widthBase = 0;
        contrast = 0;
        hasAnimation = false;
        widthSize = 0;
        heightSize = 0;
        flags = 0;
        mapIconName = "";
        linkedWidget = null;
        ambientColor = 0;
        tintB = 0;
        isDecorative = false;
        examineText = "";
        hasObjectArrays = false;
        baseTint = -1337937149;
        soundName = "";
        // The same default menu text that readLegacy substitutes for an empty type 1 string.
        menuSound = StringTable.defaultMenuText;
        targetId = -801052415;
        lastInvTick = 0;
        frame = 0;
        targetIndex = 0;
        hovered = false;
        hoverActive = false;
        lastStatCheck = -1478533863;
        scrollY = 0;
        frameCycle = 0;
        lastStatTick = 0;
        slot = 1906039751;
        uid = 126448743;
        isStatic = false;
    }

    /**
     * Reads the legacy header, color lists and vertex groups in the same order as readLegacy, then
     * its version-specific and type-specific sections.
     */
    void readLegacyVariant(ByteReader reader) {
        this.isModernFormat = false;
        formatVersion = reader.readUnsignedByte(-981050082) * 1491066693;
        type = reader.readUnsignedByte(-1359977852) * -1092510769;
        lightingA = reader.readUnsignedShort(-2037596919) * 1176572057;
        offsetX = reader.readShort(2064752128) * 1530429651;
        offsetY = reader.readShort(2052954671) * -1351876651;
        sizeZ = reader.readUnsignedShort(-2006162672) * 194957871;
        sizeX = reader.readUnsignedShort(-1969719805) * -985908379;
        textureA = reader.readUnsignedByte(-1749693229) * 763876863;
        colorB = reader.readUnsignedShort(-2087107892) * 1279052275;
        // A raw 65535 means none; otherwise the group bits of definitionId are added, as in
        // readLegacy.
        if (65535 == colorB * -1588791493) {
            colorB = -1279052275;
        } else {
            colorB = (colorB * -1588791493 + (definitionId * 1582464481 & ~0xffff)) * 1279052275;
        }
        baseTint = reader.readUnsignedShort(-2059904293) * 1337937149;
        if (65535 == baseTint * -1224986539) {
            baseTint = -1337937149;
        }
        int count = reader.readUnsignedByte(-141542981);
        if (count > 0) {
            secondaryColors = new int[count];
            primaryColors = new int[count];
            for (int i = 0; i < count; i++) {
                secondaryColors[i] = reader.readUnsignedByte(-1359765632);
                primaryColors[i] = reader.readUnsignedShort(-2137800051);
            }
        }
        // Vertex groups: a count byte, then per group a short length and that many shorts, with a
        // raw 65535 stored as -1.
        int count2 = reader.readUnsignedByte(-1087174963);
        if (count2 > 0) {
            vertexGroups = new int[count2][];
            for (int i = 0; i < count2; i++) {
                int p = reader.readUnsignedShort(-2145998111);
                vertexGroups[i] = new int[p];
                for (int i1 = 0; i1 < p; i1++) {
                    vertexGroups[i][i1] = reader.readUnsignedShort(-1983809787);
                    if (vertexGroups[i][i1] == 65535)
                        vertexGroups[i][i1] = -1;
                }
            }
        }
        if (0 == formatVersion * -1878336627) {
            scrollHeight = reader.readUnsignedShort(-2054817780) * 1416080879;
            hidden = reader.readUnsignedByte(-570085248) == 1;
        }
        // The discarded short and byte keep the following fields aligned.
        if (formatVersion * -1878336627 == 1) {
            reader.readUnsignedShort(-2097501092);
            reader.readUnsignedByte(-209527517);
        }
        if (2 == formatVersion * -1878336627) {
            itemIds = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            vertexY = new int[sizeX * 791903853 * (sizeZ * -769280817)];
            // Each flag byte of exactly 1 sets one high bit: 28, 30, 31, then 29.
            if (reader.readUnsignedByte(-1012774649) == 1)
                flags = (flags * 770935883 | 0x10000000) * 1469898083;
            if (1 == reader.readUnsignedByte(-1596796498))
                flags = (flags * 770935883 | 0x40000000) * 1469898083;
            if (reader.readUnsignedByte(-947339219) == 1)
                flags = (flags * 770935883 | 0x80000000) * 1469898083;
            if (reader.readUnsignedByte(-1738517900) == 1)
                flags = (flags * 770935883 | 0x20000000) * 1469898083;
            widthSize = reader.readUnsignedByte(-945195069) * 1405520589;
            heightSize = reader.readUnsignedByte(-2109889973) * -65046643;
            colorAlt = new int[20];
            colorDelta = new int[20];
            modelIds = new int[20];
            // Absent slots read no payload and store -1 in modelIds.
            for (int i = 0; i < 20; i++) {
                if (1 == reader.readUnsignedByte(-585310844)) {
                    colorAlt[i] = reader.readShort(-425342588);
                    colorDelta[i] = reader.readShort(-215749788);
                    modelIds[i] = reader.readInt(1227185474);
                } else {
                    modelIds[i] = -1;
                }
            }
            actions = new String[5];
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(1968564680);
                if (s.length() > 0) {
                    actions[i] = s;
                    // Non-empty action i sets bit 23 + i.
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (3 == formatVersion * -1878336627)
            flagged = reader.readUnsignedByte(-1836828627) == 1;
        if (formatVersion * -40625177 == 4 || 1 == formatVersion * -1878336627) {
            widthBase = reader.readUnsignedByte(-380341392) * -297867465;
            contrast = reader.readUnsignedByte(-163812099) * 2090058093;
            mapSizeA = reader.readUnsignedByte(-806586112) * -1311665567;
            recolorIndex = reader.readUnsignedShort(-1986763575) * 2115269075;
            if (recolorIndex * -97120677 == 65535)
                recolorIndex = 991317958;
            hasAnimation = reader.readUnsignedByte(-429999011) == 1;
        }
        if (formatVersion * 1466970130 == 4) {
            interactionText = reader.readString(1961498433);
            interactionTextAlt = reader.readString(2125934787);
        }
        if (1 == formatVersion * -1878336627 || 3 == formatVersion * -829470836 || 4 == formatVersion * 949884260) {
            interactType = reader.readInt(-1145688569) * 783401147;
        }
        if (formatVersion * -1783296476 == 3 || 4 == formatVersion * -1878336627) {
            rotationA = reader.readInt(762243256) * -425882145;
            rotationB = reader.readInt(-624418836) * 1277739297;
            glowAmount = reader.readInt(692134652) * -34094460;
        }
        if (formatVersion * -1724756858 == 5) {
            modelPrimary = reader.readInt(-31093751) * -57506255;
            modelSecondary = reader.readInt(624359236) * 370961949;
        }
        if (formatVersion * 1643339607 == 6) {
            modelType = 1681192056;
            modelId = reader.readUnsignedShort(-2064682407) * 1246463779;
            if (65535 == modelId * -982469919)
                modelId = -999821601;
            tintA = -313235791;
            heightScale = reader.readUnsignedShort(-2091613991) * 1991015937;
            if (-1420378081 == heightScale * 525828609)
                heightScale = -1991015937;
            colorWeight = reader.readUnsignedShort(-1879882212) * 105271658;
            if (65535 == colorWeight * 1436939334)
                colorWeight = -1616693819;
            textureK = reader.readUnsignedShort(-2089499864) * 54169834;
            if (65535 == textureK * 1569871133)
                textureK = 1672522169;
            zoom = reader.readUnsignedShort(-1973651812) * 866853767;
            rotationX = reader.readUnsignedShort(-1960354353) * 653355585;
            rotationY = reader.readUnsignedShort(-1977771745) * -745599649;
        }
        if (7 == formatVersion * -1878336627) {
            itemIds = new int[sizeZ * -769280817 * (sizeX * 791903853)];
            vertexY = new int[sizeZ * -100698869 * (sizeX * -1963739167)];
            widthBase = reader.readUnsignedByte(-210254050) * -297867465;
            recolorIndex = reader.readUnsignedShort(-1957602961) * 47902154;
            if (1700885418 == recolorIndex * -1555958176)
                recolorIndex = -2115269075;
            hasAnimation = reader.readUnsignedByte(-302581430) == 1;
            interactType = reader.readInt(1903102906) * -963482301;
            widthSize = reader.readShort(988424167) * 1405520589;
            heightSize = reader.readShort(-890066578) * -500784716;
            if (reader.readUnsignedByte(-2114314784) == 1)
                flags = (flags * 770935883 | 0xa5281ce0) * 1469898083;
            actions = new String[5];
            for (int i = 0; i < 5; i++) {
                String s = reader.readString(1955646873);
                if (s.length() > 0) {
                    actions[i] = s;
                    flags = (flags * 770935883 | 1 << 23 + i) * 1469898083;
                }
            }
        }
        if (formatVersion * 543632635 == 8)
            interactionText = reader.readString(2026973045);
        if (type * 1205120886 == 2 || 2 == formatVersion * -1878336627) {
            examineText = reader.readString(2125783081);
            soundName = reader.readString(1993912093);
            int i = reader.readUnsignedShort(-2022253968) & 63;
            flags = (flags * 1797457553 | i << 11) * -1135107524;
        }
        if (type * 175971311 == 1 || type * -1021998289 == 4 || type * 592226053 == 5 || 6 == type * -982973714) {
            menuSound = reader.readString(2141438597);
            if (menuSound.length() == 0) {
                if (type * -1021998289 == 1) {
                    menuSound = StringTable.defaultMenuText;
                }
                if (4 == type * 1458520013) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (type * -1021998289 == 5) {
                    menuSound = StringTable.typeFourMenuText;
                }
                if (6 == type * -1757034816) {
                    menuSound = StringTable.typeSixMenuText;
                }
            }
        }
        if (1 == type * -1021998289 || type * -1021998289 == 4 || type * -1021998289 == 5) {
            flags = (flags * 770935883 | 4194304) * 1469898083;
        }
        if (6 == type * -1021998289) {
            flags = (flags * -1674776359 | 1) * 1469898083;
        }
    }

    /**
     * A count byte and 4-byte ints; a count of 0 returns null.
     */
    int[] readIntArrayB(ByteReader reader) {
        int len = reader.readUnsignedByte(-1774061667);
        if (len == 0) {
            return null;
        }
        int[] array = new int[len];
        for (int i1 = 0; i1 < len; i1++)
            array[i1] = reader.readInt(1295147250);
        return array;
    }

    /**
     * A decoded -1 means no icon. It is set by the legacy version 1, 4 and 7 sections and by the
     * modern version 4 section.
     */
    public int recolorIndex;
    /**
     * Selects the section layout in every reader; unloads keep definitions whose version is 2.
     */
    public int formatVersion;
    public boolean occludes;

    /**
     * Indexed by the getChildDefinition methods; none of the readers here fill it.
     */
    public ObjectDefinition2[] children;

    public int widthBase;
    public int widthSize;
    public int heightSize;

    public String interactionText;
    public String interactionTextAlt;
    public int width;

    /**
     * Legacy-only type byte that chooses the menu text, extra strings and flag bits at the end of
     * the legacy readers.
     */
    public int type;
    /**
     * Legacy bits: 0 for type 6, 11 to 16 from a 6-bit value, 22 for types 1, 4 and 5, 23 to 27
     * for non-empty actions, 28 to 31 from the version 2 flag bytes, and 30 from version 7. The
     * modern readers replace it with a three-byte value.
     */
    public int flags;
    public int widthMode;
    public int heightMode;
    public int scrollHeight;
    public int xMode;

    /**
     * Twenty model ids from the version 2 slots, with -1 where a slot is absent; other definitions
     * leave it null.
     */
    public int[] modelIds;
    public int[] colorAlt;
    public int[] colorDelta;
    public String examineText;
    public int modelPrimary;
    public String soundName;
    public String menuSound;
    public int yMode;
    public int offsetX;
    public int offsetY;
    public int sizeZ;
    public int sizeX;
    public int height;
    public int rotationA;
    public int rotationB;
    public int glowAmount;
    public int positionX;
    public int colorB;
    public int textureA;
    public int positionY;
    public int widthValue;
    public boolean flagged;
    public int heightValue;
    public boolean wallFlag;
    /**
     * Five action slots from legacy versions 2 and 7; each non-null slot has flags bit 23 + index
     * set.
     */
    public String[] actions;
    /**
     * Secondary model id used by buildModel when scale is true; -1 by default.
     */
    public int modelSecondary;
    public int vertexCount;
    public int scrollWidth;

    public boolean hidden;
    /**
     * Passed to drawShadow when nonzero, and stored from bit 40 upward in buildModel's key.
     */
    public int soundValue;
    public int lightingA;
    public int modelId;
    /**
     * Id that buildEntity uses when scale is true, paired with tintA as its type.
     */
    int heightScale;
    int tintA;
    public int colorWeight;
    public int textureK;
    /**
     * Entity type from 0 to 4, read by buildEntity when scale is false.
     */
    public int modelType;
    public int lightingB;
    public int textureC;
    public int textureD;
    public int rotationX;
    public int rotationY;
    public int rotationZ;
    public int zoom;
    public int scrollX;
    public boolean textureFlag;
    public boolean hovered;

    public int[] paramsHIndex;
    public int baseTint;
    public int[] secondaryColors;
    public int[] primaryColors;
    /**
     * One list of shorts per group, with -1 for a raw 65535.
     */
    public int[][] vertexGroups;

    public int[] paramsMIndex;
    public int[] paramsNIndex;
    public String mapIconName;
    public int mapSizeA;
    public int quantityMode;
    public int scrollY;
    public int targetIndex;
    public int lastVarTick;
    public int lastStatTick;
    public boolean isDecorative;
    public int ambientColor;
    public int tintB;
    public int sharpness;
    /**
     * Grown by setExtraString and its twins, and filled by the modern readers from a counted list.
     */
    public String[] extraStrings;
    public Object[] onLoad;
    public Object[] onEnter;
    public Object[] onPress;
    public Object[] onExit;
    public Object[] onHover;
    public Object[] onHoverTick;
    public Object[] onHoverEnd;
    public Object[] paramsH;
    public Object[] opListener;
    public Object[] listener;
    public Object[] onClickScript;
    public Object[] onVarpChange;
    public Object[] paramsM;
    public Object[] paramsN;
    public Object[] tileData;
    public Object[] overlay;
    public Object[] payload;
    public Object[] paramsR;
    public Object[] paramsS;
    public Object[] onStatA;
    public Object[] onStatB;
    public Object[] onStatC;
    public Object[] onStatD;
    public Object[] configValues;
    public Object[] onStatE;
    public Object[] onStatF;
    public Object[] paramsZ;
    public Object[] extraObjectsAB;
    /**
     * Set by any tagged-list read that found at least one value.
     */
    public boolean hasObjectArrays;
    /**
     * Starts as -1 until a loader stores the packed (group << 16) + file id; 1262844383 is -1
     * times the loaders' write constant -1262844383.
     */
    public int definitionId = 1262844383;
    public int interactType;
    public int targetId;
    public int lastInvTick;
    /**
     * Low half of the IntervalTable cache key, with definitionId as the high half.
     */
    public int seed;
    public int frame;
    public int contrast;
    public int frameCycle;
    public boolean hasAnimation;
    public int uid;
    public int linkedTarget;
    public int lastStatCheck;
    public int slot;
    /**
     * Both flags go into buildModel's cache key, at bits 38 and 39, and choose its shadow and
     * lighting steps.
     */
    public boolean shadowFlag;
    public boolean lightingFlag;
    public ObjectDefinition2 linkedWidget;
    /**
     * Parallel to vertexY; the legacy version 2 and 7 sections size both to sizeX times sizeZ.
     */
    public int[] itemIds;
    public int[] vertexY;
    public boolean isStatic;
    /**
     * Drives the glow and outline steps in buildModel and occupies bit 36 upward of its key.
     */
    public int glowFactor;
    public boolean hoverActive;
}
