// STAND-IN, NOT A REBUILT SERVER.
// A plain stand-in game server that lets the client in src/main/java run its jobs on this machine:
// the update service (cache archives), the world list and error reports over HTTP, the login
// exchange and a few game packets after login. It holds only what the client's jobs need, worked out
// from the client's own code: the cache content it serves is blank placeholder data built at start
// (class Content below), and every answer is computed from what the client sends.
// Start (from the project folder):  java stubs/server/StandInServer.java
// Settings: stubs/server/server.properties (made on first start with a fresh RSA key pair).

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
                    if (c == null) {
                        log("update service: no group " + archive + "/" + group);
                        continue;
                    }
                    send(out, archive, group, c, xor);
                    if (in.available() == 0) out.flush();
                } else if (type == 4) {
                    xor = req[1] & 255;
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

        /** The inverse of the client's ByteReader.encryptXtea (which runs the deciphering rounds). */
        static void xteaEncipher(byte[] d, int start, int end, int[] k) {
            for (int p = start; p + 8 <= end; p += 8) {
                int v0 = (d[p] & 255) << 24 | (d[p + 1] & 255) << 16 | (d[p + 2] & 255) << 8 | d[p + 3] & 255;
                int v1 = (d[p + 4] & 255) << 24 | (d[p + 5] & 255) << 16 | (d[p + 6] & 255) << 8 | d[p + 7] & 255;
                int sum = 0;
                for (int r = 0; r < 32; r++) {
                    v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + k[sum & 3]);
                    sum += 0x9e3779b9;
                    v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + k[sum >>> 11 & 3]);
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
            xteaEncipher(p, secure, p.length, keys);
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
            out.write(new Buf().b(2).b(0).i(0).b(getInt("account.rank", 0)).b(0).s(index).b(0).b(16).s(first.length).get());
            out.write(first);
            out.flush();
            World.enter(this);
            World.loop(this);
        }
    }

    // ------------------------------------------------------------------ the world after login
    static final class World {
        /** Chunk coordinates of the flat area the player stands in (both axes alike, so the two
         *  coordinate reads of Config.loadMapRegions cannot be taken the wrong way round). */
        static int chunk() {
            return getInt("world.chunk", 400);
        }

        /** Region rebuild, opcode 16 (Config.loadMapRegions(false)): per region four zero key ints
         *  (readIntReversed), then readShortOffset, readUnsignedShortLE, readUnsignedShort,
         *  readUnsignedByteNeg, readUnsignedByteOffset. */
        static byte[] rebuild() {
            int c = chunk();
            Buf b = new Buf();
            for (int rx = (c - 6) / 8; rx <= (c + 6) / 8; rx++)
                for (int rz = (c - 6) / 8; rz <= (c + 6) / 8; rz++)
                    b.i(0).i(0).i(0).i(0);
            b.b(c >> 8).b(c + 128);       // short, low byte + 128
            b.b(c).b(c >> 8);             // little-endian short
            b.s(0);                       // map key
            b.b(0);                       // 0 negated
            b.b(128);                     // 0 + 128
            return b.get();
        }

        static void enter(Game g) throws IOException {
        }

        /** Reads what the client sends; the client's packets have no length table a server could
         *  read, so the link is only kept open and drained. */
        static void loop(Game g) throws IOException {
            byte[] buf = new byte[4096];
            while (g.in.read(buf) >= 0) {
            }
        }
    }

    // ------------------------------------------------------------------ cache content
    static final class Content {
        static void build() {
        }
    }
}
