/*
 * Keeps a fixed-capacity, newest-first list of SceneObjectSpawn entries, and holds static routines
 * that draw a world-selection panel, read player entries from a bit-packed buffer and build a
 * SpritePixels from shared static state. Each push saves the last slot, shifts the existing
 * entries one place toward the end, and puts a new or reused entry at index 0. The count is always
 * read as 20030413 * size and grown by adding 1307836677, so any code that touches size must use
 * the same pair. The accessors and count getters only read that state; the static routines work
 * only on their arguments and other classes' statics.
 */
import java.awt.Graphics;

public class EntityList {

    static final int FLAG_TWO = 2;

    /**
     * Slot 0 holds the newest entry; once the list is full, slot CAPACITY - 1 holds the oldest.
     */
    SceneObjectSpawn[] items = new SceneObjectSpawn[EntityList.CAPACITY];
    /**
     * Scaled count: every read multiplies it by 20030413, every push adds 1307836677, and nothing
     * in this class lowers it.
     */
    int size;
    static final int CAPACITY = 100;

    protected static int pendingCount;
    static byte[][] tileData;
    static final int WIDTH_CHUNK = 40;
    static final int LIMIT = 99 + 906;
    static int[][] tileFlags;
    static int[] scratch;
    static final int DEFAULT_MODE = 0;
    static final int MAX_ROWS = 26;
    public static final int FLAG_MAX = 103;

    /**
     * Returns null for a negative index or one at or beyond the current count, so callers can
     * probe past the end without an exception.
     */
    SceneObjectSpawn itemAt(int index) {
        if (index >= 0 && index < 20030413 * size) {
            return items[index];
        }
        return null;
    }

    /**
     * flag is not read; the constructor and resetFull get classB before nameB, the reverse of the
     * parameter order.
     */
    SceneObjectSpawn addItem(int a, String nameA, String nameB, String classB, int flag) {
        // Saved before the shift, because the shift overwrites that slot. Within this class the
        // slot is only filled once the count reaches CAPACITY, and then it is the entry being
        // dropped, so it is reused instead of allocating a new one.
        SceneObjectSpawn recycled = items[CAPACITY - 1];
        // Walks from the count down to 1, copying each entry one slot right; for a count of 3 that
        // is items[3]=items[2], items[2]=items[1], items[1]=items[0], which frees slot 0.
        for (int i = 20030413 * size; i > 0; i--) {
            // When the list is full the loop starts at i == CAPACITY; skipping that step keeps the
            // write inside the array, and the old last entry is overwritten by its neighbour.
            if (CAPACITY != i) {
                items[i] = items[i - 1];
            }
        }
        if (null == recycled) {
            recycled = new SceneObjectSpawn(a, nameA, classB, nameB);
        } else {
            // On the reuse path the dropped entry is unlinked first and then re-initialised in
            // place by resetFull with the same values the constructor would get.
            recycled.unlink();
            recycled.unlink2();
            recycled.resetFull(a, nameA, classB, nameB, -967770898);
        }
        items[0] = recycled;
        // The count grows only until it reaches CAPACITY; after that each push replaces the oldest
        // entry and the count stays at 100.
        if (20030413 * size < CAPACITY) {
            size += 1307836677;
        }
        return recycled;
    }

    /**
     * Same bounds check as itemAt; mode is not read.
     */
    SceneObjectSpawn itemAtChecked(int index, byte mode) {
        if (index < 0 || index >= 20030413 * size) {
            return null;
        }
        return items[index];
    }

    /**
     * Returns the current count; the argument is ignored.
     */
    int countOf(int unused) {
        return 20030413 * size;
    }

    /**
     * Same push as addItem apart from the resetFull constant; itemC is passed before itemB.
     */
    SceneObjectSpawn pushItem(int id, String itemA, String itemB, String itemC) {
        SceneObjectSpawn recycled = items[CAPACITY - 1];
        for (int i = 20030413 * size; i > 0; i--) {
            if (CAPACITY != i) {
                items[i] = items[i - 1];
            }
        }
        if (null == recycled) {
            recycled = new SceneObjectSpawn(id, itemA, itemC, itemB);
        } else {
            recycled.unlink();
            recycled.unlink2();
            recycled.resetFull(id, itemA, itemC, itemB, -2031721736);
        }
        items[0] = recycled;
        if (20030413 * size < CAPACITY) {
            size += 1307836677;
        }
        return recycled;
    }

