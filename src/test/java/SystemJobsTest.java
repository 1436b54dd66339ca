import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.zip.CRC32;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The system jobs through the client's own code, the test playing the game server (Peer): the server's
 * camera, the reflection check, logging out and a dropped link, and the title screen reached from a
 * served cache.
 */
public class SystemJobsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    Peer peer;
    IsaacRandom isaac;

    @BeforeClass
    public static void headless() {
        JobsTest.headless();
    }

    /** A game link as after login: the client's end in NetworkHandle, both ciphers keyed. */
    @Before
    public void link() throws Exception {
        peer = Peer.gameLink();
        isaac = Peer.keys(3, 1, 4, 1);
        client.gameState = 30 * -124925743;
    }

    @After
    public void unlink() throws Throwable {
        if (NetworkHandle.connection != null) {
            NetworkHandle.connection.close(0);
            NetworkHandle.connection = null;
        }
        peer.finish();
    }

    /** Sends one server packet (a var-short one when sized) and has the client's packet reader take it. */
    private boolean serve(int opcode, boolean sized, byte[] body) throws Exception {
        Peer.Out out = new Peer.Out().b(opcode + isaac.next());
        peer.send((sized ? out.s(body.length) : out).raw(body).done());
        return CacheRegistry.processGroupUpdates(0);
    }

    /**
     * 182 puts the camera at a tile and height, 131 turns it to look at another tile (both at once:
     * proportional step 100), 49 shakes it as the tick counts on; the scene is then drawn from there
     * (SceneDrawer.setCamera) until 155 gives the camera back to the orbit round the player.
     */
    @Test(timeout = 10000)
    public void cameraPacketsMoveTheCamera() throws Exception {
        assertTrue(serve(182, false, new Peer.Out().b(10).b(12).s(300).b(0).b(100).done()));
        assertTrue(serve(131, false, new Peer.Out().b(13).b(12).s(0).b(0).b(100).done()));
        SceneDrawer.setCamera();
        assertEquals(10 * 128 + 64, SceneDrawer.cameraX);
        assertEquals(12 * 128 + 64, SceneDrawer.cameraZ);
        assertEquals(-300, SceneDrawer.cameraY);
        // looking along +x: three quarters of a turn, yaw 1537 of 2048 as the client rounds it
        assertEquals(1537, TextUtil.instanceCount * 167182419 & 2047);
        assertEquals(LightingData.sinTable[1537], SceneDrawer.yawSin);
        // 49 shakes the yaw (kind 3) by sin(ticks * frequency / 100) * amplitude: one tick on, 84
        assertTrue(serve(49, false, new Peer.Out().b(3).b(0).b(100).b(100).done()));
        client.shakeCycles[3]++;
        SceneDrawer.setCamera();
        assertEquals(LightingData.sinTable[1537 + 84], SceneDrawer.yawSin);
        assertTrue(serve(155, false, new byte[0]));
        CameraFocus.focusX = 40 * 128 * 664454781;
        SceneDrawer.setCamera();
        assertNotEquals(10 * 128 + 64, SceneDrawer.cameraX);
    }

    /**
     * 124 asks for a static field's value, a method's modifiers and a class that is not there; the
     * reply the tick sends (FrameThrottle.writeFieldValues) holds the check's id, per entry status 0
     * and the int, or the failure code, then the CRC-32 of it all.
     */
    @Test(timeout = 10000)
    public void reflectionCheckIsAnswered() throws Exception {
        SceneDrawer.cameraX = 4321;
        byte[] request = new Peer.Out().b(3).i(77001)
                .b(0).str("SceneDrawer").str("cameraX")
                .b(4).str("SoftwareRenderer").str("readReflectionTable").b(3).str("ByteReader").str("I").str("I").str("void")
                .b(0).str("NoSuchClass").str("x").done();
        assertTrue(serve(124, true, request));
        ByteReader reply = new ByteReader(100);
        FrameThrottle.writeFieldValues(reply, 0);
        int length = reply.position * 1736753585;
        byte[] expected = new Peer.Out().i(77001).b(0).i(4321).b(0).i(9).b(-1).done();
        CRC32 crc = new CRC32();
        crc.update(expected);
        assertArrayEquals(new Peer.Out().raw(expected).i((int) crc.getValue()).done(), java.util.Arrays.copyOf(reply.data, length));
        assertNull(ReflectBridge.cache.takeFirst());
    }

    /** 136 logs out to the title screen (state 10), closing the link. */
    @Test(timeout = 10000)
    public void logoutPacketReturnsToTheTitle() throws Exception {
        assertFalse(serve(136, false, new byte[0]));
        assertEquals(10, client.gameState * -684224463);
        assertNull(NetworkHandle.connection);
    }

    /**
     * A link that brings nothing for 750 ticks (the server dropped it) is given up by the tick: the
     * connection-lost state 40, whose login (ClientLogic) is the reconnect one.
     */
    @Test(timeout = 10000)
    public void droppedLinkEntersTheReconnectState() throws Exception {
        peer.socket.close();
        if (FileLoader.renderer == null) {
            FileLoader.renderer = new MouseRecorder();
        }
        client.idleCooldown = 0;
        client.ticksSinceReceive = 750 * 634560661;
        ModelRenderable.processClientTick(0);
        assertEquals(40, client.gameState * -684224463);
        assertEquals(0, Client.loginStage * 638704689);
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /**
     * The title screen job: loading stages 0 to 140 (SequenceDefinition.advanceLoadingStage) with the
     * update link pumped as the loop does (client.updateServerTick), from the cache the stand-in
     * serves (stubs/server, compiled and started here on free ports), end at the login box, state 10,
     * with the fonts, title sprites, config and textures loaded.
     */
    @Test(timeout = 60000)
    public void titleScreenLoadsFromTheServedCache() throws Exception {
        File classes = dir.newFolder();
        java.util.List<String> args = new java.util.ArrayList<String>(java.util.Arrays.asList("-nowarn", "-d", classes.getPath()));
        for (File source : new File("stubs/server").listFiles()) {
            if (source.getName().endsWith(".java")) {
                args.add(source.getPath());
            }
        }
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream("stubs/server/server.properties");
        settings.load(in);
        in.close();
        int port = freePort();
        settings.setProperty("port", "" + port);
        settings.setProperty("http.port", "" + freePort());
        File file = dir.newFile();
        FileOutputStream out = new FileOutputStream(file);
        settings.store(out, null);
        out.close();
        new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("standin.StandInServer")
                .getMethod("main", String[].class).invoke(null, (Object) new String[] {file.getPath()});

        JobsTest.resetUpdateLink();
        client.updateService = 15;
        client.updateBuild = 1;
        client.updatePort = port;
        client.updateStream = null;
        client.updateRetryAt = 0L;
        Resampler.label = "127.0.0.1";
        client.gameState = 0;
        client.loadingStage = 0;
        long end = System.currentTimeMillis() + 50000;
        while (client.gameState * -684224463 != 10 && System.currentTimeMillis() < end) {
            client.updateServerTick();
            SequenceDefinition.advanceLoadingStage(0);
            Thread.sleep(1);
        }
        assertEquals(Crc32Checksum.statusText, 10, client.gameState * -684224463);
        assertNotNull(GameLoader.boldFont12);
        assertTrue(ResourceArchive.binaryArchive.hasFileByNames("title.jpg", "", (byte) 0));
        assertNotNull(SettingsConstants.cache);
        assertNotNull(client.cross);
    }
}
