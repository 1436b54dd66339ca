import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/**
 * The config definitions, each decoded through its own loader from a hand-made record. Fields the
 * client stores multiplied are read with the multiplier its readers use.
 */
public class DefinitionsTest {

    /** A record builder: big-endian numbers, zero-terminated strings. */
    static final class Rec {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Rec b(int... values) { for (int v : values) out.write(v); return this; }
        Rec b(byte[] values) { out.write(values, 0, values.length); return this; }
        Rec s(int... values) { for (int v : values) { out.write(v >> 8); out.write(v); } return this; }
        Rec i(int v) { return s(v >>> 16, v & 0xFFFF); }
        Rec str(String text) { for (char c : text.toCharArray()) out.write(c); out.write(0); return this; }
        byte[] end() { out.write(0); return out.toByteArray(); }
    }

    /** An archive answering getFile(group, file) from a map; files it lacks are null. */
    static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();

    static ResourceArchive archive() {
        return new ResourceArchive(false, false) {
            int getProgressPercent(int unused) { return 100; }
            int getCompletion(byte unused) { return 100; }
            public byte[] getFile(int group, int file, byte guard) { return FILES.get(group + ":" + file); }
        };
    }

    @Test
    public void spotAnimationDecodesOpcodesAndKeepsDefaults() {
        ObjectDefinition.configArchive = archive();
        ObjectDefinition.definitionCache.clear();
        FILES.put("13:401", new Rec().b(1).s(300).b(2).s(77).b(4).s(64).b(5).s(200).b(6).s(90).b(7, 20).b(8, 30)
                .b(40, 1).s(0x8001, 5).b(41, 1).s(3, 4).end());
        ObjectDefinition def = ObjectDefinition.getDefinition(401);
        assertSame(def, ObjectDefinition.getDefinition(401));
        assertEquals(401, def.objectId * 668756005);
        assertEquals(300, def.modelId * 1166865539);
        assertEquals(77, def.animationId * 28936275);
        assertEquals(64, def.sizeY * 1561596351);
        assertEquals(200, def.sizeX * -159531675);
        assertEquals(90, def.rotation * -2101797565);
        assertEquals(20, def.contourSize * -157824907);
        assertEquals(30, def.offsetZ * 1459197473);
        assertArrayEquals(new short[] {(short) 0x8001}, def.originalColors);
        assertArrayEquals(new short[] {5}, def.replacementColors);
        assertArrayEquals(new short[] {3}, def.textureFrom);
        assertArrayEquals(new short[] {4}, def.textureTo);

        ObjectDefinition bare = ObjectDefinition.getDefinition(402);
        assertEquals(-1, bare.animationId * 28936275);
        assertEquals(128, bare.sizeY * 1561596351);
        assertEquals(128, bare.sizeX * -159531675);
        assertEquals(0, bare.rotation * -2101797565);
    }

