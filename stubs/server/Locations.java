// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The world's locations, ground items and the dynamic region. The map's chunk (chunk(),
// chunk()) holds a corner of walls, a chest with three options and a bed of flowers; the stand-in
// answers the chest's options with zone packets (63 changes it, 95 animates it, 186 removes it) and
// examine with a game message. "::drop" lays two items on the player's tile (145 in a 153 batch,
// and 145 after 144); their options take them (244) or halve the pile (113); "::clear" clears the
// zone (54). "::instance" sends a dynamic region (225) of copied chunks, some turned; "::leave" the
// normal one (16). Walking goes round what blocks it (step, called by Game.tick).
// Ids: locs 0-3 (all loc definitions), models 100-112, sequence 20, frame group and skeleton 20,
// items 50-52.
package standin;

import java.io.*;
import java.util.*;

final class Locations {
    static final int WALL = 0, CHEST = 1, OPEN_CHEST = 2, FLOWERS = 3, SHAKE = 20, COINS = 50, STONE = 51, PILE = 52;
    static final String[] NAMES = {"Wall", "Chest", "Open chest", "Flowers"},
            EXAMINE = {"A wall of stone.", "A wooden chest, shut.", "A wooden chest, open.", "Red flowers."};
    static final int CONFIG = 2, MODELS = 7, FRAMES = 0, SKELETONS = 1;
    /** The served locations, in the chunk's tiles: id, type, rotation, x, y (types: 0 wall, 2 corner
     *  wall, 10 object, 22 floor decoration; rotation 0 west, 1 north, 2 east, 3 south). */
    static final int[][] LOCS = {
            {WALL, 2, 0, 1, 7}, {WALL, 0, 1, 2, 7}, {WALL, 0, 1, 3, 7}, {WALL, 0, 1, 4, 7}, {WALL, 0, 1, 5, 7},
            {WALL, 0, 1, 6, 7}, {WALL, 0, 0, 1, 3}, {WALL, 0, 0, 1, 4}, {WALL, 0, 0, 1, 5}, {WALL, 0, 0, 1, 6},
            {CHEST, 10, 0, 5, 5}, {FLOWERS, 22, 0, 3, 4}};
    /** Dynamic region: grid chunks (x, y) that copy the locations' chunk turned by rotation. */
    static final int[][] COPIES = {{6, 6, 0}, {8, 6, 1}, {6, 8, 2}, {4, 6, 3}};

    /** Per player: the locations as placed in its region (id, type, rotation, x, y in region tiles),
     *  and its ground items (id, amount, x, y). */
    static final Map<Game, List<int[]>> placed = Collections.synchronizedMap(new WeakHashMap<>());
    static final Map<Game, List<int[]>> items = Collections.synchronizedMap(new WeakHashMap<>());
    static final Set<Game> inDynamic = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** A box model (Content.box) whose eight vertices carry label 1, for the frames to move. */
    static byte[] labelled(byte[] box) {
        byte[] m = new byte[box.length + 8];
        System.arraycopy(box, 0, m, 0, 20);
        Arrays.fill(m, 20, 28, (byte) 1);
        System.arraycopy(box, 20, m, 28, box.length - 20);
        m[m.length - 9] = 1;
        return m;
    }

