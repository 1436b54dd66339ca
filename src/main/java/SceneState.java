/**
 * SceneState is a cached definition holding one integer, decoded from group 5 of a shared archive.
 * getDefinition and getDefinitionCopy check the 64-entry LRU cache, and on a miss read the file,
 * run the opcode loop until a zero byte, then cache the result. getSequence does the same for
 * ZoneBuffer from group 8. drawMenuOptions takes an ObjectDefinition2 and a pointer position and
 * adds right-click entries through Collision.addMenuEntry. Which entries it adds depends on the
 * component type, the inventory slot under the pointer and flag bits returned by
 * SampleRenderer.lookupCachedCount.
 */
public class SceneState extends DualNode {

    /**
     * Stays 0 when the file is missing or has no field 2; otherwise it holds the read short
     * multiplied by 714845219 in wrapping int arithmetic.
     */
    public int value = 0;
    /**
     * Shared by getDefinition and getDefinitionCopy and keyed by definition id, so both methods
     * hand out the same instance for an id.
     */
    static LruCache definitionCache = new LruCache(64);
    public static final int previewWidth = 10;
    public static final int previewHeight = 152;
    /**
     * Must be assigned before the first cache miss, since getFile is called on it without a null
     * check.
     */
    public static ResourceArchive archive;
    static int pendingCount;

    /**
     * Retrieves a scene state definition by ID.
     * Checks the cache first, then loads from the archive if not found.
     */
    public static SceneState getDefinition(int definitionId) {
        SceneState cachedDef = (SceneState)definitionCache.getEntry(definitionId);
        if (cachedDef != null) {
            return cachedDef;
        }
        
        // A missing file still yields a default instance with value 0, and it is cached too, so
        // later lookups for that id skip the archive.
        byte[] data = archive.getFile(5, definitionId, (byte) -72);
        SceneState newDef = new SceneState();
        if (null != data) {
            newDef.decodeLoop(new ByteReader(data), 1785812129);
        }
        definitionCache.putEntry(newDef, definitionId);
        return newDef;
    }

