// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class World {
    /** Server packet opcodes the stand-in sends (handlers in CacheRegistry.processGroupUpdates). */
    static final int REBUILD = 16, ROOT_INTERFACE = 45, PLAYER_UPDATE = 79, LOGOUT = 136,
            FRIENDS_STATE = 58, FRIEND_LIST = 195, IGNORE_LIST = 31, SOUND_EFFECT = 248, GAME_MESSAGE = 78;
    /** Server packet lengths by opcode, a copy of the client's Protocol.packetLengths (-2: u16 length
     *  follows the opcode, -1: u8 length), so that Game.send takes any opcode the client handles. */
    static final int[] SERVER_LENGTHS = new int[256];
    static {
        int[] opcodeAndLength = {
                4, 3, 5, 4, 14, 6, 16, -2, 20, -2, 24, 2, 26, 20, 28, 0,
                31, -2, 33, 4, 37, 10, 38, -2, 45, 2, 47, 6, 49, 4, 51, 10,
                54, 2, 58, 0, 60, -2, 61, 2, 63, 5, 65, -2, 67, 0, 78, -2, 79, -2,
                80, 8, 89, 2, 95, 5, 99, -2, 101, 14, 104, -2, 105, 6, 106, 1,
                107, 8, 111, 6, 113, 7, 115, 1, 117, -2, 120, 5, 124, -2, 131, 6,
                133, -2, 135, 2, 136, 0, 139, 0, 142, 8, 144, 2, 145, 6, 153, -2,
                154, -2, 155, 0, 159, 12, 160, 5, 161, 1, 167, 6, 172, 4, 173, 0,
                174, 6, 175, 6, 177, -2, 181, 4, 182, 6, 186, 2, 188, 28, 190, 3,
                193, 7, 195, -2, 196, 0, 197, 6, 198, -2, 225, -2, 230, -2, 231, 2,
                233, -2, 234, 0, 235, -2, 239, 6, 242, -2, 244, 3, 245, 15, 248, 5,
                250, 2, 252, -2};
        for (int i = 0; i < opcodeAndLength.length; i += 2) SERVER_LENGTHS[opcodeAndLength[i]] = opcodeAndLength[i + 1];
    }
    /** Client packets the stand-in answers (all 81 with their lengths and fields: ClientPackets). */
    static final int WALK = 202, WALK_MINIMAP = 70, PUBLIC_CHAT = 210, ADD_FRIEND = 137, REMOVE_FRIEND = 157,
            ADD_IGNORE = 181, REMOVE_IGNORE = 59, BUTTON = 80, COMMAND = 231, KEEP_ALIVE = 25;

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

    /** Player update, opcode 79: written by Players.update (the local player and the others). */
    static byte[] playerUpdate(Game g, int[] steps, boolean teleport, String chat) {
        return Players.update(g, steps, teleport, chat);
    }

    static void enter(Game g) throws IOException {
        int base = (chunk() - 6) * 8;
        g.x = g.y = Math.max(0, Math.min(103, getInt("world.start", base + 52) - base));
        SystemJobs.place(g);
        g.send(REBUILD, rebuild());
        Social.login(g);
        g.send(ROOT_INTERFACE, new byte[] {(byte) (Content.ROOT + 128), (byte) (Content.ROOT >> 8)});
        g.send(PLAYER_UPDATE, playerUpdate(g, new int[0], true, null));
        Players.enter(g);
        g.send(FRIENDS_STATE, new byte[0]);
        g.send(FRIEND_LIST, new byte[0]);
        Panels.enter(g);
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

    /** Reads the client's packets (opcode less the next inbound cipher value, then the length that
     *  ClientPackets gives), logs each by name with its fields (log.packets=1; not the keep-alive) and
     *  hands it to handle. An opcode that is none of the client's is a fault: the rest of the stream
     *  cannot be read in step, so it is logged and the link closed (the client then reconnects). */
    static void loop(Game g) throws IOException {
        while (true) {
            int raw = g.in.read();
            if (raw < 0) return;
            int op = raw - g.inCipher.next() & 255;
            if (!ClientPackets.known(op)) {
                log("FAULT: " + g.name + ": client packet " + op + " is none the client sends (ClientPackets): link closed");
                g.socket.close();
                return;
            }
            int len = ClientPackets.LENGTHS[op];
            if (len == -1) len = g.in.readUnsignedByte();
            else if (len == -2) len = g.in.readUnsignedShort();
            byte[] p = new byte[len];
            g.in.readFully(p);
            if (getInt("log.packets", 0) != 0 && op != KEEP_ALIVE) log(g.name + ": client packet " + op + " " + ClientPackets.describe(op, p));
            handle(g, op, ClientPackets.read(op, p));
        }
    }

    /** The client packet dispatch: one case per opcode the stand-in answers, one line each, calling the
     *  code that answers it with the packet's fields by the names ClientPackets gives. An area file
     *  (Locations, Npcs, Panels, Social, SystemJobs, Trades...) adds its own lines here, e.g.
     *  "case 160: case 161: Locations.option(g, op, f); break;". Packets with no case are only logged. */
    static void handle(Game g, int op, ClientPackets.Fields f) throws IOException {
        switch (op) {
            case WALK: case WALK_MINIMAP: walk(g, f.i("x"), f.i("y"), f.i("run")); break;
            case PUBLIC_CHAT: if (!Social.clanChat(g, f)) synchronized (g) { g.chat = f.str("text"); } break;
            case BUTTON: button(g, f.i("component")); break;
            case ADD_FRIEND: case REMOVE_FRIEND: case ADD_IGNORE: case REMOVE_IGNORE: Social.lists(g, op, f.str("name")); break;
            case 57: case 13: case 244: case 49: case 10: Social.handle(g, op, f); break;
            case COMMAND: Commands.run(g, f.str("command")); break;
            case 199: case 180: case 182: case 56: case 183: case 218: case 95: case 184: Players.option(g, op, f.i("index")); break;
            case 170: case 171: case 172: case 173: case 174: case 177: Npcs.option(g, op, f.i("index")); break;
            case 160: case 161: case 162: Locations.option(g, op, f); break;
            case 167: case 67: Locations.examine(g, op, f.i(op == 67 ? "item" : "loc")); break;
            case 62: case 63: Locations.item(g, op, f); break;
            case 100: SystemJobs.checkReply(g, f.raw); break;
            case 101: log(g.name + ": camera turned to pitch " + f.i("pitch") + ", yaw " + f.i("yaw")); break;
            case 82: case 102: case 85: case 86: case 87: case 88: case 89: case 96: case 124: case 141: case 152: case 190: case 198: case 227: case 228: Panels.packet(g, op, f); break;
            default: break;
        }
    }

    /** Walk order (absolute tiles): the target within the region, taken a step a tick by Game.tick. */
    static void walk(Game g, int x, int y, int run) throws IOException {
        int base = (chunk() - 6) * 8;
        synchronized (g) {
            g.tx = Math.max(1, Math.min(102, x - base));
            g.ty = Math.max(1, Math.min(102, y - base));
            g.run = run != 0;
        }
        if (getInt("log.packets", 0) != 0) log(g.name + ": walk from " + g.x + "," + g.y + " to " + g.tx + "," + g.ty + " (region tiles)");
        // each walk order is answered with sound effect 0 (ConfigLoader.queueMessage: id, loops, delay)
        g.send(SOUND_EFFECT, new Buf().s(0).b(1).s(0).get());
        g.flush();
    }

    /** Button packet (80): the pressed component (group << 16 | id), one case each; a tab button opens
     *  its panel in the side container (Panels.java tells how an area adds one). */
    static void button(Game g, int component) throws IOException {
        switch (component) {
            case Content.ROOT << 16 | Content.LOGOUT_BUTTON:
                log(g.name + ": logout");
                g.send(LOGOUT, new byte[0]);
                g.flush();
                g.socket.close();
                break;
            case Content.ROOT << 16 | Panels.INVENTORY_TAB: Panels.open(g, Panels.INVENTORY); break;
            case Content.ROOT << 16 | Panels.OPTIONS_TAB: Panels.open(g, Panels.OPTIONS); break;
            case Content.ROOT << 16 | Social.FRIENDS_TAB: Panels.open(g, Social.FRIENDS); break;
            case Content.ROOT << 16 | Social.CLAN_TAB: Panels.open(g, Social.CLAN); break;
            case Content.ROOT << 16 | Trades.TAB: Panels.open(g, Trades.PANEL); break;
            default: if (component >>> 16 == Panels.OPTIONS) Panels.button(g, component & 0xffff); break;
        }
    }
}