    /** Loc definitions (config group 6, LocDefinition's format), models, the shake sequence (config
     *  group 12: opcode 1 with durations, frame files, frame group), its frames (archive 0 group 20:
     *  skeleton, entry count, flag per entry, values as ints) on skeleton 20 (archive 1: count, types,
     *  label counts, labels: 0 origin and 2 turn, both over label 1) and the items (group 10). */
    static void content() {
        Cache.put(CONFIG, 6, WALL, new Buf().b(1).b(2).s(100).b(0).s(100).b(2).b(2).str("Wall").b(0).get());
        // the chest: map scene sprite 0 (opcode 9), shown on the minimap where it stands
        Cache.put(CONFIG, 6, CHEST, new Buf().b(1).b(1).s(101).b(10).b(2).str("Chest").b(9).s(0).b(30).str("Open").b(31).str("Shake")
                .b(32).str("Break").b(0).get());
        Cache.put(CONFIG, 6, OPEN_CHEST, new Buf().b(1).b(1).s(102).b(10).b(2).str("Open chest").b(30).str("Close")
                .b(31).str("Shake").b(32).str("Break").b(0).get());
        Cache.put(CONFIG, 6, FLOWERS, new Buf().b(1).b(1).s(103).b(22).b(2).str("Flowers").b(0).get());
        Cache.put(MODELS, 100, 0, Content.box(-64, -52, 0, 130, -64, 64, 8 << 10 | 1 << 7 | 70));
        Cache.put(MODELS, 101, 0, labelled(Content.box(-44, 44, 0, 70, -32, 32, 7 << 10 | 4 << 7 | 45)));
        Cache.put(MODELS, 102, 0, labelled(Content.box(-44, 44, 0, 40, -32, 32, 9 << 10 | 6 << 7 | 80)));
        Cache.put(MODELS, 103, 0, Content.box(-40, 40, 0, 10, -40, 40, 0 << 10 | 7 << 7 | 60));
        Cache.put(MODELS, 110, 0, Content.box(-14, 14, 0, 8, -14, 14, 10 << 10 | 7 << 7 | 90));
        Cache.put(MODELS, 111, 0, Content.box(-18, 18, 0, 22, -18, 18, 0 << 10 | 0 << 7 | 50));
        Cache.put(MODELS, 112, 0, Content.box(-20, 20, 0, 24, -20, 20, 10 << 10 | 7 << 7 | 90));
        int[] roll = {6, 0, 250, 0, 6, 0, 250, 0};
        Buf seq = new Buf().b(1).s(roll.length);
        for (int f = 0; f < roll.length; f++) seq.s(6);
        for (int f = 0; f < roll.length; f++) seq.s(f);
        for (int f = 0; f < roll.length; f++) seq.s(SHAKE);
        Cache.put(CONFIG, 12, SHAKE, seq.b(0).get());
        for (int f = 0; f < roll.length; f++) Cache.put(FRAMES, SHAKE, f, new Buf().s(SHAKE).b(2).b(0).b(4).i(roll[f]).get());
        Cache.put(SKELETONS, SHAKE, 0, new Buf().b(2).b(0).b(2).b(1).b(1).b(1).b(1).get());
        // coins: a pile of 100 or more is drawn as item 52 (opcode 100: stack variant)
        Cache.put(CONFIG, 10, COINS, new Buf().b(1).s(110).b(2).str("Coins").b(6).b(32).str("Take").b(33).str("Halve").b(100).s(PILE).s(100).b(0).get());
        Cache.put(CONFIG, 10, PILE, new Buf().b(1).s(112).b(2).str("Coins").b(6).b(0).get());
        Cache.put(CONFIG, 10, STONE, new Buf().b(1).s(111).b(2).str("Stone").b(32).str("Take").b(0).get());
    }

    /** The l<x>_<y> group (CollisionData2.decodeLocs): per loc id its delta from the last (from -1),
     *  per position its delta + 1 (plane << 12 | x << 6 | y, from 0) and the byte type << 2 | rotation,
     *  0 ending the positions; 0 ends the list. Only the region holding chunk() has locations. */
    static byte[] group(int rx, int rz) {
        Buf b = new Buf();
        int c = World.chunk(), lastId = -1;
        if (rx != c / 8 || rz != c / 8) return b.b(0).get();
        TreeMap<Integer, Integer> sorted = new TreeMap<>();
        for (int[] l : LOCS) sorted.put(l[0] << 16 | (c % 8 * 8 + l[3]) << 6 | c % 8 * 8 + l[4], l[1] << 2 | l[2]);
        int last = 0;
        for (Map.Entry<Integer, Integer> e : sorted.entrySet()) {
            int id = e.getKey() >> 16, pos = e.getKey() & 0xFFFF;
            if (id != lastId) {
                if (lastId >= 0) b.smart(0);
                b.smart(id - lastId);
                lastId = id;
                last = 0;
            }
            b.smart(pos - last + 1).b(e.getValue());
            last = pos;
        }
        return b.smart(0).smart(0).get();
    }

    /** Where the locations stand in the region now loaded: the chunk in place, or its copies turned
     *  (tile (x, y) of a chunk turned once goes to (y, 7 - x), as the client's rotateTileIndex). */
    static List<int[]> layout(boolean dynamic) {
        List<int[]> list = new ArrayList<>();
        int at = World.chunk() * 8 - Commands.base();
        for (int[] copy : dynamic ? COPIES : new int[][] {{at / 8, at / 8, 0}})
            for (int[] l : LOCS) {
                int x = l[3], y = l[4];
                for (int r = 0; r < copy[2]; r++) { int t = x; x = y; y = 7 - t; }
                list.add(new int[] {l[0], l[1], l[2] + copy[2] & 3, copy[0] * 8 + x, copy[1] * 8 + y});
            }
        return list;
    }

    static List<int[]> locs(Game g) {
        if (!placed.containsKey(g)) enter(g, false);
        return placed.get(g);
    }

    /** A region loaded: its locations as served, no ground items. */
    static void enter(Game g, boolean dynamic) {
        placed.put(g, layout(dynamic));
        items.put(g, new ArrayList<>());
        if (dynamic) inDynamic.add(g);
        else inDynamic.remove(g);
    }