    SceneObjectSpawn itemOrNull(int index) {
        if (index < 0 || index >= 20030413 * size) {
            return null;
        }
        return items[index];
    }

    EntityList() {
    }

    /**
     * Grows the count like the other push methods and differs only in the constant given to
     * resetFull.
     */
    SceneObjectSpawn pushItemNoGrow(int id, String first, String second, String third) {
        SceneObjectSpawn recycled = items[CAPACITY - 1];
        for (int i = 20030413 * size; i > 0; i--) {
            if (CAPACITY != i) {
                items[i] = items[i - 1];
            }
        }
        if (null == recycled) {
            recycled = new SceneObjectSpawn(id, first, third, second);
        } else {
            recycled.unlink();
            recycled.unlink2();
            recycled.resetFull(id, first, third, second, -82452844);
        }
        items[0] = recycled;
        if (20030413 * size < CAPACITY) {
            size += 1307836677;
        }
        return recycled;
    }

    int getSize() {
        return 20030413 * size;
    }

    /**
     * Same push with the branches swapped in order: it reuses the entry when the last slot is
     * occupied and constructs one otherwise.
     */
    SceneObjectSpawn addItemQuiet(int id, String first, String second, String third) {
        SceneObjectSpawn recycled = items[EntityList.CAPACITY - 1];
        for (int i = 20030413 * size; i > 0; i--) {
            if (CAPACITY != i) {
                items[i] = items[i - 1];
            }
        }
        if (null != recycled) {
            recycled.unlink();
            recycled.unlink2();
            recycled.resetFull(id, first, third, second, -1647589346);
        } else {
            recycled = new SceneObjectSpawn(id, first, third, second);
        }
        items[0] = recycled;
        if (20030413 * size < CAPACITY) {
            size += 1307836677;
        }
        return recycled;
    }


    int getCount() {
        return 20030413 * size;
    }

    int getTotal() {
        return 20030413 * size;
    }

    /**
     * Returns the current count, the same value as getSize, not CAPACITY.
     */
    int getCapacity() {
        return size * 20030413;
    }

    /**
     * Same push again, with third passed before second and its own resetFull constant.
     */
    SceneObjectSpawn addItemIndexed(int id, String first, String second,
                                     String third) {
        SceneObjectSpawn recycled = items[EntityList.CAPACITY - 1];
        for (int i = size * 20030413; i > 0; i--) {
            if (EntityList.CAPACITY != i) {
                items[i] = items[i - 1];
            }
        }
        if (null == recycled) {
            recycled = new SceneObjectSpawn(id, first, third, second);
        } else {
            recycled.unlink();
            recycled.unlink2();
            recycled.resetFull(id, first, third, second, -600406169);
        }
        items[0] = recycled;
        if (20030413 * size < EntityList.CAPACITY) {
            this.size += 1307836677;
        }
        return recycled;
    }

