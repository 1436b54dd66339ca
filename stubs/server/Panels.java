// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// Side panels: root component 6 (SIDE) is a container layer at the right of the game screen, under the
// minimap and above the logout button; open(g, group) opens an interface group in it with server packet
// 193 (CacheRegistry.processGroupUpdates: group, type, target component; Surface.loadSprite keeps it in
// client.openInterfaces). One panel is open at a time: the client closes the group open in the same
// component before it opens the new one (MathUtil.selectFloor), so a new open replaces the old.
//
// How another area adds a tab button and its panel:
//  1. its panel: an interface group in its own range, its components with parent 65535 drawn at the
//     container's corner (215 by 258 pixels);
//  2. its tab: a root component (group 0) in its own range, a button: tab(id, n, menu text, letter)
//     below puts the 30 by 30 filled box with button type 1 and its menu text (the hover text) as
//     component id and its letter as id + 1. Tab places in the row above the container
//     (x = TAB_X + 31 * n): n 0-1 interfaces, 2-3 chat and social, 4 trade, 5-6 system jobs;
//  3. pressing it sends the button packet (80, the component as group << 16 | id); one case in
//     World.button: "case Content.ROOT << 16 | 20: Panels.open(g, 10); break;".
//
// The interfaces area itself: the inventory panel (group 1: an inventory of items 1-5 filled
// by 235, answered with 252 and game messages), the options panel (group 2: buttons for a variable, the
// input dialogs, a "Click to continue" dialog, a server-run script, the skills panel and the window mode),
// the dialogs in root component 14 (groups 3, 4), the skills panel (group 5) and the "::" commands of the
// component, inventory and variable packets (command()).
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Panels {
    /** Root component of the side container and the row of tab buttons above it. */
    static final int SIDE = 6, SIDE_X = 545, SIDE_Y = 195, SIDE_W = 215, SIDE_H = 258, TAB_X = 545, TAB_Y = 162;
    /** Interface groups (range 1-9), root components (10-19), scripts (100-199), models (400-499). */
    static final int INVENTORY = 1, OPTIONS = 2, INPUT = 3, CONTINUE = 4, SKILLS = 5,
            INVENTORY_TAB = 10, OPTIONS_TAB = 12, DIALOG = 14, BACKGROUND = 19;
    /** The inventory component (group 1) and the container id its items are kept under (235, 252). */
    static final int GRID = INVENTORY << 16 | 1, CONTAINER = 1, SLOTS = 30;
    /** Varps: the one the toggle button sets, and the input dialog's kind (0 number, 1 name, 2 text). */
    static final int VAR = 0, INPUT_KIND = 1;
    /** Items 1-5 (config group 10): name, model, inventory options 1-5 (option 5 left out: the client
     *  offers its own "Drop"), stackable. */
    static final String[] NAMES = {null, "Bread", "Knife", "Log", "Shafts", "Coins"};
    static final String[] EXAMINE = {null, "Fresh bread.", "A sharp knife.", "A log from a tree.", "Arrow shafts.", "Shiny coins."};
    static final String[][] OPTIONS_OF = {null, {"Eat"}, {null, "Polish"}, {}, {}, {}};
    static final String[] SKILL_NAMES = {"Attack", "Defence", "Strength", "Mining", "Cooking"};
    static final int[] COLOURS = {0, 7 << 10 | 5 << 7 | 70, 0 << 10 | 0 << 7 | 90, 6 << 10 | 4 << 7 | 40, 8 << 10 | 3 << 7 | 60, 10 << 10 | 7 << 7 | 60};
    /** The "::" commands (command()), for Commands.HELP. */
    static final String HELP = "::text g:c text, ::colour g:c rrggbb, ::hide g:c 0|1, ::move g:c x y, ::scroll g:c y, ::seq g:c seq, "
            + "::model g:c id, ::npcmodel g:c id, ::playermodel g:c, ::item g:c item amount, ::turn g:c x y zoom, ::mask g:c first last mask, "
            + "::close g:c, ::movesub g:c g:c, ::root, ::inv, ::invclear, ::invdrop, ::varp id value, ::varsync, ::varreset, ::input 0|1|2";
    /** Sub-interface type of the 193 packet: 1 stays open when the player walks (0 and 3 close then). */
    static final int SIDE_TYPE = 1, MODAL = 0;

    /** The inventory at login: items by slot (-1 none) and their amounts. */
    static final int[] START = {1, 2, 3, 5, -1, 1, 3}, START_AMOUNTS = {1, 1, 1, 250, 0, 1, 1};

    /** What the stand-in keeps of a player's panels. */
    static final class State {
        int panel = -1, var, dialog = -1;
        final int[] ids = Arrays.copyOf(START, SLOTS), counts = Arrays.copyOf(START_AMOUNTS, SLOTS);
        { Arrays.fill(ids, START.length, SLOTS, -1); }
    }

    static final Map<Game, State> states = Collections.synchronizedMap(new WeakHashMap<>());

    static State state(Game g) {
        return states.computeIfAbsent(g, k -> new State());
    }

    /** Opens group in the side container: 193 (group u16 little-endian with the low byte + 128, 128 - type,
     *  the target component as a little-endian int). */
    static void open(Game g, int group) throws IOException {
        sub(g, group, Content.ROOT << 16 | SIDE, SIDE_TYPE);
        int before = state(g).panel;
        state(g).panel = group;
        log(g.name + ": panel " + group + " opened" + (before >= 0 ? " (panel " + before + " closed)" : ""));
        if (group == INVENTORY) g.send(235, inventory(g));
        g.flush();
    }

    static void sub(Game g, int group, int target, int type) throws IOException {
        g.send(193, new Buf().b(group + 128).b(group >> 8).b(128 - type).b(target).b(target >> 8).b(target >> 16).b(target >> 24).get());
    }

    /** At login: script 106 puts the window mode saved in the preferences back (154). */
    static void enter(Game g) throws IOException {
        g.send(154, new Buf().str("").i(106).get());
    }

    /** 235: the component, the container, the count, per slot the item id + 1 (0: none) and the amount
     *  (255, then the amount as a little-endian int, from 255 up). */
    static byte[] inventory(Game g) {
        State s = state(g);
        Buf b = new Buf().i(GRID).s(CONTAINER).s(SLOTS);
        for (int i = 0; i < SLOTS; i++) {
            b.s(s.ids[i] + 1);
            if (s.counts[i] < 255) b.b(s.counts[i]);
            else b.b(255).b(s.counts[i]).b(s.counts[i] >> 8).b(s.counts[i] >> 16).b(s.counts[i] >> 24);
        }
        return b.get();
    }

    /** 252: the component, the container, then per changed slot its number (smart), item id + 1 and,
     *  for an item, the amount (255, then a big-endian int, from 255 up). */
    static void slots(Game g, int... changed) throws IOException {
        State s = state(g);
        Buf b = new Buf().i(GRID).s(CONTAINER);
        for (int i : changed) {
            b.smart(i).s(s.ids[i] + 1);
            if (s.ids[i] >= 0 && s.counts[i] < 255) b.b(s.counts[i]);
            else if (s.ids[i] >= 0) b.b(255).i(s.counts[i]);
        }
        g.send(252, b.get());
        g.flush();
    }

    static String name(int item) {
        return item > 0 && item < NAMES.length ? NAMES[item] : "item " + item;
    }

    /** The client packets of the panels (World.handle), answered from the slots they name. */
    static void packet(Game g, int op, ClientPackets.Fields f) throws IOException {
        State s = state(g);
        int slot = f.containsKey("slot") ? f.i("slot") : 0;
        boolean mine = f.containsKey("component") && f.i("component") == GRID && slot >= 0 && slot < SLOTS;
        switch (op) {
            case 85: case 86: case 87: case 88: case 89: {
                if (!mine) break;
                int item = s.ids[slot];
                if (op == 89 || op == 85 && item == 1) {
                    s.ids[slot] = -1;
                    s.counts[slot] = 0;
                    slots(g, slot);
                    Commands.answer(g, op == 89 ? "You drop the " + name(item) + "." : "You eat the bread.");
                } else {
                    Commands.answer(g, "You " + (item == 2 ? "polish the knife until it shines." : "try option " + (op - 84) + " on the " + name(item) + "."));
                }
                break;
            }
            case 96: Commands.answer(g, f.i("item") > 0 && f.i("item") < NAMES.length ? EXAMINE[f.i("item")] : name(f.i("item"))); break;
            case 82: {
                int a = f.i("item"), b = f.i("onItem"), log = a == 3 ? slot : f.i("onSlot");
                if (!mine || f.i("onComponent") != GRID) break;
                if (a == 2 && b == 3 || a == 3 && b == 2) { // the knife on the log
                    s.ids[log] = 4;
                    s.counts[log] = 15;
                    slots(g, log);
                    Commands.answer(g, "You carve the log into 15 shafts.");
                } else {
                    Commands.answer(g, "Nothing interesting happens when you use the " + name(a) + " on the " + name(b) + ".");
                }
                break;
            }
            case 190: {
                int from = f.i("from"), to = f.i("to");
                if (f.i("component") != GRID || from >= SLOTS || to >= SLOTS) break;
                int id = s.ids[from], n = s.counts[from];
                s.ids[from] = s.ids[to];
                s.counts[from] = s.counts[to];
                s.ids[to] = id;
                s.counts[to] = n;
                log(g.name + ": moved slot " + from + " to " + to);
                slots(g, from, to);
                break;
            }
            case 124: closeDialog(g, "You clicked to continue."); break;
            case 228: closeDialog(g, "You entered the number " + f.i("value") + "."); break;
            case 152: closeDialog(g, "You entered the name " + f.str("name") + "."); break;
            case 227: closeDialog(g, "You entered the text " + f.str("text") + "."); break;
            case 102:
                if (f.i("component") == (OPTIONS << 16 | 1)) varp(g, VAR, s.var = 0);
                break;
            case 198: Commands.answer(g, "The script sent the value " + f.i("value") + "."); break;
            case 141: log(g.name + ": window mode " + (f.i("mode") == 2 ? "resizable" : "fixed") + ", " + f.i("width") + " by " + f.i("height")); break;
            default: break;
        }
    }

    /** The buttons of the options panel (group 2) by component. */
    static void button(Game g, int component) throws IOException {
        State s = state(g);
        switch (component) {
            case 2: varp(g, VAR, s.var = s.var == 0 ? 1000 : 0); break;
            case 4: case 6: input(g, component / 2 - 2); break;
            case 8: dialog(g, CONTINUE); break;
            case 10:
                // run script 101 with a string and an int: signature "si", the arguments last to first
                g.send(154, new Buf().str("si").i(7).str("The server ran script 101.").i(101).get());
                g.flush();
                break;
            case 12: {
                open(g, SKILLS);
                int[][] skills = {{5, 388}, {3, 174}, {7, 650}, {9, 1200}, {1, 0}};
                for (int i = 0; i < skills.length; i++) {
                    int xp = skills[i][1];
                    // level, experience (bytes 16-23, 24-31, 0-7, 8-15), skill + 128
                    g.send(167, new Buf().b(128 - skills[i][0]).b(xp >> 16).b(xp >> 24).b(xp).b(xp >> 8).b(i + 128).get());
                }
                g.send(61, new Buf().s(12).get());
                g.send(115, new Buf().b(87).get());
                g.flush();
                break;
            }
            default: break;
        }
    }

    /** A varp: 190 (byte, 128 - value, then the varp u16 little-endian with the low byte + 128) for
     *  -128..127, else 47 (the varp the same way, then the value as a little-endian int). */
    static void varp(Game g, int varp, int value) throws IOException {
        if (value >= -128 && value <= 127) g.send(190, new Buf().b(128 - value).b(varp + 128).b(varp >> 8).get());
        else g.send(47, new Buf().b(varp + 128).b(varp >> 8).b(value).b(value >> 8).b(value >> 16).b(value >> 24).get());
        g.flush();
        log(g.name + ": varp " + varp + " = " + value + " (" + (value >= -128 && value <= 127 ? 190 : 47) + ")");
    }

    /** The input dialog: its kind in varp 1 (script 100 reads it on Enter), its prompt and empty line
     *  (20), the chat input hidden while it is open (120), so that typing goes to the dialog alone. */
    static void input(Game g, int kind) throws IOException {
        varp(g, INPUT_KIND, kind);
        dialog(g, INPUT);
        text(g, INPUT << 16 | 1, kind == 0 ? "Enter a number:" : kind == 1 ? "Enter a name:" : "Enter a text:");
        text(g, INPUT << 16 | 2, "");
        hide(g, Content.ROOT << 16 | Content.CHAT_INPUT, true);
        g.flush();
    }

    static void dialog(Game g, int group) throws IOException {
        sub(g, group, Content.ROOT << 16 | DIALOG, MODAL);
        state(g).dialog = group;
        g.flush();
    }

    /** Closes the dialog (181) and shows the chat input again. */
    static void closeDialog(Game g, String answer) throws IOException {
        if (state(g).dialog < 0) return;
        state(g).dialog = -1;
        close(g, Content.ROOT << 16 | DIALOG);
        hide(g, Content.ROOT << 16 | Content.CHAT_INPUT, false);
        Commands.answer(g, answer);
    }

    static void text(Game g, int component, String text) throws IOException {
        Buf b = new Buf().b(component >> 16).b(component >> 24).b(component).b(component >> 8);
        g.send(20, b.str(text).get());
    }

    /** Word i of a command as a number (0 when there is none or it is no number). */
    static int num(String[] w, int i) {
        return w.length > i && w[i].matches("-?[0-9]+") ? Integer.parseInt(w[i]) : 0;
    }

    /** An int as ByteReader.readIntMixedB reads it: bytes 8-15, 0-7, 24-31, 16-23. */
    static Buf mixedB(Buf b, int v) {
        return b.b(v >> 8).b(v).b(v >> 24).b(v >> 16);
    }

    static void hide(Game g, int component, boolean hidden) throws IOException {
        g.send(120, new Buf().i(component).b(hidden ? 255 : 0).get());
    }

    static void close(Game g, int component) throws IOException {
        g.send(181, new Buf().i(component).get());
        g.flush();
    }

    /** The "::" commands of the component, sub-interface, inventory and variable packets; a component
     *  is written group:id (e.g. 2:1). */
    static void command(Game g, String[] w) throws IOException {
        State s = state(g);
        int c = w.length > 1 && w[1].contains(":") ? Integer.parseInt(w[1].split(":")[0]) << 16 | Integer.parseInt(w[1].split(":")[1]) : 0;
        int a = num(w, 2), b = num(w, 3);
        switch (w[0].toLowerCase()) {
            case "text": text(g, c, String.join(" ", Arrays.copyOfRange(w, 2, w.length))); break;
            // 239: the colour as 15 bits (5 each of red, green, blue) little-endian, the component (mixedB)
            case "colour": {
                int rgb = Integer.parseInt(w[2], 16), c15 = (rgb >> 19 & 31) << 10 | (rgb >> 11 & 31) << 5 | rgb >> 3 & 31;
                g.send(239, mixedB(new Buf().b(c15).b(c15 >> 8), c).get());
                break;
            }
            case "hide": hide(g, c, a == 1); break;
            // 80: y as a little-endian short with the low byte + 128, x big-endian with the low byte + 128, the component
            case "move": g.send(80, mixedB(new Buf().b(b + 128).b(b >> 8).b(a >> 8).b(a + 128), c).get()); break;
            case "scroll": g.send(174, new Buf().i(c).b(a >> 8).b(a + 128).get()); break;
            case "seq": g.send(14, new Buf().b(c >> 16).b(c >> 24).b(c).b(c >> 8).s(a).get()); break;
            case "model": g.send(111, new Buf().b(a).b(a >> 8).b(c).b(c >> 8).b(c >> 16).b(c >> 24).get()); break;
            case "npcmodel": g.send(105, new Buf().b(c >> 16).b(c >> 24).b(c).b(c >> 8).b(a + 128).b(a >> 8).get()); break;
            case "playermodel": g.send(172, mixedB(new Buf(), c).get()); break;
            case "item": g.send(51, new Buf().i(c).b(a >> 8).b(a + 128).b(b).b(b >> 8).b(b >> 16).b(b >> 24).get()); break;
            case "turn": g.send(37, mixedB(new Buf(), c).b(a).b(a >> 8).b(b + 128).b(b >> 8)
                    .b(Integer.parseInt(w[4]) + 128).b(Integer.parseInt(w[4]) >> 8).get()); break;
            // 159: last child u16 little-endian (65535: -1), the component, the mask (little-endian int), first child
            case "mask": g.send(159, mixedB(new Buf().b(b).b(b >> 8), c)
                    .b(Integer.parseInt(w[4])).b(Integer.parseInt(w[4]) >> 8).b(Integer.parseInt(w[4]) >> 16).b(Integer.parseInt(w[4]) >> 24).s(a).get()); break;
            case "close": close(g, c); break;
            // 107: the target (little-endian int), then the source (bytes 16-23, 24-31, 0-7, 8-15)
            case "movesub": {
                int to = Integer.parseInt(w[2].split(":")[0]) << 16 | Integer.parseInt(w[2].split(":")[1]);
                g.send(107, mixedB(new Buf().b(to).b(to >> 8).b(to >> 16).b(to >> 24), c).get());
                break;
            }
            // 117: the root, the count of sub-interfaces, each as target, group, type; no event masks follow
            case "root": g.send(117, new Buf().s(Content.ROOT).s(1).i(Content.ROOT << 16 | SIDE).s(INVENTORY).b(SIDE_TYPE).get());
                g.send(235, inventory(g));
                s.panel = INVENTORY;
                break;
            case "invclear": g.send(33, new Buf().i(GRID).get()); break;
            case "invdrop": g.send(89, new Buf().s(CONTAINER).get()); break;
            case "inv": g.send(235, inventory(g)); break;
            case "varp": varp(g, Integer.parseInt(w[1]), a); break;
            case "varsync": g.send(173, new byte[0]); break;
            case "varreset": g.send(28, new byte[0]); break;
            case "input": input(g, num(w, 1)); break;
            default: break;
        }
        g.flush();
        if (!w[0].equals("input")) Commands.answer(g, "Sent ::" + String.join(" ", w));
    }

    /** Root components 6, 10-19; the groups 1-5; items 1-5 and their models; scripts 100-106. */
    static void content() {
        Cache.put(Content.INTERFACES, Content.ROOT, SIDE, Content.layer(0, SIDE_X, SIDE_Y, SIDE_W, SIDE_H, 0));
        Cache.put(Content.INTERFACES, Content.ROOT, BACKGROUND, box(0, 0, 0, SIDE_W, SIDE_H, 0x2a2418, 0x2a2418, "", SIDE));
        tab(INVENTORY_TAB, 0, "Inventory", 'I');
        tab(OPTIONS_TAB, 1, "Options", 'O');
        Cache.put(Content.INTERFACES, Content.ROOT, DIALOG, Content.layer(0, 56, 236, 400, 96, 0));
        // group 1: the title and an inventory (version 2) of 5 by 6 slots: draggable (flag 28), options (30),
        // "Use" (31), swapped on a drag (flag 29 clear), 10 and 4 pixels apart, no slot sprites, no actions
        put(INVENTORY, title("Inventory"), legacy(2, 0, 8, 22, 5, 6, 65535).b(1).b(1).b(1).b(0).b(10).b(4)
                .bytes(new byte[20]).str("").str("").str("").str("").str("").str("").str("").s(0).get(),
                // the coins the container holds (script 107 when container 1 changes: handler 15, trigger list 3)
                modern(4, 8, 240, 200, 16, 65535, new Buf().s(1).str("").b(0).b(0).b(1).b(1).i(0xffff00).get(), new String[0], 14, new Object[] {107, -2147483645, 5}, new int[] {CONTAINER}));
        // group 2: title, the variable's text (its script 102 runs when varp 0 changes: handler 8 with
        // trigger list 1), the buttons (box and label), a model for the model commands
        List<byte[]> o = new ArrayList<>(Arrays.asList(title("Options"),
                modern(4, 5, 20, 205, 18, 65535, new Buf().s(1).str("Variable 0: 0").b(0).b(1).b(1).b(1).i(0xffffff).get(), new String[] {"Reset"}, 7, new Object[] {102, -2147483645}, new int[] {VAR})));
        String[] labels = {"Toggle variable", "Enter a number", "Enter a name", "Dialog", "Run script", "Skills", "Fixed", "Resizable"};
        for (int i = 0; i < labels.length; i++) {
            int x = 5 + 105 * (i % 2), y = 44 + 32 * (i / 2);
            o.add(i < 6 ? box(1, x, y, 100, 26, 0x3c3020, 0x5c4830, labels[i], 65535)
                    // the window mode buttons run script 103 with the mode (2 resizable) on their first press (handler 2)
                    : modern(3, x, y, 100, 26, 65535, new Buf().i(0x3c3020).b(1).b(0).get(), new String[0], 1, new Object[] {103, i - 5}, null));
            o.add(text(x, y, 100, 26, 1, 0xffffff, labels[i], 65535));
        }
        o.add(legacy(6, 0, 5, 176, 205, 78, 65535).s(410).s(65535).s(65535).s(65535).s(600).s(150).s(300).get());
        put(OPTIONS, o.toArray(new byte[0][]));
        // group 3: the input dialog: box, prompt, the typed line (script 100 on each key: handler 13)
        put(INPUT, box(0, 0, 0, 400, 96, 0x1a1a2a, 0x1a1a2a, "", 65535), text(0, 10, 400, 20, 2, 0xffff00, "", 65535),
                modern(4, 0, 40, 400, 20, 65535, new Buf().s(2).str("").b(0).b(1).b(1).b(1).i(0xffffff).get(), new String[0], 12, new Object[] {100, -2147483640, -2147483639}, null));
        // group 4: a dialog with a "Click to continue" line (button type 6)
        put(CONTINUE, box(0, 0, 0, 400, 96, 0x1a1a2a, 0x1a1a2a, "", 65535), text(0, 10, 400, 40, 2, 0xffff00, "Hello from the stand-in.", 65535),
                legacy(4, 6, 0, 60, 400, 20, 65535).b(1).b(1).b(0).s(1).b(1).str("Click here to continue").str("").i(0x8080ff).i(0x8080ff).i(0xffffff).i(0xffffff).str("").get());
        // group 5: a layer 90 high scrolling over 150 (174) with the skills (script 104 when a skill's 167
        // arrives: handler 14, trigger list 2), the weight and run energy (script 105 on every layout pass)
        List<byte[]> k = new ArrayList<>(Arrays.asList(title("Skills"), legacy(0, 0, 0, 20, SIDE_W, 90, 65535).s(150).b(0).get()));
        for (int i = 0; i < SKILL_NAMES.length; i++)
            k.add(modern(4, 5, 30 * i, 190, 18, SKILLS << 16 | 1, new Buf().s(1).str(SKILL_NAMES[i]).b(0).b(0).b(1).b(1).i(0xffffff).get(), new String[0], 13, new Object[] {104, -2147483645, i, SKILL_NAMES[i]}, new int[] {i}));
        k.add(modern(4, 5, 120, 205, 18, 65535, new Buf().s(1).str("").b(0).b(0).b(1).b(1).i(0xffff00).get(), new String[0], 0, new Object[] {105, -2147483645}, null));
        put(SKILLS, k.toArray(new byte[0][]));
        items();
        scripts();
    }

    /** A box model with every vertex labelled 0 (the label section after the face kinds; trailer flag 9). */
    static byte[] labelled(byte[] box) {
        byte[] rest = Arrays.copyOfRange(box, 20, box.length);
        rest[rest.length - 9] = 1;
        return new Buf().bytes(Arrays.copyOf(box, 20)).bytes(new byte[8]).bytes(rest).get();
    }

    static void put(int group, byte[]... components) {
        for (int i = 0; i < components.length; i++) Cache.put(Content.INTERFACES, group, i, components[i]);
    }

    /** Items 1-5 (ItemDefinition: 1 model, 2 name, 3 zoom, 4 rotations, 35-39 inventory options, 6 stackable)
     *  and their models 401-405, boxes of their colours; model 410 for the options panel. */
    static void items() {
        for (int i = 1; i < NAMES.length; i++) {
            Buf b = new Buf().b(1).s(400 + i).b(2).str(NAMES[i]).b(3).s(900).b(4).s(300).s(300).s(0);
            for (int o = 0; o < OPTIONS_OF[i].length; o++) if (OPTIONS_OF[i][o] != null) b.b(35 + o).str(OPTIONS_OF[i][o]);
            if (i >= 4) b.b(6);
            Cache.put(Content.CONFIG, 10, i, b.b(0).get());
            Cache.put(Content.MODELS, 400 + i, 0, Content.box(-20 + 3 * i, 20 - 3 * i, 0, 24 + 4 * i, -12, 12, COLOURS[i]));
        }
        Cache.put(Content.MODELS, 410, 0, labelled(Content.box(-30, 30, 0, 60, -30, 30, 40 << 10 | 5 << 7 | 60)));
        // skeleton 30 (archive 1): one transform, type 2 (a turn) of the vertices labelled 0; sequence 30
        // (config group 12: opcode 1: the frame count, each frame's length in client cycles, frame files,
        // frame groups): 8 frames in archive 0 group 30 (u16 skeleton, the transform count, a flag byte
        // each (2: y given), the values as ints): a turn round the vertical axis in steps of 32 (of 256)
        Cache.put(1, 30, 0, new Buf().b(1).b(2).b(1).b(0).get());
        Buf seq = new Buf().b(1).s(8);
        for (int f = 0; f < 8; f++) seq.s(6);
        for (int f = 0; f < 8; f++) seq.s(f);
        for (int f = 0; f < 8; f++) seq.s(30);
        Cache.put(Content.CONFIG, 12, 30, seq.b(0).get());
        for (int f = 0; f < 8; f++) Cache.put(0, 30, f, new Buf().s(30).b(1).b(2).i(32 * f).get());
    }

    /** Scripts 100-107 (see Content.scripts for the opcodes). */
    static void scripts() {
        int in = INPUT << 16 | 2;
        // 100: a key in the input dialog (key code, key character): Enter sends the line by the dialog's kind
        // (varp 1: 3104 number, 3105 name, 3106 text) and clears it; Backspace and printable keys as script 0
        Cache.put(Content.SCRIPTS, 100, 0, Content.assemble(new Object[] {
                33, 1, 0, 10, 8, "enter",
                33, 1, 0, 8, 8, "back",
                33, 1, 0, 32, 9, "end",
                0, in, 2602, 0, 33, 1, 4112, 0, 0, in, 2112, 0, 21, 0,
                "enter:", 0, in, 2602, 0, 36, 0, 3, "", 0, in, 2112, 0,
                1, INPUT_KIND, 0, 0, 8, "number", 1, INPUT_KIND, 0, 1, 8, "name",
                35, 0, 3106, 0, 21, 0,
                "number:", 35, 0, 3104, 0, 21, 0,
                "name:", 35, 0, 3105, 0, 21, 0,
                "back:", 0, in, 2602, 0, 36, 0, 35, 0, 4117, 0, 0, 0, 8, "end",
                35, 0, 0, 0, 35, 0, 4117, 0, 0, 1, 4001, 0, 4118, 0, 0, in, 2112, 0,
                "end:", 21, 0}, 2, 1, 2));
        // 101: run by the server (154): the text as a game message (3100), the number back to it (3115: 198)
        Cache.put(Content.SCRIPTS, 101, 0, Content.assemble(new Object[] {35, 0, 3100, 0, 33, 0, 3115, 0, 21, 0}, 1, 1, 1));
        // 102: the text of the component (argument) shows varp 0
        Cache.put(Content.SCRIPTS, 102, 0, Content.assemble(new Object[] {3, "Variable 0: ", 1, VAR, 4100, 0, 33, 0, 2112, 0, 21, 0}, 1, 0, 1));
        // 103: the window mode (1 fixed, 2 resizable) now (5307) and saved in the preferences (5309)
        Cache.put(Content.SCRIPTS, 103, 0, Content.assemble(new Object[] {33, 0, 5307, 0, 33, 0, 5309, 0, 21, 0}, 1, 0, 1));
        // 104: component, skill, name: "name: level / base level, experience xp" (3305, 3306, 3307)
        Cache.put(Content.SCRIPTS, 104, 0, Content.assemble(new Object[] {
                35, 0, 3, ": ", 4101, 0, 33, 1, 3305, 0, 4100, 0, 3, " / ", 4101, 0, 33, 1, 3306, 0, 4100, 0,
                3, ", ", 4101, 0, 33, 1, 3307, 0, 4100, 0, 3, " xp", 4101, 0, 33, 0, 2112, 0, 21, 0}, 2, 1, 2));
        // 105: component: the weight (3322) and run energy (3321)
        Cache.put(Content.SCRIPTS, 105, 0, Content.assemble(new Object[] {
                3, "Weight ", 3322, 0, 4100, 0, 3, " kg, run energy ", 4101, 0, 3321, 0, 4100, 0, 3, "%", 4101, 0, 33, 0, 2112, 0, 21, 0}, 1, 0, 1));
        // 107: component, item: "Coins in the inventory: " and the amount of the item in container 1 (3303)
        Cache.put(Content.SCRIPTS, 107, 0, Content.assemble(new Object[] {
                3, "Coins in the inventory: ", 0, CONTAINER, 33, 1, 3303, 0, 4100, 0, 33, 0, 2112, 0, 21, 0}, 2, 0, 2));
        // 106: the window mode saved in the preferences (5308) made the client's (5307)
        Cache.put(Content.SCRIPTS, 106, 0, Content.assemble(new Object[] {5308, 0, 5307, 0, 21, 0}, 0, 0, 0));
    }

    /** Tab button n of the row: root component id (the box) and id + 1 (its letter). */
    static void tab(int id, int n, String menuText, char letter) {
        int x = TAB_X + 31 * n;
        Cache.put(Content.INTERFACES, Content.ROOT, id, box(1, x, TAB_Y, 30, 30, 0x3c3020, 0x5c4830, menuText, 0));
        Cache.put(Content.INTERFACES, Content.ROOT, id + 1, text(x, TAB_Y + 8, 30, 16, 2, 0xffffff, String.valueOf(letter), 0));
    }

    static byte[] title(String text) {
        return text(0, 2, SIDE_W, 16, 2, 0xffff00, text, 65535);
    }

    /** Legacy component header (ObjectDefinition2.readLegacy): version, button type, content type, x, y,
     *  width, height, opacity, parent (65535: none), hover sibling (none), no conditions, no scripts. */
    static Buf legacy(int version, int button, int x, int y, int w, int h, int parent) {
        return new Buf().b(version).b(button).s(0).s(x).s(y).s(w).s(h).b(0).s(parent).s(65535).b(0).b(0);
    }

    /** A filled box (version 3: filled, colour, active colour, hover colour, active hover colour) with
     *  button type 1 and its menu text, or 0 and none. */
    static byte[] box(int button, int x, int y, int w, int h, int rgb, int hover, String menuText, int parent) {
        Buf b = legacy(3, button, x, y, w, h, parent).b(1).i(rgb).i(rgb).i(hover).i(hover);
        return (button == 1 ? b.str(menuText) : b).get();
    }

    /** Text (version 4: centred both ways, line height 0, font (0 p11, 1 p12, 2 b12), shadow, text, active
     *  text, colour, active colour, hover colour, active hover colour). */
    static byte[] text(int x, int y, int w, int h, int font, int rgb, String text, int parent) {
        return legacy(4, 0, x, y, w, h, parent).b(1).b(1).b(0).s(font).b(1).str(text).str("").i(rgb).i(rgb).i(rgb).i(rgb).get();
    }

    /** A modern component (ObjectDefinition2.readModern) of a sub-interface: header (parent 65535: none),
     *  the block of its type, no event mask, its options (shown once the mask allows them: 159), no other
     *  fields; one handler at index at (0 onLoad, 1 first press, 7 a varp changed, 12 a key, 13 a skill
     *  changed, 14 an inventory changed) with its script and arguments, and the trigger list of that
     *  handler (7: varps, 13: skills, 14: inventories). */
    static byte[] modern(int type, int x, int y, int w, int h, int parent, byte[] typeBlock, String[] ops, int at, Object[] handler, int[] triggers) {
        Buf b = new Buf().b(255).b(type).s(0).s(x).s(y).s(w).s(h).b(0).b(0).b(0).b(0).s(parent).b(0);
        b.bytes(typeBlock).m(0).str("").b(ops.length);
        for (String op : ops) b.str(op);
        b.b(0).b(0).b(0).str("");
        for (int i = 0; i < 18; i++) {
            if (i != at) { b.b(0); continue; }
            b.b(handler.length);
            for (Object a : handler) if (a instanceof String) b.b(1).str((String) a); else b.b(0).i((Integer) a);
        }
        for (int list : new int[] {7, 13, 14}) {
            int[] t = list == at ? triggers : null;
            b.b(t == null ? 0 : t.length);
            if (t != null) for (int v : t) b.i(v);
        }
        return b.get();
    }
}
