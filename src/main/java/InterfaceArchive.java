/**
 * Loads image groups from resource archives and turns their decoded arrays into SpritePixels,
 * RasterBuffer or SpriteDecoder objects, and also builds the terrain scene and pushes entities
 * into it. decodeModels and decodeModelsAlt fill six shared static arrays: modelIds, textureIds,
 * ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable and
 * ModeType.blockData. The build and createModelData methods read those arrays and end by calling
 * ConfigDefinition2.resetStatics, so a decode has to come before any build. The name-based loaders
 * resolve a group and file id, gate on MovingEntity.loadArchiveFile, and return null when it
 * reports false. buildTerrain turns the CollisionData2 tile tables into lit, colour-blended tiles
 * and occluders on a SceneBuilder, and processEntities hands each visible player to
 * Frame.drawable.
 */
public class InterfaceArchive {
    /** Archive 8 (sprites), and the offset tables of the sprite being decoded. */
    static ResourceArchive spriteArchive;
    static int[] primaryCache;
    static int[] secondaryCache;
    /**
     * Filled from the second unsigned short of the image trailer by decodeModels. Every reader
     * multiplies it by a constant before copying it into sprite.height or buffer.plane, so read it
     * the same way when adding code.
     */
    static int plane;
    /**
     * Image count, read from the last two bytes of the data. Every use multiplies it by a
     * constant, so new loops should follow the existing ones rather than use the raw field.
     */
    static int modelCount;
    static ResourceRequest cache;
    /**
     * Per-image value copied into sprite.offsetX or buffer.modelId. It is filled by the first
     * block of shorts in the trailer and indexed in parallel with textureIds and the other decode
     * arrays.
     */
    static int[] modelIds;
    /**
     * Per-image value copied into sprite.offsetY or buffer.textureId. It comes from the second
     * block of shorts in the trailer.
     */
    static int[] textureIds;
    /**
     * Filled from the first unsigned short of the trailer. It becomes sprite.width or
     * buffer.originX after being multiplied by a constant.
     */
    static int originX;
    static final int bufferSize = 101;
    public static final int fogLimit = 95;