    /**
     * Paints one frame of the panel: a header with title, legend and sort arrows, a button area,
     * then a grid of world cells with a hover highlight and tooltip, and finally draws to the
     * canvas. The third argument is not read.
     */
    static void drawPanel(SpriteDecoder font, SpriteDecoder smallFont, byte unused) {
        // Each sprite set is loaded on first use; later steps test the same fields for null and
        // skip their part if a load left one empty.
        if (WorldSelectScreen.backgroundSprites == null) {
            WorldSelectScreen.backgroundSprites = InterfaceArchive.loadModelArray(InterfaceArchive.spriteArchive, "sl_back", "");
        }
        if (WorldSelectScreen.flagSprites == null) {
            WorldSelectScreen.flagSprites = InterfaceArchive.loadModelArray(InterfaceArchive.spriteArchive, "sl_flags", "");
        }
        if (null == WorldSelectScreen.arrowSprites) {
            WorldSelectScreen.arrowSprites = InterfaceArchive.loadModelArray(InterfaceArchive.spriteArchive, "sl_arrows", "");
        }
        if (null == WorldSelectScreen.starSprites) {
            WorldSelectScreen.starSprites = InterfaceArchive.loadModelArray(InterfaceArchive.spriteArchive, "sl_stars", "");
        }
        // Every x coordinate adds Crc32Checksum.xOffset * -468945023, so the whole panel moves
        // sideways with that value; the body starts at y 23, under a 23-pixel header.
        SpriteBase.fillRect(Crc32Checksum.xOffset * -468945023, 23, 765, 480, 0);
        // The header is two gradient strips: 125 pixels behind the title and 640 behind the legend
        // and sort controls, 765 in all.
        SpriteBase.fillGradient(Crc32Checksum.xOffset * -468945023, 0, 125, 23, 12425273, 9135624);
        SpriteBase.fillGradient(Crc32Checksum.xOffset * -468945023 + 125, 0, 640, 23, 5197647, 2697513);
        font.drawCentered(UiStrings.title, Crc32Checksum.xOffset * -468945023 + 62, 15, 0, -1);
        // Star sprite 1 sits beside the upper legend line and star sprite 0 beside the lower one,
        // each 12 pixels left of its text.
        if (null != WorldSelectScreen.starSprites) {
            WorldSelectScreen.starSprites[1].drawAt(140 + Crc32Checksum.xOffset * -468945023, 1);
            smallFont.drawLeft(UiStrings.legendTop, 152 + Crc32Checksum.xOffset * -468945023, 10, 16777215, -1);
            WorldSelectScreen.starSprites[0].drawAt(Crc32Checksum.xOffset * -468945023 + 140, 12);
            smallFont.drawLeft(UiStrings.legendBottom, Crc32Checksum.xOffset * -468945023 + 152, 21, 16777215, -1);
        }
        if (null != WorldSelectScreen.arrowSprites) {
            // Sort column headers: the highlighted arrow marks the active column and direction
            int firstColumnX = Crc32Checksum.xOffset * -468945023 + 280;
            // The same test repeats for keys 0 to 3 at x 280, 390, 500 and 610. The left arrow
            // uses sprite 2 when orderKeys[0] is that key and orderValues[0] is 0, otherwise
            // sprite 0; the right arrow, 15 pixels over, uses sprite 3 when the value is 1,
            // otherwise sprite 1. For example, key 2 with value 1 highlights only the right arrow
            // of the third column.
            if (Item.orderKeys[0] == 0 && Item.orderValues[0] == 0) {
                WorldSelectScreen.arrowSprites[2].drawAt(firstColumnX, 4);
            } else {
                WorldSelectScreen.arrowSprites[0].drawAt(firstColumnX, 4);
            }
            if (Item.orderKeys[0] == 0 && 1 == Item.orderValues[0]) {
                WorldSelectScreen.arrowSprites[3].drawAt(firstColumnX + 15, 4);
            } else {
                WorldSelectScreen.arrowSprites[1].drawAt(firstColumnX + 15, 4);
            }
            font.drawLeft(UiStrings.firstSortLabel, 32 + firstColumnX, 17, 16777215, -1);
            int secondColumnX = 390 + Crc32Checksum.xOffset * -468945023;
            if (1 == Item.orderKeys[0] && 0 == Item.orderValues[0]) {
                WorldSelectScreen.arrowSprites[2].drawAt(secondColumnX, 4);
            } else {
                WorldSelectScreen.arrowSprites[0].drawAt(secondColumnX, 4);
            }
            if (1 == Item.orderKeys[0] && Item.orderValues[0] == 1) {
                WorldSelectScreen.arrowSprites[3].drawAt(secondColumnX + 15, 4);
            } else {
                WorldSelectScreen.arrowSprites[1].drawAt(15 + secondColumnX, 4);
            }
            font.drawLeft(UiStrings.secondSortLabel, 32 + secondColumnX, 17, 16777215, -1);
            int thirdColumnX = 500 + Crc32Checksum.xOffset * -468945023;
            if (2 == Item.orderKeys[0] && 0 == Item.orderValues[0]) {
                WorldSelectScreen.arrowSprites[2].drawAt(thirdColumnX, 4);
            } else {
                WorldSelectScreen.arrowSprites[0].drawAt(thirdColumnX, 4);
            }
            if (Item.orderKeys[0] == 2 && 1 == Item.orderValues[0]) {
                WorldSelectScreen.arrowSprites[3].drawAt(thirdColumnX + 15, 4);
            } else {
                WorldSelectScreen.arrowSprites[1].drawAt(15 + thirdColumnX, 4);
            }
            font.drawLeft(UiStrings.thirdSortLabel, thirdColumnX + 32, 17, 16777215, -1);
            int fourthColumnX = Crc32Checksum.xOffset * -468945023 + 610;
            if (Item.orderKeys[0] == 3 && 0 == Item.orderValues[0]) {
                WorldSelectScreen.arrowSprites[2].drawAt(fourthColumnX, 4);
            } else {
                WorldSelectScreen.arrowSprites[0].drawAt(fourthColumnX, 4);
            }
            if (3 == Item.orderKeys[0] && Item.orderValues[0] == 1) {
                WorldSelectScreen.arrowSprites[3].drawAt(15 + fourthColumnX, 4);
            } else {
                WorldSelectScreen.arrowSprites[1].drawAt(fourthColumnX + 15, 4);
            }
            font.drawLeft(UiStrings.fourthSortLabel, 32 + fourthColumnX, 17, 16777215, -1);
        }
        SpriteBase.fillRect(Crc32Checksum.xOffset * -468945023 + 708, 4, 50, 16, 0);
        smallFont.drawCentered(UiStrings.buttonLabel, Crc32Checksum.xOffset * -468945023 + 708 + 25, 16, 16777215, -1);
        // Counts the cells the grid will draw, using the same filter as the drawing loop so the
        // grid is sized for exactly those entries.
        int visibleCount = 0;
        int flagMask = 33554432;
        // An entry passes when its 33554432 bit matches the client's or its own bit is clear, so
        // entries with the bit set are shown only when the client's bit is set too.
        int currentFlag = client.currentWorldFlags * -456057453 & flagMask;
        for (int index = 0; index < Item.loadedCount * 1121294703; index++) {
            Item world = SceneUpdater.streamCache[index];
            if (currentFlag == (world.flags * 438674181 & flagMask) || (world.flags * 438674181 & flagMask) == 0) {
                visibleCount++;
            }
        }
        // Reset before the grid is drawn; only a hovered, selectable cell overwrites it, and the
        // tooltip reads it back only when such a cell was found this frame.
        WorldSelectScreen.hoveredWorld = -806313189;
        if (null != WorldSelectScreen.backgroundSprites) {
            int cellWidth = 88;
            int cellHeight = 19;
            // Starts from the most cells that fit: 765 / 89 = 8 columns and 480 / 20 = 24 rows,
            // leaving each cell a 1-pixel gap.
            int columns = 765 / (cellWidth + 1);
            int rows = 480 / (cellHeight + 1);
            int previousRows;
            int previousColumns;
            // Shrink the grid until it no longer has spare rows or columns
            do {
                previousRows = rows;
                previousColumns = columns;
                // Each pass drops a column or row whenever the rest can still hold every visible
                // entry, and the loop stops after a pass that changes neither; with one visible
                // entry it ends at 1 column by 1 row.
                if ((columns - 1) * rows >= visibleCount) {
                    columns--;
                }
                if ((rows - 1) * columns >= visibleCount) {
                    rows--;
                }
                if (columns * (rows - 1) >= visibleCount) {
                    rows--;
                }
            } while (previousRows != rows || previousColumns != columns);
            // Gaps are the leftover space shared evenly and capped at 5 pixels; for a 1 by 1 grid,
            // gapX = (765 - 88) / 2 = 338, which is capped to 5.
            int gapX = (765 - columns * cellWidth) / (1 + columns);
            if (gapX > 5) {
                gapX = 5;
            }
            int gapY = (480 - cellHeight * rows) / (1 + rows);
            if (gapY > 5) {
                gapY = 5;
            }
            // Margins centre the grid using the capped gaps; for a 1 by 1 grid marginX = 338 and
            // marginY = 230, so the cell starts at y 23 + 230 = 253.
            int marginX = (765 - columns * cellWidth - gapX * (columns - 1)) / 2;
            int marginY = (480 - cellHeight * rows - (rows - 1) * gapY) / 2;
            int cellY = 23 + marginY;
            int cellX = marginX + Crc32Checksum.xOffset * -468945023;
            int row = 0;
            boolean hovered = false;
            // Cells fill column by column: cellY moves down by cellHeight + gapY, and after `rows`
            // cells it returns to the top while cellX moves one column right.
            for (int index = 0; index < Item.loadedCount * 1121294703; index++) {
                Item world = SceneUpdater.streamCache[index];
                if (currentFlag == (world.flags * 438674181 & flagMask) || (world.flags * 438674181 & flagMask) == 0) {
                    boolean selectable = true;
                    // A slot of -1 shows the offline text and a value above 1980 the full text;
                    // both make the cell unselectable, so it is never highlighted and never gets
                    // the tooltip.
                    String populationText = Integer.toString(world.slot * 1599434219);
                    if (-1 == world.slot * 1599434219) {
                        populationText = UiStrings.offlineText;
                        selectable = false;
                    } else if (world.slot * 1599434219 > 1980) {
                        populationText = UiStrings.fullText;
                        selectable = false;
                    }
                    int spriteIndex;
                    // Background sprite: 3 when selected and hidden-flagged, 2 when only selected,
                    // 1 when only hidden-flagged, 0 otherwise.
                    if (world.isSelected(-1407370811)) {
                        if (world.isHidden((byte) 16)) {
                            spriteIndex = 3;
                        } else {
                            spriteIndex = 2;
                        }
                    } else if (world.isHidden((byte) 16)) {
                        spriteIndex = 1;
                    } else {
                        spriteIndex = 0;
                    }
                    // The hit test compares MouseHandler.dragStartY with the cell's horizontal
                    // span and MouseHandler.releaseX with its vertical span, both half-open, and
                    // it also needs the cell to be selectable.
                    if (MouseHandler.dragStartY * -1031552075 >= cellX && MouseHandler.releaseX * 1941423145 >= cellY && MouseHandler.dragStartY * -1031552075 < cellWidth + cellX
                            && MouseHandler.releaseX * 1941423145 < cellY + cellHeight && selectable) {
                        WorldSelectScreen.hoveredWorld = index * 806313189;
                        WorldSelectScreen.backgroundSprites[spriteIndex].drawBlended(cellX, cellY, 128, 16777215);
                        hovered = true;
                    } else {
                        WorldSelectScreen.backgroundSprites[spriteIndex].draw(cellX, cellY);
                    }
                    if (WorldSelectScreen.flagSprites != null) {
                        // The flag sprite index is count2 * -1139554955, plus 8 for hidden-flagged
                        // entries, and the flag is drawn 29 pixels into the cell.
                        WorldSelectScreen.flagSprites[(world.isHidden((byte) 16) ? 8 : 0) + world.count2 * -1139554955].drawAt(29 + cellX, cellY);
                    }
                    // The rank is centred 15 pixels into the cell and the population text 60
                    // pixels in, both 5 pixels below the cell's middle.
                    font.drawCentered(Integer.toString(world.rank * 1685233739), 15 + cellX, 5 + (cellY + cellHeight / 2), 0, -1);
                    smallFont.drawCentered(populationText, 60 + cellX, cellHeight / 2 + cellY + 5, 268435455, -1);
                    cellY += cellHeight + gapY;
                    if (++row >= rows) {
                        cellY = marginY + 23;
                        cellX += cellWidth + gapX;
                        row = 0;
                    }
                }
            }
            // The tooltip box is the hovered entry's tag width plus 6 wide and the small font
            // height plus 8 tall; it is centred on the pointer, placed 25 pixels below it and
            // given a black border.
            if (hovered) {
                int tooltipWidth = smallFont.stringWidth(SceneUpdater.streamCache[WorldSelectScreen.hoveredWorld * 624623853].tag) + 6;
                int tooltipHeight = smallFont.height + 8;
                SpriteBase.fillRect(MouseHandler.dragStartY * -1031552075 - tooltipWidth / 2, 5 + (MouseHandler.releaseX * 1941423145 + 20), tooltipWidth, tooltipHeight, 16777120);
                SpriteBase.drawRect(MouseHandler.dragStartY * -1031552075 - tooltipWidth / 2, 20 + MouseHandler.releaseX * 1941423145 + 5, tooltipWidth, tooltipHeight, 0);
                smallFont.drawCentered(SceneUpdater.streamCache[WorldSelectScreen.hoveredWorld * 624623853].tag, MouseHandler.dragStartY * -1031552075,
                        4 + (smallFont.height + (MouseHandler.releaseX * 1941423145 + 20 + 5)), 0, -1);
            }
        }
        // Any exception while getting the canvas graphics or drawing the outline falls back to
        // asking the canvas to repaint.
        try {
            Graphics graphics = HuffmanCodec.canvas.getGraphics();
            GameClient.sharedSlot.drawOutline(graphics, 0, 0, 1810226472);
        } catch (Exception exception) {
            HuffmanCodec.canvas.repaint();
        }
    }