    /**
     * deltaTime and currentTime are used as the pointer's x and y and are hit-tested against the
     * component's slot rectangles. The option loops walk from the highest index down to the
     * lowest.
     */
    static final void drawMenuOptions(ObjectDefinition2 sceneDef, int deltaTime, int currentTime, int dummy) {
        int sideIndex;
        // type is compared after multiplying it by -1021998289. Products 1 to 6 each add one fixed
        // entry, with opcodes 24, 25, 26, 28, 29 and 30.
        if (1 == sceneDef.type * -1021998289) {
            Collision.addMenuEntry(sceneDef.menuSound, "", 24, 0, 0, sceneDef.definitionId * 1582464481, 999254116);
        }
        if (sceneDef.type * -1021998289 == 2 && !Client.isSpellSelected) {
            String objectName;
            // The six bits starting at bit 11 of the flag word (mask 63) must be nonzero, and
            // examineText must be non-blank. Whitespace-only text suppresses the entry just as
            // null does.
            if ((SampleRenderer.lookupCachedCount(sceneDef, (byte) 104) >> 11 & 63) == 0) {
                objectName = null;
            } else if (sceneDef.examineText != null && sceneDef.examineText.trim().length() != 0) {
                objectName = sceneDef.examineText;
            } else {
                objectName = null;
            }
            String displayName = objectName;
            if (displayName != null) {
                Collision.addMenuEntry(displayName, cache.colorTag(65280, (byte) -62) + sceneDef.soundName, 25, 0, -1, sceneDef.definitionId * 1582464481, 1436506772);
            }
        }
        if (3 == sceneDef.type * -1021998289) {
            Collision.addMenuEntry(StringTable.closeOption, "", 26, 0, 0, sceneDef.definitionId * 1582464481, 1723521832);
        }
        if (4 == sceneDef.type * -1021998289) {
            Collision.addMenuEntry(sceneDef.menuSound, "", 28, 0, 0, sceneDef.definitionId * 1582464481, 1638476622);
        }
        if (sceneDef.type * -1021998289 == 5) {
            Collision.addMenuEntry(sceneDef.menuSound, "", 29, 0, 0, sceneDef.definitionId * 1582464481, 1790420927);
        }
        // Opcode 30 is added here only while no widget has focus.
        if (sceneDef.type * -1021998289 == 6 && null == Client.focusedWidget) {
            Collision.addMenuEntry(sceneDef.menuSound, "", 30, 0, -1, sceneDef.definitionId * 1582464481, 1091908562);
        }
        // A product of 2 marks a slot grid of height rows by width columns, scanned row by row,
        // with iconIndex counting slots across rows.
        if (2 == sceneDef.formatVersion * -1878336627) {
            int iconIndex = 0;
            for (int iconY = 0; iconY < sceneDef.height * 539675235; iconY++) {
                for (int iconX = 0; iconX < sceneDef.width * 2096072399; iconX++) {
                    // Each cell is 32 pixels plus padding. For example, with a padding product of
                    // 4 and iconX 2, the cell starts at x = 36 * 2 = 72. Only the first 20 slots
                    // receive per-slot offsets from colorAlt and colorDelta.
                    int iconMinX = (32 + sceneDef.widthSize * 1620079109) * iconX;
                    int iconMinY = iconY * (32 + sceneDef.heightSize * -1753308347);
                    if (iconIndex < 20) {
                        iconMinX += sceneDef.colorAlt[iconIndex];
                        iconMinY += sceneDef.colorDelta[iconIndex];
                    }
                    // The hit test is half-open, so with iconMinX 72 the pointer x 72 through 103
                    // matches but 104 does not.
                    if (deltaTime >= iconMinX && currentTime >= iconMinY && deltaTime < iconMinX + 32 && currentTime < iconMinY + 32) {
                        // The hovered slot and component are recorded even when the slot turns out
                        // to be empty.
                        Client.dragTargetSlot = iconIndex * -1255302371;
                        FileLoader.sceneData = sceneDef;
                        // itemIds holds id plus one, so a value of 0 or less means an empty slot.
                        // The lookup subtracts 1 to get the real id.
                        if (sceneDef.itemIds[iconIndex] > 0) {
                            ItemDefinition itemDef = CacheRegistry.loadObjectDefinition(-1 + sceneDef.itemIds[iconIndex], 1652233636);
                            // The full option list is built when menuMode is not 1 or bit 30 is
                            // clear. Otherwise, while an item is being used, only a "use with"
                            // entry is added, and only for a slot other than the selected one.
                            if (client.menuMode * -1710049223 != 1 || ((SampleRenderer.lookupCachedCount(sceneDef, (byte) 68) >> 30 & 1) != 0 ? 1 : 0) == 0) {
                                // With a spell selected and bit 30 set, only a cast entry (opcode
                                // 32) is possible. It appears only if bit 16 of the sampleTotal
                                // product is set.
                                if (Client.isSpellSelected && ((SampleRenderer.lookupCachedCount(sceneDef, (byte) 80) >> 30 & 1) != 0 ? 1 : 0) != 0) {
                                    if (16 == (MouseRecorder.sampleTotal * 253871613 & 16)) {
                                        Collision.addMenuEntry(Client.spellActionName, Client.selectedSpellName + " " + cache.arrow + " " + cache.colorTag(16748608, (byte) -86) + itemDef.name, 32, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1469103713);
                                    }
                                } else {
                                    String[] itemOptions = itemDef.inventoryOptions;
                                    if (Client.prefixMenuOptions) {
                                        itemOptions = ChatText.prefixLines(itemOptions, 330300204);
                                    }
                                    // Bit 30 enables options 4 and 3. opId = 36 + sideIndex - 3
                                    // gives 37 for index 4 and 36 for index 3. A null option 4, or
                                    // a null array, falls back to a drop entry that also uses
                                    // opcode 37.
                                    if (((SampleRenderer.lookupCachedCount(sceneDef, (byte) 90) >> 30 & 1) != 0 ? 1 : 0) != 0) {
                                        for (sideIndex = 4; sideIndex >= 3; sideIndex--) {
                                            // Each option array read here needs at least five
                                            // entries, because indexes up to 4 are read directly.
                                            if (itemOptions != null && null != itemOptions[sideIndex]) {
                                                int opId = 36 + sideIndex - 3;
                                                Collision.addMenuEntry(itemOptions[sideIndex], cache.colorTag(16748608, (byte) 30) + itemDef.name, opId, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1460493704);
                                            } else if (sideIndex == 4) {
                                                Collision.addMenuEntry(StringTable.dropOption, cache.colorTag(16748608, (byte) -67) + itemDef.name, 37, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1974762135);
                                            }
                                        }
                                    }
                                    // Bit 31 adds a use entry with opcode 38, placed after the
                                    // options 4 and 3.
                                    if ((0 != (SampleRenderer.lookupCachedCount(sceneDef, (byte) 119) >> 31 & 1) ? 1 : 0) != 0) {
                                        Collision.addMenuEntry(StringTable.useOption, cache.colorTag(16748608, (byte) 45) + itemDef.name, 38, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 2097322224);
                                    }
                                    // Bit 30 also enables options 2, 1 and 0, which map to opcodes
                                    // 35, 34 and 33.
                                    if ((0 != (SampleRenderer.lookupCachedCount(sceneDef, (byte) 110) >> 30 & 1) ? 1 : 0) != 0 && itemOptions != null) {
                                        for (sideIndex = 2; sideIndex >= 0; sideIndex--) {
                                            if (null != itemOptions[sideIndex]) {
                                                int opcode = 0;
                                                if (0 == sideIndex) {
                                                    opcode = 33;
                                                }
                                                if (1 == sideIndex) {
                                                    opcode = 34;
                                                }
                                                if (sideIndex == 2) {
                                                    opcode = 35;
                                                }
                                                Collision.addMenuEntry(itemOptions[sideIndex], cache.colorTag(16748608, (byte) -50) + itemDef.name, opcode, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1288203694);
                                            }
                                        }
                                    }
                                    // The component's own actions apply to the hovered item, with
                                    // indexes 4 down to 0 mapped to opcodes 43 down to 39.
                                    String[] groundOptions = sceneDef.actions;
                                    if (Client.prefixMenuOptions) {
                                        groundOptions = ChatText.prefixLines(groundOptions, -1460242648);
                                    }
                                    if (groundOptions != null) {
                                        for (sideIndex = 4; sideIndex >= 0; sideIndex--) {
                                            if (null != groundOptions[sideIndex]) {
                                                int opcode = 0;
                                                if (sideIndex == 0) {
                                                    opcode = 39;
                                                }
                                                if (sideIndex == 1) {
                                                    opcode = 40;
                                                }
                                                if (sideIndex == 2) {
                                                    opcode = 41;
                                                }
                                                if (sideIndex == 3) {
                                                    opcode = 42;
                                                }
                                                if (4 == sideIndex) {
                                                    opcode = 43;
                                                }
                                                Collision.addMenuEntry(groundOptions[sideIndex], cache.colorTag(16748608, (byte) 50) + itemDef.name, opcode, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1570235477);
                                            }
                                        }
                                    }
                                    // Examine (opcode 1005) is added for every non-empty slot that
                                    // reaches this branch, even when no other option applies.
                                    Collision.addMenuEntry(StringTable.examineOption, cache.colorTag(16748608, (byte) -52) + itemDef.name, 1005, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1539773403);
                                }
                            } else if (iconIndex != cache.iconCount * 2106654977 || ObjectArchive.lastIndex * -1356904377 != sceneDef.definitionId * 1582464481) {
                                Collision.addMenuEntry(StringTable.useOption, Client.selectedItemName + " " + cache.arrow + " " + cache.colorTag(16748608, (byte) -9) + itemDef.name, 31, itemDef.id * 1539412267, iconIndex, sceneDef.definitionId * 1582464481, 1336507825);
                            }
                        }
                    }
                    iconIndex++;
                }
            }
        }
        // With a spell selected, only a cast entry with opcode 58 can appear. It needs flag bit 21
        // and bit 32 of the sampleTotal product.
        if (sceneDef.isModernFormat) {
            if (Client.isSpellSelected) {
                if ((0 != (SampleRenderer.lookupCachedCount(sceneDef, (byte) 111) >> 21 & 1) ? 1 : 0) != 0 && 32 == (MouseRecorder.sampleTotal * 253871613 & 32)) {
                    Collision.addMenuEntry(Client.spellActionName, Client.selectedSpellName + " " + cache.arrow + " " + sceneDef.soundName, 58, 0, sceneDef.seed * -1395083971, sceneDef.definitionId * 1582464481, 1258435102);
                }
            } else {
                // Options 9 to 5 need either their own flag bit (checked through isBitSet) or a
                // non-null opListener, plus non-blank text at that index in extraStrings. Index 7,
                // for example, passes 8 as the entry argument under opcode 1007.
                for (int optionIdx = 9; optionIdx >= 5; optionIdx--) {
                    String optionText;
                    if (!MapArchive.isBitSet(SampleRenderer.lookupCachedCount(sceneDef, (byte) 47), optionIdx, 262144) && sceneDef.opListener == null) {
                        optionText = null;
                    } else if (null != sceneDef.extraStrings && sceneDef.extraStrings.length > optionIdx && null != sceneDef.extraStrings[optionIdx] && sceneDef.extraStrings[optionIdx].trim().length() != 0) {
                        optionText = sceneDef.extraStrings[optionIdx];
                    } else {
                        optionText = null;
                    }
                    String option = optionText;
                    if (null != option) {
                        Collision.addMenuEntry(option, sceneDef.soundName, 1007, 1 + optionIdx, sceneDef.seed * -1395083971, sceneDef.definitionId * 1582464481, 1648751505);
                    }
                }
                String examineOption;
                // This applies the same examine rule as the type 2 case, but passes the seed
                // product so the entry refers to this component.
                if ((SampleRenderer.lookupCachedCount(sceneDef, (byte) 109) >> 11 & 63) == 0) {
                    examineOption = null;
                } else if (sceneDef.examineText != null && sceneDef.examineText.trim().length() != 0) {
                    examineOption = sceneDef.examineText;
                } else {
                    examineOption = null;
                }
                String examine = examineOption;
                if (examine != null) {
                    Collision.addMenuEntry(examine, sceneDef.soundName, 25, 0, sceneDef.seed * -1395083971, sceneDef.definitionId * 1582464481, 1312802173);
                }
                // Options 4 to 0 follow the same visibility rule and use opcode 57 with arguments
                // 5 down to 1.
                for (int menuIdx = 4; menuIdx >= 0; menuIdx--) {
                    String menuText;
                    if (!MapArchive.isBitSet(SampleRenderer.lookupCachedCount(sceneDef, (byte) 101), menuIdx, 262144) && sceneDef.opListener == null) {
                        menuText = null;
                    } else if (sceneDef.extraStrings != null && sceneDef.extraStrings.length > menuIdx && null != sceneDef.extraStrings[menuIdx] && sceneDef.extraStrings[menuIdx].trim().length() != 0) {
                        menuText = sceneDef.extraStrings[menuIdx];
                    } else {
                        menuText = null;
                    }
                    String visibleOption = menuText;
                    if (null != visibleOption) {
                        Collision.addMenuEntry(visibleOption, sceneDef.soundName, 57, 1 + menuIdx, sceneDef.seed * -1395083971, sceneDef.definitionId * 1582464481, 1399136166);
                    }
                }
                // Flag bit 0 adds a continue entry, reusing opcode 30.
                if ((0 != (SampleRenderer.lookupCachedCount(sceneDef, (byte) 127) & 1) ? 1 : 0) != 0) {
                    Collision.addMenuEntry(StringTable.continueOption, "", 30, 0, sceneDef.seed * -1395083971, sceneDef.definitionId * 1582464481, 1627298923);
                }
            }
        }
    }

