import static org.junit.Assert.*;

import org.junit.Test;

/** Trade offers and the minimap state: server packets read by CacheRegistry.processGroupUpdates, the
 * offers read back by the script opcodes. */
public class TradeTest {

    /**
     * An offer into slot 3 (26: slot, selling | stage 2, item, price, count, done, spent), slot 5
     * cleared (0 and 18 bytes) and the minimap state (106), back to back, each read in step by its
     * length; the script opcodes read the offer and the cleared slot.
     */
    @Test(timeout = 10000)
    public void offerPacketFillsTheSlotsTheScriptsRead() throws Throwable {
        Peer peer = Peer.gameLink();
        IsaacRandom isaac = Peer.keys(3, 1, 4, 1);
        client.offers[5] = new FrameHeader(new ByteReader(new byte[] {2, 0, 9, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}), false);
        Peer.Out out = new Peer.Out().b(26 + isaac.next()).b(3).b(8 | 2).s(71).i(12).i(50).i(20).i(240);
        out.b(26 + isaac.next()).b(5).b(0).raw(new byte[18]).b(106 + isaac.next()).b(1);
        byte[] packets = out.done();
        peer.send(packets);
        for (int i = 0; i < 3; i++) {
            assertTrue(CacheRegistry.processGroupUpdates(0));
        }
        assertEquals(-1, client.opcode * -2146869835);
        assertEquals(1, client.minimapState * 382216283);
        new ScriptInterpreterTest.Script("offers").op(0, 3).op(3903, 0).op(0, 3).op(3904, 0).op(0, 3).op(3905, 0)
                .op(0, 3).op(3906, 0).op(0, 3).op(3907, 0).op(0, 3).op(3908, 0).op(0, 3).op(3911, 0)
                .op(0, 5).op(3910, 0).op(21, 0).save(300, 0, 0, 0, 0);
        ScriptInterpreterTest.run(300);
        assertArrayEquals(new int[] {1, 71, 12, 50, 20, 240, 1, 1}, java.util.Arrays.copyOf(Collision.intStack, 8));
        peer.close();
    }
}
