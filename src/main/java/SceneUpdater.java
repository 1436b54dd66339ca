/**
 * Applies zone update packets to the current plane of the loaded scene, changing tile object
 * queues, placed objects, wall, floor and decor models, projectiles, pending sound slots, graphics
 * and models attached to players. processSceneUpdate dispatches on client.opcode and must run once
 * the packet body is in client.inBuffer, reading fields in the packet's exact order. Most branches
 * decode a tile byte whose offsets add to the zone base coordinates, and skip the scene change for
 * tiles outside the 104 by 104 grid. The class also tests bit 29 of a flag word and stores archive
 * providers.
 */
public class SceneUpdater {

    public static final int MAX_SCENE_VALUE = 246;
    static final int TILE_SHIFT = 12;
    static final SceneUpdater instance = new SceneUpdater();
    static final SceneUpdater secondInstance = new SceneUpdater();
    static final int OBJECT_LIMIT = 35;
    public static final int MAX_HEIGHT = 1 << 7;
    static final SceneUpdater thirdInstance = new SceneUpdater();
    static final int PLANE_LIMIT = 23;
    static final SceneUpdater fourthInstance = new SceneUpdater();
    static Item[] streamCache;

    /**
     * Tests bit 29 only: flags of 1 << 29 give true and 1 << 28 give false.
     */
    public static boolean isFlagSet(int flags, int b) {
        return 0 != (flags >> 29 & 1);
    }

    SceneUpdater() {
    }

