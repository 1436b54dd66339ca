// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static standin.StandInServer.*;

final class Game {
    static final Set<Game> players = Collections.synchronizedSet(new HashSet<>());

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
        int len = World.SERVER_LENGTHS[opcode];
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
            int[] step = Locations.step(this);
            if (step == null) break;
            int dx = step[0], dy = step[1];
            x += dx;
            y += dy;
            // MovingEntity.stepDirection: 0 NW, 1 N, 2 NE, 3 W, 4 E, 5 SW, 6 S, 7 SE
            steps.add(dy > 0 ? 1 + dx : dy < 0 ? 6 + dx : dx < 0 ? 3 : 4);
        }
        String text = chat;
        chat = null;
        int[] st = steps.stream().mapToInt(Integer::intValue).toArray();
        send(World.PLAYER_UPDATE, World.playerUpdate(this, st, false, text));
        Npcs.tick(this);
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
        log("login " + (type == 18 ? "(reconnect) " : "") + "build " + build + " user '" + user + "'" + Worlds.on(s.getLocalPort()));
        if (!user.equalsIgnoreCase(get("account.user", "player")) || !password.equals(get("account.password", "password"))) {
            // 3 is the lowest reply code that ScrollbarSprite.selectCredentials shows a message for
            out.write(getInt("login.refused", 3));
            out.flush();
            return;
        }
        if (SystemJobs.held(user)) return;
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