    SceneState() {
    }

    /**
     * This method and readIdField and readLimitField match decodeOpcode. Only field 2 is read, and
     * any other code consumes no payload bytes, so following bytes are taken as the next opcodes.
     */
    void readIntField(ByteReader buffer, int field) {
        if (field == 2) {
            value = buffer.readUnsignedShort(-1947054557) * 714845219;
        }
    }

    /**
     * Reads one opcode byte at a time and stops at the first 0. The payload itself is read by
     * decodeOpcode.
     */
    void decodeLoop(ByteReader buffer, int count) {
        while (true) {
            int fieldCode = buffer.readUnsignedByte(-1077211224);
            if (0 == fieldCode) {
                return;
            }
            decodeOpcode(buffer, fieldCode, (byte) 9);
        }
    }

    /**
     * Behaves exactly like getDefinition. It returns the shared cached instance, so any change to
     * its value is seen by every later caller for that id.
     */
    public static SceneState getDefinitionCopy(int definitionId) {
        SceneState definition = (SceneState) definitionCache.getEntry(definitionId);
        if (definition != null) {
            return definition;

        }
        byte[] data = archive.getFile(5, definitionId, (byte) -60);
        SceneState newDefinition = new SceneState();
        if (null != data) {
            newDefinition.decodeLoop(new ByteReader(data), -1494378773);
        }

        definitionCache.putEntry(newDefinition, definitionId);
        return newDefinition;
    }