    // Applies the region update packet for the current opcode.
    static final void processSceneUpdate(int context) {
        if (244 == client.opcode * -2146869835) {
            int packed = client.inBuffer.readUnsignedByte(-2118710281);
            // The tile byte packs the x offset in bits 4 to 6 and the y offset in bits 0 to 2, so
            // a byte of 0x35 gives offsets 3 and 5.
            int tileX = MapRegion.baseX * -1886971203 + (packed >> 4 & 7);
            int tileY = (packed & 7) + LocationDefinition.zoneY * 616951789;
            int objectId = client.inBuffer.readShortAlt((byte) 30);
            removeEntry:
            {
                // Out-of-grid tiles skip the whole change, but the packet fields have already been
                // read, so the buffer stays aligned for the next packet.
                if (tileX >= 0 && tileY >= 0 && (tileX < 104 && tileY < 104)) {
                    LinkedQueue queue = client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY];
                    if (null != queue) {
                        findEntry:
                        {
                            // Only the first entry whose id equals the low 15 bits of the packet
                            // id is unlinked; a packet id of 0x8005 matches id 5.
                            for (ObjectEntry entry = (ObjectEntry) queue.takeFirst(); null != entry; entry = (ObjectEntry) queue.nextNode()) {
                                if (entry.objectId * 1500342151 == (objectId & 32767)) {
                                    entry.unlink();
                                    break findEntry;
                                }
                            }
                        }
                        // A queue left with no entries is replaced by null so the tile holds no
                        // empty queue; pickTopEntity then runs for the tile either way.
                        if (queue.takeFirst() == null) {
                            client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY] = null;
                        }
                        ArchiveGroup.pickTopEntity(tileX, tileY, (byte) 96);
                        break removeEntry;
                    }
                }
            }
            return;
        }
        if (113 == client.opcode * -2146869835) {
            int packed = client.inBuffer.readUnsignedByte(-1984355523);
            int tileX = MapRegion.baseX * -1886971203 + (packed >> 4 & 7);
            int tileY = (packed & 7) + LocationDefinition.zoneY * 616951789;
            int objectId = client.inBuffer.readUnsignedShort(-1955019339);
            int objectValue = client.inBuffer.readUnsignedShort(-1981361775);
            int newValue = client.inBuffer.readUnsignedShort(-1950571465);
            updateEntry:
            {
                if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                    LinkedQueue queue = client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY];
                    if (null != queue) {
                        findMatch:
                        {
                            for (ObjectEntry entry = (ObjectEntry) queue.takeFirst(); null != entry; entry = (ObjectEntry) queue.nextNode()) {
                                // Both the id, masked to 15 bits, and the current value must
                                // match; only the first such entry receives the new value.
                                if ((objectId & 32767) == entry.objectId * 1500342151 && objectValue == entry.objectValue * 640802101) {
                                    entry.objectValue = newValue * 1890405661;
                                    break findMatch;
                                }
                            }
                        }
                        ArchiveGroup.pickTopEntity(tileX, tileY, (byte) 38);
                        break updateEntry;
                    }
                }
            }
            return;
        }
        if (186 == client.opcode * -2146869835) {
            int packed = client.inBuffer.readUnsignedByte(-1492174603);
            int tileX = (packed >> 4 & 7) + MapRegion.baseX * -1886971203;
            int tileY = (packed & 7) + LocationDefinition.zoneY * 616951789;
            int packedB = client.inBuffer.readUnsignedByte(-1459383273);
            // The type byte holds rotation in its upper six bits and kindB in the low two: 0x29
            // gives rotation 10 and kindB 1, and rotation also indexes orientationTable.
            int rotation = packedB >> 2;
            int kindB = packedB & 3;
            int orientation = client.orientationTable[rotation];
            if (tileX < 0 || tileY < 0 || tileX >= 104 || tileY >= 104) {
                return;
            }
            // Passes -1 as the object id, where opcode 63 passes the id read from the packet.
            ObjectPlacer.placeObject(ObjectEntry.currentPlane * -1093536619, tileX, tileY, orientation, -1, rotation, kindB, 0, -1, 1972397265);
            return;
        }
        if (63 == client.opcode * -2146869835) {
            // Carries the same fields as opcode 186 in a different order and encoding, plus an
            // object id.
            int packedB = client.inBuffer.readShort((short) 18708);
            int rotation = packedB >> 2;
            int kindB = packedB & 3;
            int orientation = client.orientationTable[rotation];
            int packedA = client.inBuffer.readUnsignedByteOffset((short) 18209);
            int tileX = (packedA >> 4 & 7) + MapRegion.baseX * -1886971203;
            int tileY = LocationDefinition.zoneY * 616951789 + (packedA & 7);
            int objectId = client.inBuffer.readShortAlt((byte) 35);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                ObjectPlacer.placeObject(ObjectEntry.currentPlane * -1093536619, tileX, tileY, orientation, objectId, rotation, kindB, 0, -1, 189435331);
            }
            return;
        }
        if (101 == client.opcode * -2146869835) {
            int packed = client.inBuffer.readUnsignedByte(-838453510);
            int tileX = (packed >> 4 & 7) + MapRegion.baseX * -1886971203;
            int tileY = (packed & 7) + LocationDefinition.zoneY * 616951789;
            // The target tile is the source tile plus two signed byte deltas, and both tiles must
            // lie inside the grid.
            int tileX2 = tileX + client.inBuffer.readByte(1181340293);
            int tileY2 = tileY + client.inBuffer.readByte(1510919720);
            int projectileFlag = client.inBuffer.readByte(-1282899043);
            int spriteId = client.inBuffer.readUnsignedShort(-1990554909);
            // Height offsets arrive in units of four: a byte of 10 gives 40, which is subtracted
            // from the ground height at that end.
            int startHeightOffset = client.inBuffer.readUnsignedByte(-825733659) * 4;
            int endHeightOffset = client.inBuffer.readUnsignedByte(-1570345350) * 4;
            int startCycle = client.inBuffer.readUnsignedShort(-1924921572);
            int endCycle = client.inBuffer.readUnsignedShort(-1892748196);
            int curveParam = client.inBuffer.readUnsignedByte(-786063445);
            int offsetParam = client.inBuffer.readUnsignedByte(-827066938);
            // A sprite id of 65535 is rejected along with out-of-grid tiles.
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104 && (tileX2 >= 0 && tileY2 >= 0 && tileX2 < 104) && tileY2 < 104 && 65535 != spriteId) {
                // World coordinates are 128 per tile, offset by 64 to the tile centre, so tile 10
                // gives 1344.
                int startX = tileX * 128 + 64;
                int startY = 64 + tileY * 128;
                int endX = tileX2 * 128 + 64;
                int endY = 64 + tileY2 * 128;
                // Start and end cycles are the packet delays added to the current client cycle.
                Projectile projectile = new Projectile(spriteId, ObjectEntry.currentPlane * -1093536619, startX, startY,
                        LocationDefinition.getInterpolatedHeight(startX, startY, ObjectEntry.currentPlane * -1093536619, -1847964236) - startHeightOffset, startCycle + client.cycle * 1026470457,
                        endCycle + client.cycle * 1026470457, curveParam, offsetParam, projectileFlag, endHeightOffset);
                projectile.computeTrajectory(endX, endY, LocationDefinition.getInterpolatedHeight(endX, endY, ObjectEntry.currentPlane * -1093536619, -1847964236) - endHeightOffset, client.cycle * 1026470457 + startCycle, 289504084);
                // Projectiles are appended to client.projectiles in arrival order.
                client.projectiles.addLast(projectile);
            }
            return;
        }
        if (245 == client.opcode * -2146869835) {
            int frameA = client.inBuffer.readIntAlt(72414077);
            int packedB = client.inBuffer.readUnsignedByte(-79406534);
            int rotation = packedB >> 2;
            int kindB = packedB & 3;
            int orientation = client.orientationTable[rotation];
            int hvIndex = client.inBuffer.readUnsignedByteOffset((byte) 3);
            int packedC = client.inBuffer.readUnsignedByte(-641310932);
            int baseTileX = (packedC >> 4 & 7) + MapRegion.baseX * -1886971203;
            int baseTileY = LocationDefinition.zoneY * 616951789 + (packedC & 7);
            int frameB = client.inBuffer.readIntAlt(72414077);
            byte minDx = client.inBuffer.readByte(1809150116);
            int objectId = client.inBuffer.readShortAlt((byte) -66);
            byte maxDx = client.inBuffer.readNegByteOffset((byte) -45);
            byte minDy = client.inBuffer.readByte(-1119616703);
            byte maxDy = client.inBuffer.readByte(-227279645);
            Player source;
            // When the index equals the client's own player index the local player is used,
            // otherwise the playerModels entry, which may be null and then skips the branch.
            if (client.localPlayerIndex * -1731449945 == hvIndex) {
                source = Player.localPlayer;
            } else {
                source = client.playerModels[hvIndex];
            }
            if (source != null) {
                LocDefinition location = ArchiveCursor.getLocDefinition(objectId, (byte) -97);
                int width;
                int length;
                // For kindB 1 or 3 the location's width and length swap, so a 2 by 3 location
                // covers 3 by 2 tiles.
                if (1 != kindB && kindB != 3) {
                    width = location.width * 1832905927;
                    length = location.length * 1221908201;
                } else {
                    width = location.length * 1221908201;
                    length = location.width * 1832905927;
                }
                // x0 and x1 round half the width down and up: width 3 gives base+1 and base+2,
                // width 2 gives base+1 twice; the same holds for y0 and y1 with length.
                int x0 = baseTileX + (width >> 1);
                int x1 = baseTileX + (1 + width >> 1);
                int y0 = baseTileY + (length >> 1);
                int y1 = baseTileY + (1 + length >> 1);
                int[][] heights = CollisionData2.tileHeights[ObjectEntry.currentPlane * -1093536619];
                // Addition binds tighter than the shift, so all four corner heights are summed
                // before dividing by four.
                int avgHeight = heights[x1][y1] + (heights[x0][y1] + (heights[x1][y0] + heights[x0][y0])) >> 2;
                // The model is placed at the footprint centre in world units: base 10 and width 2
                // give 1280 + 128 = 1408.
                AnimatedModel model = location.getModel(rotation, kindB, heights, (baseTileX << 7) + (width << 6), avgHeight, (length << 6) + (baseTileY << 7), (short) -3855);
                if (model != null) {
                    // The frames are passed plus one, and the player's renderX and renderY take
                    // the current cycle plus frameB and frameA.
                    ObjectPlacer.placeObject(ObjectEntry.currentPlane * -1093536619, baseTileX, baseTileY, orientation, -1, 0, 0, frameB + 1, frameA + 1, 885114151);
                    source.renderX = (frameB + client.cycle * 1026470457) * 1198116807;
                    source.renderY = (frameA + client.cycle * 1026470457) * 1856627113;
                    source.model = model;
                    source.tileX = width * -18768064 + baseTileX * -37536128;
                    source.tileY = length * -128332608 + baseTileY * -256665216;
                    source.transformHeight = avgHeight * -530497367;
                    // Swapping orders each delta pair, so the stored minimum deltas are never
                    // above the maximum ones before the base tile is added.
                    if (minDx > maxDx) {
                        byte swap = minDx;
                        minDx = maxDx;
                        maxDx = swap;
                    }
                    if (minDy > maxDy) {
                        byte swap = minDy;
                        minDy = maxDy;
                        maxDy = swap;
                    }
                    source.minX = (minDx + baseTileX) * -426487473;
                    source.maxX = (maxDx + baseTileX) * -957413355;
                    source.minY = (minDy + baseTileY) * 440657253;
                    source.maxY = (baseTileY + maxDy) * 568630327;
                }
            }
        }
        if (client.opcode * -2146869835 == 160) {
            int packed = client.inBuffer.readUnsignedByte(-1997788678);
            int tileX = MapRegion.baseX * -1886971203 + (packed >> 4 & 7);
            int tileY = (packed & 7) + LocationDefinition.zoneY * 616951789;
            int spriteId = client.inBuffer.readUnsignedShort(-2090058190);
            int packedB = client.inBuffer.readUnsignedByte(-421065176);
            // Bits 4 to 7 give the radius and bits 0 to 2 the type; a type of 0 is never queued.
            int radius = packedB >> 4 & 15;
            int entryType = packedB & 7;
            int entryValue = client.inBuffer.readUnsignedByte(-106842676);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                int range = radius + 1;
                // Queued only when the local player's first path tile lies within radius + 1 tiles
                // on both axes, effectScale is nonzero and fewer than 50 slots are in use.
                if (Player.localPlayer.pathX[0] >= tileX - range && Player.localPlayer.pathX[0] <= tileX + range && Player.localPlayer.pathY[0] >= tileY - range
                        && Player.localPlayer.pathY[0] <= tileY + range && 0 != client.effectScale * -1977859941 && entryType > 0 && client.soundSlots * 1104054789 < 50) {
                    client.pendingIds[client.soundSlots * 1104054789] = spriteId;
                    client.pendingTypes[client.soundSlots * 1104054789] = entryType;
                    client.pendingValues[client.soundSlots * 1104054789] = entryValue;
                    client.pendingTargets[client.soundSlots * 1104054789] = null;
                    // Position packs x, y and radius into one int: x 20, y 30 and radius 3 give
                    // 0x141E03, and tiles below 104 fit in eight bits each.
                    client.pendingPositions[client.soundSlots * 1104054789] = tileX << 16 | tileY << 8 | radius;
                    client.soundSlots += 1213510349;
                }
            }
        }
        if (client.opcode * -2146869835 == 145) {
            int hvIndex = client.inBuffer.readUnsignedByteOffset((byte) 3);
            int packedB = client.inBuffer.readShort((short) 5958);
            int tileX = MapRegion.baseX * -1886971203 + (packedB >> 4 & 7);
            int tileY = LocationDefinition.zoneY * 616951789 + (packedB & 7);
            int objectId = client.inBuffer.readIntAlt(72414077);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                ObjectEntry entry = new ObjectEntry();
                // The value read first becomes the entry's objectId and the int read last becomes
                // its objectValue.
                entry.objectId = hvIndex * -535318985;
                entry.objectValue = objectId * 1890405661;
                // The tile queue is created on first use, matching the removal branch that nulls
                // it once emptied.
                if (client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY] == null) {
                    client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY] = new LinkedQueue();
                }
                client.tileObjects[ObjectEntry.currentPlane * -1093536619][tileX][tileY].addLast(entry);
                ArchiveGroup.pickTopEntity(tileX, tileY, (byte) 48);
            }
            return;
        }
        if (client.opcode * -2146869835 == 95) {
            int packed = client.inBuffer.readUnsignedByte(-1896599388);
            // Here the upper six bits are the kind and the low two the rotation, and
            // orientationTable is indexed by kind.
            int kind = packed >> 2;
            int rotation = packed & 3;
            int orientation = client.orientationTable[kind];
            int packedB = client.inBuffer.readShort((short) 1866);
            int tileX = MapRegion.baseX * -1886971203 + (packedB >> 4 & 7);
            int tileY = LocationDefinition.zoneY * 616951789 + (packedB & 7);
            int spriteId = client.inBuffer.readUnsignedShort(-1879329030);
            // This branch also rejects row and column 103.
            if (tileX < 0 || tileY < 0 || tileX >= 103 || tileY >= 103) {
                return;
            }
            if (0 == orientation) {
                TileWall wall = Frame.drawable.getWall(ObjectEntry.currentPlane * -1093536619, tileX, tileY);
                placeWall:
                {
                    if (null != wall) {
                        // The type id is bits 14 to 28 of the tag; each new ModelRenderable wraps
                        // the previous model passed as its last argument.
                        int typeId = wall.wallTag * -1209998417 >> 14 & 32767;
                        // Kind 2 replaces both wall models: rotation + 4 for the main one and the
                        // next rotation for the extra, so rotation 3 gives 7 and 0.
                        if (kind == 2) {
                            wall.wallModel = new ModelRenderable(typeId, 2, rotation + 4, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, wall.wallModel);
                            wall.wallExtraModel = new ModelRenderable(typeId, 2, 1 + rotation & 3, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, wall.wallExtraModel);
                            break placeWall;
                        }
                        wall.wallModel = new ModelRenderable(typeId, kind, rotation, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, wall.wallModel);
                    }
                }
            }
            if (1 == orientation) {
                TileFloor floor = Frame.drawable.getFloor(ObjectEntry.currentPlane * -1093536619, tileX, tileY);
                placeFloor:
                {
                    if (floor != null) {
                        int typeId = floor.floorTag * -133424889 >> 14 & 32767;
                        // Floor kinds all map to kind 4: 4 and 5 keep the rotation, 6 adds 4, 7
                        // turns it by two then adds 4 (rotation 3 gives 5), and 8 sets two models.
                        if (4 == kind || 5 == kind) {
                            floor.floorModel = new ModelRenderable(typeId, 4, rotation, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, floor.floorModel);
                            break placeFloor;
                        }
                        if (6 == kind) {
                            floor.floorModel = new ModelRenderable(typeId, 4, rotation + 4, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, floor.floorModel);
                            break placeFloor;
                        }
                        if (7 == kind) {
                            floor.floorModel = new ModelRenderable(typeId, 4, 4 + (rotation + 2 & 3), ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, floor.floorModel);
                            break placeFloor;
                        }
                        if (8 == kind) {
                            floor.floorModel = new ModelRenderable(typeId, 4, rotation + 4, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, floor.floorModel);
                            floor.floorExtraModel = new ModelRenderable(typeId, 4, (rotation + 2 & 3) + 4, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, floor.floorExtraModel);
                        }
                    }
                }
            }
            if (orientation == 2) {
                TileDecor decor = Frame.drawable.getDecor(ObjectEntry.currentPlane * -1093536619, tileX, tileY);
                // Kind 11 is handled as kind 10.
                if (kind == 11) {
                    kind = 10;
                }
                if (decor != null) {
                    decor.decorModel = new ModelRenderable(decor.decorTag * 2064355509 >> 14 & 32767, kind, rotation, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false, decor.decorModel);
                }
            }
            if (3 == orientation) {
                // Orientation 3 always uses kind 22 for the item pile model.
                TileDecor text = Frame.drawable.getItemPile(ObjectEntry.currentPlane * -1093536619, tileX, tileY);
                if (null != text) {
                    text.decorModel = new ModelRenderable(text.decorTag * 2064355509 >> 14 & 32767, 22, rotation, ObjectEntry.currentPlane * -1093536619, tileX, tileY, spriteId, false,
                            text.decorModel);
                }
            }
            return;
        }
        if (client.opcode * -2146869835 == 197) {
            int packed = client.inBuffer.readUnsignedByte(-118704914);
            int tileX = MapRegion.baseX * -1886971203 + (packed >> 4 & 7);
            int tileY = LocationDefinition.zoneY * 616951789 + (packed & 7);
            int spriteId = client.inBuffer.readUnsignedShort(-1852530136);
            int packedB = client.inBuffer.readUnsignedByte(-1620310559);
            int startDelay = client.inBuffer.readUnsignedShort(-1877678918);
            if (tileX >= 0 && tileY >= 0 && tileX < 104 && tileY < 104) {
                // Uses the same tile centre as projectiles, but the height byte is subtracted as
                // it is, without scaling by four.
                int worldX = 64 + tileX * 128;
                int worldY = 64 + tileY * 128;
                ArchiveGroup group = new ArchiveGroup(spriteId, ObjectEntry.currentPlane * -1093536619, worldX, worldY,
                        LocationDefinition.getInterpolatedHeight(worldX, worldY, ObjectEntry.currentPlane * -1093536619, -1847964236) - packedB, startDelay, client.cycle * 1026470457);
                client.graphicsQueue.addLast(group);
            }
        }
    }
    public static void clearCache(int b) {
        // Empties the camera-state cache so loadArchive reads each id again.
        CameraState.definitionCache.clear();
    }
    public static void setStreamProviders(ResourceArchive providerA, ResourceArchive providerB, ResourceArchive providerC, int flags) {
        // Replaces all three ConfigDefinition archives in one call.
        ConfigDefinition.configArchive = providerA;
        ConfigDefinition.indexArchive = providerB;
        ConfigDefinition.dataArchive = providerC;
    }
}
