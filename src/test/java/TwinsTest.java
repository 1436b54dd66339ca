import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Values that were kept under two names, joined: the change stamps the interface event pass reads. */
public class TwinsTest {

    static ObjectDefinition2 listener() {
        ObjectDefinition2 widget = new ObjectDefinition2();
        widget.isModernFormat = true;
        widget.hasObjectArrays = true;
        widget.definitionId = 5 * -1262844383;
        widget.colorB = -1279052275; // no parent
        widget.width = 10 * -517619665;
        widget.height = 10 * -189135029;
        return widget;
    }

    /** The interface pass, then the pass counter advanced as ModelRenderable.processClientTick does. */
    static void pass(ObjectDefinition2[] group) {
        client.scriptEventQueue.clear();
        HttpDateFormat.layoutWidgets(group, -1, 0, 0, 765, 503, 0, 0, (byte) -1);
        client.interfaceCycle -= 718730433;
    }

    /** A chat message, then a friend taken off the list (as a script does, after the pass), each run
     *  only the handler that listens for it, on the next pass. */
    @Test
    public void changeStampsRunTheirHandlers() {
        client.statCycleA = client.statCycleB = 0;
        ObjectDefinition2 chat = listener();
        chat.onStatA = new Object[] {7};
        ObjectDefinition2 lists = listener();
        lists.onStatB = new Object[] {8};
        ObjectDefinition2[] group = {chat, lists};
        pass(group);
        pass(group);
        assertNull(client.scriptEventQueue.pollFirst());
        CacheRegistry.addEntry(2, "bob", "hi", null);
        pass(group);
        MapArchive event = (MapArchive) client.scriptEventQueue.pollFirst();
        assertSame(chat, event.target);
        assertSame(chat.onStatA, event.slots);
        assertNull(client.scriptEventQueue.pollFirst());
        client.outBuffer.setKeysWithCount(new int[] {1, 2, 3, 4}, 0);
        client.friends[0] = new ArchiveLoader2();
        client.friends[0].name = "bob";
        client.friendCount = 681507749;
        FriendUtils.removeFriend("bob", 0);
        assertEquals(0, client.friendCount * 389772333);
        pass(group);
        assertSame(lists, ((MapArchive) client.scriptEventQueue.pollFirst()).target);
        assertNull(client.scriptEventQueue.pollFirst());
        pass(group);
        assertNull(client.scriptEventQueue.pollFirst());
    }
}