    /**
     * Looks up the group by name, then the file inside that group. getModelIfValid then yields the
     * first decoded image as an int-pixel buffer, or null when the archive file cannot be loaded.
     */
    public static RasterBuffer loadModelByName(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 998071915);
        return InterfaceArchive.getModelIfValid(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) -14));
    }

    /**
     * Returns every image of the file as RasterBuffers, or null when loadArchiveFile reports
     * false. Nothing is built in the null case.
     */
    static RasterBuffer[] findModels(ResourceArchive archive, int groupId, int fileId) {
        if (MovingEntity.loadArchiveFile(archive, groupId, fileId, 1601839217)) {
            return buildModelArray();
        }
        return null;
    }

    /**
     * Drops all six decode arrays so they can be collected. releaseCaches, discardCaches and
     * flushCaches do exactly the same. After this call, any build method throws on its first array
     * read until another decode refills the arrays.
     */
    static void clearCaches() {
        modelIds = null;
        textureIds = null;
        ScrollbarSprite.innerWidths = null;
        CacheRegistry.slotIndices = null;
        ConfigDefinition2.lookupTable = null;
        ModeType.blockData = null;
    }

    /**
     * The availability check runs against archive, but the bytes are read from archive1 with the
     * same group and file ids, so both archives must use matching ids. A false check returns null
     * without reading.
     */
    public static SpriteDecoder getSceneModel(ResourceArchive archive, ResourceArchive archive1, int groupId, int fileId) {
        if (MovingEntity.loadArchiveFile(archive, groupId, fileId, 1592476384)) {
            return Surface.decodeSprite(archive1.getFile(groupId, fileId, (byte) -7), -1479626601);
        }
        return null;
    }

    /**
     * Name-resolving wrapper around TileSettings.loadGroup. loadModelsByName has the same body.
     */
    public static RasterBuffer[] loadModelArray(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, -937630081);
        return TileSettings.loadGroup(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) -9), (byte) 16);
    }

    public static SpriteDecoder getSceneModelChecked(ResourceArchive archive, ResourceArchive archive1, int groupId, int fileId) {
        if (!MovingEntity.loadArchiveFile(archive, groupId, fileId, 1945088109)) {
            return null;
        }
        return Surface.decodeSprite(archive1.getFile(groupId, fileId, (byte) -91), -1636116027);
    }

    /**
     * Returns the sprites built by Surface.buildSprites once the named file loads, or null
     * otherwise. loadObjectsB, C and D have the same structure and differ only in the constant
     * arguments they pass.
     */
    public static SpritePixels[] loadObjectsA(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, -870996152);
        SpritePixels[] sprites;
        if (!MovingEntity.loadArchiveFile(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) 108), 1682156332)) {
            sprites = null;
        } else {
            sprites = Surface.buildSprites((byte) -21);
        }
        return sprites;
    }

    public static SpritePixels[] loadObjectsB(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 585988398);
        SpritePixels[] sprites;
        if (!MovingEntity.loadArchiveFile(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) 72), 1716290015)) {
            sprites = null;
        } else {
            sprites = Surface.buildSprites((byte) 14);
        }
        return sprites;
    }

    public static SpritePixels[] loadObjectsC(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 789254278);
        SpritePixels[] sprites;
        if (!MovingEntity.loadArchiveFile(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) -30), 2083180463)) {
            sprites = null;
        } else {
            sprites = Surface.buildSprites((byte) -66);
        }
        return sprites;
    }

    public static SpritePixels[] loadObjectsD(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, -1493044905);
        SpritePixels[] sprites;
        if (!MovingEntity.loadArchiveFile(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) 72), 1950372465)) {
            sprites = null;
        } else {
            sprites = Surface.buildSprites((byte) 44);
        }
        return sprites;
    }

    /**
     * Single-sprite counterpart of loadObjectsA. On success the result comes from
     * EntityList.createSnapshot, and a failed load gives null.
     */
    public static SpritePixels loadObject(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 1457737579);
        SpritePixels sprite;
        if (!MovingEntity.loadArchiveFile(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) 25), 1628539108)) {
            sprite = null;
        } else {
            sprite = EntityList.createSnapshot(1464951238);
        }
        return sprite;
    }

    public static RasterBuffer[] loadModelsByName(ResourceArchive archive, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 1808858971);
        return TileSettings.loadGroup(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte) 100), (byte) 16);
    }

    /**
     * Builds one SpritePixels per decoded image without expanding pixels. Each sprite keeps its
     * byte array of palette indices and a reference to the single shared palette. The decode
     * arrays are then handed to resetStatics.
     */
    static SpritePixels[] buildObjectArray() {
        SpritePixels[] sprites = new SpritePixels[modelCount * -877080713];
        for (int index = 0; index < modelCount * -877080713; index++) {
            // The chained assignment stores the new sprite in the array and keeps a local handle
            // for filling its fields.
            SpritePixels sprite = sprites[index] = new SpritePixels();
            sprite.width = originX * 1155403717;
            sprite.height = plane * 1186444245;
            sprite.offsetX = modelIds[index];
            sprite.offsetY = textureIds[index];
            sprite.innerWidth = ScrollbarSprite.innerWidths[index];
            sprite.innerHeight = CacheRegistry.slotIndices[index];
            // Every sprite in the result shares this one palette array, so a change to one
            // sprite's palette shows in all of them.
            sprite.palette = ConfigDefinition2.lookupTable;
            sprite.pixels = ModeType.blockData[index];
        }

        ConfigDefinition2.resetStatics(878075444);
        return sprites;
    }

    /**
     * Resolves the file by name in archive, then delegates to CameraState.loadModelFromStores with
     * both archives.
     */
    public static SpriteDecoder loadSceneByName(ResourceArchive archive, ResourceArchive archive1, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, 987537798);
        return CameraState.loadModelFromStores(archive, archive1, groupId, archive.getFileIdByName(groupId, fileName, (byte) -60), (byte) 71);
    }

    /**
     * Steps run in a fixed order: mark blocked tiles, jitter the two wind values, then for each of
     * four planes compute per-tile light, blend colours over a sliding window, emit tiles and set
     * render planes. Next it lights the scene, links lower tiles, and finally merges flagged cells
     * into occluders. It consumes and nulls the per-plane CollisionData2, TileSettings and
     * DataTable tables, so a second call needs them reloaded first.
     */
    static final void buildTerrain(SceneBuilder builder, CollisionMap[] collisions, int unused) {
        for (int plane = 0; plane < 4; plane++) {
            for (int x = 0; x < 104; x++) {
                for (int y = 0; y < 104; y++) {
                    // Bit 1 of a tile's flags marks it blocked. When bit 2 is set on plane 1 at
                    // the same x and y, the block is recorded one plane lower. On plane 0 that
                    // gives -1, which the check below skips.
                    if ((CollisionData2.tileFlags[plane][x][y] & 1) == 1) {
                        int drawPlane = plane;
                        if (2 == (CollisionData2.tileFlags[1][x][y] & 2)) {
                            drawPlane--;
                        }

                        if (drawPlane >= 0) {
                            // collisions must have an entry for each plane from 0 to 3 that can be
                            // reached here.
                            collisions[drawPlane].markObjectBlocked(x, y, -565099536);
                        }
                    }
                }
            }
        }

        // Math.random() * 5 truncates to 0..4, so the step is -2..2 before the constant factor.
        // When the resulting value passes -8 or 8, it is reset to a fixed value rather than
        // clamped step by step.
        CollisionData2.windAngle += ((int) (Math.random() * 5.0D) - 2) * 1624995311;
        if (CollisionData2.windAngle * -283354865 < -8) {
            CollisionData2.windAngle = -115060600;
        }

        if (CollisionData2.windAngle * -283354865 > 8) {
            CollisionData2.windAngle = 115060600;
        }

        // Same random walk for the lightness offset, bounded at -16 and 16. Both values are reused
        // later to shift hue and lightness for the second tile colour.
        CollisionData2.windOffset += ((int) (Math.random() * 5.0D) - 2) * -1659611771;
        if (CollisionData2.windOffset * -2025039027 < -16) {
            CollisionData2.windOffset = 783984560;
        }

        if (CollisionData2.windOffset * -2025039027 > 16) {
            CollisionData2.windOffset = -783984560;
        }

        for (int plane = 0; plane < 4; plane++) {
            // Held in a local because the plane's entry is set to null at the end of this loop
            // iteration.
            byte[][] shadowPlane = CollisionData2.shadows[plane];
            // The cast binds before the multiply: (int) sqrt(5100) = 71, 71 * 768 = 54528, and >>
            // 8 gives 213. 5100 is 50² + 10² + 50², the squared length of the light vector (-50,
            // -10, -50) used below.
            int shadeScale = (int) Math.sqrt(5100.0D) * 768 >> 8;

            // Only interior tiles 1..102 get light, because each one reads its four neighbours at
            // x±1 and y±1.
            for (int y = 1; y < 103; y++) {
                for (int x = 1; x < 103; x++) {
                    int dx = CollisionData2.tileHeights[plane][x + 1][y] - CollisionData2.tileHeights[plane][x - 1][y];
                    int dy = CollisionData2.tileHeights[plane][x][y + 1] - CollisionData2.tileHeights[plane][x][y - 1];
                    // The 65536 is 256², a fixed vertical term. It keeps len at least 256, so the
                    // divisions below never divide by zero, and the normal comes out scaled to
                    // 256.
                    int len = (int) Math.sqrt(dx * dx + 65536 + dy * dy);
                    int nx = (dx << 8) / len;
                    int nz = 65536 / len;
                    // Dot product of the normal with the light vector, divided by shadeScale, plus
                    // 96. Flat tile example: dx = dy = 0 gives len 256, nx 0 and nz 256, so light
                    // = (256 * -10) / 213 + 96 = -12 + 96 = 84.
                    int light = ((dy << 8) / len * -50 + (nz * -10 + nx * -50)) / shadeScale + 96;
                    // Shadow falloff weights: the tile itself counts 1/2, the x-1 and y-1
                    // neighbours 1/4 each, and the x+1 and y+1 neighbours 1/8 each.
                    int occlusion = (shadowPlane[x][y - 1] >> 2) + ((shadowPlane[x - 1][y] >> 2) + (shadowPlane[x + 1][y] >> 3)) + (shadowPlane[x][y + 1] >> 3) + (shadowPlane[x][y] >> 1);
                    CollisionData2.lightMap[x][y] = light - occlusion;
                }
            }

            // These five per-column accumulators must start at zero for each plane, because the
            // window below only ever adds and subtracts.
            for (int index = 0; index < 104; index++) {
                CameraState.indexTable[index] = 0;
                CollisionData2.sumHue[index] = 0;
                CollisionData2.sumLightness[index] = 0;
                DrawModes.modeTableB[index] = 0;
                ZoneBuffer.lookupTable[index] = 0;
            }

            // Sliding window over the first index: at step row it adds row + 5 and removes row -
            // 5, so the column sums then cover rows row-4..row+5. For example, at row 1 rows 0..6
            // are present (the rest are off the map), and at row 10 rows 6..15 are.
            for (int row = -5; row < 109; row++) {
                for (int col = 0; col < 104; col++) {
                    int addRow = row + 5;
                    int overlay;
                    MathUtil hsl;
                    // The add index runs up to 113 at the end of the sweep, so it is
                    // bounds-checked.
                    if (addRow >= 0 && addRow < 104) {
                        overlay = CollisionData2.tileAttributes[plane][addRow][col] & 255;
                        if (overlay > 0) {
                            // A stored value of 0 means no entry, so the definition index is one
                            // less than the stored value.
                            hsl = MathUtil.getFloor(overlay - 1);
                            CameraState.indexTable[col] += hsl.saturation * 244099387;
                            CollisionData2.sumHue[col] += hsl.lightness * 625515891;
                            CollisionData2.sumLightness[col] += hsl.chroma * 983176725;
                            DrawModes.modeTableB[col] += hsl.hue * 496779365;
                            ZoneBuffer.lookupTable[col]++;
                        }
                    }

                    // Removal uses the same products as the addition, so each column sum returns
                    // exactly to the rows still inside the window.
                    int removeRow = row - 5;
                    if (removeRow >= 0 && removeRow < 104) {
                        overlay = CollisionData2.tileAttributes[plane][removeRow][col] & 255;
                        if (overlay > 0) {
                            hsl = MathUtil.getFloor(overlay - 1);
                            CameraState.indexTable[col] -= hsl.saturation * 244099387;
                            CollisionData2.sumHue[col] -= hsl.lightness * 625515891;
                            CollisionData2.sumLightness[col] -= hsl.chroma * 983176725;
                            DrawModes.modeTableB[col] -= hsl.hue * 496779365;
                            ZoneBuffer.lookupTable[col]--;
                        }
                    }
                }

                // Only rows 1..102 produce tiles. The outer rows only feed the window.
                if (row >= 1 && row < 103) {
                    int sumIndex = 0;
                    int totalHue = 0;
                    int totalLightness = 0;
                    int totalMode = 0;
                    int totalCount = 0;

                    // The same add-then-remove sweep runs along the second index over the column
                    // sums, so each total covers a 10 by 10 block of tiles around the tile.
                    for (int sx = -5; sx < 109; sx++) {
                        int addX = sx + 5;
                        if (addX >= 0 && addX < 104) {
                            sumIndex += CameraState.indexTable[addX];
                            totalHue += CollisionData2.sumHue[addX];
                            totalLightness += CollisionData2.sumLightness[addX];
                            totalMode += DrawModes.modeTableB[addX];
                            totalCount += ZoneBuffer.lookupTable[addX];
                        }

                        int removeX = sx - 5;
                        if (removeX >= 0 && removeX < 104) {
                            sumIndex -= CameraState.indexTable[removeX];
                            totalHue -= CollisionData2.sumHue[removeX];
                            totalLightness -= CollisionData2.sumLightness[removeX];
                            totalMode -= DrawModes.modeTableB[removeX];
                            totalCount -= ZoneBuffer.lookupTable[removeX];
                        }

                        // && binds tighter than ||. Outside low-memory mode every tile passes. In
                        // low-memory mode a tile passes when plane 0 has bit 2 set, or when bit 16
                        // is clear and its collision plane equals client.plane.
                        if (sx >= 1 && sx < 103 && (!client.lowMemory || (CollisionData2.tileFlags[0][row][sx] & 2) != 0 || (CollisionData2.tileFlags[plane][row][sx] & 16) == 0 && Collision.getCollision(plane, row, sx, 2113509727) == client.plane * 1286856103)) {
                            // Lowers CollisionData2.minPlane to the smallest plane that has a tile
                            // passing the filter.
                            if (plane < CollisionData2.minPlane * 2066106645) {
                                CollisionData2.minPlane = plane * -1445478851;
                            }

                            // The underlay comes from tileAttributes and the overlay from
                            // overlayIds. A tile with neither is skipped entirely.
                            int underlay = CollisionData2.tileAttributes[plane][row][sx] & 255;
                            int overlay = CollisionData2.overlayIds[plane][row][sx] & 255;
                            if (underlay > 0 || overlay > 0) {
                                // The corner order is (row,sx), (row+1,sx), (row+1,sx+1),
                                // (row,sx+1). The light values below use the same order, and
                                // addTile takes both in that order.
                                int heightA = CollisionData2.tileHeights[plane][row][sx];
                                int heightB = CollisionData2.tileHeights[plane][row + 1][sx];
                                int heightC = CollisionData2.tileHeights[plane][1 + row][1 + sx];
                                int heightD = CollisionData2.tileHeights[plane][row][sx + 1];
                                int lightA = CollisionData2.lightMap[row][sx];
                                int lightB = CollisionData2.lightMap[1 + row][sx];
                                int lightC = CollisionData2.lightMap[row + 1][sx + 1];
                                int lightD = CollisionData2.lightMap[row][1 + sx];
                                int underColor = -1;
                                int overColor = -1;
                                if (underlay > 0) {
                                    // The tile's own underlay is non-zero and lies inside its
                                    // window, so totalCount is at least 1. The hue value comes
                                    // from the saturation sum times 256 over the hue sum.
                                    int hueValue = sumIndex * 256 / totalMode;
                                    int sat = totalHue / totalCount;
                                    int light = totalLightness / totalCount;
                                    underColor = client.getHslColor(hueValue, sat, light, 2113124323);
                                    // + binds before &, so the wind shift is added first and the
                                    // mask wraps the sum into 0..255. For example, 250 plus a
                                    // shift of 10 gives 260 & 255 = 4.
                                    int hueShift = CollisionData2.windAngle * -283354865 + hueValue & 255;
                                    // Lightness is shifted by the wind offset and clamped to
                                    // 0..255. It is not wrapped like hue.
                                    int lightShifted = light + CollisionData2.windOffset * -2025039027;
                                    if (lightShifted < 0) {
                                        lightShifted = 0;
                                    } else if (lightShifted > 255) {
                                        lightShifted = 255;
                                    }

                                    // The underlay thus has two colours: underColor from the
                                    // unshifted blend, and overColor from the wind-shifted blend.
                                    overColor = client.getHslColor(hueShift, sat, lightShifted, 1874514574);
                                }

                                // On upper planes, a tile whose four corners are at the same
                                // height sets occluder candidate bits. Tiles that have a shape but
                                // no underlay, or that have an overlay without the animate flag,
                                // are excluded.
                                if (plane > 0) {
                                    boolean drawFlag = true;
                                    if (0 == underlay && 0 != TileSettings.mapData[plane][row][sx]) {
                                        drawFlag = false;
                                    }

                                    if (overlay > 0) {
                                        int overlayIndex = overlay - 1;
                                        // Definitions are cached by index. On a miss, the bytes
                                        // are read from group 4 of ColorSettings.archive. When the
                                        // read gives null, a default-constructed entry is still
                                        // prepared and cached, so the same index is not fetched
                                        // again.
                                        ColorSettings cached = (ColorSettings) ColorSettings.cache.getEntry(overlayIndex);
                                        ColorSettings def;
                                        if (cached != null) {
                                            def = cached;
                                        } else {
                                            byte[] bytes = ColorSettings.archive.getFile(4, overlayIndex, (byte) -75);
                                            ColorSettings created = new ColorSettings();
                                            if (null != bytes) {
                                                created.readAllB(new ByteReader(bytes), overlayIndex, 172561201);
                                            }

                                            // stepColorA runs before the entry is cached, so later
                                            // cache hits return the already-prepared definition.
                                            created.stepColorA();
                                            ColorSettings.cache.putEntry(created, overlayIndex);
                                            def = created;
                                        }

                                        if (!def.animate) {
                                            drawFlag = false;
                                        }
                                    }

                                    if (drawFlag && (heightA == heightB && heightA == heightC && heightD == heightA)) {
                                        // 2340 = 4 + 32 + 256 + 2048. These are exactly the
                                        // flagBitC values for plane passes 0 to 3 in the occluder
                                        // merge below, so the tile is a candidate for flat
                                        // occluders in every pass.
                                        ArchiveGroup.frameTable[plane][row][sx] |= 2340;
                                    }
                                }

                                // Minimap-style shade for the underlay: overColor goes through
                                // scaleClamped at 96 and then through LightingData.lightTable. It
                                // stays 0 when there is no underlay.
                                int overlayIndex = 0;
                                if (overColor != -1) {
                                    overlayIndex = LightingData.lightTable[CameraState.scaleClamped(overColor, 96, (byte) -42)];
                                }

                                // A tile with no overlay uses shape 0, rotation 0 and texture -1.
                                // Its four corner colours are underColor lit by each corner's
                                // light, and the overlay colour slots are 0.
                                if (0 == overlay) {
                                    builder.addTile(plane, row, sx, 0, 0, -1, heightA, heightB, heightC, heightD, CameraState.scaleClamped(underColor, lightA, (byte) -70), CameraState.scaleClamped(underColor, lightB, (byte) -64), CameraState.scaleClamped(underColor, lightC, (byte) -126), CameraState.scaleClamped(underColor, lightD, (byte) -49), 0, 0, 0, 0, overlayIndex, 0);
                                } else {
                                    // The shape is stored as 0-based, and addTile receives it plus
                                    // one. Rotation comes from the parallel DataTable.mapData
                                    // table.
                                    int shapeIndex = 1 + TileSettings.mapData[plane][row][sx];
                                    byte rotation = DataTable.mapData[plane][row][sx];
                                    int overlayIdx = overlay - 1;
                                    ColorSettings cached = (ColorSettings) ColorSettings.cache.getEntry(overlayIdx);
                                    ColorSettings def;
                                    if (cached != null) {
                                        def = cached;
                                    } else {
                                        byte[] bytes = ColorSettings.archive.getFile(4, overlayIdx, (byte) -49);
                                        ColorSettings created = new ColorSettings();
                                        if (null != bytes) {
                                            created.readAllB(new ByteReader(bytes), overlayIdx, -588862085);
                                        }

                                        created.stepColorA();
                                        ColorSettings.cache.putEntry(created, overlayIdx);
                                        def = created;
                                    }

                                    ColorSettings current = def;
                                    // A non-negative texture id makes the overlay textured: its
                                    // colour comes from the texture table and overlayTexture
                                    // becomes -1. Otherwise the texture id stays negative and is
                                    // passed on as it is.
                                    int textureId = current.secondaryColor * 886010969;
                                    int overlayTexture;
                                    int overlayColorValue;
                                    if (textureId >= 0) {
                                        overlayColorValue = LightingData.textures.getOffset(textureId, -1469500798);
                                        overlayTexture = -1;
                                    } else if (current.baseColor * -1819361419 == 16711935) {
                                        overlayTexture = -2;
                                        textureId = -1;
                                        overlayColorValue = -2;
                                    } else {
                                        // Plain coloured overlay: overlayTexture uses the
                                        // definition's own HSL, while overlayColorValue gets the
                                        // same wind hue wrap and lightness clamp as the underlay.
                                        overlayTexture = client.getHslColor(current.hue * 1355235691, current.saturation * 1145219457, current.lightness * -1337519989, 2029747383);
                                        int shiftedHue = CollisionData2.windAngle * -283354865 + current.hue * 1355235691 & 255;
                                        int shiftedLight = current.lightness * -1337519989 + CollisionData2.windOffset * -2025039027;
                                        if (shiftedLight < 0) {
                                            shiftedLight = 0;
                                        } else if (shiftedLight > 255) {
                                            shiftedLight = 255;
                                        }

                                        overlayColorValue = client.getHslColor(shiftedHue, current.saturation * 1145219457, shiftedLight, 2039529248);
                                    }

                                    int overlayShade = 0;
                                    // A -2 colour leaves the overlay shade at 0.
                                    if (overlayColorValue != -2) {
                                        overlayShade = LightingData.lightTable[ModelList.adjustBrightness(overlayColorValue, 96, (byte) 69)];
                                    }

                                    // When a target colour is set, the shade is replaced by one
                                    // computed from the target hue, saturation and lightness. The
                                    // same wind shift and clamp apply.
                                    if (current.targetColor * -978801057 != -1) {
                                        int shiftedHue2 = current.hueTarget * -261851353 + CollisionData2.windAngle * -283354865 & 255;
                                        int shiftedLight2 = CollisionData2.windOffset * -2025039027 + current.lightnessTarget * -496357951;
                                        if (shiftedLight2 < 0) {
                                            shiftedLight2 = 0;
                                        } else if (shiftedLight2 > 255) {
                                            shiftedLight2 = 255;
                                        }

                                        int secondaryColor = client.getHslColor(shiftedHue2, current.saturationTarget * 108950157, shiftedLight2, 1893954894);
                                        overlayShade = LightingData.lightTable[ModelList.adjustBrightness(secondaryColor, 96, (byte) -16)];
                                    }

                                    // The underlay corner colours use scaleClamped and the overlay
                                    // corners use ModelList.adjustBrightness, both with the same
                                    // four corner lights. The two trailing values are the underlay
                                    // and overlay shades.
                                    builder.addTile(plane, row, sx, shapeIndex, rotation, textureId, heightA, heightB, heightC, heightD, CameraState.scaleClamped(underColor, lightA, (byte) -16), CameraState.scaleClamped(underColor, lightB, (byte) -87), CameraState.scaleClamped(underColor, lightC, (byte) -91), CameraState.scaleClamped(underColor, lightD, (byte) -117), ModelList.adjustBrightness(overlayTexture, lightA, (byte) -24), ModelList.adjustBrightness(overlayTexture, lightB, (byte) -107), ModelList.adjustBrightness(overlayTexture, lightC, (byte) 73), ModelList.adjustBrightness(overlayTexture, lightD, (byte) 10), overlayIndex, overlayShade);
                                }
                            }
                        }
                    }
                }
            }

            // Runs after all tiles of the plane are added. It records each interior tile's render
            // plane from Collision.getCollision.
            for (int y = 1; y < 103; y++) {
                for (int x = 1; x < 103; x++) {
                    builder.setRenderPlane(plane, x, y, Collision.getCollision(plane, x, y, 2051444971));
                }
            }

            // These per-plane inputs are dropped once the plane is finished. Reading them again,
            // for example in a second buildTerrain call, fails until they are refilled.
            CollisionData2.tileAttributes[plane] = null;
            CollisionData2.overlayIds[plane] = null;
            TileSettings.mapData[plane] = null;
            DataTable.mapData[plane] = null;
            CollisionData2.shadows[plane] = null;
        }

        // Uses the same light direction as the per-tile calculation above.
        builder.applyLighting(-50, -10, -50);

        // Every tile with bit 2 set on plane 1 is linked to the one below. This is the same flag
        // that moved blocking down a plane at the start.
        for (int x = 0; x < 104; x++) {
            for (int y = 0; y < 104; y++) {
                if ((CollisionData2.tileFlags[1][x][y] & 2) == 2) {
                    builder.linkBelow(x, y);
                }
            }
        }

        // Merge flagged tiles into occluder runs; the three flag bits shift up by 3 per plane
        int flagBitA = 1;
        int flagBitB = 2;
        int flagBitC = 4;
        // Pass p uses the bits shifted left by 3p. Pass 0 uses 1, 2 and 4, pass 1 uses 8, 16 and
        // 32, pass 2 uses 64, 128 and 256, and pass 3 uses 512, 1024 and 2048.
        for (int plane = 0; plane < 4; plane++) {
            if (plane > 0) {
                flagBitA <<= 3;
                flagBitB <<= 3;
                flagBitC <<= 3;
            }

            // Scans levels 0..plane with x and y from 0 to 104 inclusive, so frameTable must be at
            // least 105 wide in both tile dimensions.
            for (int level = 0; level <= plane; level++) {
                for (int y = 0; y <= 104; y++) {
                    for (int x = 0; x <= 104; x++) {
                        // Grows a run along y at a fixed x, then extends it down and up through
                        // levels while every cell in the span keeps the bit. For example, y 10..13
                        // over two levels covers 4 * 2 = 8 cells and meets the threshold.
                        if (0 != (ArchiveGroup.frameTable[level][x][y] & flagBitA)) {
                            int minY = y;
                            int maxY = y;
                            int minLevel = level;
                            int maxLevel = level;
                            while (minY > 0 && (ArchiveGroup.frameTable[level][x][minY - 1] & flagBitA) != 0) {
                                minY--;
                            }

                            while (maxY < 104 && 0 != (ArchiveGroup.frameTable[level][x][maxY + 1] & flagBitA)) {
                                maxY++;
                            }

                            lowerLevelsA:
                            while (minLevel > 0) {
                                for (int cursor = minY; cursor <= maxY; cursor++) {
                                    if (0 == (ArchiveGroup.frameTable[minLevel - 1][x][cursor] & flagBitA)) {
                                        break lowerLevelsA;
                                    }
                                }

                                minLevel--;
                            }

                            upperLevelsA:
                            while (maxLevel < plane) {
                                for (int cursor = minY; cursor <= maxY; cursor++) {
                                    if (0 == (ArchiveGroup.frameTable[maxLevel + 1][x][cursor] & flagBitA)) {
                                        break upperLevelsA;
                                    }
                                }

                                maxLevel++;
                            }

                            // The occluder spans x * 128 in both x values, so it is a wall in a
                            // single vertical plane. Its bottom is the height at minLevel, and its
                            // top is the height at maxLevel minus 240.
                            if ((1 + (maxY - minY)) * (1 + maxLevel - minLevel) >= 8) {
                                SceneBuilder.addOccluder(plane, 1, x * 128, x * 128, minY * 128, 128 + maxY * 128, CollisionData2.tileHeights[maxLevel][x][minY] - 240, CollisionData2.tileHeights[minLevel][x][minY]);

                                // Clears the bit only when an occluder was emitted, so its cells
                                // cannot seed another run later in this pass. Runs below the
                                // threshold keep their bits.
                                for (int clearLevel = minLevel; clearLevel <= maxLevel; clearLevel++) {
                                    for (int clearY = minY; clearY <= maxY; clearY++) {
                                        ArchiveGroup.frameTable[clearLevel][x][clearY] &= ~flagBitA;
                                    }
                                }
                            }
                        }

                        // Same as the flagBitA case, but the run grows along x at a fixed y,
                        // giving a wall with a constant y that spans minX * 128 to maxX * 128 +
                        // 128.
                        if ((ArchiveGroup.frameTable[level][x][y] & flagBitB) != 0) {
                            int minX = x;
                            int maxX = x;
                            int minLevel = level;
                            int maxLevel = level;
                            while (minX > 0 && 0 != (ArchiveGroup.frameTable[level][minX - 1][y] & flagBitB)) {
                                minX--;
                            }

                            while (maxX < 104 && 0 != (ArchiveGroup.frameTable[level][maxX + 1][y] & flagBitB)) {
                                maxX++;
                            }

                            lowerLevelsB:
                            while (minLevel > 0) {
                                for (int cursor = minX; cursor <= maxX; cursor++) {
                                    if ((ArchiveGroup.frameTable[minLevel - 1][cursor][y] & flagBitB) == 0) {
                                        break lowerLevelsB;
                                    }
                                }

                                minLevel--;
                            }

                            upperLevelsB:
                            while (maxLevel < plane) {
                                for (int cursor = minX; cursor <= maxX; cursor++) {
                                    if ((ArchiveGroup.frameTable[1 + maxLevel][cursor][y] & flagBitB) == 0) {
                                        break upperLevelsB;
                                    }
                                }

                                maxLevel++;
                            }

                            if ((1 + (maxX - minX)) * (1 + maxLevel - minLevel) >= 8) {
                                SceneBuilder.addOccluder(plane, 2, minX * 128, maxX * 128 + 128, y * 128, y * 128, CollisionData2.tileHeights[maxLevel][minX][y] - 240, CollisionData2.tileHeights[minLevel][minX][y]);

                                for (int clearLevel = minLevel; clearLevel <= maxLevel; clearLevel++) {
                                    for (int clearX = minX; clearX <= maxX; clearX++) {
                                        ArchiveGroup.frameTable[clearLevel][clearX][y] &= ~flagBitB;
                                    }
                                }
                            }
                        }

                        // Flat occluder on a single level: it grows along y, then widens in x
                        // while each whole column stays flagged. It needs at least 4 cells, for
                        // example a 2 by 2 block.
                        if ((ArchiveGroup.frameTable[level][x][y] & flagBitC) != 0) {
                            int minX = x;
                            int maxX = x;
                            int minY = y;
                            int maxY = y;
                            while (minY > 0 && (ArchiveGroup.frameTable[level][x][minY - 1] & flagBitC) != 0) {
                                minY--;
                            }

                            while (maxY < 104 && 0 != (ArchiveGroup.frameTable[level][x][maxY + 1] & flagBitC)) {
                                maxY++;
                            }

                            extendLowX:
                            while (minX > 0) {
                                for (int cursor = minY; cursor <= maxY; cursor++) {
                                    if ((ArchiveGroup.frameTable[level][minX - 1][cursor] & flagBitC) == 0) {
                                        break extendLowX;
                                    }
                                }

                                minX--;
                            }

                            extendHighX:
                            while (maxX < 104) {
                                for (int cursor = minY; cursor <= maxY; cursor++) {
                                    if (0 == (ArchiveGroup.frameTable[level][maxX + 1][cursor] & flagBitC)) {
                                        break extendHighX;
                                    }
                                }

                                maxX++;
                            }

                            if ((maxY - minY + 1) * (maxX - minX + 1) >= 4) {
                                // Both the top and bottom height come from the corner (minX,
                                // minY), so the occluder is level even where the tiles under it
                                // differ.
                                int height = CollisionData2.tileHeights[level][minX][minY];
                                SceneBuilder.addOccluder(plane, 4, minX * 128, maxX * 128 + 128, minY * 128, maxY * 128 + 128, height, height);

                                for (int clearX = minX; clearX <= maxX; clearX++) {
                                    for (int clearY = minY; clearY <= maxY; clearY++) {
                                        ArchiveGroup.frameTable[level][clearX][clearY] &= ~flagBitC;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Same effect as clearCaches: all six decode arrays become null.
     */
    static void releaseCaches() {
        modelIds = null;
        textureIds = null;
        ScrollbarSprite.innerWidths = null;
        CacheRegistry.slotIndices = null;
        ConfigDefinition2.lookupTable = null;
        ModeType.blockData = null;
    }

    /**
     * Expands only image 0 into ARGB ints through the shared palette, then calls resetStatics. It
     * throws if no decode has filled the arrays.
     */
    static RasterBuffer buildFirstModel() {
        RasterBuffer buffer = new RasterBuffer();
        buffer.originX = originX * 1155403717;
        buffer.plane = plane * 1186444245;
        buffer.modelId = modelIds[0];
        buffer.textureId = textureIds[0];
        buffer.width = ScrollbarSprite.innerWidths[0];
        buffer.height = CacheRegistry.slotIndices[0];
        int size = buffer.height * buffer.width;
        byte[] data = ModeType.blockData[0];
        buffer.pixels = new int[size];

        for (int index = 0; index < size; index++) {
            // Palette slot 0 is never written by decodeModels and stays 0, while a colour read as
            // 0 is stored as 1. A 0 pixel therefore only comes from palette index 0.
            buffer.pixels[index] = ConfigDefinition2.lookupTable[data[index] & 255];
        }

        ConfigDefinition2.resetStatics(-464325328);
        return buffer;
    }

    /**
     * Builds index-based sprites in the same way as buildObjectArray. The array length and each
     * sprite's width use different constants from the loop bound.
     */
    static SpritePixels[] buildObjectArrayAlt() {
        SpritePixels[] sprites = new SpritePixels[modelCount * -1130567150];

        for (int index = 0; index < modelCount * -877080713; index++) {
            SpritePixels sprite = sprites[index] = new SpritePixels();
            sprite.width = originX * -1541943772;
            sprite.height = plane * 1186444245;
            sprite.offsetX = modelIds[index];
            sprite.offsetY = textureIds[index];
            sprite.innerWidth = ScrollbarSprite.innerWidths[index];
            sprite.innerHeight = CacheRegistry.slotIndices[index];
            sprite.palette = ConfigDefinition2.lookupTable;
            sprite.pixels = ModeType.blockData[index];
        }

        ConfigDefinition2.resetStatics(884976806);
        return sprites;
    }

    /**
     * Creating an instance always throws, so the class is used only through its static members.
     */
    InterfaceArchive() throws Throwable {
        throw new Error();
    }

    /**
     * Single-sprite form of buildObjectArray for image 0. The sprite keeps the byte indices and
     * shares the palette array.
     */
    public static SpritePixels buildFirstObject() {
        SpritePixels sprite = new SpritePixels();
        sprite.width = originX * 1155403717;
        sprite.height = plane * 1186444245;
        sprite.offsetX = modelIds[0];
        sprite.offsetY = textureIds[0];
        sprite.innerWidth = ScrollbarSprite.innerWidths[0];
        sprite.innerHeight = CacheRegistry.slotIndices[0];
        sprite.palette = ConfigDefinition2.lookupTable;
        sprite.pixels = ModeType.blockData[0];
        ConfigDefinition2.resetStatics(294569229);
        return sprite;
    }

    /**
     * Same lookup as loadSceneByName, passing a different trailing constant to
     * loadModelFromStores.
     */
    public static SpriteDecoder loadSceneFromPair(ResourceArchive archive, ResourceArchive archive1, String groupName, String fileName) {
        int groupId = archive.getGroupIdByName(groupName, -1164288154);
        return CameraState.loadModelFromStores(archive, archive1, groupId, archive.getFileIdByName(groupId, fileName, (byte) -83), (byte) -59);
    }

    /**
     * Same as buildFirstObject, except that the width and height are computed with different
     * constants.
     */
    public static SpritePixels buildFirstObjectAlt() {
        SpritePixels sprite = new SpritePixels();
        sprite.width = originX * -1958436642;
        sprite.height = plane * 2081375085;
        sprite.offsetX = modelIds[0];
        sprite.offsetY = textureIds[0];
        sprite.innerWidth = ScrollbarSprite.innerWidths[0];
        sprite.innerHeight = CacheRegistry.slotIndices[0];
        sprite.palette = ConfigDefinition2.lookupTable;
        sprite.pixels = ModeType.blockData[0];
        ConfigDefinition2.resetStatics(-524896924);
        return sprite;
    }

    /**
     * Builds one RasterBuffer per image, each with its own int array. Every byte index is expanded
     * through the shared palette.
     */
    static RasterBuffer[] buildModelArray() {
        RasterBuffer[] buffers = new RasterBuffer[modelCount * -877080713];

        for (int index = 0; index < modelCount * -877080713; index++) {
            RasterBuffer buffer = buffers[index] = new RasterBuffer();
            buffer.originX = originX * 1155403717;
            buffer.plane = plane * 1186444245;
            buffer.modelId = modelIds[index];
            buffer.textureId = textureIds[index];
            buffer.width = ScrollbarSprite.innerWidths[index];
            buffer.height = CacheRegistry.slotIndices[index];
            // size is width times height. For example, a 3 by 2 image gives 6 pixels, each read as
            // an unsigned byte index from 0 to 255.
            int size = buffer.height * buffer.width;
            byte[] data = ModeType.blockData[index];
            buffer.pixels = new int[size];

            for (int pixel = 0; pixel < size; pixel++) {
                buffer.pixels[pixel] = ConfigDefinition2.lookupTable[data[pixel] & 255];
            }
        }

        ConfigDefinition2.resetStatics(-372469343);
        return buffers;
    }

    /**
     * Same behaviour as getSceneModelChecked: a null result when the check fails, otherwise the
     * file from archive1 decoded by Surface.decodeSprite.
     */
    public static SpriteDecoder getSceneModelOptional(ResourceArchive archive, ResourceArchive archive1, int groupId, int fileId) {
        if (!MovingEntity.loadArchiveFile(archive, groupId, fileId, 1829943103)) {
            return null;
        }

        return Surface.decodeSprite(archive1.getFile(groupId, fileId, (byte) -112), -1697873262);
    }

    /**
     * Same as buildFirstModel, except that the plane value is computed with a different constant.
     */
    static RasterBuffer buildFirstModelAlt() {
        RasterBuffer buffer = new RasterBuffer();
        buffer.originX = originX * 1155403717;
        buffer.plane = plane * -219397950;
        buffer.modelId = modelIds[0];
        buffer.textureId = textureIds[0];
        buffer.width = ScrollbarSprite.innerWidths[0];
        buffer.height = CacheRegistry.slotIndices[0];
        int size = buffer.height * buffer.width;
        byte[] data = ModeType.blockData[0];
        buffer.pixels = new int[size];

        for (int index = 0; index < size; index++) {
            buffer.pixels[index] = ConfigDefinition2.lookupTable[data[index] & 255];
        }

        ConfigDefinition2.resetStatics(968565219);
        return buffer;
    }

    /**
     * A null input returns null without touching the static state. Otherwise the current decoded
     * arrays are handed to the SpriteDecoder before resetStatics runs.
     */
    static SpriteDecoder createModelDataA(byte[] data) {
        if (null == data) {
            return null;
        } else {
            SpriteDecoder decoder = new SpriteDecoder(data, modelIds, textureIds, ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable, ModeType.blockData);
            ConfigDefinition2.resetStatics(-1394618338);
            return decoder;
        }
    }

    /**
     * Behaves like createModelDataA, passing a different argument to resetStatics.
     */
    static SpriteDecoder createModelDataB(byte[] data) {
        if (null == data) {
            return null;
        } else {
            SpriteDecoder decoder = new SpriteDecoder(data, modelIds, textureIds, ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable, ModeType.blockData);
            ConfigDefinition2.resetStatics(1925621188);
            return decoder;
        }
    }

    /**
     * Behaves like createModelDataA, passing a different argument to resetStatics.
     */
    static SpriteDecoder createModelDataC(byte[] data) {
        if (null == data) {
            return null;
        } else {
            SpriteDecoder decoder = new SpriteDecoder(data, modelIds, textureIds, ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable, ModeType.blockData);
            ConfigDefinition2.resetStatics(1813469988);
            return decoder;
        }
    }

    /**
     * Behaves like createModelDataA, passing a different argument to resetStatics.
     */
    static SpriteDecoder createModelDataD(byte[] data) {
        if (null == data) {
            return null;
        } else {
            SpriteDecoder decoder = new SpriteDecoder(data, modelIds, textureIds, ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable, ModeType.blockData);
            ConfigDefinition2.resetStatics(-913446656);
            return decoder;
        }
    }

    /**
     * The image count sits in the last two bytes. Before it comes a trailer of two shorts, one
     * byte and four shorts per image, which is 5 + 8n bytes. The palette is stored just before
     * that as 3-byte colours, and the pixel data starts at offset 0.
     */
    public static void decodeModels(byte[] data) {
        ByteReader reader = new ByteReader(data);
        // The count is read first because every array size below depends on it.
        reader.position = (data.length - 2) * 1303963473;
        modelCount = reader.readUnsignedShort(-1882965529) * -1522675003;
        modelIds = new int[modelCount * 899600036];
        textureIds = new int[modelCount * -1227742158];
        ScrollbarSprite.innerWidths = new int[modelCount * -1065454198];
        CacheRegistry.slotIndices = new int[modelCount * -181767898];
        ModeType.blockData = new byte[modelCount * 2048103154][];
        // After the count, the trailer is read from its start: two header shorts, the palette-size
        // byte, and then the per-image shorts in four consecutive blocks.
        reader.position = (data.length - 7 - modelCount * 1573288888) * 1303963473;
        originX = reader.readUnsignedShort(-2000708687) * 2054985485;
        plane = reader.readUnsignedShort(-1878868199) * 917785244;
        // The palette size is the byte read plus one, so slot 0 exists but is never read from the
        // data.
        int count = (reader.readUnsignedByte(-249745088) & 0x783880ae) + 1;

        int index;
        for (index = 0; index < modelCount * -877080713; index++) {
            modelIds[index] = reader.readUnsignedShort(-2134744720);
        }

        for (index = 0; index < modelCount * -877080713; index++) {
            textureIds[index] = reader.readUnsignedShort(-2066858887);
        }

        for (index = 0; index < modelCount * -877080713; index++) {
            ScrollbarSprite.innerWidths[index] = reader.readUnsignedShort(-1897992986);
        }

        for (index = 0; index < modelCount * -877080713; index++) {
            CacheRegistry.slotIndices[index] = reader.readUnsignedShort(-2064764529);
        }

        // Moves back over (count - 1) 3-byte colours to reach the start of the palette. For
        // example, a palette of 4 entries occupies the 9 bytes just before the trailer.
        reader.position = (data.length - 7 - modelCount * 1573288888 - (count - 1) * 3) * -1850237845;
        ConfigDefinition2.lookupTable = new int[count];

        for (index = 1; index < count; index++) {
            ConfigDefinition2.lookupTable[index] = reader.readMedium(1078837944);
            // A colour read as 0 is stored as 1, so 0 stays unique to the unwritten slot 0.
            if (ConfigDefinition2.lookupTable[index] == 0) {
                ConfigDefinition2.lookupTable[index] = 1;
            }
        }

        // Pixel data starts at the beginning of the array. Each image has a one-byte mode followed
        // by width * height index bytes.
        reader.position = 0;

        for (index = 0; index < modelCount * -1220073333; index++) {
            int width = ScrollbarSprite.innerWidths[index];
            int height = CacheRegistry.slotIndices[index];
            int size = width * height;
            byte[] blockBytes = new byte[size];
            ModeType.blockData[index] = blockBytes;
            int mode = reader.readUnsignedByte(-1568345713);
            int pixel;
            // Mode 0 stores the bytes row by row, in the same order as blockBytes.
            if (0 == mode) {
                for (pixel = 0; pixel < size; pixel++) {
                    blockBytes[pixel] = reader.readByte(1818514851);
                }
            } else if (mode == 1) {
                for (pixel = 0; pixel < width; pixel++) {
                    for (int row = 0; row < height; row++) {
                        blockBytes[pixel + width * row] = reader.readByte(-780521139);
                    }
                }
            }
        }

    }

    /**
     * Reads the same layout as decodeModels into the same static arrays, with different constants
     * applied to the count and positions.
     */
    public static void decodeModelsAlt(byte[] data) {
        ByteReader reader = new ByteReader(data);
        reader.position = (data.length - 2) * 1660099373;
        modelCount = reader.readUnsignedShort(-1981252325) * 1133427271;
        modelIds = new int[modelCount * -877080713];
        textureIds = new int[modelCount * 993667051];
        ScrollbarSprite.innerWidths = new int[modelCount * -877080713];
        CacheRegistry.slotIndices = new int[modelCount * -862748552];
        ModeType.blockData = new byte[modelCount * 1705206659][];
        reader.position = (data.length - 7 - modelCount * -1200913491) * 1303963473;
        originX = reader.readUnsignedShort(-1870745063) * 228969541;
        plane = reader.readUnsignedShort(-2045848755) * -1324487299;
        int count = (reader.readUnsignedByte(-1234085569) & 0xe8b27cb3) + 1;

        int index;
        for (index = 0; index < modelCount * -1057878141; index++) {
            modelIds[index] = reader.readUnsignedShort(-2088890541);
        }

        for (index = 0; index < modelCount * 302424423; index++) {
            textureIds[index] = reader.readUnsignedShort(-2034083701);
        }

        for (index = 0; index < modelCount * -877080713; index++) {
            ScrollbarSprite.innerWidths[index] = reader.readUnsignedShort(-1850243990);
        }

        for (index = 0; index < modelCount * -4296986; index++) {
            CacheRegistry.slotIndices[index] = reader.readUnsignedShort(-2076951817);
        }

        reader.position = (data.length - 7 - modelCount * 1573288888 - (count - 1) * 3) * 1303963473;
        ConfigDefinition2.lookupTable = new int[count];

        // Same palette rule as decodeModels: slot 0 is untouched, and any colour read as 0 is
        // stored as 1.
        for (index = 1; index < count; index++) {
            ConfigDefinition2.lookupTable[index] = reader.readMedium(1530713284);
            if (ConfigDefinition2.lookupTable[index] == 0) {
                ConfigDefinition2.lookupTable[index] = 1;
            }
        }

        reader.position = 0;

        for (index = 0; index < modelCount * -877080713; index++) {
            int width = ScrollbarSprite.innerWidths[index];
            int height = CacheRegistry.slotIndices[index];
            int size = width * height;
            byte[] blockBytes = new byte[size];
            ModeType.blockData[index] = blockBytes;
            int mode = reader.readUnsignedByte(-1591090448);
            int pixel;
            if (0 == mode) {
                for (pixel = 0; pixel < size; pixel++) {
                    blockBytes[pixel] = reader.readByte(-1502393696);
                }
            } else if (mode == 1) {
                for (pixel = 0; pixel < width; pixel++) {
                    for (int row = 0; row < height; row++) {
                        blockBytes[pixel + width * row] = reader.readByte(1912880609);
                    }
                }
            }
        }

    }

    /**
     * Same effect as clearCaches.
     */
    static void discardCaches() {
        modelIds = null;
        textureIds = null;
        ScrollbarSprite.innerWidths = null;
        CacheRegistry.slotIndices = null;
        ConfigDefinition2.lookupTable = null;
        ModeType.blockData = null;
    }

    /**
     * Same effect as clearCaches.
     */
    static void flushCaches() {
        modelIds = null;
        textureIds = null;
        ScrollbarSprite.innerWidths = null;
        CacheRegistry.slotIndices = null;
        ConfigDefinition2.lookupTable = null;
        ModeType.blockData = null;
    }

    /**
     * Same as buildFirstObject, except that the width is computed with a different constant.
     */
    public static SpritePixels buildFirstObjectB() {
        SpritePixels sprite = new SpritePixels();
        sprite.width = originX * -1427014920;
        sprite.height = plane * 1186444245;
        sprite.offsetX = modelIds[0];
        sprite.offsetY = textureIds[0];
        sprite.innerWidth = ScrollbarSprite.innerWidths[0];
        sprite.innerHeight = CacheRegistry.slotIndices[0];
        sprite.palette = ConfigDefinition2.lookupTable;
        sprite.pixels = ModeType.blockData[0];
        ConfigDefinition2.resetStatics(-1608127698);
        return sprite;
    }

    /**
     * Same as buildObjectArray: index-based sprites that share one palette, followed by
     * resetStatics.
     */
    static SpritePixels[] buildObjectArrayB() {
        SpritePixels[] sprites = new SpritePixels[modelCount * -877080713];

        for (int index = 0; index < modelCount * -877080713; index++) {
            SpritePixels sprite = sprites[index] = new SpritePixels();
            sprite.width = originX * 1155403717;
            sprite.height = plane * 1186444245;
            sprite.offsetX = modelIds[index];
            sprite.offsetY = textureIds[index];
            sprite.innerWidth = ScrollbarSprite.innerWidths[index];
            sprite.innerHeight = CacheRegistry.slotIndices[index];
            sprite.palette = ConfigDefinition2.lookupTable;
            sprite.pixels = ModeType.blockData[index];
        }

        ConfigDefinition2.resetStatics(952402510);
        return sprites;
    }

    /**
     * Returns null before touching the static arrays when the load check fails. Otherwise it
     * builds image 0 as an int-pixel buffer.
     */
    public static RasterBuffer getModelIfValid(ResourceArchive archive, int groupId, int fileId) {
        if (!MovingEntity.loadArchiveFile(archive, groupId, fileId, 1804536256)) {
            return null;
        }

        return buildFirstModel();
    }

    /**
     * Clears the stored destination once the local player stands on its tile. It then picks
     * entities for the given updater, skipping any that are missing, unavailable or hidden, and
     * adds each one on the 104 by 104 map to Frame.drawable.
     */
    static final void processEntities(SceneUpdater updater, int unused) {
        // Scene coordinates use 128 units per tile, so >> 7 gives the tile index. For example,
        // 1344 >> 7 = 10.
        if (Player.localPlayer.sceneX * -1051150961 >> 7 == client.destinationX * -1846442735 && Player.localPlayer.sceneY * -844883935 >> 7 == client.destinationY * -1524315751) {
            client.destinationX = 0;
        }

        int count = client.playerCount * -796710281;
        // The local-player updater and the focused-entity updater each draw exactly one entity.
        // Other updaters walk playerCount entries of entityIndices.
        if (updater == SceneUpdater.instance || SceneUpdater.secondInstance == updater) {
            count = 1;
        }

        for (int i = 0; i < count; ++i) {
            Player entity;
            int tag;
            if (SceneUpdater.instance == updater) {
                entity = Player.localPlayer;
                // The local player gets a fixed tag. Other entities are tagged with their index
                // shifted left by 14, so index 5 gives 81920.
                tag = 33538048;
            } else if (updater == SceneUpdater.secondInstance) {
                entity = client.entities[client.focusIndex * -208567815];
                tag = client.focusIndex * -208567815 << 14;
            } else {
                entity = client.entities[client.entityIndices[i]];
                tag = client.entityIndices[i] << 14;
                // The third updater skips the focused entity, so it is not drawn twice when the
                // focus updater also runs.
                if (updater == SceneUpdater.thirdInstance && client.entityIndices[i] == client.focusIndex * -208567815) {
                    continue;
                }
            }

            if (null != entity && (entity.isAvailable(-1231433691) && !entity.hidden)) {
                entity.flagged = false;
                // In crowded scenes (over 50 players in low-memory mode, or over 200 otherwise),
                // entities other than the local player are flagged when levelBoost equals
                // colorKey. && binds tighter than ||, which groups the low-memory test on its own.
                if ((client.lowMemory && client.playerCount * -796710281 > 50 || client.playerCount * -796710281 > 200) && (SceneUpdater.instance != updater && entity.levelBoost * -1834510973 == entity.colorKey * -71832567)) {
                    entity.flagged = true;
                }

                int sceneXTile = entity.sceneX * -1051150961 >> 7;
                int sceneYTile = entity.sceneY * -844883935 >> 7;
                // Entities whose tile lies outside 0..103 are not drawn at all.
                if (sceneXTile >= 0 && sceneXTile < 104 && (sceneYTile >= 0 && sceneYTile < 104)) {
                    // While the cycle is inside the window from renderX (inclusive) to renderY
                    // (exclusive) and a model is attached, the entity is drawn with its explicit
                    // bounds and its flag is cleared.
                    if (null != entity.model && client.cycle * 1026470457 >= entity.renderX * -106872329 && client.cycle * 1026470457 < entity.renderY * -1632611687) {
                        entity.flagged = false;
                        entity.height = LocationDefinition.getInterpolatedHeight(entity.sceneX * -1051150961, entity.sceneY * -844883935, ObjectEntry.currentPlane * -1093536619, -1847964236) * 1927276675;
                        Frame.drawable.drawModelFull(ObjectEntry.currentPlane * -1093536619, entity.sceneX * -1051150961, entity.sceneY * -844883935, entity.height * 901097003, 60, entity, entity.faceDir * 1933495885, tag, entity.minX * 1919165871, entity.minY * 993969261, entity.maxX * -962033859, entity.maxY * 1521604999);
                    } else {
                        // An entity exactly at a tile centre (remainder 64 of 128) is drawn at
                        // most once per tile per cycle. The stamp records the cycle, and a second
                        // entity at that centre in the same cycle is skipped.
                        if ((entity.sceneX * -1051150961 & 127) == 64 && (entity.sceneY * -844883935 & 127) == 64) {
                            if (client.lastPaintStamp[sceneXTile][sceneYTile] == client.cycle * -246782549) {
                                continue;
                            }

                            client.lastPaintStamp[sceneXTile][sceneYTile] = client.cycle * -246782549;
                        }

                        // The height is refreshed from the interpolated ground height before each
                        // draw, in both branches.
                        entity.height = LocationDefinition.getInterpolatedHeight(entity.sceneX * -1051150961, entity.sceneY * -844883935, ObjectEntry.currentPlane * -1093536619, -1847964236) * 1927276675;
                        Frame.drawable.drawModelBasic(ObjectEntry.currentPlane * -1093536619, entity.sceneX * -1051150961, entity.sceneY * -844883935, entity.height * 901097003, 60, entity, entity.faceDir * 1933495885, tag, entity.isWalking);
                    }
                }
            }
        }

    }
}