    @Test
    public void npcDefinitionDecodesOpcodesDefaultsAndVariants() {
        LocationDefinition.configArchive = archive();
        LocationDefinition.definitionCache.clear();
        FILES.put("9:50", new Rec().b(1, 2).s(10, 11).b(2).str("Guard").b(12, 2).b(30).str("Talk-to")
                .b(31).str(StringTable.hiddenOption).b(60, 1).s(12).b(93).b(95).s(21).b(97).s(150).b(98).s(100)
                .b(100, -5 & 255).b(101, 3).b(102).s(9).b(106).s(65535).s(7).b(1).s(51, 65535).b(107).b(111).b(112, 3).end());
        FILES.put("9:51", new Rec().b(2).str("Captain").end());
        LocationDefinition npc = LocationDefinition.getDefinition(50);
        assertEquals(50, npc.id * 1380254665);
        assertArrayEquals(new int[] {10, 11}, npc.modelIds);
        assertEquals("Guard", npc.name);
        assertEquals(2, npc.size * 951781961);
        assertArrayEquals(new String[] {"Talk-to", null, null, null, null}, npc.options);
        assertArrayEquals(new int[] {12}, npc.chatModelIds);
        assertFalse(npc.clippable);
        assertEquals(21, npc.wallOffset * 1699568893);
        assertEquals(150, npc.scaleX * 1402081181);
        assertEquals(100, npc.resizeY * -654082959);
        assertEquals(-5, npc.resizeX * 771681313);
        assertEquals(3 * 5, npc.contrast * -390162167); // lit with contrast times 5
        assertEquals(-1, npc.varbitId * 744334565);
        assertEquals(7, npc.varpId * 808067203);
        assertArrayEquals(new int[] {51, -1}, npc.multiConfigIds);
        assertFalse(npc.clipped);
        assertTrue(npc.occludes);

        Varps.clientValues[7] = 0;
        assertEquals("Captain", npc.getChild(0).name);
        assertTrue(npc.hasChildDefinition(0));
        Varps.clientValues[7] = 1;
        assertNull(npc.getChild(0));
        Varps.clientValues[7] = 2;
        assertNull(npc.getChild(0));
        assertFalse(npc.hasChildDefinition(0));
        Varps.clientValues[7] = 0;

        LocationDefinition bare = LocationDefinition.getDefinition(52);
        assertEquals("null", bare.name);
        assertEquals(1, bare.size * 951781961);
        assertEquals(-1, bare.wallOffset * 1699568893);
        assertEquals(128, bare.scaleX * 1402081181);
        assertEquals(128, bare.resizeY * -654082959);
        assertEquals(-1, bare.varbitId * 744334565);
        assertTrue(bare.clippable && bare.clipped && !bare.occludes);
    }

    @Test
    public void varbitReadsItsBitRangeOfTheVarp() {
        ConfigDefinition2.archive = archive();
        ConfigDefinition2.cache.clear();
        FILES.put("14:30", new Rec().b(1).s(3).b(4, 6).end());
        ConfigDefinition2 varbit = ConfigLoader.loadAsDefinition(30, (byte) 0);
        assertSame(varbit, ConfigLoader.loadAsDefinition(30, (byte) 0));
        assertEquals(3, varbit.primaryValue * -2125842197);
        assertEquals(4, varbit.secondaryValue * -96319771);
        assertEquals(6, varbit.tertiaryValue * 1068024283);
        Varps.clientValues[3] = 0x15F;
        assertEquals(5, ObjectDefinition.getBitValue(30, 0));
        Varps.clientValues[3] = 0;
    }

    @Test
    public void sequenceDecodesFramesAndSettlesUnsetPriorities() {
        ConfigDefinition.configArchive = archive();
        ConfigDefinition.smallCache.clear();
        FILES.put("12:60", new Rec().b(1).s(2).s(4, 6).s(1, 2).s(3, 3).b(2).s(1).b(3, 2, 5, 9).b(4).b(5, 7)
                .b(6).s(100).b(7).s(200).b(8, 3).b(9, 1).b(10, 2).b(11, 1).b(12, 1).s(8).s(4)
                .b(13, 1).b(1, 2, 3).end());
        FILES.put("12:62", new Rec().b(3, 1, 4).end());
        ConfigDefinition seq = ColorSettings.getDefinition(60, 0);
        assertSame(seq, ColorSettings.getDefinition(60, 0));
        assertArrayEquals(new int[] {4, 6}, seq.auxValues);
        assertArrayEquals(new int[] {0x30001, 0x30002}, seq.packedIds);
        assertEquals(1, seq.offsetY * -730053273);
        assertArrayEquals(new int[] {5, 9, 9999999}, seq.childIds);
        assertTrue(seq.hidden);
        assertEquals(7, seq.maxWidth * -251389863);
        assertEquals(100, seq.slotFiveOverride * 1369697391);
        assertEquals(200, seq.slotThreeOverride * 241398875);
        assertEquals(3, seq.borderSize * 1170452997);
        assertEquals(1, seq.scrollMaxY * -1239714469);
        assertEquals(2, seq.scrollWidth * 1962873195);
        assertEquals(1, seq.scrollHeight * -991178587);
        assertArrayEquals(new int[] {0x40008}, seq.altIds);
        assertArrayEquals(new int[] {0x010203}, seq.itemIds);

        ConfigDefinition bare = ColorSettings.getDefinition(61, 0);
        assertEquals(-1, bare.offsetY * -730053273);
        assertEquals(5, bare.maxWidth * -251389863);
        assertEquals(-1, bare.slotFiveOverride * 1369697391);
        assertEquals(-1, bare.slotThreeOverride * 241398875);
        assertEquals(99, bare.borderSize * 1170452997);
        assertEquals(2, bare.scrollHeight * -991178587);
        assertEquals(0, bare.scrollMaxY * -1239714469);
        assertEquals(0, bare.scrollWidth * 1962873195);
        ConfigDefinition interleaved = ColorSettings.getDefinition(62, 0);
        assertEquals(2, interleaved.scrollMaxY * -1239714469);
        assertEquals(2, interleaved.scrollWidth * 1962873195);
    }

