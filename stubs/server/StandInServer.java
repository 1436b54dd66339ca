// STAND-IN, NOT A REBUILT SERVER.
// A plain stand-in game server that lets the client in src/main/java run its jobs on this machine:
// the update service (cache archives), the world list and error reports over HTTP, the login
// exchange and a few game packets after login. It holds only what the client's jobs need, worked out
// from the client's own code: the cache content it serves is plain placeholder data built at start
// (class Content below; font glyphs are drawn from a font of this machine), and every answer is
// computed from what the client sends.
// Start (from the project folder):  java stubs/server/StandInServer.java [settings file]
// Settings: stubs/server/server.properties (when its rsa lines are missing a fresh key pair is written there).

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.*;
import java.util.zip.CRC32;

public class StandInServer {
    static final Properties cfg = new Properties();
    static File cfgFile;

    static String get(String key, String fallback) {
        String v = cfg.getProperty(key);
        return v == null || v.trim().isEmpty() ? fallback : v.trim();
    }

    static int getInt(String key, int fallback) {
        return Integer.parseInt(get(key, Integer.toString(fallback)));
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }

    public static void main(String[] args) throws Exception {
        cfgFile = new File(args.length > 0 ? args[0] : "stubs/server/server.properties");
        if (cfgFile.exists()) {
            try (InputStream in = new FileInputStream(cfgFile)) { cfg.load(in); }
        }
        if (get("rsa.private", null) == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            java.security.KeyPair pair = gen.generateKeyPair();
            cfg.setProperty("rsa.modulus", ((RSAPublicKey) pair.getPublic()).getModulus().toString(16));
            cfg.setProperty("rsa.public", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString(16));
            cfg.setProperty("rsa.private", ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent().toString(16));
            try (OutputStream out = new FileOutputStream(cfgFile)) { cfg.store(out, "stand-in server settings (the rsa.private key stays here)"); }
            log("new RSA key pair written to " + cfgFile);
        }
        log("client key: modulus " + get("rsa.modulus", "") + " exponent " + get("rsa.public", "10001"));
        Cache.build();
        String host = get("address", "127.0.0.1");
        InetAddress bind = InetAddress.getByName(host);
        int port = getInt("port", 43594);
        int updatePort = getInt("update.port", port);
        listen(bind, port);
        if (updatePort != port) {
            listen(bind, updatePort);
        }
        Http.start(bind, getInt("http.port", 80));
        log("game and update service on " + host + ":" + port + (updatePort != port ? " and " + updatePort : ""));
    }

