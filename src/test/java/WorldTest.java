import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game world's region loads through the client's own code: a region packet (16, or 225 for a
 * dynamic region) read by CacheRegistry.processGroupUpdates with an ISAAC-keyed opcode, then
 * RegionLoader.update building the scene from the map archive's groups, as state 25 runs.
 */
public class WorldTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    Peer peer;

    @After
    public void close() throws Throwable {
        peer.close();
    }

    /** Terrain of region 50_50: plane 0 tiles flat (code 1, height 0) but tile (6, 2) at height 10. */
    static byte[] terrain() {
        Peer.Out out = new Peer.Out();
        for (int t = 0; t < 4 * 4096; t++) {
            if (t < 4096) {
                out.b(1).b(t == (6 << 6 | 2) ? 10 : 0);
            } else {
                out.b(0);
            }
        }
        return out.done();
    }

    /** An archive held as the update link leaves it: groups (one file each) under the names given. */
    static ResourceRequest archive(int[] ids, String[] names, byte[][] groups) {
        Peer.Out index = new Peer.Out().b(6).i(1).b(names != null ? 1 : 0).s(ids.length);
        for (int g = 0; g < ids.length; g++) {
            index.s(ids[g] - (g == 0 ? 0 : ids[g - 1]));
        }
        for (int g = 0; names != null && g < ids.length; g++) {
            index.i(TextUtils.stringHash(names[g]));
        }
        index.raw(new byte[8 * ids.length]);
        for (int g = 0; g < ids.length; g++) {
            index.s(1);
        }
        index.raw(new byte[(names != null ? 6 : 2) * ids.length]);
        ResourceRequest archive = new ResourceRequest(null, null, 5, false, false, false);
        archive.readIndex(new Peer.Out().b(0).i(index.done().length).raw(index.done()).done(), (byte) 0);
        for (int g = 0; g < ids.length; g++) {
            archive.groupCache[ids[g]] = new Peer.Out().b(0).i(groups[g].length).raw(groups[g]).done();
        }
        return archive;
    }

    /** Sends the packet, reads it as the loop does (state 25), then runs state 25 until the scene is built. */
    void load(int opcode, byte[] body) throws Throwable {
        // the map groups m50_50 and l50_50 (loc 0, a wall (type 0) facing west at (6, 2)), loc 0 drawn
        // with model 0 as type 0 (config group 6), model 0 a triangle
        byte[] locs = new Peer.Out().b(1).s(32768 + (6 << 6 | 2) + 1).b(0).b(0).b(0).done();
        ChatMessage.CHAT_ICON = archive(new int[] {0, 1}, new String[] {"m50_50", "l50_50"}, new byte[][] {terrain(), locs});
        GameLoader.archive = archive(new int[] {6}, null, new byte[][] {{1, 1, 0, 0, 0, 0}});
        ArchiveCursor.source = archive(new int[] {0}, null, new byte[][] {new Peer.Out().b(0).b(1).b(5).b(1).b(64).b(65).b(65)
                .s(127).b(74).b(54).b(74).s(3).s(1).raw(new byte[6]).s(2).s(0).s(1).s(3).done()});
        LocDefinition.cache.clear();
        LocDefinition.modelCache.clear();
        Frame.drawable = new SceneBuilder(4, 104, 104, CollisionData2.tileHeights);
        Crc32Checksum.renderTarget = new RasterBuffer(512, 512);
        for (int plane = 0; plane < 4; ++plane) {
            client.collisionMaps[plane] = new CollisionMap(104, 104);
        }
        peer = Peer.gameLink();
        peer.send(new Peer.Out().b(opcode + Peer.keys(5, 6, 7, 8).next()).s(body.length).raw(body).done());
        assertTrue(CacheRegistry.processGroupUpdates(0));
        assertEquals(25, client.gameState * -684224463);
        assertEquals(3152, ModelArchive.baseX * -1719983039);
        for (int tick = 0; tick < 5 && client.gameState * -684224463 == 25; ++tick) {
            RegionLoader.update();
        }
        assertEquals(30, client.gameState * -684224463);
    }

    /** The wall's tag, rotation in its scene flags and its collision: a wall on the side it faces. */
    static void assertWall(int x, int y, int rotation, int flag) {
        int tag = Frame.drawable.getWallTag(0, x, y);
        assertEquals(x + (y << 7) + (1 << 30) + Integer.MIN_VALUE, tag); // loc 0, not interactive
        assertEquals(rotation, Frame.drawable.getObjectFlags(0, x, y, tag) >> 6 & 3);
        assertEquals(flag, client.collisionMaps[0].flags[x][y] & 0xff);
    }

    /**
     * The region packet (16) for centre chunk 400: four regions listed, of which 50_50 is served;
     * its terrain and its wall build the scene at region base 3152, so the wall stands on scene
     * tile (54, 50) with its collision (128: the west side) and the raised tile keeps its height;
     * the minimap image shows the wall as a white line on the tile's west edge.
     */
    @Test(timeout = 10000)
    public void regionPacketAndItsMapGroupsBuildTheScene() throws Throwable {
        Peer.Out body = new Peer.Out().raw(new byte[64]);
        load(16, body.b(400 >> 8).b(400 + 128).b(400).b(400 >> 8).s(0).b(128).b(128).done());
        assertFalse(client.dynamicRegion);
        assertWall(54, 50, 0, 128);
        assertEquals(8, client.collisionMaps[0].flags[53][50] & 0xff);
        assertEquals(-80, CollisionData2.tileHeights[0][54][50]);
        assertEquals(15658734, Crc32Checksum.renderTarget.pixels[24624 + 54 * 4 + (103 - 50) * 2048 + 1024]);
    }

    /**
     * A dynamic region (225): grid chunk (6, 6) of plane 0 copies chunk (400, 400) turned once
     * (bits 1-2), the rest empty. Tile (6, 2) of the chunk lands on (2, 1), scene (50, 49): the
     * raised terrain, and the wall turned to face north (2: the north side).
     */
    @Test(timeout = 10000)
    public void dynamicRegionCopiesTurnedChunks() throws Throwable {
        byte[] bits = new byte[88];
        long chunk = 1L << 26 | 400 << 14 | 400 << 3 | 1 << 1;
        for (int i = 0; i < 27; ++i) {
            if ((chunk >> 26 - i & 1) != 0) {
                bits[84 + i >> 3] |= 0x80 >> (84 + i & 7);
            }
        }
        load(225, new Peer.Out().b(400).b(400 >> 8).b(400 >> 8).b(400 + 128).b(128).b(128).raw(bits).raw(new byte[16]).s(0).done());
        assertTrue(client.dynamicRegion);
        assertEquals(400 << 14 | 400 << 3 | 2, client.instanceChunks[0][6][6]);
        assertWall(50, 49, 1, 2);
        assertEquals(-80, CollisionData2.tileHeights[0][50][49]);
        assertEquals(0, CollisionData2.tileHeights[0][54][50]);
    }
}