    @Test
    public void locDecodesFootprintSoundsAndVariants() {
        GameLoader.archive = archive();
        LocDefinition.cache.clear();
        FILES.put("6:70", new Rec().b(1, 2).s(100).b(10).s(101).b(22).b(2).str("Door").b(3, 2, 3).b(4, 1, 0)
                .b(7).s(12).b(8, 8).b(9).s(65535).b(20).b(21).b(31).str("Open").b(40, 1).s(1, 2)
                .b(42, -3 & 255, 5).b(50).s(40).b(6).b(51).s(10).s(20).b(2).s(1, 2)
                .b(60).s(65535).s(9).b(2).s(71, 65535).end());
        FILES.put("6:71", new Rec().b(2).str("Open door").b(23).end());
        LocDefinition loc = ArchiveCursor.getLocDefinition(70, (byte) 0);
        assertSame(loc, ArchiveCursor.getLocDefinition(70, (byte) 0));
        assertEquals(70, loc.locId * 1944152765);
        assertArrayEquals(new int[] {100, 101}, loc.modelIds);
        assertArrayEquals(new int[] {10, 22}, loc.modelTypes);
        assertEquals("Door", loc.name);
        assertEquals(2, loc.sizeX * 1832905927);
        assertEquals(2, loc.tileX * 1832905927);
        assertEquals(3, loc.sizeY * 1221908201);
        assertEquals(3, loc.tileY * 1221908201);
        assertEquals(1, loc.clipType * 445231797);
        assertFalse(loc.blocksProjectile);
        assertEquals(1, loc.interactType * -1087968583);
        assertEquals(12, loc.animationId * 181561261);
        assertEquals(8, loc.decorOffset * 1661784949);
        assertEquals(-1, loc.mapSpriteId * -1134068183);
        assertFalse(loc.castsShadow);
        assertTrue(loc.occludes);
        assertArrayEquals(new String[] {null, "Open", null, null, null}, loc.actions);
        assertArrayEquals(new short[] {1}, loc.recolorFrom);
        assertEquals(-3, loc.ambient);
        assertEquals(5, loc.contrast);
        assertEquals(40, loc.objectId * 1816388239);
        assertEquals(6, loc.radius * 706741);
        assertEquals(10, loc.minDelay * 2134633087);
        assertEquals(20, loc.maxDelay * -2028270217);
        assertArrayEquals(new int[] {1, 2}, loc.candidateIds);
        assertTrue(loc.hasAmbientSound((byte) 0));

        Varps.clientValues[9] = 0;
        LocDefinition open = loc.transform(0);
        assertEquals("Open door", open.name);
        assertEquals(0, open.clipType * 445231797);
        assertFalse(open.blocksProjectile);
        assertEquals(0, open.interactType * -1087968583);
        Varps.clientValues[9] = 1;
        assertNull(loc.transform(0));
        Varps.clientValues[9] = 0;

        LocDefinition bare = ArchiveCursor.getLocDefinition(72, (byte) 0);
        assertEquals(1, bare.sizeX * 1832905927);
        assertEquals(1, bare.sizeY * 1221908201);
        assertEquals(2, bare.clipType * 445231797);
        assertTrue(bare.blocksProjectile && bare.castsShadow);
        assertEquals(-1, bare.animationId * 181561261);
        assertEquals(16, bare.decorOffset * 1661784949);
        assertFalse(bare.hasAmbientSound((byte) 0));
    }

