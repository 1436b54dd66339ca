// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class World {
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
            if (Hints.command(g, text)) return;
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
