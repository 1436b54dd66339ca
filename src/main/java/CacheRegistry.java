import java.awt.datatransfer.Clipboard;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {

    static final Map groupMap = new HashMap();

    static final NodeHashTable itemCache = new NodeHashTable(1024);

    static final DualNodeList spriteIndex = new DualNodeList();

    static final int cacheLimit = 56;

    static Clipboard clipboard;

    static final int maxWorlds = 1006;

    static int[] slotIndices;

    public static final int defaultWidth = 175;

    static final int defaultHeight = 39;

    static int loadCounter = 0;

    static int pendingCount;

    public static final int protocolVersion = 190;

    public static final int buildNumber = 224;

    static int getStateValue(int type) {
        EntityList channel = (EntityList) groupMap.get(type);
        return channel == null ? 0 : channel.countOf(712117385);
    }

    static void resetCaches() {
        groupMap.clear();
        itemCache.clear();
        spriteIndex.clear();
        loadCounter = 0;
    }

    static SceneObjectSpawn getGroupEntry(int type, int index) {
        EntityList channel = (EntityList) groupMap.get(type);
        return channel.itemAtChecked(index, (byte) 1);
    }

    static void sendInfoMessage(int type, String name, String text) {
        IsaacRandom.addToGroup(type, name, text, null, 1277440820);
    }

    static void sendChatMessage(int type, String name, String text) {
        IsaacRandom.addToGroup(type, name, text, null, -874182687);
    }

    static void sendAlertMessage(int type, String name, String text) {
        IsaacRandom.addToGroup(type, name, text, null, 1075611848);
    }

    static void addEntry(int type, String name, String text, String prefix) {
        EntityList channel = (EntityList) groupMap.get(type);
        if (null == channel) {
            channel = new EntityList();
            groupMap.put(type, channel);
        }
        SceneObjectSpawn message = channel.addItem(type, name, text, prefix, -767446463);
        itemCache.insert(message, message.serial * 870241633);
        spriteIndex.addLast(message);
        client.statCycleA = client.interfaceCycle * 442638639;
    }

    static void addEntryUpdate(int type, String name, String text, String prefix) {
        EntityList channel = (EntityList) groupMap.get(type);
        if (null == channel) {
            channel = new EntityList();
            groupMap.put(type, channel);
        }
        SceneObjectSpawn message = channel.addItem(type, name, text, prefix, -1834404271);
        itemCache.insert(message, message.serial * 870241633);
        spriteIndex.addLast(message);
        client.statCycleA = client.interfaceCycle * 442638639;
    }

    static void clearEntries() {
        groupMap.clear();
        itemCache.clear();
        spriteIndex.clear();
        loadCounter = 0;
    }

    static SceneObjectSpawn findComponentEntry(int type, int index) {
        EntityList channel = (EntityList) groupMap.get(type);
        return channel.itemAtChecked(index, (byte) 1);
    }

    static int getGroupStatus(int type) {
        EntityList channel = (EntityList) groupMap.get(type);
        return channel == null ? 0 : channel.countOf(-1249294143);
    }

    static int getGroupFlags(int type) {
        EntityList channel = (EntityList) groupMap.get(type);
        return channel == null ? 0 : channel.countOf(-2024062159);
    }

    static int getLinkedId(int key) {
        SceneObjectSpawn message = (SceneObjectSpawn) itemCache.getNode(key);
        return message != null ? (message.prev2 == spriteIndex.sentinel ? -1 : ((SceneObjectSpawn) message.prev2).serial * 870241633) : -1;
    }

    static void sendTradeMessage(int type, String name, String text) {
        IsaacRandom.addToGroup(type, name, text, null, -602545613);
    }

    static void flushCaches() {
        groupMap.clear();
        itemCache.clear();
        spriteIndex.clear();
        loadCounter = 0;
    }

    CacheRegistry() throws Throwable {
        throw new Error();
    }

    public static ItemDefinition loadObjectDefinition(int id, int unused) {
        ItemDefinition cached = (ItemDefinition) Cache.primaryCache.getEntry(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = Cache.archive.getFile(10, id, (byte) -41);
        ItemDefinition definition = new ItemDefinition();
        definition.id = id * -1222204029;
        if (null != data) {
            definition.decode(new ByteReader(data), (byte) 6);
        }
        definition.finish((byte) 22);
        if (-1 != definition.primaryParent * -993125921) {
            definition.linkParents(loadObjectDefinition(definition.primaryParent * -993125921, -528432028), loadObjectDefinition(definition.secondaryParent * -1776131735, -1697624758), -542859962);
        }
        if (-1 != definition.tertiaryParent * -1715175993) {
            definition.linkAltParents(loadObjectDefinition(definition.tertiaryParent * -1715175993, -2064700539), loadObjectDefinition(definition.quaternaryParent * -210825537, 1333423291), 1564903593);
        }
        if (!TimeConstants.flag && definition.membersOnly) {
            definition.name = StringTable.emptyString;
            definition.hidden = false;
            definition.maleModels = null;
            definition.femaleModels = null;
            definition.cost = 0;
        }
        Cache.primaryCache.putEntry(definition, id);
        return definition;
    }

    static void putSlotValue(int containerId, int slot, int key, int value, short unused) {
        MidiOutput container = (MidiOutput) MidiOutput.cache.getNode(containerId);
        if (container == null) {
            container = new MidiOutput();
            MidiOutput.cache.insert(container, containerId);
        }
        if (container.keys.length <= slot) {
            int[] keys = new int[1 + slot];
            int[] values = new int[slot + 1];
            for (int i = 0; i < container.keys.length; ++i) {
                keys[i] = container.keys[i];
                values[i] = container.values[i];
            }
            for (int i = container.keys.length; i < slot; ++i) {
                keys[i] = -1;
                values[i] = 0;
            }
            container.keys = keys;
            container.values = values;
        }
        container.keys[slot] = key;
        container.values[slot] = value;
    }

    public static void setupFields(ResourceArchive interfaceArchive, ResourceArchive spriteArchive, ResourceArchive fontArchive, ResourceArchive modelsArchive, int unused) {
        ObjectDefinition2.indexArchive = interfaceArchive;
        ObjectDefinition2.textureArchive = spriteArchive;
        ObjectDefinition2.readHeader = fontArchive;
        ObjectDefinition2.geometryArchive = modelsArchive;
        ObjectDefinition2.definitionsByArchive = new ObjectDefinition2[ObjectDefinition2.indexArchive.getGroupCount((byte) -63)][];
        ObjectDefinition2.loadedFlags = new boolean[ObjectDefinition2.indexArchive.getGroupCount((byte) -120)];
    }

    /** Gives the interface components their archives: interfaces, models, sprites and font metrics. */
    static void register(ResourceArchive interfaceArchive, ResourceArchive modelsArchive, ResourceArchive spriteArchive, ResourceArchive fontArchive, int unused) {
        ObjectDefinition2.initArchives(interfaceArchive, modelsArchive, spriteArchive, fontArchive);
    }

    final static boolean processGroupUpdates(int unused) {
        if (NetworkHandle.connection == null) {
            return false;
        }
        try {
            int available = NetworkHandle.connection.available((byte) 18);
            if (0 == available) {
                return false;
            }
            if (client.opcode * -2146869835 == -1) {
                NetworkHandle.connection.readBytes(client.inBuffer.data, 0, 1, 1834114732);
                client.inBuffer.position = 0;
                client.opcode = client.inBuffer.readEncryptedByte((byte) 53) * 426797213;
                client.packetLength = Protocol.packetLengths[client.opcode * -2146869835] * 20645833;
                available--;
            }
            if (client.packetLength * 1964753529 == -1) {
                if (available <= 0) {
                    return false;
                }
                NetworkHandle.connection.readBytes(client.inBuffer.data, 0, 1, -209191207);
                client.packetLength = (client.inBuffer.data[0] & 255) * 20645833;
                available--;
            }
            if (client.packetLength * 1964753529 == -2) {
                if (available <= 1) {
                    return false;
                }
                NetworkHandle.connection.readBytes(client.inBuffer.data, 0, 2, 988023730);
                client.inBuffer.position = 0;
                client.packetLength = client.inBuffer.readUnsignedShort(-1954990962) * 20645833;
                available -= 2;
            }
            if (available < client.packetLength * 1964753529) {
                return false;
            }
            client.inBuffer.position = 0;
            NetworkHandle.connection.readBytes(client.inBuffer.data, 0, client.packetLength * 1964753529, 256834894);
            client.ticksSinceReceive = 0;
            client.prevOpcode2 = client.prevOpcode1 * -1789153887;
            client.prevOpcode1 = client.prevOpcode3 * 956357557;
            client.prevOpcode3 = client.opcode * -1381983527;
            if (client.opcode * -2146869835 == 193) {
                int groupId = client.inBuffer.readShortAlt((byte) 3);
                int type = client.inBuffer.readUnsignedByteComplement((short) 5761);
                int targetId = client.inBuffer.readIntReversed(-143562596);
                SecondaryColor open = (SecondaryColor) client.widgetMap.getNode(targetId);
                if (null != open) {
                    MathUtil.selectFloor(open, groupId != open.pos * -1385416029, 1345746199);
                }
                Surface.loadSprite(targetId, groupId, type, 53195343);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 239) {
                int rgb = client.inBuffer.readUnsignedShortLE(72414077);
                int widgetId = client.inBuffer.readIntMixedB(-1317284400);
                int colour = ((rgb >> 10 & 31) << 19) + ((rgb >> 5 & 31) << 11) + ((rgb & 31) << 3);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) 40);
                if (colour != widget.interactType * 1480230763) {
                    widget.interactType = colour * -963482301;
                    ModelArchive.markUpdated(widget, 14387856);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 160 || 113 == client.opcode * -2146869835 || client.opcode * -2146869835 == 245 || 197 == client.opcode * -2146869835 || 101 == client.opcode * -2146869835 || client.opcode * -2146869835 == 244 || 145 == client.opcode * -2146869835 || client.opcode * -2146869835 == 95 || client.opcode * -2146869835 == 186 || client.opcode * -2146869835 == 63) {
                SceneUpdater.processSceneUpdate(-2117993455);
                client.opcode = -426797213;
                return true;
            } else if (225 == client.opcode * -2146869835) {
                Config.loadMapRegions(true, -1853312052);
                client.opcode = -426797213;
                return true;
            } else if (104 == client.opcode * -2146869835) {
                String name = client.inBuffer.readString(2135524499);
                long encodedChannel = client.inBuffer.readLong(-2146869835);
                long high = client.inBuffer.readUnsignedShort(-1902215173);
                long low = client.inBuffer.readMedium(1661468843);
                PrefetchScheduler playerType = (PrefetchScheduler) CameraState.findById(ObjectDefinition2.getInteractTypes((byte) -22), client.inBuffer.readUnsignedByte(-1864076392), 1897298915);
                long hash = low + (high << 32);
                int found = 0;
                for (int i = 0; i < 100; ++i) {
                    if (hash == client.recentHashes[i]) {
                        found = 1;
                        break;
                    }
                }
                if (playerType.hasSound && TextUtil.isOnNameList(name, 583521055)) {
                    found = 1;
                }
                if (found == 0 && 0 == client.chatDisabled * -246740433) {
                    client.recentHashes[client.recentIndex * 1965929751] = hash;
                    client.recentIndex = (client.recentIndex * 1965929751 + 1) % 100 * -1112616281;
                    ByteReader reader = client.inBuffer;
                    String text;
                    try {
                        int textLength = reader.readUSmartOffset((byte) -59);
                        if (textLength > 32767) {
                            textLength = 32767;
                        }
                        byte[] bytes = new byte[textLength];
                        reader.position += SettingsConstants.cache.decodeBounded(reader.data, reader.position * 1736753585, bytes, 0, textLength, 1536079938) * 1303963473;
                        text = ClientUtils.decodeString(bytes, 0, textLength, 1967361289);
                    } catch (Exception e) {
                        text = "Cabbage";
                    }
                    String message = ModelSource.normalize(ChatText.capitalizeSentences(text, 2118678300));
                    if (playerType.order * 1684664313 != -1) {
                        IsaacRandom.addToGroup(9, MapHelper.imgTag(playerType.order * 1684664313, -265103478) + name, message, Surface.decodeBase37Name(encodedChannel), -629065166);
                    } else {
                        IsaacRandom.addToGroup(9, name, message, Surface.decodeBase37Name(encodedChannel), 1298747405);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (252 == client.opcode * -2146869835) {
                int widgetId = client.inBuffer.readInt(1638711611);
                int containerId = client.inBuffer.readUnsignedShort(-1889735277);
                if (widgetId < -70000) {
                    containerId += 32768;
                }
                ObjectDefinition2 widget;
                if (widgetId >= 0) {
                    widget = ConnectionHub.getWidget(widgetId, (byte) 111);
                } else {
                    widget = null;
                }
                while (client.inBuffer.position * 1736753585 < client.packetLength * 1964753529) {
                    int slot = client.inBuffer.readUSmartOffset((byte) -4);
                    int itemId = client.inBuffer.readUnsignedShort(-2115708455);
                    int quantity = 0;
                    if (itemId != 0) {
                        quantity = client.inBuffer.readUnsignedByte(-462787471);
                        if (quantity == 255) {
                            quantity = client.inBuffer.readInt(-298324736);
                        }
                    }
                    if (null != widget && slot >= 0 && slot < widget.itemIds.length) {
                        widget.itemIds[slot] = itemId;
                        widget.vertexY[slot] = quantity;
                    }
                    putSlotValue(containerId, slot, itemId - 1, quantity, (short) -20755);
                }
                if (null != widget) {
                    ModelArchive.markUpdated(widget, 136185866);
                }
                MapArchive.refreshLocations(2120596759);
                client.changedStats[(client.statChangeCount += 1158399665) * -84622767 - 1 & 31] = containerId & 32767;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 5) {
                int fileId = client.inBuffer.readIntReversed(-355149947);
                CollisionMap.collisionData = ConnectionHub.loader.requestAddressLookup(fileId, 1580628845);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 234) {
                ModelRenderable.redrawScene(false, (byte) 71);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 188) {
                client.inBuffer.position -= 2143728420;
                if (client.inBuffer.checkChecksum3((byte) -92)) {
                    ByteReader reader = client.inBuffer;
                    int offset = client.inBuffer.position * 1736753585 - 28;
                    if (null != TileSettings.randomStore) {
                        try {
                            TileSettings.randomStore.seek(0L);
                            TileSettings.randomStore.write(reader.data, offset, 24);
                        } catch (Exception e) {
                        }
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (58 == client.opcode * -2146869835) {
                client.friendListState = -1812119817;
                client.statCycleB = client.interfaceCycle * 1609802529;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 235) {
                int widgetId = client.inBuffer.readInt(908564574);
                int containerId = client.inBuffer.readUnsignedShort(-1963182217);
                if (widgetId < -70000) {
                    containerId += 32768;
                }
                ObjectDefinition2 widget;
                if (widgetId >= 0) {
                    widget = ConnectionHub.getWidget(widgetId, (byte) 31);
                } else {
                    widget = null;
                }
                if (widget != null) {
                    for (int i = 0; i < widget.itemIds.length; ++i) {
                        widget.itemIds[i] = 0;
                        widget.vertexY[i] = 0;
                    }
                }
                MidiOutput container = (MidiOutput) MidiOutput.cache.getNode(containerId);
                if (null != container) {
                    for (int i = 0; i < container.keys.length; ++i) {
                        container.keys[i] = -1;
                        container.values[i] = 0;
                    }
                }
                int count = client.inBuffer.readUnsignedShort(-1845853179);
                for (int i = 0; i < count; ++i) {
                    int itemId = client.inBuffer.readUnsignedShort(-2010135773);
                    int quantity = client.inBuffer.readUnsignedByte(-915407949);
                    if (255 == quantity) {
                        quantity = client.inBuffer.readIntReversed(1310221045);
                    }
                    if (null != widget && i < widget.itemIds.length) {
                        widget.itemIds[i] = itemId;
                        widget.vertexY[i] = quantity;
                    }
                    putSlotValue(containerId, i, itemId - 1, quantity, (short) -10209);
                }
                if (widget != null) {
                    ModelArchive.markUpdated(widget, -1976825491);
                }
                MapArchive.refreshLocations(2099576082);
                client.changedStats[(client.statChangeCount += 1158399665) * -84622767 - 1 & 31] = containerId & 32767;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 248) {
                ConfigLoader.queueMessage(client.inBuffer.readUnsignedShort(-1906100983), client.inBuffer.readUnsignedByte(-609748500), client.inBuffer.readUnsignedShort(-2003392895), (byte) -85);
                client.opcode = -426797213;
                return true;
            } else if (67 == client.opcode * -2146869835) {
                for (int i = 0; i < client.entities.length; ++i) {
                    if (null != client.entities[i]) {
                        client.entities[i].interactTarget = -1940983775;
                    }
                }
                for (int i = 0; i < client.npcs.length; ++i) {
                    if (null != client.npcs[i]) {
                        client.npcs[i].interactTarget = -1940983775;
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 38) {
                client.statCycleC = client.interfaceCycle * 1312885291;
                if (client.packetLength * 1964753529 == 0) {
                    client.chatChannelName = null;
                    client.chatChannelOwner = null;
                    FileLoader.mapPlane = 0;
                    SharedState.clanMembers = null;
                    client.opcode = -426797213;
                    return true;
                }
                client.chatChannelOwner = client.inBuffer.readString(1911893695);
                long encoded = client.inBuffer.readLong(-2146869835);
                String decodedName;
                if (encoded > 0L && encoded < 6582952005840035281L) {
                    if (encoded % 37L == 0L) {
                        decodedName = null;
                    } else {
                        int length = 0;
                        for (long rest = encoded; 0L != rest; rest /= 37L) {
                            ++length;
                        }
                        StringBuilder builder = new StringBuilder(length);
                        while (encoded != 0L) {
                            long previous = encoded;
                            encoded /= 37L;
                            builder.append(Base37Codec.alphabet[(int) (previous - 37L * encoded)]);
                        }
                        decodedName = builder.reverse().toString();
                    }
                } else {
                    decodedName = null;
                }
                client.chatChannelName = decodedName;
                AnimFrameSet.seedByte = client.inBuffer.readByte(-1069225411);
                int count = client.inBuffer.readUnsignedByte(-538406324);
                if (255 == count) {
                    client.opcode = -426797213;
                    return true;
                }
                FileLoader.mapPlane = count * 1168379141;
                ClanMember[] members = new ClanMember[100];
                for (int i = 0; i < FileLoader.mapPlane * -1787316275; ++i) {
                    members[i] = new ClanMember();
                    members[i].name = client.inBuffer.readString(1965555617);
                    members[i].canonicalName = ChatText.sanitizeChat(members[i].name, client.nameFormat, -2051437637);
                    members[i].world = client.inBuffer.readUnsignedShort(-1859034502) * -1785505117;
                    members[i].rank = client.inBuffer.readByte(-1448623538);
                    client.inBuffer.readString(2027669714);
                    if (members[i].name.equals(Player.localPlayer.name)) {
                        MidiOutput.mode = members[i].rank;
                    }
                }
                int index = 0;
                int remaining = FileLoader.mapPlane * -1787316275;
                while (remaining > 0) {
                    int sorted = 1;
                    --remaining;
                    for (int i = 0; i < remaining; ++i) {
                        if (members[i].canonicalName.compareTo(members[1 + i].canonicalName) > 0) {
                            ClanMember member = members[i];
                            members[i] = members[i + 1];
                            members[i + 1] = member;
                            sorted = 0;
                        }
                    }
                    if (sorted != 0) {
                        break;
                    }
                }
                SharedState.clanMembers = members;
                client.opcode = -426797213;
                return true;
            } else if (120 == client.opcode * -2146869835) {
                int widgetId = client.inBuffer.readInt(774564609);
                boolean hidden = client.inBuffer.readUnsignedByteNegate(-1563404950) == 1;
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) -76);
                if (widget.hidden != hidden) {
                    widget.hidden = hidden;
                    ModelArchive.markUpdated(widget, -1275264682);
                }
                client.opcode = -426797213;
                return true;
            } else if (49 == client.opcode * -2146869835) {
                int type = client.inBuffer.readUnsignedByte(-2065771105);
                int jitter = client.inBuffer.readUnsignedByte(-1327504244);
                int amplitude = client.inBuffer.readUnsignedByte(-2116721874);
                int frequency = client.inBuffer.readUnsignedByte(-694854654);
                client.cameraShakeEnabled[type] = true;
                client.cameraShakeJitter[type] = jitter;
                client.cameraShakeAmplitude[type] = amplitude;
                client.cameraShakeFrequency[type] = frequency;
                client.cameraShakeCycle[type] = 0;
                client.opcode = -426797213;
                return true;
            } else if (33 == client.opcode * -2146869835) {
                ObjectDefinition2 widget = ConnectionHub.getWidget(client.inBuffer.readInt(-189849009), (byte) 120);
                for (int i = 0; i < widget.itemIds.length; ++i) {
                    widget.itemIds[i] = -1;
                    widget.itemIds[i] = 0;
                }
                ModelArchive.markUpdated(widget, -1341725814);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 60) {
                String name = client.inBuffer.readString(1942020125);
                ByteReader reader = client.inBuffer;
                String text;
                try {
                    int textLength = reader.readUSmartOffset((byte) 14);
                    if (textLength > 32767) {
                        textLength = 32767;
                    }
                    byte[] bytes = new byte[textLength];
                    reader.position += SettingsConstants.cache.decodeBounded(reader.data, reader.position * 1736753585, bytes, 0, textLength, -2061204776) * 1303963473;
                    text = ClientUtils.decodeString(bytes, 0, textLength, 1643959059);
                } catch (Exception e) {
                    text = "Cabbage";
                }
                IsaacRandom.addToGroup(6, name, ModelSource.normalize(ChatText.capitalizeSentences(text, 1634974047)), null, 1296438123);
                client.opcode = -426797213;
                return true;
            } else if (78 == client.opcode * -2146869835) {
                int type = client.inBuffer.readUSmartOffset((byte) 6);
                int hasName = client.inBuffer.readUnsignedByte(-1060702163) == 1 ? 1 : 0;
                String name = "";
                int filtered = 0;
                if (hasName != 0) {
                    name = client.inBuffer.readString(1934502717);
                    if (TextUtil.isOnNameList(name, -1644200240)) {
                        filtered = 1;
                    }
                }
                String text = client.inBuffer.readString(1941008608);
                if (filtered == 0) {
                    IsaacRandom.addToGroup(type, name, text, null, -1639949124);
                }
                client.opcode = -426797213;
                return true;
            } else if (195 == client.opcode * -2146869835) {
                while (client.inBuffer.position * 1736753585 < client.packetLength * 1964753529) {
                    int renamed = client.inBuffer.readUnsignedByte(-1922336913) == 1 ? 1 : 0;
                    String name = client.inBuffer.readString(2074748829);
                    String previousName = client.inBuffer.readString(2026878529);
                    int world = client.inBuffer.readUnsignedShort(-2023622315);
                    int rank = client.inBuffer.readUnsignedByte(-1921588244);
                    int flags = client.inBuffer.readUnsignedByte(-526666767);
                    boolean highlighted = (flags & 2) != 0;
                    boolean marked = 0 != (flags & 1);
                    if (world > 0) {
                        client.inBuffer.readString(2136539969);
                        client.inBuffer.readUnsignedByte(-1535522553);
                        client.inBuffer.readInt(947040261);
                    }
                    client.inBuffer.readString(1949800091);
                    for (int i = 0; i < client.friendCount * 389772333; ++i) {
                        ArchiveLoader2 friend = client.friends[i];
                        if (renamed == 0) {
                            if (name.equals(friend.name)) {
                                if (friend.world * -261257351 != world) {
                                    int addNotice = 1;
                                    for (FriendNotice notice = (FriendNotice) client.chatList.takeFirst(); notice != null; notice = (FriendNotice) client.chatList.nextNode()) {
                                        if (notice.name.equals(name)) {
                                            if (world != 0 && 0 == notice.world) {
                                                notice.unlink();
                                                addNotice = 0;
                                            } else if (world == 0 && notice.world != 0) {
                                                notice.unlink();
                                                addNotice = 0;
                                            }
                                        }
                                    }
                                    if (addNotice != 0) {
                                        client.chatList.addLast(new FriendNotice(name, world));
                                    }
                                    friend.world = world * -802999607;
                                }
                                friend.previousName = previousName;
                                friend.rank = rank * -764597223;
                                friend.highlighted = highlighted;
                                friend.marked = marked;
                                name = null;
                                break;
                            }
                        } else if (previousName.equals(friend.name)) {
                            friend.name = name;
                            friend.previousName = previousName;
                            name = null;
                            break;
                        }
                    }
                    if (null != name && client.friendCount * 389772333 < 400) {
                        ArchiveLoader2 friend = new ArchiveLoader2();
                        client.friends[client.friendCount * 389772333] = friend;
                        friend.name = name;
                        friend.previousName = previousName;
                        friend.world = world * -802999607;
                        friend.rank = rank * -764597223;
                        friend.highlighted = highlighted;
                        friend.marked = marked;
                        client.friendCount += 681507749;
                    }
                }
                client.friendListState = 670727662;
                client.statCycleB = client.interfaceCycle * 1609802529;
                int index = 0;
                int remaining = client.friendCount * 389772333;
                while (remaining > 0) {
                    int sorted = 1;
                    --remaining;
                    for (int i = 0; i < remaining; ++i) {
                        int swap = 0;
                        ArchiveLoader2 current = client.friends[i];
                        ArchiveLoader2 following = client.friends[i + 1];
                        if (client.worldId * 1425499025 != current.world * -261257351 && client.worldId * 1425499025 == following.world * -261257351) {
                            swap = 1;
                        }
                        if (swap == 0 && current.world * -261257351 == 0 && 0 != following.world * -261257351) {
                            swap = 1;
                        }
                        if (swap == 0 && !current.highlighted && following.highlighted) {
                            swap = 1;
                        }
                        if (swap == 0 && !current.marked && following.marked) {
                            swap = 1;
                        }
                        if (swap != 0) {
                            ArchiveLoader2 temp = client.friends[i];
                            client.friends[i] = client.friends[i + 1];
                            client.friends[1 + i] = temp;
                            sorted = 0;
                        }
                    }
                    if (sorted != 0) {
                        break;
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (167 == client.opcode * -2146869835) {
                MapArchive.refreshLocations(2126412992);
                int currentLevel = client.inBuffer.readUnsignedByteComplement((short) 11765);
                int experience = client.inBuffer.readIntMixedC((byte) 63);
                int skill = client.inBuffer.readUnsignedByteOffset((short) 9717);
                client.skillExperience[skill] = experience;
                client.skillCurrentLevels[skill] = currentLevel;
                client.skillLevels[skill] = 1;
                for (int i = 0; i < 98; ++i) {
                    if (experience >= SkillTable.levelExperience[i]) {
                        client.skillLevels[skill] = 2 + i;
                    }
                }
                client.changedInvs[(client.invChangeCount -= 1644873877) * -44417725 - 1 & 31] = skill;
                client.opcode = -426797213;
                return true;
            } else if (133 == client.opcode * -2146869835) {
                int priority = client.inBuffer.readUnsignedByteComplement((short) -3504);
                int slot = client.inBuffer.readUnsignedByteNegate(-2103809138);
                String action = client.inBuffer.readString(1988680328);
                if (slot >= 1 && slot <= 8) {
                    if (action.equalsIgnoreCase("null")) {
                        action = null;
                    }
                    client.playerActions[slot - 1] = action;
                    client.playerActionPriority[slot - 1] = 0 == priority;
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 14) {
                int widgetId = client.inBuffer.readIntMixedC((byte) 9);
                int sequence = client.inBuffer.readShort(-130850934);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) -3);
                if (sequence != widget.colorWeight * -335970573 || -1 == sequence) {
                    widget.colorWeight = sequence * 1616693819;
                    widget.frame = 0;
                    widget.frameCycle = 0;
                    ModelArchive.markUpdated(widget, -595934627);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 105) {
                int widgetId = client.inBuffer.readIntMixedC((byte) 26);
                int modelId = client.inBuffer.readShortAlt((byte) 3);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) 76);
                if (2 != widget.modelType * 1661118609 || modelId != widget.modelId * -982469919) {
                    widget.modelType = -1119080222;
                    widget.modelId = modelId * 999821601;
                    ModelArchive.markUpdated(widget, 43305670);
                }
                client.opcode = -426797213;
                return true;
            } else if (61 == client.opcode * -2146869835) {
                MapArchive.refreshLocations(2146041537);
                client.weight = client.inBuffer.readShort(1557511349) * 1914240165;
                client.statCycleF = client.interfaceCycle * 108236717;
                client.opcode = -426797213;
                return true;
            } else if (37 == client.opcode * -2146869835) {
                int widgetId = client.inBuffer.readIntMixedB(1496642601);
                int rotationX = client.inBuffer.readUnsignedShortLE(72414077);
                int rotationY = client.inBuffer.readShortAlt((byte) 3);
                int zoom = client.inBuffer.readShortAlt((byte) 3);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) -13);
                if (rotationX != widget.rotationX * -1788131197 || rotationY != widget.rotationY * 1096480275 || widget.zoom * -1256377801 != zoom) {
                    widget.rotationX = rotationX * 193807915;
                    widget.rotationY = rotationY * 1932084251;
                    widget.zoom = zoom * 866853767;
                    ModelArchive.markUpdated(widget, -1558032961);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 159) {
                int end = client.inBuffer.readUnsignedShortLE(72414077);
                if (65535 == end) {
                    end = -1;
                }
                int widgetId = client.inBuffer.readIntMixedB(1442338742);
                int flags = client.inBuffer.readIntReversed(-693558021);
                int start = client.inBuffer.readUnsignedShort(-2061327883);
                if (start == 65535) {
                    start = -1;
                }
                for (int i = start; i <= end; ++i) {
                    long key = i + ((long) widgetId << 32);
                    Node2 node = client.hashTable.getNode(key);
                    if (null != node) {
                        node.unlink();
                    }
                    client.hashTable.insert(new IntegerNode(flags), key);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 230) {
                client.hintArrowType = client.inBuffer.readUnsignedByte(-1844855111) * 1260862725;
                if (client.hintArrowType * 1066731469 == 1) {
                    client.hintArrowNpcIndex = client.inBuffer.readUnsignedShort(-1942621143) * -377558041;
                }
                if (client.hintArrowType * 1066731469 >= 2 && client.hintArrowType * 1066731469 <= 6) {
                    if (client.hintArrowType * 1066731469 == 2) {
                        client.hintArrowOffsetX = -1570029248;
                        client.hintArrowOffsetY = -1777288512;
                    }
                    if (client.hintArrowType * 1066731469 == 3) {
                        client.hintArrowOffsetX = 0;
                        client.hintArrowOffsetY = -1777288512;
                    }
                    if (client.hintArrowType * 1066731469 == 4) {
                        client.hintArrowOffsetX = 1154908800;
                        client.hintArrowOffsetY = -1777288512;
                    }
                    if (5 == client.hintArrowType * 1066731469) {
                        client.hintArrowOffsetX = -1570029248;
                        client.hintArrowOffsetY = 0;
                    }
                    if (client.hintArrowType * 1066731469 == 6) {
                        client.hintArrowOffsetX = -1570029248;
                        client.hintArrowOffsetY = 740390272;
                    }
                    client.hintArrowType = -1773241846;
                    client.hintArrowX = client.inBuffer.readUnsignedShort(-1846905383) * -1482462703;
                    client.hintArrowY = client.inBuffer.readUnsignedShort(-2058485377) * 2099856463;
                    client.hintArrowHeight = client.inBuffer.readUnsignedByte(-263162405) * 1818408695;
                }
                if (client.hintArrowType * 1066731469 == 10) {
                    client.hintArrowPlayerIndex = client.inBuffer.readUnsignedShort(-2044995630) * 1031675027;
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 51) {
                int widgetId = client.inBuffer.readInt(-68140013);
                int itemId = client.inBuffer.readShortOffset((byte) 54);
                if (65535 == itemId) {
                    itemId = -1;
                }
                int quantity = client.inBuffer.readIntReversed(-1962472374);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) 16);
                if (!widget.isModernFormat) {
                    if (itemId == -1) {
                        widget.modelType = 0;
                        client.opcode = -426797213;
                        return true;
                    }
                    ItemDefinition definition = loadObjectDefinition(itemId, 157322055);
                    widget.modelType = 2056806852;
                    widget.modelId = itemId * 999821601;
                    widget.rotationX = definition.rotationX * -2103748037;
                    widget.rotationY = definition.rotationY * -2128308079;
                    widget.zoom = definition.zoom * -1569860500 / quantity * 866853767;
                    ModelArchive.markUpdated(widget, -1042169834);
                } else {
                    widget.targetId = itemId * 801052415;
                    widget.targetIndex = quantity * -117852123;
                    ItemDefinition definition = loadObjectDefinition(itemId, 18394038);
                    widget.rotationX = definition.rotationX * -2103748037;
                    widget.rotationY = definition.rotationY * -2128308079;
                    widget.rotationZ = definition.rotationZ * -1263339933;
                    widget.textureC = definition.offsetX * 615584475;
                    widget.textureD = definition.offsetY * -798173031;
                    widget.zoom = definition.zoom * 690567109;
                    if (definition.stackable * 833352093 == 1) {
                        widget.quantityMode = 1465661813;
                    } else {
                        widget.quantityMode = -1363643670;
                    }
                    if (widget.lightingB * -726159965 > 0) {
                        widget.zoom = widget.zoom * -1549383968 / (widget.lightingB * -726159965) * 866853767;
                    } else if (widget.sizeZ * -769280817 > 0) {
                        widget.zoom = widget.zoom * -1549383968 / (widget.sizeZ * -769280817) * 866853767;
                    }
                    ModelArchive.markUpdated(widget, -754853423);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 16) {
                Config.loadMapRegions(false, 1645988502);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 153) {
                MapRegion.baseX = client.inBuffer.readUnsignedByteNegate(-2127360409) * 1231171733;
                LocationDefinition.zoneY = client.inBuffer.readUnsignedByteNegate(-1719181419) * -559168027;
                while (client.inBuffer.position * 1736753585 < client.packetLength * 1964753529) {
                    client.opcode = client.inBuffer.readUnsignedByte(-1078094782) * 426797213;
                    SceneUpdater.processSceneUpdate(-337007894);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 117) {
                int end = client.packetLength * 1964753529 + client.inBuffer.position * 1736753585;
                int rootId = client.inBuffer.readUnsignedShort(-2135087495);
                int count = client.inBuffer.readUnsignedShort(-1942964696);
                if (client.rootInterface * 1787246131 != rootId) {
                    client.rootInterface = rootId * -1855539973;
                    ModelRenderable.redrawScene(false, (byte) -57);
                    MidiOutput.loadGroup(client.rootInterface * 1787246131, 2005546330);
                    HuffmanCodec.checkAndDispatch(client.rootInterface * 1787246131, -375953389);
                    for (int i = 0; i < 100; ++i) {
                        client.interfaceDirty[i] = true;
                    }
                }
                while (count-- > 0) {
                    int targetId = client.inBuffer.readInt(1692937707);
                    int groupId = client.inBuffer.readUnsignedShort(-2133191296);
                    int type = client.inBuffer.readUnsignedByte(-874375716);
                    SecondaryColor open = (SecondaryColor) client.widgetMap.getNode(targetId);
                    if (null != open && groupId != open.pos * -1385416029) {
                        MathUtil.selectFloor(open, true, 1345746199);
                        open = null;
                    }
                    if (open == null) {
                        open = Surface.loadSprite(targetId, groupId, type, 53195343);
                    }
                    open.loaded = true;
                }
                for (SecondaryColor open = (SecondaryColor) client.widgetMap.firstNode(); null != open; open = (SecondaryColor) client.widgetMap.nextNode()) {
                    if (open.loaded) {
                        open.loaded = false;
                    } else {
                        MathUtil.selectFloor(open, true, 1345746199);
                    }
                }
                client.hashTable = new NodeHashTable(512);
                while (client.inBuffer.position * 1736753585 < end) {
                    int widgetId = client.inBuffer.readInt(-571253632);
                    int start = client.inBuffer.readUnsignedShort(-2045221941);
                    int last = client.inBuffer.readUnsignedShort(-1891231943);
                    int flags = client.inBuffer.readInt(398290592);
                    for (int i = start; i <= last; ++i) {
                        client.hashTable.insert(new IntegerNode(flags), ((long) widgetId << 32) + i);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (79 == client.opcode * -2146869835) {
                client.removedPlayerCount = 0;
                client.updatedPlayerCount = 0;
                client.inBuffer.markBitIndex(467582011);
                if (client.inBuffer.readBitsA(1, (byte) -53) != 0) {
                    int moveType = client.inBuffer.readBitsA(2, (byte) -47);
                    if (0 == moveType) {
                        client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = 2047;
                    } else if (moveType == 1) {
                        int direction = client.inBuffer.readBitsA(3, (byte) -60);
                        Player.localPlayer.step(direction, false, 545351921);
                        if (client.inBuffer.readBitsA(1, (byte) 66) == 1) {
                            client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = 2047;
                        }
                    } else if (2 == moveType) {
                        int firstDirection = client.inBuffer.readBitsA(3, (byte) -54);
                        Player.localPlayer.step(firstDirection, true, -368907793);
                        int secondDirection = client.inBuffer.readBitsA(3, (byte) -13);
                        Player.localPlayer.step(secondDirection, true, -2146427195);
                        if (client.inBuffer.readBitsA(1, (byte) -124) == 1) {
                            client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = 2047;
                        }
                    } else if (3 == moveType) {
                        int localY = client.inBuffer.readBitsA(7, (byte) 17);
                        int teleported = client.inBuffer.readBitsA(1, (byte) 43);
                        int localX = client.inBuffer.readBitsA(7, (byte) -59);
                        if (1 == client.inBuffer.readBitsA(1, (byte) -48)) {
                            client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = 2047;
                        }
                        ObjectEntry.currentPlane = client.inBuffer.readBitsA(2, (byte) 73) * 1191917245;
                        Player.localPlayer.teleport(localX, localY, teleported == 1, (byte) 14);
                    }
                }
                int count = client.inBuffer.readBitsA(8, (byte) 17);
                if (count < client.playerCount * -796710281) {
                    for (int i = count; i < client.playerCount * -796710281; ++i) {
                        client.removedPlayers[(client.removedPlayerCount += 880507307) * -807159549 - 1] = client.playerIndices[i];
                    }
                }
                if (count > client.playerCount * -796710281) {
                    throw new RuntimeException("");
                }
                client.playerCount = 0;
                for (int i = 0; i < count; ++i) {
                    int index = client.playerIndices[i];
                    Player player = client.entities[index];
                    if (0 == client.inBuffer.readBitsA(1, (byte) 2)) {
                        client.playerIndices[(client.playerCount -= 549466297) * -796710281 - 1] = index;
                        player.updateCycle = client.cycle * 489897939;
                    } else {
                        int moveType = client.inBuffer.readBitsA(2, (byte) 44);
                        if (moveType == 0) {
                            client.playerIndices[(client.playerCount -= 549466297) * -796710281 - 1] = index;
                            player.updateCycle = client.cycle * 489897939;
                            client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = index;
                        } else if (1 == moveType) {
                            client.playerIndices[(client.playerCount -= 549466297) * -796710281 - 1] = index;
                            player.updateCycle = client.cycle * 489897939;
                            player.step(client.inBuffer.readBitsA(3, (byte) 29), false, 1666520476);
                            if (1 == client.inBuffer.readBitsA(1, (byte) -43)) {
                                client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = index;
                            }
                        } else if (moveType == 2) {
                            client.playerIndices[(client.playerCount -= 549466297) * -796710281 - 1] = index;
                            player.updateCycle = client.cycle * 489897939;
                            player.step(client.inBuffer.readBitsA(3, (byte) -18), true, -1379989185);
                            player.step(client.inBuffer.readBitsA(3, (byte) 31), true, -842351222);
                            if (1 == client.inBuffer.readBitsA(1, (byte) -75)) {
                                client.updatedPlayers[(client.updatedPlayerCount -= 302765877) * -435618589 - 1] = index;
                            }
                        } else if (3 == moveType) {
                            client.removedPlayers[(client.removedPlayerCount += 880507307) * -807159549 - 1] = index;
                        }
                    }
                }
                EntityList.readPlayerUpdates(-1434852589);
                for (int i = 0; i < client.updatedPlayerCount * -435618589; ++i) {
                    int index = client.updatedPlayers[i];
                    Player player = client.entities[index];
                    int mask = client.inBuffer.readUnsignedByte(-726761848);
                    if ((mask & 128) != 0) {
                        mask += client.inBuffer.readUnsignedByte(-918976911) << 8;
                    }
                    if (0 != (mask & 64)) {
                        player.addHitsplat(client.inBuffer.readShortAlt((byte) 3), client.inBuffer.readUnsignedByteOffset((short) 21225), client.cycle * 1026470457, (byte) 30);
                        player.hitMask = client.cycle * 1810132455 - 2012164012;
                        player.health = client.inBuffer.readUnsignedByte(-264007527) * -1158152579;
                        player.maxHealth = client.inBuffer.readUnsignedByteOffset((short) 9415) * 1033095941;
                    }
                    if (0 != (mask & 1)) {
                        player.interactingIndex = client.inBuffer.readShortAlt((byte) 3) * 357265433;
                        if (65535 == player.interactingIndex * 1253370921) {
                            player.interactingIndex = -357265433;
                        }
                    }
                    if (0 != (mask & 256)) {
                        player.weight = client.inBuffer.readUnsignedShort(-2050645727) * 1325550547;
                        int info = client.inBuffer.readIntReversed(1288546279);
                        player.prayerPoints = (info >> 16) * 1119651467;
                        player.spotAnimationStartCycle = (client.cycle * 1026470457 + (info & 65535)) * 433468627;
                        player.spawnDelay = 0;
                        player.spotAnimationFrameCycle = 0;
                        if (player.spotAnimationStartCycle * -1244118181 > client.cycle * 1026470457) {
                            player.spawnDelay = 708692887;
                        }
                        if (65535 == player.weight * -1444330405) {
                            player.weight = -1325550547;
                        }
                    }
                    if ((mask & 2) != 0) {
                        player.overheadText = client.inBuffer.readString(2064106496);
                        if (player.overheadText.charAt(0) == '~') {
                            player.overheadText = player.overheadText.substring(1);
                            IsaacRandom.addToGroup(2, player.name, player.overheadText, null, 127779855);
                        } else if (Player.localPlayer == player) {
                            IsaacRandom.addToGroup(2, player.name, player.overheadText, null, 846703800);
                        }
                        player.overheadTextAutoChat = false;
                        player.overheadTextColor = 0;
                        player.overheadTextEffect = 0;
                        player.overheadTextTicks = 2010966242;
                    }
                    if ((mask & 8) != 0) {
                        int length = client.inBuffer.readUnsignedByte(-1890158630);
                        byte[] bytes = new byte[length];
                        ByteReader appearance = new ByteReader(bytes);
                        client.inBuffer.readBytesOffset(bytes, 0, length, -1787197574);
                        client.appearanceBuffers[index] = appearance;
                        player.decodeAppearance(appearance, 2005613572);
                    }
                    if (0 != (mask & 1024)) {
                        player.exactMoveStartX = client.inBuffer.readUnsignedByteOffset((short) 8594) * 1337821425;
                        player.exactMoveStartY = client.inBuffer.readUnsignedByteNegate(-2087455192) * -1220278451;
                        player.exactMoveEndX = client.inBuffer.readUnsignedByteNegate(-1709247042) * -843099727;
                        player.exactMoveEndY = client.inBuffer.readUnsignedByteComplement((short) 7049) * -753515983;
                        player.equipHash = (client.inBuffer.readUnsignedShort(-1993089580) + client.cycle * 1026470457) * -607885345;
                        player.chatCycle = (client.inBuffer.readShortAlt((byte) 3) + client.cycle * 1026470457) * 1210315727;
                        player.moveDir = client.inBuffer.readUnsignedByteOffset((short) 5319) * 884983917;
                        player.pathLength = -519240193;
                        player.blockedSteps = 0;
                    }
                    if ((mask & 4) != 0) {
                        player.faceX = client.inBuffer.readUnsignedShortLE(72414077) * 72414077;
                        player.faceY = client.inBuffer.readUnsignedShortLE(72414077) * 246722269;
                    }
                    if (0 != (mask & 32)) {
                        int effects = client.inBuffer.readShortAlt((byte) 3);
                        PrefetchScheduler playerType = (PrefetchScheduler) CameraState.findById(ObjectDefinition2.getInteractTypes((byte) -102), client.inBuffer.readUnsignedByteOffset((short) 14643), 1937910734);
                        boolean autoChat = client.inBuffer.readUnsignedByteNegate(-1644532233) == 1;
                        int length = client.inBuffer.readUnsignedByteNegate(-1600804179);
                        int start = client.inBuffer.position * 1736753585;
                        if (player.name != null && null != player.appearance) {
                            int filtered = 0;
                            if (playerType.hasSound && TextUtil.isOnNameList(player.name, -799568136)) {
                                filtered = 1;
                            }
                            if (filtered == 0 && client.chatDisabled * -246740433 == 0 && !player.hidden) {
                                client.chatBuffer.position = 0;
                                client.inBuffer.readBytes(client.chatBuffer.data, 0, length, 1599434219);
                                client.chatBuffer.position = 0;
                                ByteReader reader = client.chatBuffer;
                                String text;
                                try {
                                    int textLength = reader.readUSmartOffset((byte) 63);
                                    if (textLength > 32767) {
                                        textLength = 32767;
                                    }
                                    byte[] bytes = new byte[textLength];
                                    reader.position += SettingsConstants.cache.decodeBounded(reader.data, reader.position * 1736753585, bytes, 0, textLength, -1359249603) * 1303963473;
                                    text = ClientUtils.decodeString(bytes, 0, textLength, 1622614080);
                                } catch (Exception e) {
                                    text = "Cabbage";
                                }
                                String message = ModelSource.normalize(ChatText.capitalizeSentences(text, 1332945648));
                                player.overheadText = message.trim();
                                player.overheadTextColor = (effects >> 8) * 1394262111;
                                player.overheadTextEffect = (effects & 255) * 856626875;
                                player.overheadTextTicks = 2010966242;
                                player.overheadTextAutoChat = autoChat;
                                player.chatFiltered = Player.localPlayer != player && playerType.hasSound && "" != client.filterText && message.toLowerCase().indexOf(client.filterText) == -1;
                                int type;
                                if (playerType.usesAltType) {
                                    type = autoChat ? 91 : 1;
                                } else {
                                    type = autoChat ? 90 : 2;
                                }
                                if (playerType.order * 1684664313 != -1) {
                                    IsaacRandom.addToGroup(type, MapHelper.imgTag(playerType.order * 1684664313, -1088453175) + player.name, message, null, -1078274042);
                                } else {
                                    IsaacRandom.addToGroup(type, player.name, message, null, -1561895764);
                                }
                            }
                        }
                        client.inBuffer.position = (start + length) * 1303963473;
                    }
                    if ((mask & 16) != 0) {
                        int sequence = client.inBuffer.readUnsignedShortLE(72414077);
                        if (sequence == 65535) {
                            sequence = -1;
                        }
                        CameraController.updateAnimation(player, sequence, client.inBuffer.readUnsignedByteOffset((short) 18513), (byte) -17);
                    }
                    if (0 != (mask & 512)) {
                        player.addHitsplat(client.inBuffer.readShortAlt((byte) 3), client.inBuffer.readUnsignedByte(-561468826), client.cycle * 1026470457, (byte) -88);
                        player.hitMask = client.cycle * 1810132455 - 2012164012;
                        player.health = client.inBuffer.readUnsignedByteComplement((short) 4791) * -1158152579;
                        player.maxHealth = client.inBuffer.readUnsignedByteNegate(-1824850590) * 1033095941;
                    }
                }
                for (int i = 0; i < client.removedPlayerCount * -807159549; ++i) {
                    int index = client.removedPlayers[i];
                    if (client.entities[index].updateCycle * 354830915 != client.cycle * 1026470457) {
                        client.entities[index] = null;
                    }
                }
                if (client.inBuffer.position * 1736753585 != client.packetLength * 1964753529) {
                    throw new RuntimeException(client.inBuffer.position * 1736753585 + cache.listSeparator + client.packetLength * 1964753529);
                }
                for (int i = 0; i < client.playerCount * -796710281; ++i) {
                    if (client.entities[client.playerIndices[i]] == null) {
                        throw new RuntimeException(i + cache.listSeparator + client.playerCount * -796710281);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (65 == client.opcode * -2146869835) {
                SceneCamera.readUpdate();
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 182) {
                client.cameraLocked = true;
                BZip2State.pendingCount = client.inBuffer.readUnsignedByte(-36237569) * -2125036847;
                RenderUtil.frameCounter = client.inBuffer.readUnsignedByte(-1314690959) * -844963033;
                ColorTable.heightOffset = client.inBuffer.readUnsignedShort(-1874786089) * -862136053;
                GameClient.pendingCount = client.inBuffer.readUnsignedByte(-156379529) * 1473239971;
                Crc32Checksum.speedScale = client.inBuffer.readUnsignedByte(-1768582190) * 1052421375;
                if (Crc32Checksum.speedScale * 1935430399 >= 100) {
                    LocationDefinition.frameCount = 50846400 + BZip2State.pendingCount * -1021657728;
                    SceneState.pendingCount = RenderUtil.frameCounter * 2037303424 - 1907030592;
                    MouseHandler.mouseHeld = (LocationDefinition.getInterpolatedHeight(LocationDefinition.frameCount * -1967123133, SceneState.pendingCount * 681386919, ObjectEntry.currentPlane * -1093536619, -1847964236) - ColorTable.heightOffset * -984470877) * 653219559;
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 155) {
                client.cameraLocked = false;
                for (int i = 0; i < 5; ++i) {
                    client.cameraShakeEnabled[i] = false;
                }
                client.opcode = -426797213;
                return true;
            } else if (154 == client.opcode * -2146869835) {
                String signature = client.inBuffer.readString(2063449976);
                Object[] args = new Object[signature.length() + 1];
                for (int i = signature.length() - 1; i >= 0; --i) {
                    if (signature.charAt(i) == 's') {
                        args[i + 1] = client.inBuffer.readString(2138461943);
                    } else {
                        args[1 + i] = new Integer(client.inBuffer.readInt(-883911376));
                    }
                }
                args[0] = new Integer(client.inBuffer.readInt(1245979659));
                MapArchive event = new MapArchive();
                event.slots = args;
                ObjectDefinition2.registerMap(event, 989333815);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 24) {
                client.friendsChatMode = client.inBuffer.readUnsignedByte(-211879866) * -2075522063;
                if (255 == client.friendsChatMode * -1846442735) {
                    client.friendsChatMode = 0;
                }
                client.clanChatMode = client.inBuffer.readUnsignedByte(-900594870) * -700155223;
                if (255 == client.clanChatMode * -1524315751) {
                    client.clanChatMode = 0;
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 4) {
                int localX = client.inBuffer.readUnsignedByteNegate(-1859323827);
                int localY = client.inBuffer.readUnsignedByteComplement((short) -22398);
                int flags = client.inBuffer.readUnsignedByte(-1439788731);
                ObjectEntry.currentPlane = (flags >> 1) * 1191917245;
                Player.localPlayer.teleport(localX, localY, (flags & 1) == 1, (byte) 14);
                client.opcode = -426797213;
                return true;
            } else if (172 == client.opcode * -2146869835) {
                ObjectDefinition2 widget = ConnectionHub.getWidget(client.inBuffer.readIntMixedB(-977111769), (byte) -23);
                widget.modelType = -1678620333;
                widget.modelId = Player.localPlayer.appearance.getAppearanceHash(899129507) * 999821601;
                ModelArchive.markUpdated(widget, -1014984309);
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 47) {
                int varp = client.inBuffer.readShortAlt((byte) 3);
                int value = client.inBuffer.readIntReversed(-1356925166);
                Varps.serverValues[varp] = value;
                if (Varps.clientValues[varp] != value) {
                    Varps.clientValues[varp] = value;
                    VarpEvents.onVarpChanged(varp, (short) -15508);
                }
                client.changedVars[(client.varChangeCount -= 1071090989) * -539970213 - 1 & 31] = varp;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 106) {
                client.minimapState = client.inBuffer.readUnsignedByte(-418589727) * -713504813;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 242) {
                if ((client.inBuffer.readUnsignedByte(-1103931838) == 1 ? 1 : 0) != 0) {
                    ClientSession.serverTimeOffset = (Resampler.monotonicMillis((short) 255) - client.inBuffer.readLong(-2146869835)) * 1300896244636982313L;
                    TextUtil.cachedHook = new SortedEntryList(client.inBuffer, true);
                } else {
                    TextUtil.cachedHook = null;
                }
                client.statCycleE = client.interfaceCycle * 554463163;
                client.opcode = -426797213;
                return true;
            } else if (144 == client.opcode * -2146869835) {
                LocationDefinition.zoneY = client.inBuffer.readUnsignedByteOffset((short) 8039) * -559168027;
                MapRegion.baseX = client.inBuffer.readUnsignedByte(-213047538) * 1231171733;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 250) {
                client.publicChatMode = client.inBuffer.readUnsignedByte(-347517654) * -1443662223;
                client.tradeChatMode = client.inBuffer.readUnsignedByte(-109331379) * 1525861331;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 89) {
                int containerId = client.inBuffer.readUnsignedShort(-1910095229);
                MidiOutput container = (MidiOutput) MidiOutput.cache.getNode(containerId);
                if (container != null) {
                    container.unlink();
                }
                client.changedStats[(client.statChangeCount += 1158399665) * -84622767 - 1 & 31] = containerId & 32767;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 173) {
                for (int i = 0; i < Varps.clientValues.length; ++i) {
                    if (Varps.clientValues[i] != Varps.serverValues[i]) {
                        Varps.clientValues[i] = Varps.serverValues[i];
                        VarpEvents.onVarpChanged(i, (short) -5444);
                        client.changedVars[(client.varChangeCount -= 1071090989) * -539970213 - 1 & 31] = i;
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (174 == client.opcode * -2146869835) {
                int widgetId = client.inBuffer.readInt(1117710914);
                int scroll = client.inBuffer.readShortOffset((byte) -77);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) -59);
                if (widget != null && widget.formatVersion * -1878336627 == 0) {
                    if (scroll > widget.scrollHeight * -124837617 - widget.height * 539675235) {
                        scroll = widget.scrollHeight * -124837617 - widget.height * 539675235;
                    }
                    if (scroll < 0) {
                        scroll = 0;
                    }
                    if (widget.scrollY * -650026719 != scroll) {
                        widget.scrollY = scroll * 1811636961;
                        ModelArchive.markUpdated(widget, -1699137812);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (31 == client.opcode * -2146869835) {
                while (client.inBuffer.position * 1736753585 < client.packetLength * 1964753529) {
                    boolean flag = (client.inBuffer.readUnsignedByte(-1692746217) & 1) == 1;
                    String name = client.inBuffer.readString(1953378236);
                    String previousName = client.inBuffer.readString(1933916725);
                    client.inBuffer.readString(2093092329);
                    for (int i = 0; i < client.ignoreCount * 601840989; ++i) {
                        FileLoader entry = client.ignores[i];
                        if (flag) {
                            if (previousName.equals(entry.name)) {
                                entry.name = name;
                                entry.label = previousName;
                                name = null;
                                break;
                            }
                        } else if (name.equals(entry.name)) {
                            entry.name = name;
                            entry.label = previousName;
                            name = null;
                            break;
                        }
                    }
                    if (null != name && client.ignoreCount * 601840989 < 400) {
                        FileLoader entry = new FileLoader();
                        client.ignores[client.ignoreCount * 601840989] = entry;
                        entry.name = name;
                        entry.label = previousName;
                        client.ignoreCount += 1879695093;
                    }
                }
                client.statCycleB = client.interfaceCycle * 1609802529;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 198) {
                Item world = new Item();
                world.label = client.inBuffer.readString(2008322815);
                world.rank = client.inBuffer.readUnsignedShort(-2068376666) * -469751453;
                world.flags = client.inBuffer.readInt(-946846686) * 1718530509;
                GameLoader.setState(45, 1956768955);
                NetworkHandle.connection.close(-1148034577);
                NetworkHandle.connection = null;
                ArchiveCursor.applyItemState(world, 1639424088);
                client.opcode = -426797213;
                return false;
            } else if (client.opcode * -2146869835 == 161) {
                ByteReader.keyCache = ColorPalette.findById(client.inBuffer.readUnsignedByte(-1655758565));
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 139) {
                if (-1 != client.rootInterface * 1787246131) {
                    WidgetHelper.refreshComponent(client.rootInterface * 1787246131, 0, (byte) 124);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 124) {
                SoftwareRenderer.readReflectionTable(client.inBuffer, client.packetLength * 1964753529, -711928237);
                client.opcode = -426797213;
                return true;
            } else if (99 == client.opcode * -2146869835) {
                String name = client.inBuffer.readString(2102017424);
                long high = client.inBuffer.readUnsignedShort(-2044946824);
                long low = client.inBuffer.readMedium(1867001053);
                PrefetchScheduler playerType = (PrefetchScheduler) CameraState.findById(ObjectDefinition2.getInteractTypes((byte) -84), client.inBuffer.readUnsignedByte(-1987104313), 2080596118);
                long hash = low + (high << 32);
                int found = 0;
                for (int i = 0; i < 100; ++i) {
                    if (hash == client.recentHashes[i]) {
                        found = 1;
                        break;
                    }
                }
                if (TextUtil.isOnNameList(name, 784507029)) {
                    found = 1;
                }
                if (found == 0 && 0 == client.chatDisabled * -246740433) {
                    client.recentHashes[client.recentIndex * 1965929751] = hash;
                    client.recentIndex = (1 + client.recentIndex * 1965929751) % 100 * -1112616281;
                    ByteReader reader = client.inBuffer;
                    String text;
                    try {
                        int textLength = reader.readUSmartOffset((byte) -43);
                        if (textLength > 32767) {
                            textLength = 32767;
                        }
                        byte[] bytes = new byte[textLength];
                        reader.position += SettingsConstants.cache.decodeBounded(reader.data, reader.position * 1736753585, bytes, 0, textLength, -1902021787) * 1303963473;
                        text = ClientUtils.decodeString(bytes, 0, textLength, 1821902210);
                    } catch (Exception e) {
                        text = "Cabbage";
                    }
                    String message = ModelSource.normalize(ChatText.capitalizeSentences(text, 1807110952));
                    int type;
                    if (playerType.usesAltType) {
                        type = 7;
                    } else {
                        type = 3;
                    }
                    if (playerType.order * 1684664313 != -1) {
                        IsaacRandom.addToGroup(type, MapHelper.imgTag(playerType.order * 1684664313, -1238302374) + name, message, null, -2073605520);
                    } else {
                        IsaacRandom.addToGroup(type, name, message, null, -1930650178);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 196) {
                ModelRenderable.redrawScene(true, (byte) 7);
                client.opcode = -426797213;
                return true;
            } else if (136 == client.opcode * -2146869835) {
                GameClient.logoutAndReset((byte) 59);
                client.opcode = -426797213;
                return false;
            } else if (190 == client.opcode * -2146869835) {
                byte value = client.inBuffer.readByteComplement(-887525375);
                int varp = client.inBuffer.readShortAlt((byte) 3);
                Varps.serverValues[varp] = value;
                if (Varps.clientValues[varp] != value) {
                    Varps.clientValues[varp] = value;
                    VarpEvents.onVarpChanged(varp, (short) -13905);
                }
                client.changedVars[(client.varChangeCount -= 1071090989) * -539970213 - 1 & 31] = varp;
                client.opcode = -426797213;
                return true;
            } else if (107 == client.opcode * -2146869835) {
                int targetId = client.inBuffer.readIntReversed(-1028328973);
                int sourceId = client.inBuffer.readIntMixedB(-1331296946);
                SecondaryColor source = (SecondaryColor) client.widgetMap.getNode(sourceId);
                SecondaryColor target = (SecondaryColor) client.widgetMap.getNode(targetId);
                if (target != null) {
                    MathUtil.selectFloor(target, source == null || target.pos * -1385416029 != source.pos * -1385416029, 1345746199);
                }
                if (source != null) {
                    source.unlink();
                    client.widgetMap.insert(source, targetId);
                }
                ObjectDefinition2 sourceWidget = ConnectionHub.getWidget(sourceId, (byte) -119);
                if (null != sourceWidget) {
                    ModelArchive.markUpdated(sourceWidget, -1922525950);
                }
                ObjectDefinition2 targetWidget = ConnectionHub.getWidget(targetId, (byte) 40);
                if (targetWidget != null) {
                    ModelArchive.markUpdated(targetWidget, -1963434672);
                    BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[targetWidget.definitionId * 1582464481 >>> 16], targetWidget, true, -522490405);
                }
                if (-1 != client.rootInterface * 1787246131) {
                    WidgetHelper.refreshComponent(client.rootInterface * 1787246131, 1, (byte) 6);
                }
                client.opcode = -426797213;
                return true;
            } else if (231 == client.opcode * -2146869835) {
                int song = client.inBuffer.readUnsignedShort(-1904052050);
                if (65535 == song) {
                    song = -1;
                }
                ArchiveGroup.handleSelection(song, -2036717338);
                client.opcode = -426797213;
                return true;
            } else if (175 == client.opcode * -2146869835) {
                int jingle = client.inBuffer.readUnsignedShortLE(72414077);
                if (65535 == jingle) {
                    jingle = -1;
                }
                SoftwareRenderer.flushUpdate(jingle, client.inBuffer.readIntMixedD(1238561511), (byte) -43);
                client.opcode = -426797213;
                return true;
            } else if (135 == client.opcode * -2146869835) {
                client.stateTimer = client.inBuffer.readUnsignedShort(-1978782326) * 772647426;
                client.statCycleF = client.interfaceCycle * 108236717;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 233) {
                String settings = client.inBuffer.readString(1937886958);
                client.settingsCookie = settings;
                try {
                    String prefix = client.applet.getParameter(AppletParams.cookiePrefix.code);
                    String domain = client.applet.getParameter(AppletParams.cookieDomain.code);
                    String cookie = prefix + "settings=" + settings + "; version=1; path=/; domain=" + domain;
                    String header;
                    if (settings.length() == 0) {
                        header = cookie + "; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0";
                    } else {
                        header = cookie + "; Expires=" + HttpDateFormat.toHttpDate(Resampler.monotonicMillis((short) 255) + 94608000000L) + "; Max-Age=" + 94608000L;
                    }
                    // Backslashes and quotes are escaped so the value stays inside the JavaScript string literal.
                    String escaped = header.replace("\\", "\\\\").replace("\"", "\\\"");
                    JsBridge.evalJsFlagged(client.applet, "document.cookie=\"" + escaped + "\"", (byte) -125);
                } catch (Throwable e) {
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 131) {
                client.cameraLocked = true;
                CameraTarget.pendingRevision = client.inBuffer.readUnsignedByte(-187263815) * 660111577;
                ConfigDefinition2.pendingCount = client.inBuffer.readUnsignedByte(-933730724) * 690044465;
                MovingEntity.defaultTint = client.inBuffer.readUnsignedShort(-1949198901) * -766471883;
                BitReverser.turnSpeed = client.inBuffer.readUnsignedByte(-1483580469) * -138722029;
                WorldState.lastError = client.inBuffer.readUnsignedByte(-286792511) * -1775269453;
                if (WorldState.lastError * -817214085 >= 100) {
                    int targetX = CameraTarget.pendingRevision * 704623744 + 64;
                    int targetY = ConfigDefinition2.pendingCount * -1750243200 + 64;
                    int targetZ = LocationDefinition.getInterpolatedHeight(targetX, targetY, ObjectEntry.currentPlane * -1093536619, -1847964236) - MovingEntity.defaultTint * 276298013;
                    int deltaX = targetX - LocationDefinition.frameCount * -1967123133;
                    int deltaZ = targetZ - MouseHandler.mouseHeld * 113597655;
                    int deltaY = targetY - SceneState.pendingCount * 681386919;
                    ResourceArchive.sequence = ((int) (Math.atan2((double) deltaZ, (int) Math.sqrt((double) (deltaX * deltaX + deltaY * deltaY))) * 325.949) & 2047) * 34393649;
                    TextUtil.instanceCount = ((int) (Math.atan2((double) deltaX, (double) deltaY) * -325.949) & 2047) * -112245797;
                    if (ResourceArchive.sequence * -1557542191 < 128) {
                        ResourceArchive.sequence = 107419776;
                    }
                    if (ResourceArchive.sequence * -1557542191 > 383) {
                        ResourceArchive.sequence = 287865679;
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (177 == client.opcode * -2146869835) {
                String name = client.inBuffer.readString(1925815714);
                int world = client.inBuffer.readUnsignedShort(-1984598453);
                byte rank = client.inBuffer.readByte(1360562336);
                int removed = 0;
                if (rank == -128) {
                    removed = 1;
                }
                if (removed == 0) {
                    client.inBuffer.readString(2041947933);
                    ClanMember member = new ClanMember();
                    member.name = name;
                    member.canonicalName = ChatText.sanitizeChat(member.name, client.nameFormat, -2130384532);
                    member.world = world * -1785505117;
                    member.rank = rank;
                    int index;
                    for (index = FileLoader.mapPlane * -1787316275 - 1; index >= 0; --index) {
                        int compareTo = SharedState.clanMembers[index].canonicalName.compareTo(member.canonicalName);
                        if (0 == compareTo) {
                            SharedState.clanMembers[index].world = world * -1785505117;
                            SharedState.clanMembers[index].rank = rank;
                            if (name.equals(Player.localPlayer.name)) {
                                MidiOutput.mode = rank;
                            }
                            client.statCycleC = client.interfaceCycle * 1312885291;
                            client.opcode = -426797213;
                            return true;
                        }
                        if (compareTo < 0) {
                            break;
                        }
                    }
                    if (SharedState.clanMembers != null && FileLoader.mapPlane * -1787316275 >= SharedState.clanMembers.length) {
                        client.opcode = -426797213;
                        return true;
                    }
                    for (int i = FileLoader.mapPlane * -1787316275 - 1; i > index; --i) {
                        SharedState.clanMembers[1 + i] = SharedState.clanMembers[i];
                    }
                    if (FileLoader.mapPlane * -1787316275 == 0) {
                        SharedState.clanMembers = new ClanMember[100];
                    }
                    SharedState.clanMembers[1 + index] = member;
                    FileLoader.mapPlane += 1168379141;
                    if (name.equals(Player.localPlayer.name)) {
                        MidiOutput.mode = rank;
                    }
                } else {
                    if (FileLoader.mapPlane * -1787316275 == 0) {
                        client.opcode = -426797213;
                        return true;
                    }
                    int offset = 0;
                    int index;
                    for (index = 0; index < FileLoader.mapPlane * -1787316275 && (!SharedState.clanMembers[index].name.equals(name) || world != SharedState.clanMembers[index].world * -206755573); ++index) {
                    }
                    if (index < FileLoader.mapPlane * -1787316275) {
                        for (; index < FileLoader.mapPlane * -1787316275 - 1; ++index) {
                            SharedState.clanMembers[index] = SharedState.clanMembers[1 + index];
                        }
                        FileLoader.mapPlane -= 1168379141;
                        SharedState.clanMembers[FileLoader.mapPlane * -1787316275] = null;
                    }
                }
                client.statCycleC = client.interfaceCycle * 1312885291;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 20) {
                int widgetId = client.inBuffer.readIntMixedC((byte) 76);
                String text = client.inBuffer.readString(2026503238);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) 23);
                if (!text.equals(widget.interactionText)) {
                    widget.interactionText = text;
                    ModelArchive.markUpdated(widget, -1875104054);
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 80) {
                int y = client.inBuffer.readSignedShortLE(572963785);
                int x = client.inBuffer.readSignedShortOffsetB(333470696);
                int widgetId = client.inBuffer.readIntMixedB(2041249061);
                ObjectDefinition2 widget = ConnectionHub.getWidget(widgetId, (byte) 114);
                if (widget.offsetX * 1254348635 != x || widget.offsetY * 1905475965 != y || widget.widthMode * 282167005 != 0 || 0 != widget.heightMode * -1554609611) {
                    widget.offsetX = x * 1530429651;
                    widget.offsetY = y * -1351876651;
                    widget.widthMode = 0;
                    widget.heightMode = 0;
                    ModelArchive.markUpdated(widget, -1222145190);
                    ConfigIndex.layoutWidget(widget, 1693427225);
                    if (widget.formatVersion * -1878336627 == 0) {
                        BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[widgetId >> 16], widget, false, 691355272);
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 54) {
                MapRegion.baseX = client.inBuffer.readUnsignedByteOffset((short) 15848) * 1231171733;
                LocationDefinition.zoneY = client.inBuffer.readUnsignedByteNegate(-1592014177) * -559168027;
                for (int x = MapRegion.baseX * -1886971203; x < 8 + MapRegion.baseX * -1886971203; ++x) {
                    for (int y = LocationDefinition.zoneY * 616951789; y < 8 + LocationDefinition.zoneY * 616951789; ++y) {
                        if (null != client.groundItems[ObjectEntry.currentPlane * -1093536619][x][y]) {
                            client.groundItems[ObjectEntry.currentPlane * -1093536619][x][y] = null;
                            ArchiveGroup.pickTopEntity(x, y, (byte) 34);
                        }
                    }
                }
                for (Frame spawn = (Frame) client.pendingSpawns.takeFirst(); spawn != null; spawn = (Frame) client.pendingSpawns.nextNode()) {
                    if (spawn.x * 754007907 >= MapRegion.baseX * -1886971203 && spawn.x * 754007907 < MapRegion.baseX * -1886971203 + 8 && spawn.y * 1618190275 >= LocationDefinition.zoneY * 616951789 && spawn.y * 1618190275 < 8 + LocationDefinition.zoneY * 616951789 && ObjectEntry.currentPlane * -1093536619 == spawn.plane * -1806974757) {
                        spawn.removeDelay = 0;
                    }
                }
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 26) {
                int slot = client.inBuffer.readUnsignedByte(-1747041799);
                if (client.inBuffer.readUnsignedByte(-1441469991) == 0) {
                    client.offers[slot] = new FrameHeader();
                    client.inBuffer.position += 1996506034;
                } else {
                    client.inBuffer.position -= 1303963473;
                    client.offers[slot] = new FrameHeader(client.inBuffer, false);
                }
                client.statCycleD = client.interfaceCycle * -1454914357;
                client.opcode = -426797213;
                return true;
            } else if (115 == client.opcode * -2146869835) {
                MapArchive.refreshLocations(2109619167);
                client.runEnergy = client.inBuffer.readUnsignedByte(-740753939) * 1641176015;
                client.statCycleF = client.interfaceCycle * 108236717;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 142) {
                int high = client.inBuffer.readShortOffset((byte) 66);
                int widgetId = client.inBuffer.readInt(727858255);
                int low = client.inBuffer.readShortAlt((byte) 3);
                ConnectionHub.getWidget(widgetId, (byte) -29).linkedTarget = ((high << 16) + low) * -999881371;
                client.opcode = -426797213;
                return true;
            } else if (client.opcode * -2146869835 == 111) {
                int modelId = client.inBuffer.readUnsignedShortLE(72414077);
                ObjectDefinition2 widget = ConnectionHub.getWidget(client.inBuffer.readIntReversed(-1140393110), (byte) -64);
                if (1 != widget.modelType * 1661118609 || modelId != widget.modelId * -982469919) {
                    widget.modelType = -559540111;
                    widget.modelId = modelId * 999821601;
                    ModelArchive.markUpdated(widget, -60336288);
                }
                client.opcode = -426797213;
                return true;
            } else if (181 == client.opcode * -2146869835) {
                int targetId = client.inBuffer.readInt(1208547111);
                SecondaryColor open = (SecondaryColor) client.widgetMap.getNode(targetId);
                if (null != open) {
                    MathUtil.selectFloor(open, true, 1345746199);
                }
                if (client.focusedWidget != null) {
                    ModelArchive.markUpdated(client.focusedWidget, -24325828);
                    client.focusedWidget = null;
                }
                client.opcode = -426797213;
                return true;
            } else if (45 == client.opcode * -2146869835) {
                int rootId = client.inBuffer.readShortAlt((byte) 3);
                client.rootInterface = rootId * -1855539973;
                ModelRenderable.redrawScene(false, (byte) -101);
                MidiOutput.loadGroup(rootId, 2005546330);
                HuffmanCodec.checkAndDispatch(client.rootInterface * 1787246131, -1051839745);
                for (int i = 0; i < 100; ++i) {
                    client.interfaceDirty[i] = true;
                }
                client.opcode = -426797213;
                return true;
            } else if (28 == client.opcode * -2146869835) {
                for (int i = 0; i < CameraState.fileCount * -1601269221; ++i) {
                    if (null != CameraState.getDefinition(i)) {
                        Varps.serverValues[i] = 0;
                        Varps.clientValues[i] = 0;
                    }
                }
                MapArchive.refreshLocations(2138507395);
                client.varChangeCount += 84826720;
                client.opcode = -426797213;
                return true;
            } else {
                GameClient.reportError("" + client.opcode * -2146869835 + cache.listSeparator + client.prevOpcode1 * -1223323799 + cache.listSeparator + client.prevOpcode2 * -1483162423 + cache.listSeparator + client.packetLength * 1964753529, null, (byte) 1);
                GameClient.logoutAndReset((byte) 122);
            }
        } catch (IOException e) {
            ScrollbarSprite.logoutOrReconnect(-1124316003);
        } catch (Exception e) {
            String report = "" + client.opcode * -2146869835 + cache.listSeparator + client.prevOpcode1 * -1223323799 + cache.listSeparator + client.prevOpcode2 * -1483162423 + cache.listSeparator + client.packetLength * 1964753529 + cache.listSeparator + (ModelArchive.baseX * -1719983039 + Player.localPlayer.pathX[0]) + cache.listSeparator + (Player.localPlayer.pathY[0] + SecondaryColor.instanceCount * 803568843) + cache.listSeparator;
            for (int i = 0; i < client.packetLength * 1964753529 && i < 50; ++i) {
                report = report + client.inBuffer.data[i] + cache.listSeparator;
            }
            GameClient.reportError(report, e, (byte) 1);
            GameClient.logoutAndReset((byte) 52);
        }
        return true;
    }

    static void addObjectSound(int plane, int x, int y, LocDefinition definition, int orientation, int unused) {
        CacheNode sound = new CacheNode();
        sound.plane = plane * -1603653567;
        sound.minX = x * -729203072;
        sound.minY = y * 1031704448;
        int width = definition.sizeX * 1832905927;
        int length = definition.sizeY * 1221908201;
        if (1 == orientation || 3 == orientation) {
            width = definition.sizeY * 1221908201;
            length = definition.sizeX * 1832905927;
        }
        sound.maxX = (width + x) * 1016622720;
        sound.maxY = (length + y) * 815341184;
        sound.objectId = definition.objectId * 136265569;
        sound.radius = definition.radius * 948119936;
        sound.minDelay = definition.minDelay * 1077586367;
        sound.maxDelay = definition.maxDelay * -1990256399;
        sound.candidateIds = definition.candidateIds;
        if (null != definition.transforms) {
            sound.definition = definition;
            sound.reloadFromDefinition((byte) 112);
        }
        CacheNode.activeSpawns.addLast(sound);
        if (sound.candidateIds != null) {
            sound.respawnCountdown = (sound.minDelay * 478375745 + (int) (Math.random() * (double) (sound.maxDelay * 623135975 - sound.minDelay * 478375745))) * 55643609;
        }
    }
}