    @Test
    public void itemDecodesAndNotesTakeTheTemplateLookAndTheItemIdentity() {
        Cache.archive = archive();
        Cache.primaryCache.clear();
        boolean members = TimeConstants.flag;
        TimeConstants.flag = true;
        FILES.put("10:1", new Rec().b(1).s(7).b(2).str("Sword").b(3).s(900).b(4).s(10, 20, 30).b(5).s(-4 & 0xFFFF, 6)
                .b(7).i(500).b(8).b(10, 1).s(40).b(36).str("Wield").b(101).s(5, 10).end());
        FILES.put("10:2", new Rec().b(50).s(3, 1).end());
        FILES.put("10:3", new Rec().b(1).s(11).b(2).str("Paper").b(3).s(1200).end());
        ItemDefinition item = CacheRegistry.loadObjectDefinition(1, 0);
        assertSame(item, CacheRegistry.loadObjectDefinition(1, 0));
        assertEquals(1, item.id * 1539412267);
        assertEquals(7, item.inventoryModel);
        assertEquals("Sword", item.name);
        assertEquals(900, item.zoom * 2131785043);
        assertEquals(10, item.rotationX * -1802976207);
        assertEquals(20, item.rotationY * 877439171);
        assertEquals(30, item.rotationZ * -774449821);
        assertEquals(-4, item.offsetX * 889627073);
        assertEquals(6, item.offsetY * -722274453);
        assertEquals(500, item.cost * -2063697793);
        assertTrue(item.membersOnly);
        assertArrayEquals(new int[] {40}, item.maleModels);
        assertEquals("Wield", item.inventoryOptions[1]);
        assertEquals(5, item.countObjects[1]);
        assertEquals(10, item.countThresholds[1]);
        assertEquals(1, item.stackable * 833352093);
        assertEquals(-1, item.primaryParent * -993125921);
        FILES.put("10:5", new Rec().b(2).str("Swords").end());
        assertEquals("Swords", item.forAmount(10).name);
        assertSame(item, item.forAmount(9));

        ItemDefinition note = CacheRegistry.loadObjectDefinition(2, 0);
        assertEquals("Sword", note.name);
        assertEquals(500, note.cost * -2063697793);
        assertEquals(1, note.stackable * 833352093);
        assertEquals(11, note.inventoryModel);
        assertEquals(1200, note.zoom * 2131785043);
        assertEquals(1, note.secondaryParent * -1776131735);

        ItemDefinition plain = CacheRegistry.loadObjectDefinition(3, 0);
        assertEquals(1, plain.cost * -2063697793);
        assertEquals(0, plain.stackable * 833352093);
        assertEquals(2000, new ItemDefinition().zoom * 2131785043);

        Cache.primaryCache.clear();
        TimeConstants.flag = false;
        ItemDefinition free = CacheRegistry.loadObjectDefinition(1, 0);
        assertEquals(0, free.cost * -2063697793);
        assertNull(free.maleModels);
        TimeConstants.flag = members;
        Cache.primaryCache.clear();
    }
}
