import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The world list: fetched and read by the client's own reader, sorted by a column both ways, one world picked. */
public class WorldSelectTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static int[] ids() {
        int[] ids = new int[SceneUpdater.streamCache.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = SceneUpdater.streamCache[i].rank * 1685233739;
        }
        return ids;
    }

    @Test(timeout = 10000)
    public void listReadSortedAndOnePicked() throws Exception {
        if (ConnectionHub.loader == null) {
            ConnectionHub.loader = new RequestWorker();
        }
        // list order: world, flags, location, players (-1 offline)
        int[][] worlds = {{2, 1, 0, 250}, {3, 8, 1, 2000}, {1, 0, 2, 12}, {6, 1, 3, -1}};
        Peer.Out list = new Peer.Out().s(worlds.length);
        for (int[] w : worlds) {
            list.s(w[0]).i(w[1]).str(w[0] == 2 ? "localhost" : "-").str("activity " + w[0]).b(w[2]).s(w[3]);
        }
        byte[] body = list.done();
        File file = dir.newFile("worldlist");
        Files.write(file.toPath(), new Peer.Out().i(body.length).raw(body).done());
        RenderUtil.label = file.toURI().toString();
        while (!CacheFiles.loadIndexFile((byte) 0)) {
            Thread.sleep(5);
        }
        assertArrayEquals(new int[] {1, 2, 3, 6}, ids());
        Item.reorderByKey(1, 0);
        assertArrayEquals(new int[] {3, 2, 1, 6}, ids());
        Item.reorderByKey(1, 1);
        assertArrayEquals(new int[] {1, 2, 3, 6}, ids());
        Item.reorderByKey(2, 0);
        assertArrayEquals(new int[] {6, 1, 3, 2}, ids());

        // the hovered world (index 3 in this order) picked by a click on the open list, under servermode 1
        client.serverMode = 1 * -73128997;
        Crc32Checksum.titleLoaded = false;
        Crc32Checksum.menuOpen = true;
        WorldSelectScreen.hoveredWorld = 3 * 806313189;
        MouseHandler.heldTime = 1531927803;
        TitleScreen.tick(10);
        client.serverMode = 0;
        assertFalse(Crc32Checksum.menuOpen);
        assertEquals(2, client.worldId * 1425499025);
        assertEquals(1, client.currentWorldFlags * -456057453);
        assertTrue(client.membersWorld);
        assertEquals("localhost", Resampler.label);
        assertEquals(40002, Item.spareCounter * 751829209);
        assertEquals(50002, ModelDefinition.loadedCount * -1508305177);
    }
}
