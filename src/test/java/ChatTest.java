import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** Chat through the client's own packet handler (CacheRegistry.processGroupUpdates), the test playing the server. */
public class ChatTest {

    /**
     * A game message (78) and private messages (99, chat text packed by the huffman codec) reach the
     * chat history as the chat box's script reads it (types 0 and 3) and stamp the chat update event;
     * a private message from a name on the ignore list is dropped.
     */
    @Test(timeout = 10000)
    public void gameAndPrivateMessagesReachTheHistoryAndTheChatEvent() throws Throwable {
        System.setProperty("java.awt.headless", "true");
        Peer peer = Peer.gameLink();
        IsaacRandom isaac = Peer.keys(3, 1, 4, 1);
        SceneObjectSpawn.clearCaches(0);
        byte[] lengths = new byte[256];
        Arrays.fill(lengths, (byte) 8);
        SettingsConstants.cache = new HuffmanCodec(lengths);
        client.ignores[0] = new FileLoader();
        client.ignores[0].name = "dave";
        client.ignoreCount = 1879695093;
        client.interfaceCycle = 7 * -718730433;
        client.statCycleA = 0;
        Peer.Out out = new Peer.Out();
        byte[] game = new Peer.Out().b(0).b(0).str("Welcome").done();
        out.b(78 + isaac.next()).s(game.length).raw(game);
        for (String from : new String[] {"dave", "alice"}) {
            // name, message id (u16, u24), rank, text length and the packed text (8-bit codes: the bytes)
            byte[] pm = new Peer.Out().str(from).s(0).b(0).s(from.length()).b(0).b(8).raw("hi there".getBytes()).done();
            out.b(99 + isaac.next()).s(pm.length).raw(pm);
        }
        byte[] all = out.done();
        peer.send(all);
        for (int i = 0; i < 3; i++) {
            assertTrue(CacheRegistry.processGroupUpdates(0));
        }
        assertEquals(1, Resampler.getCachedSize(0, 0));
        assertEquals("Welcome", CacheRegistry.getGroupEntry(0, 0).extraData);
        assertEquals(1, Resampler.getCachedSize(3, 0));
        SceneObjectSpawn pm = CacheRegistry.getGroupEntry(3, 0);
        assertEquals("alice", pm.name);
        assertEquals("Hi there", pm.extraData);
        // the chat box's walk: the private message's previous entry is the game message
        assertSame(CacheRegistry.getGroupEntry(0, 0), pm.prev2);
        // the chat update event (onStatA) is stamped with the interface pass counter
        assertEquals(7, client.statCycleA * 408056177);
        NetworkHandle.connection.close(0);
        NetworkHandle.connection = null;
        client.ignoreCount = 0;
        peer.finish();
    }

    /**
     * A press on a button that is no drag source (the chat mode buttons: onEnter runs script 204,
     * which sends the modes) queues its onEnter handler and leaves nothing held for dragging.
     */
    @Test
    public void aPressOnAButtonRunsItsHandler() {
        ObjectDefinition2 button = TwinsTest.listener();
        button.onEnter = new Object[] {204, 1};
        client.clickedWidget = null;
        client.scriptEventQueue.clear();
        MouseHandler.heldTime = 1531927803;
        MouseHandler.pressCount = 5 * 1148335361;
        MouseHandler.flags = 5 * -1590458309;
        HttpDateFormat.layoutWidgets(new ObjectDefinition2[] {button}, -1, 0, 0, 765, 503, 0, 0, (byte) -1);
        MouseHandler.heldTime = 0;
        button.hoverActive = false;
        assertNull(client.clickedWidget);
        MapArchive event = (MapArchive) client.scriptEventQueue.pollFirst();
        assertSame(button.onEnter, event.slots);
    }
}
