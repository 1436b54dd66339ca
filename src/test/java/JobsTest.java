import static org.junit.Assert.*;

import java.io.File;
import java.util.zip.CRC32;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One short test per job the program does, each through the client's own code as the loop joins
 * it, with the test playing the server (Peer) where one is needed. Headless: no window is opened.
 */
public class JobsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
        if (ConnectionHub.loader == null) {
            ConnectionHub.loader = new RequestWorker();
        }
    }

    private static byte[] filled(int n, int seed) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) (seed + i * 31 + (i >> 8));
        }
        return data;
    }

    private static int crc(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        return (int) crc.getValue();
    }

    /** A stored (uncompressed) container. */
    private static byte[] stored(byte[] payload) {
        return new Peer.Out().b(0).i(payload.length).raw(payload).done();
    }

    /** Format 6 reference table without names: each group one file (id 0). */
    private static byte[] index(int[] groups, int[] crcs, int[] versions) {
        Peer.Out out = new Peer.Out().b(6).i(77).b(0).s(groups.length);
        for (int i = 0; i < groups.length; i++) {
            out.s(groups[i] - (i == 0 ? 0 : groups[i - 1]));
        }
        for (int c : crcs) {
            out.i(c);
        }
        for (int v : versions) {
            out.i(v);
        }
        for (int i = 0; i < groups.length; i++) {
            out.s(1);
        }
        for (int i = 0; i < groups.length; i++) {
            out.s(0);
        }
        return out.done();
    }

    static void resetUpdateLink() {
        ResourceLoader.connection = null;
        ResourceLoader.priorityQueue = new NodeTable(4096);
        ResourceLoader.activeCache = new NodeTable(32);
        ResourceLoader.prefetchCache = new NodeTable(4096);
        ResourceLoader.lookupCache = new NodeTable(4096);
        ResourceLoader.prefetchQueue = new LinkedRing();
        ResourceLoader.entityHandlers = new ResourceRequest[256];
        ResourceLoader.pendingPriority = ResourceLoader.activeCount = 0;
        ResourceLoader.pendingPrefetch = ResourceLoader.pendingWrites = 0;
        ResourceLoader.xorKey = 0;
        ResourceLoader.headerBuffer.position = 0;
        ResourceLoader.currentBlock = null;
        ResourceLoader.blockProgress = 0;
        ResourceLoader.idleTicks = 0;
        ByteReader.sharedCache = null;
        ReferenceData.buffer = null;
    }

    /**
     * 1. The update link as client.updateServerTick opens it: greeting, reply 0, DataTable.resetWorld,
     * then ArchiveDecoder.pumpNetwork fetching the master table, the archive's reference table and
     * a 900-byte group cut into 512-byte pieces with 0xFF markers; the group reaches its archive
     * after its CRC passed. A group whose bytes do not match its CRC drops the link.
     */
    @Test(timeout = 10000)
    public void archiveDownloadOverTheUpdateLink() throws Throwable {
        resetUpdateLink();
        final byte[] file = filled(900, 5);
        final byte[] group = stored(file);
        final byte[] bad = stored(file);
        bad[100] ^= 1;
        final byte[] table = stored(index(new int[] {3, 4}, new int[] {crc(group, group.length), crc(group, group.length)}, new int[] {11, 12}));
        final Peer peer = new Peer();
        peer.start(new Peer.Script() {
            public void run(Peer p) throws Exception {
                assertArrayEquals(new byte[] {15, 0, 0, 0, 1}, p.read(5));
                p.write(new byte[] {0});
                assertArrayEquals(new byte[] {3, 0, 0, 0}, p.read(4));
                assertArrayEquals(new byte[] {1, (byte) 255, 0, (byte) 255}, p.read(4));
                Peer.Out master = new Peer.Out();
                for (int i = 0; i < 8; i++) {
                    master.i(i == 7 ? crc(table, table.length) : 0).i(i == 7 ? 77 : 0);
                }
                p.write(Peer.response(255, 255, stored(master.done())));
                assertArrayEquals(new byte[] {1, (byte) 255, 0, 7}, p.read(4));
                p.write(Peer.response(255, 7, table));
                assertArrayEquals(new byte[] {1, 7, 0, 3}, p.read(4));
                p.write(Peer.response(7, 3, group));
                assertArrayEquals(new byte[] {1, 7, 0, 4}, p.read(4));
                p.write(Peer.response(7, 4, bad));
            }
        });
        ResourceRequest archive = new ResourceRequest(null, null, 7, false, false, false);
        client.updateService = 15;
        client.updateBuild = 1;
        client.updatePort = peer.port();
        client.updateStream = null;
        client.updateRequest = null;
        client.updateRetryAt = 0L;
        client.gameState = 0;
        Resampler.label = "127.0.0.1";
        byte[] got = null;
        long end = System.currentTimeMillis() + 6000;
        while (got == null && System.currentTimeMillis() < end) {
            client.updateServerTick();
            if (archive.groupCache != null) {
                got = archive.getFile(3, 0, (byte) 0);
            }
            Thread.sleep(1);
        }
        assertArrayEquals(file, got);
        assertEquals(11, archive.groupVersions[3]);
        assertNotNull(ResourceLoader.connection);
        assertNull(archive.getFile(4, 0, (byte) 0));
        boolean up = true;
        while (up && System.currentTimeMillis() < end) {
            up = ArchiveDecoder.pumpNetwork(0);
            Thread.sleep(1);
        }
        assertFalse("a bad CRC drops the link", up);
        assertNull(ResourceLoader.connection);
        assertNull(archive.groupCache[4]);
        peer.finish();
    }

    /**
     * 2. Disk cache: the disk worker (RequestQueue) writes a reference table and a 1300-byte group
     * into FileStores over PageBuffer files; a fresh archive over fresh files then reads the table,
     * has the worker scan the group back with its CRC and version checked, and serves the file.
     */
    @Test(timeout = 10000)
    public void groupWrittenToDiskAndReadBack() throws Throwable {
        File dat = dir.newFile("main_file_cache.dat2");
        File idx255 = dir.newFile("main_file_cache.idx255");
        File idx9 = dir.newFile("main_file_cache.idx9");
        byte[] file = filled(1300, 9);
        byte[] group = stored(file);
        byte[] onDisk = new Peer.Out().raw(group).s(21).done();
        byte[] table = stored(index(new int[] {2}, new int[] {crc(group, group.length)}, new int[] {21}));

        PageBuffer data = new PageBuffer(new RandomAccessStream(dat, "rw", 1048576000L), 5200, 0);
        FileStore master = new FileStore(255, data, new PageBuffer(new RandomAccessStream(idx255, "rw", 1048576L), 6000, 0), 1000000);
        FileStore store = new FileStore(9, data, new PageBuffer(new RandomAccessStream(idx9, "rw", 1048576L), 6000, 0), 1000000);
        long end = System.currentTimeMillis() + 6000;
        // a job that fails (no bytes to write) leaves the queue, and the next job starts a worker
        RequestQueue.write(1, null, store, 0);
        drainDiskQueue(end);
        RequestQueue.write(9, table, master, 0);
        RequestQueue.write(2, onDisk, store, 0);
        drainDiskQueue(end);
        data.flush();
        master.index.flush();
        store.index.flush();

        PageBuffer data2 = new PageBuffer(new RandomAccessStream(dat, "rw", 1048576000L), 5200, 0);
        FileStore master2 = new FileStore(255, data2, new PageBuffer(new RandomAccessStream(idx255, "rw", 1048576L), 6000, 0), 1000000);
        FileStore store2 = new FileStore(9, data2, new PageBuffer(new RandomAccessStream(idx9, "rw", 1048576L), 6000, 0), 1000000);
        assertArrayEquals(onDisk, store2.read(2, (short) 0));
        ReferenceData.buffer = new ByteReader(new Peer.Out().b(0).i(0).raw(new byte[8 * 9]).i(crc(table, table.length)).i(77).done());
        ResourceRequest archive = new ResourceRequest(store2, master2, 9, false, false, false);
        ReferenceData.buffer = null;
        assertNotNull("table read from disk", archive.groupCache);
        while (!archive.blockReceived[2] && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("group found on disk with its CRC and version", archive.blockReceived[2]);
        assertArrayEquals(file, archive.getFile(2, 0, (byte) 0));
    }

    private static void drainDiskQueue(long end) throws InterruptedException {
        boolean queued = true;
        while (queued && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            synchronized (RequestQueue.pending) {
                queued = RequestQueue.pending.takeFirstCursor() != null;
            }
        }
    }

    /** The stand-in's RSA private exponent, read from its settings file as data. */
    private static java.math.BigInteger privateKey() throws Exception {
        java.util.Properties settings = new java.util.Properties();
        java.io.FileInputStream in = new java.io.FileInputStream("stubs/server/server.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        return new java.math.BigInteger(settings.getProperty("rsa.private").trim(), 16);
    }

    /** Server side of one login: 14 -> 0, then the login block; returns the session keys. */
    private static int[] serveLogin(Peer p, java.math.BigInteger d) throws Exception {
        assertEquals(14, p.read(1)[0]);
        p.write(new byte[] {0});
        assertEquals(16, p.read(1)[0]);
        java.io.DataInputStream block = new java.io.DataInputStream(new java.io.ByteArrayInputStream(p.read(p.in.readUnsignedShort())));
        assertEquals(86, block.readInt());
        byte[] rsa = new byte[block.readUnsignedShort()];
        block.readFully(rsa);
        byte[] plain = new java.math.BigInteger(rsa).modPow(d, TileSettings.modulus).toByteArray();
        java.io.DataInputStream secret = new java.io.DataInputStream(new java.io.ByteArrayInputStream(plain));
        assertEquals(1, secret.readUnsignedByte());
        secret.readUnsignedByte();
        int[] keys = {secret.readInt(), secret.readInt(), secret.readInt(), secret.readInt()};
        secret.skipBytes(8);
        byte[] password = new byte[secret.available()];
        secret.readFully(password);
        assertEquals("secret\0", new String(password, "ISO-8859-1"));
        // The rest (user name, settings, the 16 archive checksums) is XTEA-keyed; see the report.
        assertTrue(block.available() >= 16 * 4 + "player".length() + 1);
        return keys;
    }

    /**
     * 3. Login: ClientLogic.processLoginState stepped as the loop does, against two in-test
     * connections: handshake 14 -> 0, the login block (RSA part opened with the stand-in's private
     * key, the client's modulus being final), reply 3 giving its failure message and the login
     * screen; reply 2, the 13-byte account block and the first packet (rebuild, 16) logging in:
     * region keys listed, state 25 (loading the region), both opcode ciphers keyed.
     */
    @Test(timeout = 10000)
    public void loginExchange() throws Throwable {
        final java.math.BigInteger d = privateKey();
        ResourceRequest[] archives = new ResourceRequest[16];
        for (int i = 0; i < 16; i++) {
            archives[i] = new ResourceRequest(null, null, i, false, false, false);
            archives[i].checksum = (1000 + i) * -1190064981;
        }
        resetUpdateLink();
        ConfigIndex.frameArchive = archives[0];
        AudioArchive.baseArchive = archives[1];
        ModelArchive.configArchive = archives[2];
        ModelArchive.interfaceArchive = archives[3];
        client.fontArchive = archives[4];
        ChatMessage.CHAT_ICON = archives[5];
        ArchiveLoader2.pendingRequest = archives[6];
        SpriteArchive.modelArchive = archives[7];
        InterfaceArchive.spriteArchive = archives[8];
        MapArchive.textureArchive = archives[9];
        ResourceArchive.binaryArchive = archives[10];
        ObjectArchive.store = archives[11];
        ArchiveStore.archive = archives[12];
        KeyComparator.sharedCache = archives[13];
        ArchiveGroup.groupArchive = archives[14];
        client.soundArchive = archives[15];
        SpriteRegistry.cacheStore = new ModelArchive();
        FileLoader.renderer = new MouseRecorder();
        archives[5].readIndex(stored(new Peer.Out().b(6).i(0).b(1).s(0).done()), (byte) 0);
        Crc32Checksum.primaryText = "player";
        Crc32Checksum.secondaryText = "secret";
        MathUtil.modelLoader = null;
        ResourceArchive.secondaryAudio = null;
        Resampler.label = "127.0.0.1";

        final Peer peer = new Peer();
        final int[][] sessions = new int[2][];
        peer.start(new Peer.Script() {
            public void run(Peer p) throws Exception {
                sessions[0] = serveLogin(p, d);
                p.write(new byte[] {3});
                p.accept();
                sessions[1] = serveLogin(p, d);
                Peer.Out rebuild = new Peer.Out();
                for (int i = 0; i < 16; i++) {
                    rebuild.i(i);
                }
                byte[] body = rebuild.b(0x01).b(0x10).b(0x90).b(0x01).s(0).b(0x80).b(0x80).done();
                p.write(new Peer.Out().b(2).b(0).i(0).b(2).b(0).s(2047 - 1000).b(0).b(16).s(body.length).done());
                p.write(body);
            }
        });
        Item.spareCounter = peer.port() * -169574551;
        for (int attempt = 0; attempt < 2; attempt++) {
            Client.loginStage = 0;
            Client.retryCount = 0;
            client.gameState = 20 * -124925743;
            Crc32Checksum.username = null;
            long end = System.currentTimeMillis() + 4000;
            int stage = 0;
            while (System.currentTimeMillis() < end) {
                ClientLogic.processLoginState((byte) 0);
                stage = Client.loginStage * 638704689;
                if (attempt == 0 ? Crc32Checksum.username != null : client.gameState * -684224463 == 25) {
                    break;
                }
                Thread.sleep(1);
            }
            if (attempt == 0) {
                assertSame(StringTable.text3A, Crc32Checksum.username);
                assertSame(StringTable.text3B, Crc32Checksum.password);
                assertEquals(10, client.gameState * -684224463);
            } else {
                assertEquals(10, stage);
                assertEquals(25, client.gameState * -684224463);
                assertTrue(LoginSettings.loggedIn);
                assertEquals(2, client.accountRank * -624018989);
                assertEquals(1047, Client.localPlayerIndex * -1731449945);
                assertEquals(-1, Client.opcode * -2146869835);
                assertEquals(3152, ModelArchive.baseX * -1719983039);
                assertArrayEquals(new int[] {49 + (49 << 8), 50 + (49 << 8), 49 + (50 << 8), 50 + (50 << 8)}, DataTable.regionIds);
            }
        }
        // The keys sent under RSA seed both opcode ciphers: outbound as sent, inbound each + 50.
        IsaacRandom out = new IsaacRandom(sessions[1].clone());
        int[] inKeys = sessions[1].clone();
        for (int i = 0; i < 4; i++) {
            inKeys[i] += 50;
        }
        IsaacRandom in = new IsaacRandom(inKeys);
        // The first game packet (141: output channels, two shorts) is keyed with the outbound one.
        assertEquals(6, Client.outBuffer.position * 1736753585);
        assertEquals(141, (Client.outBuffer.data[0] - out.next()) & 0xFF);
        Client.inBuffer.data[0] = (byte) (45 + in.next());
        Client.inBuffer.position = 0;
        assertEquals(45, Client.inBuffer.readEncryptedByte((byte) 0));
        Client.outBuffer.position = 0;
        peer.close();
    }

    /** An archive held in memory as the update link leaves it: table read, group 0 arrived. */
    private static ResourceArchive oneGroupArchive(byte[] file) {
        ResourceArchive archive = new ResourceArchive(false, false) {
            int getProgressPercent(int unused) {
                return 100;
            }

            int getCompletion(byte unused) {
                return 100;
            }
        };
        byte[] group = stored(file);
        archive.readIndex(stored(index(new int[] {0}, new int[] {crc(group, group.length)}, new int[] {1})), (byte) 0);
        archive.groupCache[0] = group;
        return archive;
    }

    /** A synth sound: one 440 Hz tone of 500 ms at full volume, one harmonic. */
    private static byte[] tone() {
        Peer.Out out = new Peer.Out();
        out.b(1).i(440).i(440).b(2).s(0).s(0).s(65535).s(0);
        out.b(0).i(0).i(0).b(2).s(0).s(65535).s(65535).s(65535);
        out.b(0).b(0).b(0);
        out.b(100).b(64).b(0).b(0);
        out.b(0).b(0).s(500).s(0).b(0);
        for (int i = 1; i < 10; i++) {
            out.b(0);
        }
        return out.s(0).s(0).done();
    }

    /** An instrument: every key one run on synth sound 0, root key 60, centre pan. */
    private static byte[] instrument() {
        Peer.Out out = new Peer.Out();
        out.b(0).b(1).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0);
        for (int i = 0; i < 128; i++) {
            out.b(0);
        }
        out.b(60);
        for (int i = 1; i < 128; i++) {
            out.b(0);
        }
        return out.b(1).b(63).b(127).b(0).b(0).done();
    }

    /** A packed song: one track, program 0, key 60 on at tick 0, off at tick 100. */
    private static byte[] song() {
        return new Peer.Out()
                .b(6).b(0).b(1).b(7)
                .b(0).b(0).b(100).b(0)
                .b(60).b(0).b(100).b(64).b(0)
                .b(1).s(96)
                .done();
    }

    /**
     * 6. Music as client.java joins it: Song.load from the music archive, MidiPlayer.loadSong
     * with the instrument archive and an ArchiveLoader over the synth sounds, startSequence,
     * then the mixer's pull (mixInto) filling a PCM buffer with non-silent samples.
     */
    @Test(timeout = 10000)
    public void tinySongThroughTheSynth() {
        Config.sampleRate = 22050 * -358259187;
        Config.stereo = false;
        Song song = Song.load(oneGroupArchive(song()), 0, 0);
        assertNotNull(song);
        assertEquals("MThd", new String(song.data, 0, 4));
        MidiPlayer player = new MidiPlayer();
        ArchiveLoader loader = new ArchiveLoader(oneGroupArchive(tone()), oneGroupArchive(new byte[1]));
        assertTrue(player.loadSong(song, oneGroupArchive(instrument()), loader, 22050, 0));
        player.setMasterVolume(256, (byte) 0);
        player.startSequence(song, false, 0);
        int[] pcm = new int[2048];
        player.mixInto(pcm, 0, pcm.length);
        int loud = 0;
        for (int v : pcm) {
            loud = Math.max(loud, Math.abs(v));
        }
        assertTrue("samples are not silent: " + loud, loud > 1000);
        assertTrue("a note stays within the mixer's 24-bit full scale: " + loud, loud < 1 << 23);
    }

    /**
     * 4. A friends list packet (195, u16 length) read by CacheRegistry.processGroupUpdates with an
     * ISAAC-keyed opcode: the list the friends screen shows, online friends sorted first.
     */
    @Test(timeout = 10000)
    public void friendsListPacketFillsTheList() throws Throwable {
        Peer peer = Peer.gameLink();
        IsaacRandom isaac = Peer.keys(7, 8, 9, 10);
        client.friendCount = 0;
        client.worldId = 3 * -1172587151;
        byte[] body = new Peer.Out()
                .b(0).str("alice").str("").s(0).b(1).b(0).str("")
                .b(0).str("bob").str("rob").s(5).b(2).b(2).str("w5").b(0).i(0).str("")
                .done();
        peer.send(new Peer.Out().b(195 + isaac.next()).s(body.length).raw(body).done());
        assertTrue(CacheRegistry.processGroupUpdates(0));
        assertEquals(-1, client.opcode * -2146869835);
        assertEquals(2, client.friendCount * 389772333);
        assertEquals(2, client.friendListState * -2040339769);
        ArchiveLoader2 first = client.friends[0];
        ArchiveLoader2 second = client.friends[1];
        assertEquals("bob", first.name);
        assertEquals("rob", first.previousName);
        assertEquals(5, first.world * -261257351);
        assertEquals(2, first.rank * -366907351);
        assertTrue(first.highlighted);
        assertEquals("alice", second.name);
        assertEquals(0, second.world * -261257351);
        assertFalse(second.highlighted);
        peer.close();
    }

    /**
     * 5. The menu: FileStore.dispatchAction for "walk here" (client side only: the click is kept
     * for the scene), a button (packet 80, component int) and NPC option 1 (170, index short, run
     * byte), the opcodes keyed with the outgoing ISAAC stream.
     */
    @Test
    public void menuActionsWriteTheirPackets() {
        int[] keys = {1, 2, 3, 4};
        BitBuffer out = client.outBuffer;
        out.position = 0;
        out.setKeysWithCount(keys, 0);
        IsaacRandom isaac = new IsaacRandom(keys);
        client.menuMode = 0;
        Client.isSpellSelected = false;
        java.awt.Canvas source = new java.awt.Canvas();
        for (int key : new int[] {java.awt.event.KeyEvent.VK_Q, java.awt.event.KeyEvent.VK_R}) {
            Keyboard.listener.keyPressed(new java.awt.event.KeyEvent(source, java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0, key, 'q'));
        }
        assertFalse("Q and R held are not shift and control", Keyboard.pressedKeys[81] || Keyboard.pressedKeys[82]);
        Keyboard.listener.focusLost(null);
        while (Keyboard.pollQueue((byte) 0)) {
        }
        Keyboard.pressedKeys[82] = true;
        Keyboard.pressedKeys[81] = false;

        FileStore.dispatchAction(300, 250, 23, 0, "Walk here", "", 300, 250, (byte) 0);
        assertEquals(0, out.position * 1736753585);
        assertEquals(300, FileStore.walkX);
        assertEquals(250, FileStore.walkY);
        assertTrue(SceneBuilder.enabled);

        FileStore.dispatchAction(-1, 0x01230004, 24, 0, "Ok", "", 10, 10, (byte) 0);
        FileStore.dispatchAction(40, 41, 2009, 1234, "Talk-to", "Man", 10, 10, (byte) 0);
        Keyboard.pressedKeys[82] = false;
        assertEquals(1 + 4 + 1 + 2 + 1, out.position * 1736753585);
        byte[] d = out.data;
        assertEquals(80, (d[0] - isaac.next()) & 0xFF);
        assertArrayEquals(new byte[] {0x01, 0x23, 0x00, 0x04}, java.util.Arrays.copyOfRange(d, 1, 5));
        assertEquals(170, (d[5] - isaac.next()) & 0xFF);
        assertArrayEquals(new byte[] {0x04, (byte) 0xD2, 1}, java.util.Arrays.copyOfRange(d, 6, 9));
        out.position = 0;
    }
}
