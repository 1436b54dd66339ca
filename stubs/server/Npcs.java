// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The NPCs: three definitions (config group 9, read by LocationDefinition, which is the client's NPC
// definition), two NPCs placed near where the player came in (a guard standing, a goblin walking a
// small square), the NPC update (server packet 65, read by SceneCamera.readUpdate) sent each tick
// after the player update, and what the NPCs' options do: Talk-to has the NPC speak over its head
// and face the player (a few ticks later it turns to a tile instead), Attack plays sequence 0 with
// spot animation 0 and a hit splat, Poke changes the goblin's definition, Examine answers with a
// game message. An NPC is added when it comes within 15 tiles of the player and removed past them.
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Npcs {
    static final int NPC_UPDATE = 65, GUARD = 1, GOBLIN = 2;
    static final String[] NAMES = {"Guard", "Goblin", "Angry goblin"};
    static final int[] LEVELS = {21, 5, 13};
    static final String[][] OPTIONS = {{"Talk-to", "Attack"}, {"Talk-to", "Attack", "Poke"}, {"Talk-to", "Attack", "Poke"}};
    static final String[] EXAMINE = {"He keeps watch.", "A small, busy goblin.", "It does not like being poked."};
    /** The goblin's round: two tiles east, north, west and south, a step every other tick, with a
     *  rest (-1) at each corner. */
    static final int[] ROUND = {4, 4, -1, 1, 1, -1, 3, 3, -1, 6, 6, -1};

    static final class Npc {
        final int index;
        int def, x, y, step, hp = 10, faceTicks;
        int[] round;
        /** Update block parts waiting for the next NPC update, by mask bit (written in ascending bit order). */
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Npc(int index, int def, int x, int y) {
            this.index = index;
            this.def = def;
            this.x = x;
            this.y = y;
        }
    }

    static final class State {
        final List<Npc> all = new ArrayList<>();
        /** The NPCs in the client's list, in its order. */
        final List<Npc> known = new ArrayList<>();
        int ticks;
    }

    /** Per link; touched only under the Game's lock (Game.tick, the handlers below). */
    static final Map<Game, State> states = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Game g) {
        return states.computeIfAbsent(g, k -> {
            State s = new State();
            s.all.add(new Npc(GUARD, 0, g.x - 3, g.y + 2));
            Npc goblin = new Npc(GOBLIN, 1, g.x + 3, g.y - 4);
            goblin.round = ROUND;
            s.all.add(goblin);
            return s;
        });
    }

    /** The NPC update (layout in SceneCamera.readUpdate's Javadoc), after each tick's player update. */
    static void tick(Game g) throws IOException {
        State s = state(g);
        World.Bits b = new World.Bits();
        Buf blocks = new Buf();
        s.ticks++;
        b.put(8, s.known.size());
        for (Iterator<Npc> it = s.known.iterator(); it.hasNext(); ) {
            Npc n = it.next();
            int d = n.round != null && s.ticks % 2 == 0 ? n.round[n.step++ % n.round.length] : -1;
            if (d >= 0) {
                n.x += Players.DX[d];
                n.y += Players.DY[d];
            }
            if (--n.faceTicks == 0) {
                n.parts.put(8, new Buf().s(65535).get());
                n.parts.put(16, new Buf().s((Commands.base() + n.x) * 2 + 1).s((Commands.base() + n.y - 1) * 2 + 1).get());
            }
            boolean block = !n.parts.isEmpty();
            if (!near(g, n)) {
                if (getInt("log.packets", 0) != 0) log(g.name + ": NPC " + n.index + " out of sight: removed");
                b.put(1, 1).put(2, 3);
                n.parts.clear();
                it.remove();
            } else if (d >= 0) {
                b.put(1, 1).put(2, 1).put(3, d).put(1, block ? 1 : 0);
            } else if (block) {
                b.put(1, 1).put(2, 0);
            } else {
                b.put(1, 0);
            }
            if (block && s.known.contains(n)) block(blocks, n.parts);
        }
        for (Npc n : s.all) {
            if (s.known.contains(n) || !near(g, n)) continue;
            s.known.add(n);
            if (getInt("log.packets", 0) != 0) log(g.name + ": NPC " + n.index + " (" + NAMES[n.def] + ") in sight: added");
            boolean block = !n.parts.isEmpty();
            b.put(15, n.index).put(5, n.y - g.y).put(5, n.x - g.x).put(1, block ? 1 : 0).put(14, n.def);
            if (block) block(blocks, n.parts);
        }
        b.put(15, 32767);
        g.send(NPC_UPDATE, b.buf.bytes(blocks.get()).get());
    }

    static boolean near(Game g, Npc n) {
        return Math.abs(n.x - g.x) <= 15 && Math.abs(n.y - g.y) <= 15;
    }

    static void block(Buf out, Map<Integer, byte[]> parts) {
        int mask = 0;
        for (int m : parts.keySet()) mask |= m;
        out.b(mask);
        for (byte[] p : parts.values()) out.bytes(p);
        parts.clear();
    }

    /** An NPC option (170-174: options 1 to 5) or Examine (177) on an NPC index. */
    static void option(Game g, int op, int index) throws IOException {
        String answer = null;
        synchronized (g) {
            Npc n = null;
            for (Npc m : state(g).known) if (m.index == index) n = m;
            int slot = op - 170;
            String[] options = n == null ? new String[0] : OPTIONS[n.def];
            log(g.name + ": " + (op == 177 ? "examine" : "option " + (slot + 1) + " (" + (slot < options.length ? options[slot] : "none") + ")") + " on NPC " + index);
            if (n == null) {
                answer = "Nobody is there.";
            } else if (op == 177) {
                answer = NAMES[n.def] + " (level " + LEVELS[n.def] + "): " + EXAMINE[n.def];
            } else if (slot == 0) {
                n.parts.put(8, new Buf().s(32768 + Players.LOCAL).get());
                n.parts.put(32, new Buf().str(n.def == 0 ? "Halt! Who goes there, " + g.name + "?" : n.def == 1 ? "Grr... shiny things?" : "Go away!").get());
                n.faceTicks = 6;
            } else if (slot == 1) {
                int damage = 1 + new Random().nextInt(3);
                n.hp = n.hp > damage ? n.hp - damage : 10;
                n.parts.put(1, new Buf().s(0).b(0).get());
                n.parts.put(2, new Buf().s(0).s(0).s(0).get());
                n.parts.put(4, new Buf().b(0).b(damage).b(n.hp).b(10).get());
            } else if (slot == 2 && n.def > 0) {
                n.def = 3 - n.def;
                n.parts.put(32, new Buf().str(n.def == 2 ? "Ouch!" : "Hmph.").get());
                n.parts.put(64, new Buf().s(n.def).get());
            }
        }
        if (answer != null) Commands.answer(g, answer);
    }

    /** Models 220-224 (guard: body and head; goblin: body, head; angry goblin: body) and NPC definitions
     *  0-2 (LocationDefinition.readOpcode: 1 models, 2 name, 12 size, 30-34 options, 95 combat level). */
    static void content() {
        Cache.put(Content.MODELS, 220, 0, Players.labelled(Content.box(-20, 20, 0, 92, -14, 14, 0 << 10 | 0 << 7 | 60), 0, 1));
        Cache.put(Content.MODELS, 221, 0, Players.labelled(Content.box(-12, 12, 92, 118, -12, 12, 8 << 10 | 4 << 7 | 90), 1, 1));
        Cache.put(Content.MODELS, 222, 0, Players.labelled(Content.box(-16, 16, 0, 50, -12, 12, 22 << 10 | 6 << 7 | 50), 0, 1));
        Cache.put(Content.MODELS, 223, 0, Players.labelled(Content.box(-10, 10, 50, 70, -10, 10, 22 << 10 | 6 << 7 | 35), 1, 1));
        Cache.put(Content.MODELS, 224, 0, Players.labelled(Content.box(-16, 16, 0, 50, -12, 12, 0 << 10 | 7 << 7 | 50), 0, 1));
        int[][] models = {{220, 221}, {222, 223}, {224, 223}};
        for (int id = 0; id < NAMES.length; id++) {
            Buf d = new Buf().b(1).b(models[id].length);
            for (int m : models[id]) d.s(m);
            d.b(2).str(NAMES[id]).b(12).b(1);
            for (int o = 0; o < OPTIONS[id].length; o++) d.b(30 + o).str(OPTIONS[id][o]);
            Cache.put(Content.CONFIG, 9, id, d.b(95).s(LEVELS[id]).b(0).get());
        }
    }
}
