import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The players' and the NPCs' jobs through the client's packet handler (CacheRegistry.processGroupUpdates)
 * with the test playing the server on the game link, keyed opcodes as the loop reads them.
 */
public class EntitiesTest {

    private Peer peer;
    private IsaacRandom isaac;

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Before
    public void open() throws Exception {
        peer = Peer.gameLink();
        isaac = Peer.keys(3, 1, 4, 1);
        Player.localPlayer = client.players[2047] = new Player();
    }

    @After
    public void close() throws Throwable {
        peer.close();
    }

    /** Sends one packet (with a u16 length when sized) and has the handler read it whole. */
    private void handle(int opcode, boolean sized, byte[] body) throws Exception {
        Peer.Out out = new Peer.Out().b(opcode + isaac.next());
        peer.send((sized ? out.s(body.length) : out).raw(body).done());
        assertTrue(CacheRegistry.processGroupUpdates(0));
        assertEquals(-1, client.opcode * -2146869835);
    }

    /** Bit fields (count, value pairs) high bit first, as BitBuffer.readBitsA reads them, then whole bytes. */
    private static byte[] bits(int[] fields, int... bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            for (int b = fields[i] - 1; b >= 0; b--) {
                s.append(fields[i + 1] >> b & 1);
            }
        }
        Peer.Out out = new Peer.Out();
        for (int i = 0; i < s.length(); i += 8) {
            out.b(Integer.parseInt((s.substring(i) + "0000000").substring(0, 8), 2));
        }
        for (int b : bytes) {
            out.b(b);
        }
        return out.done();
    }

    /**
     * The player update (79) adds player 5 three tiles east and two south of the local player with
     * an update block of a hit (64), the appearance (8) and an animation (16); then a projectile
     * (101, after the zone base 144) leaves a tile of that zone for one five tiles east, two south.
     */
    @Test(timeout = 10000)
    public void playerUpdateAddsAPlayerWithHisMasksAndAProjectileFlies() throws Exception {
        Player.localPlayer.pathX[0] = 50;
        Player.localPlayer.pathY[0] = 50;
        client.playerCount = 0;
        client.players[5] = null;
        client.cachedAppearances[5] = null;
        DefinitionsTest.Rec look = new DefinitionsTest.Rec().b(0, 255, 255, 0, 0, 0, 0, 1, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
                .s(65535, 65535, 65535, 65535, 65535, 65535, 65535).str("bob").b(7).s(0);
        byte[] plain = look.end();
        Peer.Out body = new Peer.Out().raw(bits(new int[] {1, 0, 8, 0, 11, 5, 5, -2, 5, 3, 3, 0, 1, 1, 1, 1, 11, 2047}, 64 | 8 | 16));
        body.b(1 + 128).b(0).b(4 + 128).b(6).b(10 + 128).b(plain.length);
        for (byte b : plain) {
            body.b(b + 128);
        }
        handle(79, true, body.b(12).b(0).b(128).done());
        assertEquals(1, client.playerCount * -796710281);
        assertEquals(5, client.playerIndices[0]);
        Player bob = client.players[5];
        assertEquals("bob", bob.name);
        assertEquals(7, bob.combatLevel * 2145271731);
        assertEquals(266, bob.appearance.slots[4]);
        assertEquals(53, bob.pathX[0]);
        assertEquals(48, bob.pathY[0]);
        assertEquals(1, bob.hitTypes[0]);
        assertEquals(4, bob.hitValues[0]);
        assertEquals(6, bob.health * -1406670123);
        assertEquals(10, bob.maxHealth * 1012550093);
        assertEquals(12, bob.interactTarget * 1287875615);

        ObjectDefinition.configArchive = DefinitionsTest.archive();
        client.projectiles.clear();
        handle(144, false, new byte[] {(byte) (48 + 128), 48});
        handle(101, false, new Peer.Out().b(3 << 4 | 4).b(5).b(-2).b(0).s(9).b(10).b(10).s(10).s(70).b(16).b(64).done());
        Projectile p = (Projectile) client.projectiles.takeFirst();
        assertEquals(9, p.spriteId * -638019125);
        assertEquals(51 * 128 + 64, p.startX * 903659333);
        assertEquals(52 * 128 + 64, p.startY * -1408090797);
        assertEquals(client.cycle * 1026470457 + 70, p.drag * -588609769);
        assertTrue(p.velX > 0 && p.velY < 0);
    }

    /**
     * The NPC update (65, SceneCamera.readUpdate): NPC 7 of definition 3 (size 2, stand and walk
     * sequences) added two tiles west and three north of the local player with a hit (4), the entity
     * it faces (8) and overhead text (32); the next update walks it a tile east, the last removes it.
     */
    @Test(timeout = 10000)
    public void npcUpdateAddsWalksAndRemovesAnNpc() throws Exception {
        Player.localPlayer.pathX[0] = 40;
        Player.localPlayer.pathY[0] = 60;
        client.npcCount = 0;
        LocationDefinition.configArchive = DefinitionsTest.archive();
        LocationDefinition.definitionCache.clear();
        DefinitionsTest.FILES.put("9:3", new DefinitionsTest.Rec().b(2).str("Goblin").b(12, 2).b(13).s(808).b(14).s(809).end());
        byte[] add = bits(new int[] {8, 0, 15, 7, 5, 3, 5, -2, 1, 1, 14, 3, 15, 32767}, 4 | 8 | 32, 0, 3, 7, 10, 128, 1);
        handle(65, true, new Peer.Out().raw(add).str("Grr").done());
        assertEquals(1, client.npcCount * 1974577941);
        assertEquals(7, client.npcIndices[0]);
        SceneCamera npc = client.npcs[7];
        assertEquals("Goblin", npc.loader.name);
        assertEquals(2, npc.positionKey * -357547515);
        assertEquals(808, npc.colorKey * -71832567);
        assertEquals(809, npc.emoteId * -1173314451);
        assertEquals(38, npc.pathX[0]);
        assertEquals(63, npc.pathY[0]);
        assertEquals(3, npc.hitValues[0]);
        assertEquals(7, npc.health * -1406670123);
        assertEquals(32769, npc.interactingIndex * 1253370921);
        assertEquals("Grr", npc.overheadText);

        handle(65, true, bits(new int[] {8, 1, 1, 1, 2, 1, 3, 4, 1, 0, 15, 32767}));
        assertEquals(39, npc.pathX[0]);
        assertEquals(1, client.npcCount * 1974577941);
        handle(65, true, bits(new int[] {8, 1, 1, 1, 2, 3, 15, 32767}));
        assertEquals(0, client.npcCount * 1974577941);
        assertNull(client.npcs[7]);
    }
}