    /** Whether one step from (x, y) by (dx, dy), each -1..1, is free: walls block the edge they
     *  stand on (a corner wall two), objects (type 10) their tile; a diagonal step needs both ways
     *  round it free. */
    static boolean free(List<int[]> locs, int x, int y, int dx, int dy) {
        if (dx != 0 && dy != 0) return free(locs, x, y, dx, 0) && free(locs, x + dx, y, 0, dy) && free(locs, x, y, 0, dy) && free(locs, x, y + dy, dx, 0);
        int nx = x + dx, ny = y + dy;
        if (nx < 1 || ny < 1 || nx > 102 || ny > 102) return false;
        int side = dx < 0 ? 0 : dy > 0 ? 1 : dx > 0 ? 2 : 3;
        for (int[] l : locs) {
            if (l[1] == 10 && l[3] == nx && l[4] == ny) return false;
            if (l[1] == 0 || l[1] == 2)
                for (int k = 0; k < l[1] / 2 + 1; k++) {
                    int wall = l[2] + k & 3;
                    if (l[3] == x && l[4] == y && wall == side || l[3] == nx && l[4] == ny && wall == (side + 2 & 3)) return false;
                }
        }
        return true;
    }

    /** Game.tick's next step toward the walk target: to the free neighbour nearest to the target by
     *  the paths round what blocks (breadth first from the target); null when the target cannot be reached. */
    static int[] step(Game g) {
        List<int[]> locs = locs(g);
        int[][] dist = new int[104][104];
        for (int[] row : dist) Arrays.fill(row, -1);
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        dist[g.tx][g.ty] = 0;
        queue.add(new int[] {g.tx, g.ty});
        while (!queue.isEmpty() && dist[g.x][g.y] < 0) {
            int[] p = queue.poll();
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++) {
                    int x = p[0] + dx, y = p[1] + dy;
                    if (x >= 1 && y >= 1 && x <= 102 && y <= 102 && dist[x][y] < 0 && free(locs, x, y, -dx, -dy)) {
                        dist[x][y] = dist[p[0]][p[1]] + 1;
                        queue.add(new int[] {x, y});
                    }
                }
        }
        if (dist[g.x][g.y] < 0) return null;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if ((dx != 0 || dy != 0) && free(locs, g.x, g.y, dx, dy) && dist[g.x + dx][g.y + dy] == dist[g.x][g.y] - 1)
                    return new int[] {dx, dy};
        return null;
    }

    /** Zone frame 144 (u8 + 128 zone y, u8 zone x: the zone's first region tile) for the tile's zone;
     *  returns the tile within it as the zone packets carry it, x << 4 | y. */
    static int zone(Game g, int x, int y) throws IOException {
        g.send(144, new Buf().b((y & ~7) + 128).b(x & ~7).get());
        return (x & 7) << 4 | y & 7;
    }

    /** Location options 1-3 (160-162) on a placed location: 1 swaps chest and open chest (63: s16
     *  type << 2 | rotation, u8 + 128 tile, id as low byte + 128 then high byte), 2 shakes it (95:
     *  u8 type << 2 | rotation, s16 tile, u16 sequence), 3 removes it (186: u8 tile, u8 type << 2 |
     *  rotation). */
    static void option(Game g, int op, ClientPackets.Fields f) throws IOException {
        int x = f.i("x") - Commands.base(), y = f.i("y") - Commands.base();
        int[] loc = null;
        for (int[] l : locs(g)) if (l[0] == f.i("loc") && l[3] == x && l[4] == y) loc = l;
        if (loc == null || loc[0] != CHEST && loc[0] != OPEN_CHEST) return;
        synchronized (g) {
            int tile = zone(g, x, y), info = loc[1] << 2 | loc[2];
            if (op == 160) {
                loc[0] = loc[0] == CHEST ? OPEN_CHEST : CHEST;
                g.send(63, new Buf().s(info).b(tile + 128).b(loc[0] + 128).b(loc[0] >> 8).get());
            } else if (op == 161) {
                g.send(95, new Buf().b(info).s(tile).s(SHAKE).get());
            } else if (op == 162) {
                locs(g).remove(loc);
                g.send(186, new Buf().b(tile).b(info).get());
            }
            g.flush();
        }
    }

    /** Examine of a location (167) or a ground item (67), answered as a game message. */
    static void examine(Game g, int op, int id) throws IOException {
        Commands.answer(g, op == 167 ? (id < NAMES.length ? EXAMINE[id] : "Location " + id + ".") : id == COINS ? "Shiny coins." : "A stone.");
    }

    /** Ground item add (145): u8 + 128 item, s16 tile, the amount in three bytes (high, low, middle). */
    static byte[] add(int id, int amount, int tile) {
        return new Buf().b(id + 128).s(tile).b(amount >> 16).b(amount).b(amount >> 8).get();
    }

    /** "::drop": coins in a zone batch (153: 0 - zone x, 0 - zone y, then opcode and payload per
     *  packet), a stone after a zone frame (144). */
    static void drop(Game g) throws IOException {
        synchronized (g) {
            locs(g);
            int tile = (g.x & 7) << 4 | g.y & 7;
            byte[] coins = add(COINS, 100, tile);
            g.send(153, new Buf().b(-(g.x & ~7)).b(-(g.y & ~7)).b(145).bytes(coins).get());
            g.send(145, add(STONE, 1, zone(g, g.x, g.y)));
            g.flush();
            items.get(g).add(new int[] {COINS, 100, g.x, g.y});
            items.get(g).add(new int[] {STONE, 1, g.x, g.y});
        }
        Commands.answer(g, "Dropped coins and a stone.");
    }

    /** Ground item options (60-64): Take (option 3) removes it (244: u8 tile, item as low byte + 128
     *  then high byte), Halve (option 4) halves the pile (113: u8 tile, u16 item, u16 old, u16 new amount). */
    static void item(Game g, int op, ClientPackets.Fields f) throws IOException {
        int x = f.i("x") - Commands.base(), y = f.i("y") - Commands.base();
        int[] item = null;
        for (int[] i : items.getOrDefault(g, new ArrayList<>())) if (i[0] == f.i("item") && i[2] == x && i[3] == y) item = i;
        if (item == null) return;
        synchronized (g) {
            int tile = zone(g, x, y);
            if (op == 62) {
                items.get(g).remove(item);
                g.send(244, new Buf().b(tile).b(item[0] + 128).b(item[0] >> 8).get());
            } else if (op == 63) {
                g.send(113, new Buf().b(tile).s(item[0]).s(item[1]).s(item[1] = Math.max(1, item[1] / 2)).get());
            }
            g.flush();
        }
    }

    /** "::clear": 54 (u8 + 128 zone x, 0 - zone y) empties the player's zone of ground items and puts
     *  back its changed locations. */
    static void clear(Game g) throws IOException {
        synchronized (g) {
            g.send(54, new Buf().b((g.x & ~7) + 128).b(-(g.y & ~7)).get());
            g.flush();
            items.getOrDefault(g, new ArrayList<>()).removeIf(i -> i[2] >> 3 == g.x >> 3 && i[3] >> 3 == g.y >> 3);
            locs(g).removeIf(l -> l[3] >> 3 == g.x >> 3 && l[4] >> 3 == g.y >> 3);
            for (int[] l : layout(inDynamic.contains(g))) if (l[3] >> 3 == g.x >> 3 && l[4] >> 3 == g.y >> 3) locs(g).add(l);
        }
        Commands.answer(g, "Zone cleared.");
    }

    /** "::instance": the dynamic region (225): u16 little-endian and s16 + 128 centre chunk (the
     *  normal region's), u8 + 128 and 128 - u8 (0), then bits: per plane, chunk x and chunk y of the
     *  13 by 13 grid, 1 and the 26-bit chunk (plane << 24 | chunk x << 14 | chunk y << 3 | rotation << 1,
     *  as RegionLoader takes it apart) or 0 for none; then four key ints per map region used, and a
     *  u16. Plane 0 is filled: the locations' chunk in COPIES, elsewhere one of the two chunks north of
     *  it (no locations), so that floors alternate. "::leave" (16) goes back to the normal region. */
    static void region(Game g, boolean dynamic) throws IOException {
        int c = World.chunk();
        synchronized (g) {
            if (!dynamic) {
                g.send(World.REBUILD, World.rebuild());
            } else {
                World.Bits b = new World.Bits();
                b.buf.b(c).b(c >> 8).b(c >> 8).b(c + 128).b(128).b(128);
                b.bit = 48;
                for (int plane = 0; plane < 4; plane++)
                    for (int x = 0; x < 13; x++)
                        for (int y = 0; y < 13; y++) {
                            int rotation = 0, source = (c + 1 - (x + y & 1)) << 14 | (c + 1) << 3;
                            for (int[] copy : COPIES) if (copy[0] == x && copy[1] == y) { rotation = copy[2]; source = c << 14 | c << 3; }
                            if (plane == 0) b.put(1, 1).put(26, source | rotation << 1);
                            else b.put(1, 0);
                        }
                g.send(225, b.buf.i(0).i(0).i(0).i(0).s(0).get());
            }
            g.flush();
            enter(g, dynamic);
        }
        Commands.answer(g, dynamic ? "A dynamic region: copies of the chunk, turned." : "Back in the normal region.");
    }
}