    /**
     * Returns 1, 0 or -1 by the sign of i; i1 is not read.
     */
    public static int signum(int i, int i1) {
        if (i <= 0) {
            if (i < 0) {
                return -1;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Reads entries from client.inBuffer's bit stream until fewer than 11 bits remain in the
     * packet or the id 2047 appears, then moves to a byte boundary.
     */
    static final void readPlayerUpdates(int i) {
        while (client.inBuffer.bitsRemainingA(client.packetLength * 1964753529, (byte) -1) >= 11) {
            int id = client.inBuffer.readBitsA(11, (byte) 2);
            if (id == 2047) {
                break;
            }
            boolean smallSize = false;
            // An empty slot gets a new Player with any cached appearance applied, and is marked so
            // that its facing is set directly below.
            if (null == client.players[id]) {
                client.players[id] = new Player();
                if (null != client.cachedAppearances[id]) {
                    client.players[id].loadAppearance(client.cachedAppearances[id], 1120224953);
                }
                smallSize = true;
            }
            // Adds the id to playerIndices; the counter is changed first, and the slot written is
            // the new count minus one.
            client.playerIndices[(client.playerCount -= 549466297) * -796710281 - 1] = id;
            Player player = client.players[id];
            player.updateCycle = client.cycle * 489897939;
            // Coordinates are 5-bit signed deltas: values above 15 wrap negative, so 20 becomes 20
            // - 32 = -12, giving a range of -16 to 15. They are added to the local player's first
            // path position.
            int z = client.inBuffer.readBitsA(5, (byte) -36);
            if (z > 15) {
                z -= 32;
            }
            int x = client.inBuffer.readBitsA(5, (byte) -55);
            if (x > 15) {
                x -= 32;
            }
            // A 3-bit code picks one of up to eight entries of client.directionAngles.
            int rotation = client.directionAngles[client.inBuffer.readBitsA(3, (byte) 35)];
            if (smallSize) {
                player.idleTicks = player.faceDir = rotation * 1352080005;
                player.idleTicks *= -601642305;
            }
            // Two single-bit flags follow: the first is passed to moveTo, and the second, when 1,
            // adds the id to client.updatedPlayers.
            int hasMoreData = client.inBuffer.readBitsA(1, (byte) 25);
            if (1 == client.inBuffer.readBitsA(1, (byte) 41)) {
                client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = id;
            }
            player.moveTo(x + Player.localPlayer.pathX[0], z + Player.localPlayer.pathY[0], 1 == hasMoreData, (byte) 14);
        }
        // Byte-oriented reads after this bit section must start on a whole byte.
        client.inBuffer.alignToByte(4204196);
    }

    /**
     * Uses element 0 of each offset and size array. The palette and pixel references are assigned,
     * not copied, and ConfigDefinition2.resetStatics runs only after every field has been read. i
     * is not read.
     */
    public static SpritePixels createSnapshot(int i) {
        SpritePixels sprite = new SpritePixels();
        sprite.width = InterfaceArchive.originX * 1155403717;
        sprite.height = InterfaceArchive.plane * 1186444245;
        sprite.offsetX = InterfaceArchive.modelIds[0];
        sprite.offsetY = InterfaceArchive.textureIds[0];
        sprite.innerWidth = ScrollbarSprite.innerWidths[0];
        sprite.innerHeight = CacheRegistry.slotIndices[0];
        sprite.palette = ConfigDefinition2.lookupTable;
        sprite.pixels = ModeType.blockData[0];
        ConfigDefinition2.resetStatics(-79860487);
        return sprite;
    }
}
