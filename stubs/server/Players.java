// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The players: the player update (server packet 79) for the local player and one other player,
// "bob" (index 2), who walks a small square near where the local player came in and is added to
// and removed from the client's list as he comes within 15 tiles or leaves them; the player
// options that packet 133 sets (Follow, Trade with, Challenge) and what picking one does; the "::"
// commands that send a hit, an animation, a spot animation or overhead text on either player
// (update masks), a projectile from bob to the local player (101), a graphic on a tile (197), a
// teleport (4), the reset of animations (67) and a location merged with bob (245); and the
// content these need: kits 10-11, models 200-212, sequences 0-3 with frame groups 0-3 and skeleton 0, spot
// animations 0-2 (ranges of the entities area).
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Players {
    static final int LOCAL = 1, OTHER = 2, FRAMES = 0, SKELETONS = 1;
    static final String OTHER_NAME = "bob";
    /** The options 133 sets, slots 1 to 3, and the packets the client sends for them (FileStore.dispatchAction). */
    static final String[] OPTIONS = {"Follow", "Trade with", "Challenge"};
    static final int[] OPTION_PACKETS = {199, 180, 182, 56, 183, 218, 95, 184};
    /** Tile steps of directions 0-7 (MovingEntity.stepDirection: 0 NW, 1 N, 2 NE, 3 W, 4 E, 5 SW, 6 S, 7 SE). */
    static final int[] DX = {-1, 0, 1, -1, 1, -1, 0, 1}, DY = {1, 1, 1, 0, 0, -1, -1, -1};
    /** Bob's round: three tiles east, north, west and south, one step an update, with two rests (-1) at each corner. */
    static final int[] ROUND = {4, 4, 4, -1, -1, 1, 1, 1, -1, -1, 3, 3, 3, -1, -1, 6, 6, 6, -1, -1};
    /** The order in which the client reads the parts of a player's update block (CacheRegistry, opcode 79). */
    static final int[] ORDER = {64, 1, 256, 2, 8, 1024, 4, 32, 16, 512};

    static final class State {
        /** Update block parts waiting for the next player update, by mask bit. */
        final Map<Integer, byte[]> local = new TreeMap<>(), other = new TreeMap<>();
        boolean known, following;
        int x, y, step, followX, followY, localHp = 10, otherHp = 10;
    }

    static final Map<Game, State> states = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Game g) {
        return states.computeIfAbsent(g, k -> {
            State s = new State();
            s.x = g.x + 4;   // east of the walls Locations places
            s.y = g.y + 1;
            return s;
        });
    }

    /** After login: the three player options (133: 128 - priority flag, 0 - slot, text; flag 1 ranks them as usual). */
    static void enter(Game g) throws IOException {
        for (int i = 0; i < OPTIONS.length; i++) g.send(133, new Buf().b(128 - 1).b(-(i + 1)).str(OPTIONS[i]).get());
    }

    /**
     * Player update, opcode 79: the local player's movement (teleport to its tile, one walk step or
     * two run steps, or none), then bob (known: his step of the round, or removed when more than 15
     * tiles away; else added with index, y and x from the local player, facing 0, placed at once,
     * with his appearance), the end marker 2047, then the update blocks of the local player and of
     * bob when they have one: the mask (with bit 128 and a second byte when above 255) and the parts
     * in the order the client reads them. The local player's block carries the overhead text (mask 2)
     * when there is chat to show and its appearance (mask 8) with a teleport, besides what a command
     * left.
     */
    static byte[] update(Game g, int[] steps, boolean teleport, String chat) {
        State s = state(g);
        synchronized (s) {
            if (chat != null) s.local.put(2, new Buf().str(chat).get());
            if (teleport) s.local.put(8, appearance(g.name, new int[] {-1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1}, 3));
            boolean block = !s.local.isEmpty();
            World.Bits b = new World.Bits();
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
            boolean otherBlock = other(g, s, b);
            Buf out = b.buf;
            if (block) block(out, s.local);
            if (otherBlock) block(out, s.other);
            return out.get();
        }
    }

    /** Bob's part of the update's bits; true when his update block follows. Following him sets the walk target to the tile he left. */
    static boolean other(Game g, State s, World.Bits b) {
        int d = ROUND[s.step++ % ROUND.length];
        if (d >= 0) {
            s.x += DX[d];
            s.y += DY[d];
        }
        if (s.following && (g.tx != s.followX || g.ty != s.followY)) s.following = false;
        if (s.following && d >= 0) {
            g.tx = s.followX = s.x - DX[d];
            g.ty = s.followY = s.y - DY[d];
        }
        boolean near = Math.abs(s.x - g.x) <= 15 && Math.abs(s.y - g.y) <= 15, flagged = false;
        if (s.known) {
            b.put(8, 1);
            flagged = near && !s.other.isEmpty();
            if (!near) b.put(1, 1).put(2, 3);
            else if (d >= 0) b.put(1, 1).put(2, 1).put(3, d).put(1, flagged ? 1 : 0);
            else if (flagged) b.put(1, 1).put(2, 0);
            else b.put(1, 0);
            s.known = near;
        } else {
            b.put(8, 0);
            if (near) {
                s.other.put(8, appearance(OTHER_NAME, new int[] {11, -1, -1, -1, 10, -1, -1, -1, -1, -1, -1, -1}, 7));
                b.put(11, OTHER).put(5, s.y - g.y).put(5, s.x - g.x).put(3, 0).put(1, 1).put(1, 1);
                s.known = flagged = true;
            }
        }
        b.put(11, 2047);
        if (!flagged) s.other.clear();
        return flagged;
    }

    static void block(Buf out, Map<Integer, byte[]> parts) {
        int mask = 0;
        for (int m : parts.keySet()) mask |= m;
        if (mask > 255) out.b(mask & 255 | 128).b(mask >> 8);
        else out.b(mask);
        for (int m : ORDER) if (parts.containsKey(m)) out.bytes(parts.get(m));
        parts.clear();
    }

    /** Appearance (mask 8, Player.decodeAppearance), each byte sent + 128: male, no icons, twelve
     *  body slots (a kit as 256 + kit id, else one byte 0), colour styles 0, no movement sequences,
     *  name, combat level, skill total 0, not hidden. */
    static byte[] appearance(String name, int[] kits, int level) {
        Buf a = new Buf().b(0).b(-1).b(-1);
        for (int k : kits) if (k < 0) a.b(0); else a.s(256 + k);
        for (int i = 0; i < 5; i++) a.b(0);
        for (int i = 0; i < 7; i++) a.s(65535);
        byte[] app = a.str(name).b(level).s(0).b(0).get();
        Buf out = new Buf().b(app.length);
        for (byte x : app) out.b(x + 128);
        return out.get();
    }

    /** A player option picked in the menu (packets 199, 180, 182, ...: option 1 to 8 on a player index). */
    static void option(Game g, int op, int index) throws IOException {
        int slot = 0;
        while (OPTION_PACKETS[slot] != op) slot++;
        String option = slot < OPTIONS.length ? OPTIONS[slot] : "option " + (slot + 1);
        log(g.name + ": player option " + (slot + 1) + " (" + option + ") on player " + index);
        State s = state(g);
        if (index != OTHER || !s.known) {
            Commands.answer(g, "Nobody is there.");
            return;
        }
        synchronized (g) {
            if (slot == 0) {
                s.following = true;
                s.followX = g.tx;
                s.followY = g.ty;
            } else {
                s.other.put(2, new Buf().str(slot == 1 ? "Trade? Maybe later." : "A duel? Not today!").get());
            }
        }
        Commands.answer(g, slot == 0 ? "You follow " + OTHER_NAME + "." : "You ask " + OTHER_NAME + ": " + option + ".");
    }

    /**
     * The commands (Commands.HELP): "me" names the local player, else bob. hit: a splat of 1 to 3
     * with the health left (mask 64: type as u16 little-endian with the low byte + 128, damage + 128,
     * health, full health + 128); anim: sequence 1, a jump of eight rounds (mask 16: u16
     * little-endian, delay + 128); gfx: spot animation 0 (mask 256: id, then height and delay as a
     * little-endian int, height in the high half); say: overhead text (mask 2); projectile: spot
     * animation 1 from bob to the local player (101, after 144 with the zone of bob's tile); tilegfx:
     * spot animation 2 two tiles north of the player (197, after 144); teleport x y: to an absolute
     * tile of the region (4: x as 0 - x, y as 128 - y, plane * 2 + 1 for "at once"); reset: every
     * animation stopped (67); loc: the world's chest (Locations) merged with bob on his tile for 250
     * cycles (245 after 144: end and start cycle as 3-byte ints in the order the client's readIntAlt
     * takes them, type 10 << 2 | facing, index + 128, tile, bounds 0, id as low byte + 128 then high).
     * The hint arrow over bob or the guard is "::hint other|npc" (Hints).
     */
    static void command(Game g, String[] w) throws IOException {
        State s = state(g);
        boolean me = w.length > 1 && w[1].equalsIgnoreCase("me");
        String who = me ? g.name : OTHER_NAME;
        int base = Commands.base();
        synchronized (g) {
            Map<Integer, byte[]> parts = me ? s.local : s.other;
            switch (w[0].toLowerCase()) {
                case "hit":
                    int damage = 1 + new Random().nextInt(3), hp = Math.max(0, (me ? s.localHp : s.otherHp) - damage);
                    if (me) s.localHp = hp == 0 ? 10 : hp; else s.otherHp = hp == 0 ? 10 : hp;
                    parts.put(64, new Buf().b(128).b(0).b(damage + 128).b(hp).b(10 + 128).get());
                    break;
                case "anim": parts.put(16, new Buf().b(1).b(0).b(128).get()); break;
                case "gfx": parts.put(256, new Buf().s(0).i(0).get()); break;
                case "say": parts.put(2, new Buf().str(String.join(" ", Arrays.copyOfRange(w, me ? 2 : 1, w.length))).get()); break;
                case "projectile": case "tilegfx":
                    boolean flies = w[0].equalsIgnoreCase("projectile");
                    int x = flies ? s.x : g.x, y = flies ? s.y : g.y + 2;
                    g.send(144, new Buf().b((y & ~7) + 128).b(x & ~7).get());
                    if (flies) g.send(101, new Buf().b((x & 7) << 4 | y & 7).b(g.x - x).b(g.y - y).b(0).s(1).b(15).b(15).s(10).s(70).b(16).b(64).get());
                    else g.send(197, new Buf().b((x & 7) << 4 | y & 7).s(2).b(0).s(0).get());
                    break;
                case "teleport":
                    g.x = Math.max(1, Math.min(102, Integer.parseInt(w[1]) - base));
                    g.y = Math.max(1, Math.min(102, Integer.parseInt(w[2]) - base));
                    g.tx = -1;
                    g.send(4, new Buf().b(-g.x).b(128 - g.y).b(1).get());
                    who = (base + g.x) + "," + (base + g.y);
                    break;
                case "reset": g.send(67, new byte[0]); break;
                case "loc":
                    int tile = Locations.zone(g, s.x, s.y);
                    g.send(245, new Buf().b(0).b(250).b(0).b(10 << 2).b(OTHER + 128).b(tile).b(0).b(0).b(0).b(0)
                            .b(Locations.CHEST + 128).b(0).b(0).b(0).b(0).get());
                    break;
                default: throw new IllegalArgumentException();
            }
        }
        g.flush();
        Commands.answer(g, "::" + w[0] + ": " + who);
    }

    /** Kits 10 (body) and 11 (head) that bob wears, the models, skeleton, frames, sequences and spot animations. */
    static void content() {
        Cache.put(Content.CONFIG, 3, 10, new Buf().b(1).b(2).b(2).b(1).s(200).b(0).get());
        Cache.put(Content.CONFIG, 3, 11, new Buf().b(1).b(0).b(2).b(1).s(201).b(0).get());
        Cache.put(Content.MODELS, 200, 0, labelled(Content.box(-22, 22, 0, 96, -14, 14, 21 << 10 | 5 << 7 | 60), 0, 1));
        Cache.put(Content.MODELS, 201, 0, labelled(Content.box(-12, 12, 96, 122, -12, 12, 8 << 10 | 4 << 7 | 90), 1, 1));
        Cache.put(Content.MODELS, 210, 0, labelled(Content.box(-32, 32, 0, 8, -32, 32, 10 << 10 | 7 << 7 | 100), 0, 1));
        Cache.put(Content.MODELS, 211, 0, labelled(Content.box(-6, 6, -6, 6, -6, 6, 0 << 10 | 7 << 7 | 70), 0, 1));
        Cache.put(Content.MODELS, 212, 0, labelled(Content.box(-48, 48, 0, 6, -48, 48, 32 << 10 | 7 << 7 | 80), 0, 1));
        // skeleton 0 (archive 1, DataTable): per transform its type and labels: 0 origin of the lower
        // vertices, 1 turn of the upper ones, 2 move of all, 3 origin of all, 4 scale of all, 5 turn of all
        int[] types = {0, 2, 1, 0, 3, 2};
        int[][] labels = {{0}, {1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}};
        Buf skeleton = new Buf().b(types.length);
        for (int t : types) skeleton.b(t);
        for (int[] l : labels) skeleton.b(l.length);
        for (int[] l : labels) for (int v : l) skeleton.b(v);
        Cache.put(SKELETONS, 0, 0, skeleton.get());
        // sequence 0: a lean (transform 1); 1: a jump (transform 2) of eight rounds; 2: a rise and
        // turn (2 and 5); 3: a swell (4)
        sequence(0, 8, 0, 0, new int[][][] {{null, {16, 0, 0}}, {null, {32, 0, 0}}, {null, {32, 0, 0}}, {null, {16, 0, 0}}, {}});
        sequence(1, 5, 6, 8, new int[][][] {{null, null, {0, -20, 0}}, {null, null, {0, -40, 0}}, {null, null, {0, -50, 0}}, {null, null, {0, -40, 0}}, {null, null, {0, -20, 0}}, {}});
        int[][][] rise = new int[6][][];
        for (int f = 0; f < 6; f++) rise[f] = new int[][] {null, null, {0, -30 * f, 0}, null, null, {0, 24 * f, 0}};
        sequence(2, 5, 0, 0, rise);
        int[][][] swell = new int[7][][];
        for (int f = 0; f < 7; f++) swell[f] = new int[][] {null, null, null, null, {64 + 64 * Math.min(f, 6 - f), 128, 64 + 64 * Math.min(f, 6 - f)}};
        sequence(3, 6, 0, 0, swell);
        // spot animations (ObjectDefinition: opcode 1 model, 2 sequence): 0 a plate rising round an
        // entity, 1 the projectile (no sequence), 2 a swelling pad on a tile
        Cache.put(Content.CONFIG, 13, 0, new Buf().b(1).s(210).b(2).s(2).b(0).get());
        Cache.put(Content.CONFIG, 13, 1, new Buf().b(1).s(211).b(0).get());
        Cache.put(Content.CONFIG, 13, 2, new Buf().b(1).s(212).b(2).s(3).b(0).get());
    }

    /** A box model (Content.box) with vertex labels (the section after the face kinds, flag byte 9 of
     *  the trailer): the lower four vertices labelled low, the upper four high. */
    static byte[] labelled(byte[] box, int low, int high) {
        Buf b = new Buf().bytes(Arrays.copyOf(box, 20));
        for (int i = 0; i < 8; i++) b.b((i & 2) == 0 ? low : high);
        byte[] rest = Arrays.copyOfRange(box, 20, box.length);
        rest[rest.length - 9] = 1;
        return b.bytes(rest).get();
    }

    /**
     * Sequence id (config group 12, ConfigDefinition: opcode 1 the frames: count, lengths in client
     * cycles, frame files, frame groups; 2 the frames stepped back at the end; 8 the rounds) with its
     * frames in archive 0, group id, one file a frame (FrameDecoder: u16 skeleton, the count of
     * transforms, a flag byte each (1, 2, 4: x, y, z given), then the given values as ints).
     */
    static void sequence(int id, int length, int loopBack, int rounds, int[][][] frames) {
        Buf seq = new Buf().b(1).s(frames.length);
        for (int[][] f : frames) seq.s(length);
        for (int f = 0; f < frames.length; f++) seq.s(f);
        for (int[][] f : frames) seq.s(id);
        if (loopBack > 0) seq.b(2).s(loopBack).b(8).b(rounds);
        Cache.put(Content.CONFIG, 12, id, seq.b(0).get());
        for (int f = 0; f < frames.length; f++) {
            Buf flags = new Buf().s(0).b(frames[f].length), values = new Buf();
            for (int[] t : frames[f]) {
                flags.b(t == null ? 0 : 7);
                if (t != null) for (int v : t) values.i(v);
            }
            Cache.put(FRAMES, id, f, flags.bytes(values.get()).get());
        }
    }
}