    /**
     * Runs the same zero-terminated opcode loop as decodeLoop and decodeLoopAlt.
     */
    void decodeAll(ByteReader buffer) {
        while (true) {
            int field = buffer.readUnsignedByte(-819327660);
            if (0 == field) {
                return;
            }
            decodeOpcode(buffer, field, (byte) -88);
        }
    }

    /**
     * Field 2 reads an unsigned short (0 to 65535) and multiplies it in int arithmetic. For
     * example, 1 stores 714845219 and 3 stores 2144535657, but 4 wraps to -1435586420.
     */
    void decodeOpcode(ByteReader buffer, int field, byte pad) {
        if (field == 2) {
            value = buffer.readUnsignedShort(-1979059464) * 714845219;
        }
    }

    void readIdField(ByteReader buffer, int field) {
        if (field == 2) {
            value = buffer.readUnsignedShort(-2034538843) * 714845219;
        }
    }

    void readLimitField(ByteReader buffer, int field) {
        if (field == 2) {
            value = buffer.readUnsignedShort(-1979016834) * 714845219;
        }
    }

    /**
     * Runs the same loop again, so one stream gives the same value whichever loop decodes it.
     */
    void decodeLoopAlt(ByteReader buffer) {
        while (true) {
            int field = buffer.readUnsignedByte(-420156404);
            if (0 == field) {
                return;
            }
            decodeOpcode(buffer, field, (byte) -52);
        }
    }

    /**
     * Works like getDefinition, but on ZoneBuffer's own cache and store and from group 8. A
     * missing file still caches a default ZoneBuffer under that id.
     */
    public static ZoneBuffer getSequence(int id, int dummy) {
        ZoneBuffer sequence = (ZoneBuffer) ZoneBuffer.definitionCache.getEntry(id);
        if (null == sequence) {
            byte[] data = ZoneBuffer.definitionStore.getFile(8, id, (byte) -112);
            ZoneBuffer newSequence = new ZoneBuffer();
            if (data != null) {
                newSequence.decodeAll(new ByteReader(data), 688847885);

            }

            ZoneBuffer.definitionCache.putEntry(newSequence, id);
            return newSequence;
        }
        return sequence;
    }
}