    /** One port takes both services: the first byte a link sends tells them apart (14 login, else update service byte). */
    static void listen(InetAddress bind, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, bind);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    new Thread(() -> handle(s)).start();
                } catch (IOException e) {
                    log("accept: " + e);
                }
            }
        });
        t.start();
    }

    static void handle(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            int first = in.read();
            if (first == 14) {
                Game.login(s, in, out);
            } else if (first == getInt("update.service", 15)) {
                Update.serve(in, out);
            } else {
                log("unknown service byte " + first);
            }
        } catch (EOFException | SocketException e) {
            // the client closed the link
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { s.close(); } catch (IOException e) { }
        }
    }

    static int crc(byte[] data, int off, int len) {
        CRC32 c = new CRC32();
        c.update(data, off, len);
        return (int) c.getValue();
    }

    /** Growable big-endian writer in the byte order the client's ByteReader reads. */
    static final class Buf {
        byte[] d = new byte[64];
        int n;

        Buf b(int v) {
            if (n == d.length) d = Arrays.copyOf(d, n * 2);
            d[n++] = (byte) v;
            return this;
        }
        Buf s(int v) { return b(v >> 8).b(v); }
        Buf m(int v) { return b(v >> 16).b(v >> 8).b(v); }
        Buf i(int v) { return b(v >> 24).b(v >> 16).b(v >> 8).b(v); }
        Buf l(long v) { return i((int) (v >> 32)).i((int) v); }
        Buf str(String t) { for (byte x : t.getBytes(StandardCharsets.ISO_8859_1)) b(x); return b(0); }
        Buf bytes(byte[] x) { for (byte y : x) b(y); return this; }
        /** Unsigned smart as the client's readSmart reads it: one byte below 128, else two bytes + 32768. */
        Buf smart(int v) { return v < 128 ? b(v) : s(v + 32768); }
        byte[] get() { return Arrays.copyOf(d, n); }
    }

    // ------------------------------------------------------------------ cache
    /** The archives served: groups with their files, built by StandInContent, then packed into containers. */
    static final class Cache {
        static final int ARCHIVES = 16;
        static final int VERSION = 1;
        static final TreeMap<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();
        static final Set<Integer> named = new HashSet<>();
        static final Map<Integer, byte[]> containers = new HashMap<>();
        static byte[] master;

        static final class Group {
            int nameHash;
            TreeMap<Integer, byte[]> files = new TreeMap<>();
            TreeMap<Integer, Integer> fileNames = new TreeMap<>();
            byte[] container;
        }

        /** Same hash the client uses for group and file names (TextUtils.stringHash: h*31 + cp1252 byte). */
        static int nameHash(String name) {
            int h = 0;
            for (byte c : name.toLowerCase().getBytes(StandardCharsets.ISO_8859_1)) h = h * 31 + c;
            return h;
        }

        static Group group(int archive, int group) {
            return archives.computeIfAbsent(archive, k -> new TreeMap<>()).computeIfAbsent(group, k -> new Group());
        }

        static void put(int archive, int group, int file, byte[] data) {
            group(archive, group).files.put(file, data);
        }

        /** A named group: the client finds it by its name hash; its file by name too when fileName is given. */
        static int putNamed(int archive, String groupName, String fileName, byte[] data) {
            named.add(archive);
            TreeMap<Integer, Group> groups = archives.computeIfAbsent(archive, k -> new TreeMap<>());
            int h = nameHash(groupName);
            int id = -1;
            for (Map.Entry<Integer, Group> e : groups.entrySet()) if (e.getValue().nameHash == h) id = e.getKey();
            if (id < 0) id = groups.isEmpty() ? 0 : groups.lastKey() + 1;
            Group g = group(archive, id);
            g.nameHash = h;
            int file = g.files.isEmpty() ? 0 : g.files.lastKey() + 1;
            g.files.put(file, data);
            g.fileNames.put(file, nameHash(fileName));
            return id;
        }

        /** Uncompressed container: compression 0, length, data (ResourceArchive.decompressContainer). */
        static byte[] container(byte[] data) {
            return new Buf().b(0).i(data.length).bytes(data).get();
        }

        /** Group payload (ResourceArchive.decodeGroup): one file as is; several files followed by one chunk's delta-coded sizes and a chunk count of 1. */
        static byte[] pack(Group g) {
            if (g.files.isEmpty()) return new byte[0];
            if (g.files.size() == 1) return g.files.firstEntry().getValue();
            Buf b = new Buf();
            for (byte[] f : g.files.values()) b.bytes(f);
            int prev = 0;
            for (byte[] f : g.files.values()) {
                b.i(f.length - prev);
                prev = f.length;
            }
            return b.b(1).get();
        }

        static void build() {
            Content.build();
            Buf m = new Buf();
            for (int a = 0; a < ARCHIVES; a++) {
                TreeMap<Integer, Group> groups = archives.computeIfAbsent(a, k -> new TreeMap<>());
                boolean isNamed = named.contains(a);
                // reference table, format 6 (ResourceArchive.readIndex, ResourceRequest.processResponse)
                Buf t = new Buf().b(6).i(VERSION).b(isNamed ? 1 : 0).s(groups.size());
                int prev = 0;
                for (int id : groups.keySet()) { t.s(id - prev); prev = id; }
                if (isNamed) for (Group g : groups.values()) t.i(g.nameHash);
                for (Map.Entry<Integer, Group> e : groups.entrySet()) {
                    Group g = e.getValue();
                    g.container = container(pack(g));
                    containers.put(a << 16 | e.getKey(), g.container);
                    t.i(crc(g.container, 0, g.container.length));
                }
                for (int i = 0; i < groups.size(); i++) t.i(VERSION);
                for (Group g : groups.values()) t.s(g.files.size());
                for (Group g : groups.values()) {
                    int p = 0;
                    for (int f : g.files.keySet()) { t.s(f - p); p = f; }
                }
                if (isNamed) for (Group g : groups.values()) for (int f : g.files.keySet()) t.i(g.fileNames.getOrDefault(f, 0));
                byte[] table = container(t.get());
                containers.put(255 << 16 | a, table);
                m.i(crc(table, 0, table.length)).i(VERSION);
                log("archive " + a + ": " + groups.size() + " groups");
            }
            // master index: crc and version per archive, read uncompressed at 5 + 8 * archive (ResourceLoader.pumpRequests)
            master = container(m.get());
            containers.put(255 << 16 | 255, master);
        }
    }

    // ------------------------------------------------------------------ update service
    static final class Update {
        /** Greeting: build int after the service byte, one reply byte 0; then 4-byte requests. */
        static void serve(DataInputStream in, OutputStream out) throws IOException {
            int build = in.readInt();
            if (build != getInt("update.build", 1)) {
                log("update service: build " + build + " refused");
                out.write(6);
                out.flush();
                return;
            }
            out.write(0);
            out.flush();
            int xor = 0;
            byte[] req = new byte[4];
            while (true) {
                in.readFully(req);
                int type = req[0] & 255;
                if (type == 0 || type == 1) {
                    int archive = req[1] & 255;
                    int group = (req[2] & 255) << 8 | (req[3] & 255);
                    byte[] c = Cache.containers.get(archive << 16 | group);
                    if (getInt("log.update", 0) != 0) log("update request " + type + ": " + archive + "/" + group);
                    if (c == null) {
                        log("update service: no group " + archive + "/" + group);
                        continue;
                    }
                    send(out, archive, group, c, xor);
                    if (in.available() == 0) out.flush();
                } else if (type == 4) {
                    xor = req[1] & 255;
                } else if (getInt("log.update", 0) != 0) {
                    log("update request " + type);
                }
                // types 2 and 3 (logged in / out) change nothing here
            }
        }

        /** Reply: u8 archive, u16 group, then the container (its compression byte and length complete the
         *  8-byte header); a 0xFF marker byte starts every further 512 bytes of the reply. */
        static void send(OutputStream out, int archive, int group, byte[] c, int xor) throws IOException {
            byte[] body = new byte[3 + c.length];
            body[0] = (byte) archive;
            body[1] = (byte) (group >> 8);
            body[2] = (byte) group;
            System.arraycopy(c, 0, body, 3, c.length);
            int written = 0;
            for (byte x : body) {
                if (written > 0 && written % 512 == 0) {
                    out.write(0xFF ^ xor);
                    written++;
                }
                out.write((x ^ xor) & 255);
                written++;
            }
        }
    }

    // ------------------------------------------------------------------ HTTP: world list, error reports
    static final class Http {
        static void start(InetAddress bind, int port) throws IOException {
            HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 0);
            // world list (CacheFiles.loadIndexFile, read by ObjectArchive.readFrameStrict): int size, then
            // u16 count and per world u16 id, int flags, string host, string activity, u8 location, short players
            http.createContext("/worldlist", ex -> {
                Buf w = new Buf().s(1);
                w.s(getInt("world", 1)).i(getInt("world.flags", 0)).str(get("address", "127.0.0.1"))
                        .str(get("world.activity", "-")).b(getInt("world.location", 0)).s(Game.online());
                byte[] list = w.get();
                byte[] body = new Buf().i(list.length).bytes(list).get();
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream o = ex.getResponseBody()) { o.write(body); }
            });
            // error reports (GameClient.reportError): logged, answered with one byte
            http.createContext("/clienterror.ws", ex -> {
                log("client error: " + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "ISO-8859-1"));
                ex.sendResponseHeaders(200, 1);
                try (OutputStream o = ex.getResponseBody()) { o.write(0); }
            });
            http.start();
            log("HTTP on " + bind.getHostAddress() + ":" + port + " (/worldlist, /clienterror.ws)");
        }
    }

    // ------------------------------------------------------------------ ISAAC, the opcode cipher (IsaacRandom)
    static final class Isaac {
        final int[] rsl = new int[256], mem = new int[256];
        int a, b, c, count;

        Isaac(int[] seed) {
            System.arraycopy(seed, 0, rsl, 0, seed.length);
            int[] x = new int[8];
            Arrays.fill(x, 0x9e3779b9);
            for (int i = 0; i < 4; i++) mix(x);
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < 256; i += 8) {
                    for (int j = 0; j < 8; j++) x[j] += pass == 0 ? rsl[i + j] : mem[i + j];
                    mix(x);
                    System.arraycopy(x, 0, mem, i, 8);
                }
            }
            generate();
            count = 256;
        }

        static void mix(int[] x) {
            x[0] ^= x[1] << 11; x[3] += x[0]; x[1] += x[2];
            x[1] ^= x[2] >>> 2; x[4] += x[1]; x[2] += x[3];
            x[2] ^= x[3] << 8; x[5] += x[2]; x[3] += x[4];
            x[3] ^= x[4] >>> 16; x[6] += x[3]; x[4] += x[5];
            x[4] ^= x[5] << 10; x[7] += x[4]; x[5] += x[6];
            x[5] ^= x[6] >>> 4; x[0] += x[5]; x[6] += x[7];
            x[6] ^= x[7] << 8; x[1] += x[6]; x[7] += x[0];
            x[7] ^= x[0] >>> 9; x[2] += x[7]; x[0] += x[1];
        }

        void generate() {
            b += ++c;
            for (int i = 0; i < 256; i++) {
                int x = mem[i];
                switch (i & 3) {
                    case 0: a ^= a << 13; break;
                    case 1: a ^= a >>> 6; break;
                    case 2: a ^= a << 2; break;
                    default: a ^= a >>> 16;
                }
                a += mem[i + 128 & 255];
                int y = mem[i] = mem[(x & 1020) >> 2] + a + b;
                rsl[i] = b = mem[(y >> 8 & 1020) >> 2] + x;
            }
        }

        int next() {
            if (count-- == 0) {
                generate();
                count = 255;
            }
            return rsl[count];
        }
    }

    // ------------------------------------------------------------------ login and game link
    static final class Game {
        static final Set<Game> players = Collections.synchronizedSet(new HashSet<>());

        static int online() {
            return players.size();
        }

        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final String name;
        Isaac inCipher, outCipher;
        int x, y, tx = -1, ty = -1;
        boolean run;
        String chat;
        final List<String> friends = new ArrayList<>(), ignores = new ArrayList<>();

        /** A game packet: opcode plus the next outbound cipher value, the length its type needs, the payload. */
        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(opcode + outCipher.next() & 255);
            int len = World.SERVER_LENGTHS.get(opcode);
            if (len == -1) out.write(payload.length);
            if (len == -2) { out.write(payload.length >> 8); out.write(payload.length); }
            out.write(payload);
        }

        synchronized void flush() throws IOException {
            out.flush();
        }

        /** Every 600 ms: one step (two when running) toward the walk target, and pending chat. */
        synchronized void tick() throws IOException {
            List<Integer> steps = new ArrayList<>();
            for (int i = 0; i < (run ? 2 : 1) && tx >= 0 && (x != tx || y != ty); i++) {
                int dx = Integer.signum(tx - x), dy = Integer.signum(ty - y);
                x += dx;
                y += dy;
                // MovingEntity.stepDirection: 0 NW, 1 N, 2 NE, 3 W, 4 E, 5 SW, 6 S, 7 SE
                steps.add(dy > 0 ? 1 + dx : dy < 0 ? 6 + dx : dx < 0 ? 3 : 4);
            }
            String text = chat;
            chat = null;
            int[] st = steps.stream().mapToInt(Integer::intValue).toArray();
            send(World.PLAYER_UPDATE, World.playerUpdate(this, st, false, text));
            flush();
        }

        Game(Socket socket, DataInputStream in, OutputStream out, String name) {
            this.socket = socket;
            this.in = in;
            this.out = out;
            this.name = name;
        }

        static String cstring(byte[] d, int[] pos) {
            int start = pos[0];
            while (d[pos[0]] != 0) pos[0]++;
            return new String(d, start, pos[0]++ - start, StandardCharsets.ISO_8859_1);
        }

        /** Undoes the XTEA encipher that the client's ByteReader.decryptXteaChecked runs over the login block. */
        static void xteaDecipher(byte[] d, int start, int end, int[] k) {
            for (int p = start; p + 8 <= end; p += 8) {
                int v0 = (d[p] & 255) << 24 | (d[p + 1] & 255) << 16 | (d[p + 2] & 255) << 8 | d[p + 3] & 255;
                int v1 = (d[p + 4] & 255) << 24 | (d[p + 5] & 255) << 16 | (d[p + 6] & 255) << 8 | d[p + 7] & 255;
                int sum = 0x9e3779b9 * 32;
                for (int r = 0; r < 32; r++) {
                    v1 -= ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
                    sum -= 0x9e3779b9;
                    v0 -= ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
                }
                for (int j = 0; j < 4; j++) {
                    d[p + j] = (byte) (v0 >> 24 - 8 * j);
                    d[p + 4 + j] = (byte) (v1 >> 24 - 8 * j);
                }
            }
        }

        /** ClientLogic.processLoginState: byte 14 (already read), reply 0, then the login block. */
        static void login(Socket s, DataInputStream in, OutputStream out) throws IOException {
            out.write(0);
            out.flush();
            int type = in.readUnsignedByte();
            int length = in.readUnsignedShort();
            byte[] p = new byte[length];
            in.readFully(p);
            int build = (p[0] & 255) << 24 | (p[1] & 255) << 16 | (p[2] & 255) << 8 | p[3] & 255;
            int rsaLength = (p[4] & 255) << 8 | p[5] & 255;
            byte[] rsa = Arrays.copyOfRange(p, 6, 6 + rsaLength);
            byte[] plain = new BigInteger(rsa).modPow(new BigInteger(get("rsa.private", "0"), 16), new BigInteger(get("rsa.modulus", "0"), 16)).toByteArray();
            if (plain[0] != 1) {
                log("login: RSA block does not open with this key (client key must be rsa.modulus / rsa.public)");
                out.write(3);
                out.flush();
                return;
            }
            int[] keys = new int[4];
            for (int i = 0; i < 4; i++) keys[i] = (plain[2 + 4 * i] & 255) << 24 | (plain[3 + 4 * i] & 255) << 16 | (plain[4 + 4 * i] & 255) << 8 | plain[5 + 4 * i] & 255;
            String password = cstring(plain, new int[] {26});
            int secure = 6 + rsaLength;
            xteaDecipher(p, secure, p.length, keys);
            String user = cstring(p, new int[] {secure});
            log("login " + (type == 18 ? "(reconnect) " : "") + "build " + build + " user '" + user + "'");
            if (!user.equalsIgnoreCase(get("account.user", "player")) || !password.equals(get("account.password", "password"))) {
                // 3 is the lowest reply code that ScrollbarSprite.selectCredentials shows a message for
                out.write(getInt("login.refused", 3));
                out.flush();
                return;
            }
            Game g = new Game(s, in, out, user);
            g.inCipher = new Isaac(keys);
            int[] outKeys = keys.clone();
            for (int i = 0; i < 4; i++) outKeys[i] += 50;
            g.outCipher = new Isaac(outKeys);
            players.add(g);
            try {
                g.run();
            } finally {
                players.remove(g);
            }
        }

        /** Login reply 2, the 13 bytes stage 9 reads (no remembered code, rank, flag, player index, zap,
         *  first packet opcode and length), then the first packet stage 10 reads. */
        void run() throws IOException {
            int index = 1;
            byte[] first = World.rebuild();
            out.write(new Buf().b(2).b(0).i(0).b(getInt("account.rank", 0)).b(0).s(index).b(0).b(World.REBUILD).s(first.length).get());
            out.write(first);
            out.flush();
            World.enter(this);
            World.loop(this);
        }
    }

    // ------------------------------------------------------------------ the world after login
    static final class World {
        /** Server packet opcodes and lengths, from the client's handlers in CacheRegistry.processGroupUpdates
         *  (-2: u16 length follows the opcode). */
        static final int REBUILD = 16, ROOT_INTERFACE = 45, PLAYER_UPDATE = 79, LOGOUT = 136,
                FRIENDS_STATE = 58, FRIEND_LIST = 195, IGNORE_LIST = 31, SOUND_EFFECT = 248;
        static final Map<Integer, Integer> SERVER_LENGTHS = Map.of(REBUILD, -2, ROOT_INTERFACE, 2, PLAYER_UPDATE, -2,
                LOGOUT, 0, FRIENDS_STATE, 0, FRIEND_LIST, -2, IGNORE_LIST, -2, SOUND_EFFECT, 5);

        /** Client packet lengths (-1: u8 length, -2: u16 length follows), from the client's
         *  writeEncryptedInt(opcode) calls and what each call writes after it. */
        static final Map<Integer, Integer> CLIENT_LENGTHS = new HashMap<>();
        static {
            int[][] fixed = {{141, 5}, {228, 4}, {198, 2}, {49, 3}, {112, 6}, {101, 4}, {153, 1}, {190, 9}, {58, 0},
                    {25, 0}, {199, 3}, {56, 3}, {218, 3}, {95, 3}, {124, 6}, {84, 0}, {80, 4}};
            for (int[] f : fixed) CLIENT_LENGTHS.put(f[0], f[1]);
            for (int op : new int[] {231, 157, 181, 59, 152, 227, 244, 137, 13, 10, 210, 100, 46, 202, 70, 38}) CLIENT_LENGTHS.put(op, -1);
            CLIENT_LENGTHS.put(57, -2);
            CLIENT_LENGTHS.put(148, -2);
        }
        static final int WALK = 202, WALK_MINIMAP = 70, PUBLIC_CHAT = 210, ADD_FRIEND = 137, REMOVE_FRIEND = 157,
                ADD_IGNORE = 181, REMOVE_IGNORE = 59, BUTTON = 80;

        /** Chunk coordinates of the flat area the player stands in (both axes alike, so the two
         *  coordinate reads of Config.loadMapRegions cannot be taken the wrong way round). */
        static int chunk() {
            return getInt("world.chunk", 400);
        }

        /** Region rebuild, opcode 16 (Config.loadMapRegions(false)): per region four zero key ints
         *  (readIntReversed), then readShortOffset, readUnsignedShortLE, readUnsignedShort,
         *  readUnsignedByteNeg, readUnsignedByteOffset (the last two sent as 0). */
        static byte[] rebuild() {
            int c = chunk();
            Buf b = new Buf();
            for (int rx = (c - 6) / 8; rx <= (c + 6) / 8; rx++)
                for (int rz = (c - 6) / 8; rz <= (c + 6) / 8; rz++)
                    b.i(0).i(0).i(0).i(0);
            b.b(c >> 8).b(c + 128);       // high byte, low byte + 128
            b.b(c).b(c >> 8);             // little-endian
            b.s(0);                       // map key
            b.b(128);                     // 128 - value
            b.b(128);                     // value + 128
            return b.get();
        }

        /** Bits high bit first, as BitBuffer.readBitsA reads them. */
        static final class Bits {
            final Buf buf = new Buf();
            int bit;

            Bits put(int count, int value) {
                for (int i = count - 1; i >= 0; i--) {
                    if ((bit & 7) == 0) buf.b(0);
                    if ((value >> i & 1) != 0) buf.d[buf.n - 1] |= (byte) (0x80 >> (bit & 7));
                    bit++;
                }
                return this;
            }
        }

        /** Player update, opcode 79: the local player's movement (teleport to its tile, one walk step
         *  or two run steps, or none), no other players, the end marker 2047, then its update block
         *  (mask 2: the overhead text, when there is chat to show; mask 8: the appearance, with the teleport). */
        static byte[] playerUpdate(Game g, int[] steps, boolean teleport, String chat) {
            Bits b = new Bits();
            boolean block = chat != null || teleport;
            if (teleport) {
                b.put(1, 1).put(2, 3).put(7, g.y).put(1, 1).put(7, g.x).put(1, block ? 1 : 0).put(2, 0);
            } else if (steps.length > 0) {
                b.put(1, 1).put(2, steps.length);
                for (int d : steps) b.put(3, d);
                b.put(1, block ? 1 : 0);
            } else if (block) {
                b.put(1, 1).put(2, 0);
            } else {
                b.put(1, 0);
            }
            b.put(8, 0).put(11, 2047);
            Buf out = b.buf;
            if (block) out.b((chat != null ? 2 : 0) | (teleport ? 8 : 0));
            if (chat != null) out.str(chat);
            if (teleport) {
                // mask 8, appearance (Player.decodeAppearance), each byte sent + 128: male, no icons,
                // twelve body slots (only slot 4 worn), colour styles 0, no animations, name, combat level, skill
                // total, not hidden
                Buf a = new Buf().b(0).b(-1).b(-1);
                for (int i = 0; i < 12; i++) if (i == 4) a.s(256); else a.b(0);   // slot 4: kit 0 (256 + kit)
                for (int i = 0; i < 5; i++) a.b(0);
                for (int i = 0; i < 7; i++) a.s(65535);
                byte[] app = a.str(g.name).b(3).s(0).b(0).get();
                out.b(app.length);
                for (byte x : app) out.b(x + 128);
            }
            return out.get();
        }

        static void enter(Game g) throws IOException {
            int base = (chunk() - 6) * 8;
            g.x = g.y = Math.max(0, Math.min(103, getInt("world.start", base + 52) - base));
            g.send(REBUILD, rebuild());
            g.send(ROOT_INTERFACE, new byte[] {(byte) (Content.ROOT + 128), (byte) (Content.ROOT >> 8)});
            g.send(PLAYER_UPDATE, playerUpdate(g, new int[0], true, null));
            g.send(FRIENDS_STATE, new byte[0]);
            g.send(FRIEND_LIST, new byte[0]);
            g.flush();
            Thread tick = new Thread(() -> {
                try {
                    while (!g.socket.isClosed()) {
                        Thread.sleep(600);
                        g.tick();
                    }
                } catch (Exception e) {
                    // link gone
                }
            });
            tick.setDaemon(true);
            tick.start();
        }

        /** Reads the client's packets (opcode less the next inbound cipher value, then its length) and
         *  answers walking, public chat and friends / ignore changes. */
        static void loop(Game g) throws IOException {
            while (true) {
                int raw = g.in.read();
                if (raw < 0) return;
                int op = raw - g.inCipher.next() & 255;
                Integer known = CLIENT_LENGTHS.get(op);
                int len = known == null ? 0 : known;
                if (len == -1) len = g.in.readUnsignedByte();
                else if (len == -2) len = g.in.readUnsignedShort();
                if (known == null) log("client packet " + op + " unknown, read as empty");
                else if (getInt("log.packets", 0) != 0 && op != 25) log("client packet " + op + " length " + len);
                byte[] p = new byte[len];
                g.in.readFully(p);
                handle(g, op, p);
            }
        }

        static void handle(Game g, int op, byte[] p) throws IOException {
            int base = (chunk() - 6) * 8;
            if (op == WALK || op == WALK_MINIMAP) {
                // run flag byte, y little-endian, x low byte + 128 then high byte (absolute tiles)
                int y = (p[1] & 255 | (p[2] & 255) << 8) - base;
                int x = ((p[3] - 128) & 255 | (p[4] & 255) << 8) - base;
                synchronized (g) {
                    g.tx = Math.max(1, Math.min(102, x));
                    g.ty = Math.max(1, Math.min(102, y));
                    g.run = p[0] != 0;
                }
                if (getInt("log.packets", 0) != 0) log(g.name + ": walk from " + g.x + "," + g.y + " to " + g.tx + "," + g.ty + " (region tiles)");
                // each walk order is answered with sound effect 0 (ConfigLoader.queueMessage: id, loops, delay)
                g.send(SOUND_EFFECT, new Buf().s(0).b(1).s(0).get());
                g.flush();
            } else if (op == PUBLIC_CHAT) {
                // type, colour, effect, smart length, then the text through the huffman table the
                // stand-in serves (every code 8 bits long in byte order, so the bytes are the text)
                int pos = 3;
                int n = p[pos] & 255;
                if (n < 128) pos++;
                else { n = ((p[pos] & 255) << 8 | p[pos + 1] & 255) - 32768; pos += 2; }
                String text = new String(p, pos, Math.min(n, p.length - pos), "windows-1252");
                synchronized (g) { g.chat = text; }
            } else if (op == BUTTON) {
                int widget = (p[0] & 255) << 24 | (p[1] & 255) << 16 | (p[2] & 255) << 8 | p[3] & 255;
                if (widget == (Content.ROOT << 16 | Content.LOGOUT_BUTTON)) {
                    log(g.name + ": logout");
                    g.send(LOGOUT, new byte[0]);
                    g.flush();
                    g.socket.close();
                }
            } else if (op == ADD_FRIEND || op == REMOVE_FRIEND || op == ADD_IGNORE || op == REMOVE_IGNORE) {
                String name = Game.cstring(p, new int[] {0});
                if (op == ADD_FRIEND) {
                    g.friends.add(name);
                    // renamed 0, name, previous name, world 0 (offline), rank, flags, then a string
                    g.send(FRIEND_LIST, new Buf().b(0).str(name).str("").s(0).b(0).b(0).str("").get());
                } else if (op == ADD_IGNORE) {
                    g.ignores.add(name);
                    g.send(IGNORE_LIST, new Buf().b(0).str(name).str("").str("").get());
                } else if (op == REMOVE_FRIEND) {
                    g.friends.remove(name);
                } else {
                    g.ignores.remove(name);
                }
                g.flush();
                log(g.name + ": " + (op == ADD_FRIEND ? "add friend " : op == REMOVE_FRIEND ? "remove friend " : op == ADD_IGNORE ? "add ignore " : "remove ignore ") + name);
            }
        }
    }

    // ------------------------------------------------------------------ cache content
    /** Placeholder content in the plainest form each of the client's jobs reads. Archive numbers are
     *  the ones SequenceDefinition.advanceLoadingStage opens: 2 config, 3 interfaces, 5 maps, 6 music,
     *  8 sprites, 9 textures, 10 binary, 12 scripts, 13 font metrics. */
    static final class Content {
        static final int SPRITES = 8, FONT_METRICS = 13, BINARY = 10, TEXTURES = 9, CONFIG = 2, INTERFACES = 3, MAPS = 5,
                MUSIC = 6, SOUND_EFFECTS = 15, INSTRUMENTS = 4, SCRIPTS = 12, MODELS = 7;
        /** The interface group the server opens as the game screen's root. */
        static final int ROOT = 0, LOGOUT_BUTTON = 3;

        static void build() {
            fonts();
            titleScreen();
            gameSprites();
            binary();
            textures();
            config();
            interfaces();
            scripts();
            maps();
            music();
            soundEffect();
            instrument();
        }

        /** Sprite file (SoftwareRenderer.decodeImageData): per frame an encoding byte 0 and w*h palette
         *  indices, then the palette (size-1 colours, 3 bytes each), max width, max height, palette
         *  size-1, then per frame x offsets, y offsets, widths, heights, and the frame count last. */
        static byte[] sprite(int[] palette, int[][] size, int[][] offset, byte[][] pixels) {
            Buf b = new Buf();
            int maxW = 0, maxH = 0;
            for (int f = 0; f < size.length; f++) {
                b.b(0).bytes(pixels[f]);
                maxW = Math.max(maxW, offset[f][0] + size[f][0]);
                maxH = Math.max(maxH, offset[f][1] + size[f][1]);
            }
            for (int c : palette) b.m(c);
            b.s(maxW).s(maxH).b(palette.length);
            for (int[] o : offset) b.s(o[0]);
            for (int[] o : offset) b.s(o[1]);
            for (int[] z : size) b.s(z[0]);
            for (int[] z : size) b.s(z[1]);
            return b.s(size.length).get();
        }

        /** A plain placeholder: frames solid-filled with one colour (0 = transparent: frames left empty). */
        static byte[] plain(int frames, int w, int h, int rgb) {
            int[][] size = new int[frames][], offset = new int[frames][];
            byte[][] pixels = new byte[frames][];
            for (int f = 0; f < frames; f++) {
                size[f] = new int[] {w, h};
                offset[f] = new int[] {0, 0};
                pixels[f] = new byte[w * h];
                if (rgb != 0) Arrays.fill(pixels[f], (byte) 1);
            }
            return sprite(new int[] {rgb == 0 ? 1 : rgb}, size, offset, pixels);
        }

        static void sprite(String name, int frames, int w, int h, int rgb) {
            Cache.putNamed(SPRITES, name, "", plain(frames, w, h, rgb));
        }

        /** Fonts: glyph sprites in archive 8 under the font's name and, under the same group and file
         *  ids, the metrics in archive 13 (ArchiveLoader2.loadArchive -> CameraState.loadModelFromStores):
         *  256 advance widths, then the height above the baseline (ModelSource.readMetrics). The glyphs
         *  are drawn at start from a font of this machine; without one they are plain boxes. */
        static void fonts() {
            font("p11_full", java.awt.Font.PLAIN, 11);
            font("p12_full", java.awt.Font.PLAIN, 12);
            font("b12_full", java.awt.Font.BOLD, 12);
        }

        static void font(String name, int style, int px) {
            int ascent = px, descent = px / 4;
            int[] adv = new int[256];
            byte[][] glyphs = new byte[256][];
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4 * px, 2 * px, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setFont(new java.awt.Font("SansSerif", style, px));
                java.awt.FontMetrics fm = g.getFontMetrics();
                ascent = fm.getAscent();
                descent = fm.getDescent();
                for (int c = 0; c < 256; c++) {
                    String ch = c < 32 ? "" : new String(new byte[] {(byte) c}, "windows-1252");
                    adv[c] = Math.min(255, ch.isEmpty() ? 0 : fm.stringWidth(ch));
                    g.setColor(java.awt.Color.BLACK);
                    g.fillRect(0, 0, img.getWidth(), img.getHeight());
                    g.setColor(java.awt.Color.WHITE);
                    g.drawString(ch, 0, ascent);
                    int w = Math.max(1, adv[c]), h = ascent + descent;
                    glyphs[c] = new byte[w * h];
                    for (int y = 0; y < h; y++)
                        for (int x = 0; x < w; x++)
                            if ((img.getRGB(x, y) & 0xFF) > 127) glyphs[c][x + y * w] = 1;
                }
            } catch (Throwable t) {
                for (int c = 0; c < 256; c++) {
                    adv[c] = c <= 32 ? (c == 32 ? px / 3 : 0) : px * 2 / 3;
                    int w = Math.max(1, adv[c]);
                    glyphs[c] = new byte[w * (ascent + descent)];
                    if (c > 32) for (int y = 2; y < ascent; y++) for (int x = 0; x < w - 1; x++) glyphs[c][x + y * w] = 1;
                }
            }
            int[][] size = new int[256][], offset = new int[256][];
            for (int c = 0; c < 256; c++) {
                size[c] = new int[] {Math.max(1, adv[c]), ascent + descent};
                offset[c] = new int[] {0, 0};
            }
            int group = Cache.putNamed(SPRITES, name, "", sprite(new int[] {0xFFFFFF}, size, offset, glyphs));
            Buf m = new Buf();
            for (int c = 0; c < 256; c++) m.b(adv[c]);
            Cache.put(FONT_METRICS, group, 0, m.b(ascent).get());
        }

        /** What MovingEntity.loadTitleScreen and loading stage 60 ask for: title.jpg (a JPEG read by
         *  the AWT toolkit, RasterBuffer(byte[], Component)) in archive 10 and the title sprites. */
        static void titleScreen() {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(765, 503, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(new java.awt.Color(0x1A1A2A));
                g.fillRect(0, 0, 765, 503);
                ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "jpg", jpg);
                Cache.putNamed(BINARY, "title.jpg", "", jpg.toByteArray());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sprite("logo", 1, 200, 40, 0x806020);
            sprite("titlebox", 1, 360, 200, 0x303040);
            sprite("titlebutton", 1, 147, 41, 0x505068);
            // runes: 12 frames that only mask the flame field (CacheFiles.updateWaveform): left empty
            sprite("runes", 12, 64, 64, 0);
            sprite("title_mute", 2, 32, 32, 0x404050);
            sprite("options_radio_buttons,0", 1, 15, 15, 0x606060);
            sprite("options_radio_buttons,2", 1, 15, 15, 0xA0A0A0);
            sprite("sl_back", 1, 765, 503, 0x202028);
            sprite("sl_flags", 8, 30, 15, 0x506070);
            sprite("sl_arrows", 4, 11, 8, 0x808080);
            sprite("sl_stars", 2, 15, 15, 0x808030);
            sprite("sl_button", 1, 100, 25, 0x505068);
        }

        /** Loading stage 80 (SequenceDefinition.advanceLoadingStage). */
        static void gameSprites() {
            sprite("compass", 1, 33, 33, 0x606060);
            sprite("mapedge", 1, 172, 156, 0x202020);
            sprite("mapscene", 4, 15, 15, 0x707070);
            sprite("mapfunction", 4, 15, 15, 0x70A070);
            sprite("hitmarks", 4, 24, 22, 0xA02020);
            sprite("headicons_pk", 4, 24, 24, 0xA0A0A0);
            sprite("headicons_prayer", 8, 24, 24, 0xA0A0A0);
            sprite("headicons_hint", 2, 24, 24, 0xA0A020);
            sprite("mapmarker", 2, 15, 15, 0xA02020);
            sprite("cross", 8, 16, 16, 0xC0C020);
            sprite("mapdots", 5, 4, 4, 0xE0E0E0);
            sprite("scrollbar", 2, 16, 16, 0x505060);
            sprite("mod_icons", 2, 12, 12, 0xC0C0C0);
            mapMask = Cache.putNamed(SPRITES, "mapmask", "", plain(1, 146, 151, 0));
        }

        static int mapMask;

        /** huffman (HuffmanCodec(byte[])): one code length per byte value; all 8 is a complete prefix code. */
        static void binary() {
            byte[] lengths = new byte[256];
            Arrays.fill(lengths, (byte) 8);
            Cache.putNamed(BINARY, "huffman", "", lengths);
        }

        /** Archive 9 group 0 (CameraController): one texture (TextureAnimation): frame offset, looping,
         *  one layer on sprite group 'texture', its colour, scroll mode and step. */
        static void textures() {
            int group = Cache.putNamed(SPRITES, "texture", "", plain(1, 128, 128, 0x607050));
            Cache.put(TEXTURES, 0, 0, new Buf().s(0).b(0).b(1).s(group).i(0x607050).b(0).b(0).get());
        }

        /** Config archive 2. Group 16: player variables (CameraState.getDefinition): each file only the end byte. */
        static void config() {
            for (int id = 0; id < 2000; id++) Cache.put(CONFIG, 16, id, new byte[] {0});
            // group 3: kits (ModelDefinition.decode, counted by ModelDefinition.init): kit 0, body part 2
            // (opcode 1), one model (opcode 2: count, model ids), the body the appearance block wears
            Cache.put(CONFIG, 3, 0, new Buf().b(1).b(2).b(2).b(1).s(0).b(0).get());
            // group 10 (counted by ByteReader.initStatics) must exist for the count taken at loading stage 70;
            // it holds one empty definition (only the end opcode 0), as a group without files is never found
            // complete in the disk cache
            Cache.put(CONFIG, 10, 0, new byte[1]);
            Cache.put(MODELS, 0, 0, box(-24, 24, 0, 120, -16, 16, 43 << 10 | 6 << 7 | 70));
            // group 1: floor underlays (MathUtil.getFloor): opcode 1 and a 3-byte colour, then 0
            Cache.put(CONFIG, 1, 0, new Buf().b(1).m(0x507038).b(0).get());
            Cache.put(CONFIG, 1, 1, new Buf().b(1).m(0x806040).b(0).get());
        }

        /** Legacy layer component (ObjectDefinition2.readLegacy, type 0): type, button type, content
         *  type, x, y, width, height, opacity, parent (65535: none), hover sibling, no script
         *  conditions, no script instructions, scroll height, hidden. */
        static byte[] layer(int contentType, int x, int y, int w, int h, int parent) {
            return new Buf().b(0).b(0).s(contentType).s(x).s(y).s(w).s(h).b(0).s(parent).s(65535).b(0).b(0).s(0).b(0).get();
        }

        /** A box model (Model(byte[]): per vertex a flags byte (x, y, z deltas present), per face kind 1
         *  (three index deltas), the index deltas, the face colours (16-bit HSL), the x, y and z deltas as
         *  signed smarts, then the 18-byte trailer of counts and lengths). Up is negative y. */
        static byte[] box(int x0, int x1, int h0, int h1, int z0, int z1, int hsl) {
            int[][] v = new int[8][];
            for (int i = 0; i < 8; i++) v[i] = new int[] {(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? -h0 : -h1, (i & 4) == 0 ? z0 : z1};
            int[][] faces = {{0, 1, 3}, {0, 3, 2}, {4, 6, 7}, {4, 7, 5}, {0, 4, 5}, {0, 5, 1},
                    {2, 3, 7}, {2, 7, 6}, {0, 2, 6}, {0, 6, 4}, {1, 5, 7}, {1, 7, 3}};
            Buf flags = new Buf(), kinds = new Buf(), index = new Buf(), colours = new Buf(), xs = new Buf(), ys = new Buf(), zs = new Buf();
            int[] last = new int[3];
            Buf[] axis = {xs, ys, zs};
            for (int[] p : v) {
                flags.b(7);
                for (int a = 0; a < 3; a++) { smart(axis[a], p[a] - last[a]); last[a] = p[a]; }
            }
            int prev = 0;
            for (int[] f : faces) {
                kinds.b(1);
                smart(index, f[0] - prev);
                smart(index, f[1] - f[0]);
                smart(index, f[2] - f[1]);
                prev = f[2];
                colours.s(hsl);
            }
            byte[] x = xs.get(), y = ys.get(), z = zs.get(), ix = index.get();
            return new Buf().bytes(flags.get()).bytes(kinds.get()).bytes(ix).bytes(colours.get()).bytes(x).bytes(y).bytes(z)
                    .s(8).s(faces.length).b(0).b(0).b(0).b(0).b(0).b(0).s(x.length).s(y.length).s(z.length).s(ix.length).get();
        }

        /** Signed smart (Model.smart): one byte value + 64 for -64..63, else two bytes value + 49152. */
        static void smart(Buf b, int value) {
            if (value >= -64 && value < 64) b.b(value + 64);
            else b.s(value + 49152);
        }

        /** The root interface of the game screen: a full-size layer holding the 3D view (content type
         *  1337, at the view size SceneBuilder.initRegion sets up) and the minimap (1338). */
        static void interfaces() {
            Cache.put(INTERFACES, ROOT, 0, layer(0, 0, 0, 765, 503, 65535));
            Cache.put(INTERFACES, ROOT, 1, layer(1337, 4, 4, 512, 334, 0));
            // the minimap: a sprite component (type 5: sprite, angle, tiled, transparency, outline, shadow,
            // flips) whose sprite's transparent pixels are the area SceneDrawer.drawMinimap fills
            Cache.put(INTERFACES, ROOT, 2, modern(5, 1338, 550, 4, 146, 151,
                    new Buf().i(mapMask).s(0).b(0).b(0).b(0).i(0).b(0).b(0).get(), -1));
            // a filled rectangle (type 3: filled flag, colour, three more colours) with button type 1
            // and its menu text: clicking it sends the button packet the server answers with logout
            Cache.put(INTERFACES, ROOT, CHAT_INPUT, chatInput());
            Cache.put(INTERFACES, ROOT, CHAT_LINE, chatLine());
            Cache.put(INTERFACES, ROOT, LOGOUT_BUTTON, new Buf().b(3).b(1).s(0).s(580).s(460).s(120).s(30).b(0).s(0).s(65535)
                    .b(0).b(0).b(1).i(0x604020).i(0x806030).i(0x604020).i(0x806030).str("Logout").get());
        }

        /** The chat input line (ObjectDefinition2.readModern, type 4 text, font 1 = p12_full): yellow, empty;
         *  its key listener (the thirteenth handler) runs script 0 with the typed key's code and character. */
        static final int CHAT_INPUT = 4;

        static byte[] chatInput() {
            return modern(4, 0, 8, 344, 500, 16, new Buf().s(1).str("").b(0).b(0).b(0).b(1).i(0xffff00).get(), 12);
        }

        /** The line under it showing the newest public chat message (script 1 as its load handler). */
        static final int CHAT_LINE = 5;

        static byte[] chatLine() {
            return modern(4, 0, 8, 362, 500, 16, new Buf().s(1).str("").b(0).b(0).b(0).b(1).i(0xffffff).get(), 0);
        }

        /** A modern component (ObjectDefinition2.readModern) under component 0: header, the block of its
         *  type, no flags, options or other fields, and one handler: 12 the key listener (script 0 with the
         *  key's code and character), 0 the load handler (script 1), -1 none. */
        static byte[] modern(int type, int contentType, int x, int y, int w, int h, byte[] typeBlock, int handlerAt) {
            Buf b = new Buf().b(255).b(type).s(contentType).s(x).s(y).s(w).s(h).b(0).b(0).b(0).b(0).s(0).b(0);
            b.bytes(typeBlock).m(0).str("").b(0).b(0).b(0).b(0).str("");
            for (int handler = 0; handler < 18; handler++) {
                if (handler == 12 && handlerAt == 12) b.b(3).b(0).i(0).b(0).i(-2147483640).b(0).i(-2147483639);
                else if (handler == 0 && handlerAt == 0) b.b(1).b(0).i(1);
                else b.b(0);
            }
            return b.b(0).b(0).b(0).get();
        }

        /** Script 0 (ConfigLoader.loadDefinition: name, u16 opcode + operand each, then count, locals and
         *  arguments; int arguments: key code, key character): Enter sends the line as public chat
         *  (opcode 5008, type 0) and clears it; a line "/f name", "/r name", "/i name" or "/u name" adds or
         *  removes a friend or an ignored name instead (opcodes 3605-3608); Backspace takes the last
         *  character off, any other printable character is added (2602 get text, 4112 append, 4117 length,
         *  4118 substring, 4107 compare, 2112 set text). A jump at pc goes to pc + operand + 1. */
        static void scripts() {
            Object[] prog = {
                    33, 1, 0, 10, 8, "enter",
                    33, 1, 0, 8, 8, "back",
                    33, 1, 0, 32, 9, "end",
                    0, CHAT_INPUT, 2602, 0, 33, 1, 4112, 0, 0, CHAT_INPUT, 2112, 0, 21, 0,
                    "enter:", 0, CHAT_INPUT, 2602, 0, 36, 0, 35, 0, 4117, 0, 0, 3, 9, "short",
                    35, 0, 0, 0, 0, 2, 4118, 0, 36, 1,
                    35, 1, 3, "/f", 4107, 0, 0, 0, 8, "addfriend",
                    35, 1, 3, "/r", 4107, 0, 0, 0, 8, "delfriend",
                    35, 1, 3, "/i", 4107, 0, 0, 0, 8, "addignore",
                    35, 1, 3, "/u", 4107, 0, 0, 0, 8, "delignore",
                    6, "chat",
                    "addfriend:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3605, 0, 6, "clear",
                    "delfriend:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3606, 0, 6, "clear",
                    "addignore:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3607, 0, 6, "clear",
                    "delignore:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3608, 0, 6, "clear",
                    "short:", 35, 0, 4117, 0, 0, 0, 8, "end",
                    "chat:", 0, 0, 35, 0, 5008, 0,
                    "clear:", 3, "", 0, CHAT_INPUT, 2112, 0, 21, 0,
                    "back:", 0, CHAT_INPUT, 2602, 0, 36, 0, 35, 0, 4117, 0, 0, 0, 8, "end",
                    35, 0, 0, 0, 35, 0, 4117, 0, 0, 1, 4001, 0, 4118, 0, 0, CHAT_INPUT, 2112, 0, 21, 0,
                    "end:", 21, 0};
            Cache.put(SCRIPTS, 0, 0, assemble(prog, 2, 2, 2));
            // script 1, run on every layout pass of the chat line (its load handler): when there is a public
            // message (5017 count of type 2), the newest one (5003 type 2, index 0: name, prefix, text) as "name: text"
            Object[] show = {
                    0, 2, 5017, 0, 0, 0, 8, "none",
                    0, 2, 0, 0, 5003, 0, 34, 0, 34, 0, 36, 2, 36, 1, 36, 0,
                    35, 0, 3, ": ", 4101, 0, 35, 2, 4101, 0, 0, CHAT_LINE, 2112, 0,
                    "none:", 21, 0};
            Cache.put(SCRIPTS, 1, 0, assemble(show, 1, 3, 0));
        }

        /** Script file from (opcode, operand) pairs and "label:" marks; a String operand of a jump is a label. */
        static byte[] assemble(Object[] prog, int intLocals, int stringLocals, int intArgs) {
            Map<String, Integer> labels = new HashMap<>();
            List<Object[]> ins = new ArrayList<>();
            for (int i = 0; i < prog.length; ) {
                if (prog[i] instanceof String) { labels.put(((String) prog[i]).replace(":", ""), ins.size()); i++; continue; }
                ins.add(new Object[] {prog[i], prog[i + 1]});
                i += 2;
            }
            Buf b = new Buf().b(0);
            for (int pc = 0; pc < ins.size(); pc++) {
                int op = (Integer) ins.get(pc)[0];
                Object arg = ins.get(pc)[1];
                b.s(op);
                if (op == 3) b.str((String) arg);
                else if (arg instanceof String) b.i(labels.get(arg) - pc - 1);
                else if (op < 100 && op != 21 && op != 38 && op != 39) b.i((Integer) arg);
                else b.b((Integer) arg);
            }
            return b.i(ins.size()).s(intLocals).s(stringLocals).s(intArgs).s(0).get();
        }

        /** The title song 'scape main' (asked for by MovingEntity.loadTitleScreen) in the compact form
         *  Song(ByteReader) reads: one track of status codes (0 note on, 1 note off, 7 end of track),
         *  one delta time per code as a variable-length number, then the sections the codes draw from:
         *  note numbers (running deltas), note-on velocities, note-off velocities; last the track count
         *  and the time division. Three notes of half a second (C, E, G). */
        static void music() {
            int[] notes = {60, 64, 67};
            Buf codes = new Buf(), deltas = new Buf(), keys = new Buf(), on = new Buf(), off = new Buf();
            int lastKey = 0;
            for (int i = 0; i < notes.length; i++) {
                codes.b(0).b(1);
                deltas.b(0).b(0x83).b(0x60); // 0, then 480 ticks
                keys.b(notes[i] - lastKey).b(0);
                lastKey = notes[i];
                on.b(i == 0 ? 100 : 0);
                off.b(i == 0 ? 64 : 0);
            }
            codes.b(7);
            deltas.b(0);
            Buf song = new Buf().bytes(codes.get()).bytes(deltas.get()).bytes(keys.get()).bytes(on.get()).bytes(off.get());
            Cache.putNamed(MUSIC, "scape main", "", song.b(1).s(480).get());
        }

        /** Sound effect 0 (SoundMixer(ByteReader)): ten instrument slots, the first a 440 Hz sine
         *  (SoundTrack.decode: pitch and volume envelopes as waveform, start, end, segments of
         *  duration and level; no vibrato or sweep pairs; one harmonic; no reverb; 500 ms; offset 0;
         *  no filter), the other nine empty, then the loop start and end. */
        static void soundEffect() {
            Buf b = new Buf();
            b.b(2).i(440).i(440).b(2).s(0).s(0).s(65535).s(0);
            b.b(0).i(0).i(0).b(4).s(0).s(0).s(3000).s(65535).s(50000).s(65535).s(65535).s(0);
            b.b(0).b(0).b(0);
            b.b(80).b(64).b(0).b(0);           // harmonic: volume 80, pitch offset 0 (64 - 64), delay 0; end
            b.b(0).b(0).s(500).s(0).b(0);
            for (int i = 1; i < 10; i++) b.b(0);
            Cache.put(SOUND_EFFECTS, 0, 0, b.s(0).s(0).get());
        }

        /** Instrument 0 (AnimFrameSet(byte[]), read by MidiPlayer.loadSong through getFileInSingleGroup:
         *  archive 4, one group, file = program): no run tables (each list ends at once with 0, one
         *  cut-off byte 0 = none, one pan byte 0 = centre), one sample group with no envelopes, no
         *  anchors, per key a root of 69 semitones (A, the sound effect's 440 Hz), every key on sample
         *  reference 1 (= sound effect 0, loaded by ArchiveLoader.loadIndexed), key volume and patch
         *  volume, then the group's remaining counts 0. */
        static void instrument() {
            Buf b = new Buf().b(0).b(0).b(0).b(0).b(0);
            b.b(0).b(0);                       // group 0: no mask, no data
            b.b(0).b(0);                       // no anchors
            b.b(0);                            // run list 5 ends
            for (int i = 0; i < 128; i++) b.b(0);
            for (int i = 0; i < 128; i++) b.b(i == 0 ? 69 : 0);
            b.b(1);                            // sample reference for all keys
            b.b(63).b(63);                     // key volume 64, patch volume 64
            b.b(0).b(0);                       // group 0: count 0, offset 0
            Cache.put(INSTRUMENTS, 0, 0, b.get());
        }

        /** The regions around World.chunk(): m<x>_<y> terrain (Clock.readMapSquare, planes 0-3, x, y:
         *  plane 0 tiles carry underlay 1 or 2 (codes 82, 83; squares of 8 by 8 tiles, so that moving shows) and height 0 (code 1), upper planes only the end
         *  code 0) and l<x>_<y> locations (no location: the end of the list). */
        static void maps() {
            int c = World.chunk();
            Buf m = new Buf();
            for (int plane = 0; plane < 4; plane++)
                for (int t = 0; t < 64 * 64; t++)
                    if (plane == 0) m.b(82 + ((t >> 9) + (t >> 3) & 1)).b(1).b(0); // 8x8 squares of floors 0 and 1
                    else m.b(0);
            byte[] terrain = m.get();
            for (int rx = (c - 6) / 8; rx <= (c + 6) / 8; rx++)
                for (int rz = (c - 6) / 8; rz <= (c + 6) / 8; rz++) {
                    Cache.putNamed(MAPS, "m" + rx + "_" + rz, "", terrain);
                    Cache.putNamed(MAPS, "l" + rx + "_" + rz, "", new byte[] {0});
                }
        }
    }
}
