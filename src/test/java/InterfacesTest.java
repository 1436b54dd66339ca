import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sub-interfaces, inventories, variables and the preferences, through the client's packet handler
 * (CacheRegistry.processGroupUpdates, the test playing the server), its scripts and its preferences file. */
public class InterfacesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Writes the packets (each opcode keyed by the inbound cipher) and has the client read them all. */
    private static void serve(Peer.Out packets, int count) throws Throwable {
        byte[] data = packets.done();
        Peer peer = Peer.gameLink();
        peer.send(data);
        for (int i = 0; i < count; i++) {
            assertTrue(CacheRegistry.processGroupUpdates(0));
        }
        peer.close();
    }

    /** A legacy component decoded by ObjectDefinition2.readLegacy into its group's array. */
    private static ObjectDefinition2 widget(int group, int id, Peer.Out data) {
        ObjectDefinition2 widget = new ObjectDefinition2();
        widget.definitionId = (group << 16 | id) * -1262844383;
        widget.readLegacy(new ByteReader(data.done()), (byte) 0);
        ObjectDefinition2.definitionsByArchive[group][id] = widget;
        ObjectDefinition2.loadedFlags[group] = true;
        return widget;
    }

    private static Peer.Out header(int version, int w, int h, int parent) {
        return new Peer.Out().b(version).b(0).s(0).s(0).s(0).s(w).s(h).b(0).s(parent).s(65535).b(0).b(0);
    }

    /**
     * 193 opens group 1 in component 0:6 and 235 fills the inventory 1:1 (container 7, slots of item
     * id + 1 and amount, 255 then a little-endian int); a second 193 into 0:6 replaces group 1 with 2.
     */
    @Test(timeout = 10000)
    public void subInterfaceOpensAndItsInventoryIsFilledByPacket() throws Throwable {
        IsaacRandom isaac = Peer.keys(9, 8, 7, 6);
        ObjectDefinition2.indexArchive = new ResourceRequest(null, null, 0, false, false, false) {
            public void clearGroupFiles(int group, int unused) {
            }
        };
        ObjectDefinition2.definitionsByArchive = new ObjectDefinition2[3][8];
        ObjectDefinition2.loadedFlags = new boolean[3];
        client.rootInterface = 1855539973;
        widget(0, 6, header(0, 200, 200, 65535).s(0).b(0));
        Peer.Out inventory = header(2, 2, 2, 65535).b(0).b(1).b(1).b(0).b(4).b(4).raw(new byte[20]);
        ObjectDefinition2 grid = widget(1, 1, inventory.str("").str("").str("").str("").str("").str("").str("").s(0));
        widget(2, 0, header(0, 10, 10, 65535).s(0).b(0));
        Peer.Out out = new Peer.Out();
        out.b(193 + isaac.next()).b(1 + 128).b(0).b(128 - 1).b(6).b(0).b(0).b(0);
        out.b(235 + isaac.next()).s(18).i(1 << 16 | 1).s(7).s(2).s(4).b(3).s(6).b(255).b(0x40).b(0x42).b(0x0f).b(0);
        out.b(193 + isaac.next()).b(2 + 128).b(0).b(128 - 1).b(6).b(0).b(0).b(0);
        serve(out, 3);
        assertArrayEquals(new int[] {4, 6, 0, 0}, grid.itemIds);
        assertArrayEquals(new int[] {3, 1000000, 0, 0}, grid.vertexY);
        assertEquals(1000000, HttpDateFormat.sumByKey(7, 5, 0));
        SecondaryColor open = (SecondaryColor) client.openInterfaces.getNode(6);
        assertEquals(2, open.pos * -1385416029);
        assertEquals(1, open.index * -1355411471);
        assertSame(open, client.openInterfaces.firstNode());
        assertNull(client.openInterfaces.nextNode());
        assertFalse(ObjectDefinition2.loadedFlags[1]);
        assertSame(grid, ObjectDefinition2.definitionsByArchive[1][1]);
    }

    /** 47 (an int) and 190 (a byte) set varps that a script reads (opcode 1) and that the var change
     * ring records for the components' handlers. */
    @Test(timeout = 10000)
    public void variablesSetByPacketAreSeenByScripts() throws Throwable {
        IsaacRandom isaac = Peer.keys(9, 8, 7, 6);
        CameraState.fileStore = DefinitionsTest.archive();
        int changes = client.varChangeCount * -539970213;
        Peer.Out out = new Peer.Out();
        out.b(47 + isaac.next()).b(3 + 128).b(0).b(0xe8).b(0x03).b(0).b(0);
        out.b(190 + isaac.next()).b(128 - (-5)).b(4 + 128).b(0);
        serve(out, 2);
        new ScriptInterpreterTest.Script("vars").op(1, 3).op(1, 4).op(21, 0).save(510, 0, 0, 0, 0);
        ScriptInterpreterTest.run(510);
        assertEquals(1000, Collision.intStack[0]);
        assertEquals(-5, Collision.intStack[1]);
        assertEquals(changes + 2, client.varChangeCount * -539970213);
        assertEquals(4, client.changedVars[changes + 1 & 31]);
    }

    /** The window mode (script opcode 5309) and the music choice (the title's music button) are saved
     * in the preferences file, read back at the next start (client.loadPreferences) and by opcode 5308. */
    @Test
    public void preferencesKeepTheWindowModeAndTheMusicChoice() throws Exception {
        CacheFiles.cacheDirectory = dir.getRoot();
        SoftwareRenderer.pendingRegistry = new Registry();
        SpriteRegistry.cacheStore = new ModelArchive();
        TitleScreen.toggleMusic();
        new ScriptInterpreterTest.Script("mode").op(0, 2).op(5309, 0).op(21, 0).save(511, 0, 0, 0, 0);
        ScriptInterpreterTest.run(511);
        SpriteRegistry.cacheStore = client.loadPreferences();
        assertTrue(SpriteRegistry.cacheStore.locked);
        new ScriptInterpreterTest.Script("read").op(5308, 0).op(21, 0).save(512, 0, 0, 0, 0);
        ScriptInterpreterTest.run(512);
        assertEquals(2, Collision.intStack[0]);
    }

    /** The menu's sort (run before each click) moves examine and the other entries of 1000 and up below
     * the options, so the top entry of an item is its first option. */
    @Test
    public void menuSortPutsExamineBelowTheOptions() {
        client.menuOpen = false;
        client.menuOptionCount = 0;
        Collision.addMenuEntry("Cancel", "", 1006, 0, 0, 0, 0);
        Collision.addMenuEntry("Drop", "Bread", 37, 1, 2, 3, 0);
        Collision.addMenuEntry("Eat", "Bread", 33, 1, 2, 3, 0);
        Collision.addMenuEntry("Examine", "Bread", 1005, 1, 2, 3, 0);
        PrefetchScheduler.sortNamesByLevel(0);
        assertArrayEquals(new int[] {1006, 1005, 37, 33}, java.util.Arrays.copyOf(client.menuOpcodes, 4));
        assertEquals("Eat", client.menuOptions[3]);
        assertEquals("Examine", client.menuOptions[1]);
        client.menuOptionCount = 0;
    }
}
