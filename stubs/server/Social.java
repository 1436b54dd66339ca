// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// Chat and the social lists: the chat box under the 3D view (root component 5, script 200) with the chat
// mode buttons (root components 20-22), the chat line's "/" forms (script 201, called by script 0), the
// friends and ignore panel (group 10, tab 23) and the clan channel panel (group 11, tab 25); on the
// server side private messages, the clan channel, the chat modes, report abuse and friends online.
// Ids used (chat and social range): groups 10-11, root components 5 and 20-26, scripts 200-206.
//
// The chat line's forms ("/f", "/r", "/i", "/u" and "::" are script 0's own):
//   /p name: text   private message (client packet 57; echoed with 60, answered with 99 by an online friend)
//   /j name         join the clan channel of name (13); /leave leaves it (13, empty)
//   /c text         chat in the clan channel (public chat packet 210 with chat type 2; answered with 104)
//   /k name         kick name from the channel (244; logged, the member removed with 177)
//   /a name         report name for abuse (10; logged)
// Friends the stand-in knows as online: social.online=name@world,... (server.properties).
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Social {
    /** Root components (group 0): the chat box, the mode buttons, the two tabs (and their letters). */
    static final int CHAT_BOX = Content.CHAT_LINE, PUBLIC_BUTTON = 20, PRIVATE_BUTTON = 21, TRADE_BUTTON = 22,
            FRIENDS_TAB = 23, CLAN_TAB = 25;
    /** Panels (side container groups); each is one text component 0 its script fills. */
    static final int FRIENDS = 10, CLAN = 11;
    /** Scripts. */
    static final int CHAT_SCRIPT = 200, LINE_SCRIPT = 201, FRIENDS_SCRIPT = 202, CLAN_SCRIPT = 203, MODE_SCRIPT = 204,
            MODE_LABELS = 205, MODE_NAME = 206;
    /** The script opcodes that set a component's refresh handler (onStatA-F: 2421-2426 with a component
     *  id, HttpDateFormat fires them when the client's stamp of the event is newer than the last pass):
     *  chat messages, the friends and ignore lists, the clan channel. */
    static final int CHAT_EVENT = 2421, LIST_EVENT = 2422, CLAN_EVENT = 2423;
    /** The chat box's width and height (its text wraps at the width). */
    static final int BOX_W = 500, BOX_H = 124;
    /** Server packets. */
    static final int PRIVATE_OUT = 60, PRIVATE_IN = 99, CLAN_CHANNEL = 38, CLAN_MEMBER = 177, CLAN_MESSAGE = 104,
            CHAT_MODES = 250, PRIVATE_MODE = 161;

    /** Per player: chat modes (0 on, 1 friends, 2 off) and the joined channel with its members (name -> world). */
    static final class State {
        int publicMode, privateMode, tradeMode;
        String channel;
        final Map<String, Integer> members = new TreeMap<>();
    }

    static final Map<Game, State> states = Collections.synchronizedMap(new WeakHashMap<>());
    static int messageId;

    static State state(Game g) {
        return states.computeIfAbsent(g, k -> new State());
    }

    // ---- content ----

    static void content() {
        Cache.put(Content.INTERFACES, Content.ROOT, CHAT_BOX, text(8, 342, BOX_W, BOX_H, 0, 2, 0xffffff, "", 0, CHAT_SCRIPT));
        String[] modes = {"Public", "Private", "Trade"};
        for (int i = 0; i < 3; i++)
            Cache.put(Content.INTERFACES, Content.ROOT, PUBLIC_BUTTON + i,
                    text(8 + 168 * i, 486, 160, 16, 0, 1, 0x80c0ff, modes[i], i == 0 ? 0 : -1, MODE_LABELS, 1, MODE_SCRIPT, i));
        Panels.tab(FRIENDS_TAB, 2, "Friends", 'F');
        Panels.tab(CLAN_TAB, 3, "Clan channel", 'C');
        Cache.put(Content.INTERFACES, FRIENDS, 0, text(6, 4, Panels.SIDE_W - 10, Panels.SIDE_H - 8, 65535, 0, 0xffffff, "", 0, FRIENDS_SCRIPT));
        Cache.put(Content.INTERFACES, CLAN, 0, text(6, 4, Panels.SIDE_W - 10, Panels.SIDE_H - 8, 65535, 0, 0xffffff, "", 0, CLAN_SCRIPT));
        scripts();
    }

    /** A modern text component (ObjectDefinition2.readModern, type 4: font 1 (p12_full), text, line height
     *  0, left, vertical alignment (0 top, 1 centre, 2 bottom), shadow, colour) with up to two handlers,
     *  each at its place in the handler list (0 onLoad, 1 onEnter (first press)) as script id then its
     *  int arguments (-1: none). Several lines are one text with <br> between them. */
    static byte[] text(int x, int y, int w, int h, int parent, int yAlign, int rgb, String text, int at, int script, int... more) {
        Buf b = new Buf().b(255).b(4).s(0).s(x).s(y).s(w).s(h).b(0).b(0).b(0).b(0).s(parent).b(0);
        b.s(1).str(text).b(0).b(0).b(yAlign).b(1).i(rgb);
        b.m(0).str("").b(0).b(0).b(0).b(0).str("");
        for (int handler = 0; handler < 18; handler++) {
            if (handler == at) b.b(1).b(0).i(script);
            else if (more.length > 0 && handler == more[0]) {
                b.b(more.length - 1);
                for (int k = 1; k < more.length; k++) b.b(0).i(more[k]);
            } else b.b(0);
        }
        return b.b(0).b(0).b(0).get();
    }

    /** Content.assemble with stringArgs string arguments (the trailer's last u16). */
    static byte[] assemble(Object[] prog, int intLocals, int stringLocals, int intArgs, int stringArgs) {
        byte[] s = Content.assemble(prog, intLocals, stringLocals, intArgs);
        s[s.length - 1] = (byte) stringArgs;
        return s;
    }

    /** Sets handler (a 24xx opcode) of component to script, then clears the component's onLoad (2400 with
     *  script -1), so that it runs once on load and after that only on its event. */
    static Object[] install(int handler, int component, int script) {
        return new Object[] {0, script, 3, "", 0, component, handler, 0, 0, -1, 3, "", 0, component, 2400, 0};
    }

    static Object[] join(Object[] a, Object[] b) {
        Object[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static void scripts() {
        // 200, the chat box: the newest message over all types 0-99 (5017 count of a type, 5003 its
        // entry 0: serial, tick, name, prefix, text), then back from it by the client's own history
        // order (5018 the serial before, 5004 an entry by serial: type, tick, name, prefix, text), up to
        // as many whole messages as the box's lines hold (each message's wrapped lines counted by 4108
        // with font 1, whose line step is its height), the newest at the bottom and always shown; by
        // type: 2 public, 3 and 7 private in, 6 private out, 9 clan channel (prefix: the channel), others
        // game messages
        int lines = BOX_H / Content.heights.get("p12_full");
        Object[] chat = {
                0, -1, 34, 0, 0, 0, 34, 1,
                "types:", 33, 1, 0, 99, 10, "walk",
                33, 1, 5017, 0, 0, 0, 8, "next",
                33, 1, 0, 0, 5003, 0, 34, 4, 34, 2, 36, 5, 36, 5, 36, 5,
                33, 2, 33, 0, 9, "next",
                33, 2, 34, 0,
                "next:", 33, 1, 0, 1, 4000, 0, 34, 1, 6, "types",
                "walk:", 3, "", 36, 0, 0, 0, 34, 3, 33, 0, 34, 2,
                "line:", 33, 2, 0, -1, 8, "done", 33, 3, 0, lines, 8, "done",
                33, 2, 5004, 0, 34, 4, 34, 4, 36, 3, 36, 2, 36, 1,
                33, 4, 0, 2, 8, "public",
                33, 4, 0, 3, 8, "from",
                33, 4, 0, 7, 8, "from",
                33, 4, 0, 6, 8, "to",
                33, 4, 0, 9, 8, "clan",
                3, "<col=ffff80>", 35, 3, 3, "</col>", 37, 3, 36, 4, 6, "add",
                "public:", 35, 1, 3, ": ", 35, 3, 37, 3, 36, 4, 6, "add",
                "from:", 3, "<col=00ffff>From ", 35, 1, 3, ": ", 35, 3, 3, "</col>", 37, 5, 36, 4, 6, "add",
                "to:", 3, "<col=00ffff>To ", 35, 1, 3, ": ", 35, 3, 3, "</col>", 37, 5, 36, 4, 6, "add",
                "clan:", 3, "<col=ff80ff>[", 35, 2, 3, "] ", 35, 1, 3, ": ", 35, 3, 3, "</col>", 37, 7, 36, 4, 6, "add",
                "add:", 35, 4, 0, BOX_W, 0, 1, 4108, 0, 33, 3, 4000, 0, 34, 5, 33, 3, 0, 0, 8, "first",
                33, 5, 0, lines, 10, "done",
                35, 4, 3, "<br>", 35, 0, 37, 3, 36, 0, 6, "prev",
                "first:", 35, 4, 36, 0,
                "prev:", 33, 2, 5018, 0, 34, 2, 33, 5, 34, 3, 6, "line",
                "done:", 35, 0, 0, CHAT_BOX, 2112, 0, 21, 0};
        Cache.put(Content.SCRIPTS, CHAT_SCRIPT, 0, Content.assemble(join(install(CHAT_EVENT, CHAT_BOX, CHAT_SCRIPT), chat), 6, 6, 0));
        // 201, a chat line that starts with "/" (string argument): the forms in this file's head; any
        // other goes as public chat (5008, type 0)
        Object[] line = {
                35, 0, 3, "/leave", 4107, 0, 0, 0, 8, "leave",
                35, 0, 4117, 0, 34, 0, 33, 0, 0, 3, 9, "public",
                35, 0, 0, 0, 0, 3, 4118, 0, 36, 1,
                35, 0, 0, 3, 33, 0, 4118, 0, 36, 2,
                35, 1, 3, "/p ", 4107, 0, 0, 0, 8, "private",
                35, 1, 3, "/j ", 4107, 0, 0, 0, 8, "join",
                35, 1, 3, "/c ", 4107, 0, 0, 0, 8, "clan",
                35, 1, 3, "/k ", 4107, 0, 0, 0, 8, "kick",
                35, 1, 3, "/a ", 4107, 0, 0, 0, 8, "report",
                "public:", 0, 0, 35, 0, 5008, 0, 21, 0,
                "private:", 35, 2, 3, ": ", 0, 0, 4121, 0, 34, 1, 33, 1, 0, 1, 9, "end",
                35, 2, 0, 0, 33, 1, 4118, 0, 35, 2, 33, 1, 0, 2, 4000, 0, 35, 2, 4117, 0, 4118, 0, 5009, 0, 21, 0,
                "join:", 35, 2, 3619, 0, 21, 0,
                "leave:", 3620, 0, 21, 0,
                "clan:", 0, 2, 35, 2, 5008, 0, 21, 0,
                "kick:", 35, 2, 3617, 0, 21, 0,
                "report:", 35, 2, 0, 1, 0, 0, 5002, 0,
                "end:", 21, 0};
        Cache.put(Content.SCRIPTS, LINE_SCRIPT, 0, assemble(line, 2, 3, 0, 1));
        // 202, the friends and ignore panel: each friend (3600 count, 3601 name and previous name, 3602
        // world) with its world or Offline, then each ignored name (3621 count, 3622 name and previous name)
        int list = FRIENDS << 16;
        Object[] friends = {
                3, "<col=ffff00>Friends</col>", 36, 0, 3600, 0, 34, 0, 0, 0, 34, 1,
                "f:", 33, 1, 33, 0, 9, "friend", 6, "ignores",
                "friend:", 33, 1, 3601, 0, 36, 2, 36, 1, 33, 1, 3602, 0, 34, 2,
                35, 0, 3, "<br>", 35, 1, 37, 3, 36, 0,
                33, 2, 0, 0, 8, "offline",
                35, 0, 3, " <col=00ff00>World ", 33, 2, 4106, 0, 3, "</col>", 37, 4, 36, 0, 6, "fnext",
                "offline:", 35, 0, 3, " <col=ff4040>Offline</col>", 4101, 0, 36, 0,
                "fnext:", 33, 1, 0, 1, 4000, 0, 34, 1, 6, "f",
                "ignores:", 35, 0, 3, "<br><br><col=ffff00>Ignore</col>", 4101, 0, 36, 0, 3621, 0, 34, 0, 0, 0, 34, 1,
                "g:", 33, 1, 33, 0, 9, "ignore", 6, "done",
                "ignore:", 33, 1, 3622, 0, 36, 2, 36, 1, 35, 0, 3, "<br>", 35, 1, 37, 3, 36, 0,
                33, 1, 0, 1, 4000, 0, 34, 1, 6, "g",
                "done:", 35, 0, 0, list, 2112, 0, 21, 0};
        Cache.put(Content.SCRIPTS, FRIENDS_SCRIPT, 0, Content.assemble(join(install(LIST_EVENT, list, FRIENDS_SCRIPT), friends), 3, 3, 0));
        // 203, the clan channel panel: its name (3611) and each member (3612 count, 3613 name, 3614 world)
        int clan = CLAN << 16;
        Object[] members = {
                3611, 0, 36, 1, 35, 1, 3, "", 4107, 0, 0, 0, 8, "none",
                3, "<col=ffff00>Channel ", 35, 1, 3, "</col>", 37, 3, 36, 0, 3612, 0, 34, 0, 0, 0, 34, 1,
                "m:", 33, 1, 33, 0, 9, "member", 6, "done",
                "member:", 35, 0, 3, "<br>", 33, 1, 3613, 0, 3, " <col=00ff00>World ", 33, 1, 3614, 0, 4106, 0, 3, "</col>", 37, 6, 36, 0,
                33, 1, 0, 1, 4000, 0, 34, 1, 6, "m",
                "none:", 3, "Not in a channel (/j name joins one)", 36, 0,
                "done:", 35, 0, 0, clan, 2112, 0, 21, 0};
        Cache.put(Content.SCRIPTS, CLAN_SCRIPT, 0, Content.assemble(join(install(CLAN_EVENT, clan, CLAN_SCRIPT), members), 2, 2, 0));
        // 204, a mode button pressed (int argument: 0 public, 1 private, 2 trade): that mode's next value
        // (on, friends, off; 5000, 5005, 5016 read them), all three set and sent (5001, client packet 49)
        Object[] mode = {
                5000, 0, 34, 1, 5005, 0, 34, 2, 5016, 0, 34, 3,
                33, 0, 0, 0, 8, "public", 33, 0, 0, 1, 8, "private",
                33, 3, 0, 1, 4000, 0, 0, 3, 4011, 0, 34, 3, 6, "send",
                "public:", 33, 1, 0, 1, 4000, 0, 0, 3, 4011, 0, 34, 1, 6, "send",
                "private:", 33, 2, 0, 1, 4000, 0, 0, 3, 4011, 0, 34, 2,
                "send:", 33, 1, 33, 2, 33, 3, 5001, 0, 40, MODE_LABELS, 21, 0};
        Cache.put(Content.SCRIPTS, MODE_SCRIPT, 0, Content.assemble(mode, 4, 0, 1));
        // 205, the mode buttons' labels (on load of the first, and after a press)
        Object[] labels = {
                3, "Public: ", 5000, 0, 40, MODE_NAME, 4101, 0, 0, PUBLIC_BUTTON, 2112, 0,
                3, "Private: ", 5005, 0, 40, MODE_NAME, 4101, 0, 0, PRIVATE_BUTTON, 2112, 0,
                3, "Trade: ", 5016, 0, 40, MODE_NAME, 4101, 0, 0, TRADE_BUTTON, 2112, 0,
                0, -1, 3, "", 0, PUBLIC_BUTTON, 2400, 0, 21, 0};
        Cache.put(Content.SCRIPTS, MODE_LABELS, 0, Content.assemble(labels, 0, 0, 0));
        // 206, a mode's name (int argument)
        Object[] name = {33, 0, 0, 0, 8, "on", 33, 0, 0, 1, 8, "friends", 3, "Off", 21, 0,
                "on:", 3, "On", 21, 0, "friends:", 3, "Friends", 21, 0};
        Cache.put(Content.SCRIPTS, MODE_NAME, 0, Content.assemble(name, 1, 0, 1));
    }

    // ---- the game link ----

    /** At login, before the root interface: the chat modes (so the buttons' first labels are right), a greeting. */
    static void login(Game g) throws IOException {
        sendModes(g, state(g));
        Commands.answer(g, "Welcome, " + g.name + ". ::help lists the stand-in's commands.");
    }

    static void sendModes(Game g, State s) throws IOException {
        g.send(CHAT_MODES, new byte[] {(byte) s.publicMode, (byte) s.tradeMode});
        g.send(PRIVATE_MODE, new byte[] {(byte) s.privateMode});
        g.flush();
    }

    /** The client packets of this area (World.handle). */
    static void handle(Game g, int op, ClientPackets.Fields f) throws IOException {
        State s = state(g);
        switch (op) {
            case 57: privateMessage(g, s, f.str("to"), f.str("text")); break;
            case 13: join(g, s, f.str("name")); break;
            case 244: kick(g, s, f.str("name")); break;
            case 49:
                s.publicMode = f.i("public");
                s.privateMode = f.i("private");
                s.tradeMode = f.i("trade");
                log(g.name + ": chat modes public " + s.publicMode + ", private " + s.privateMode + ", trade " + s.tradeMode);
                sendModes(g, s);
                break;
            case 10:
                log(g.name + ": report abuse: " + f.str("name") + ", reason " + f.i("reason") + ", flag " + f.i("flag"));
                Commands.answer(g, "Thank you, your report on " + f.str("name") + " has been received.");
                break;
            default: break;
        }
    }

    /** The friends each online on a world, from social.online=name@world,... */
    static int world(String name) {
        for (String e : get("social.online", "").split(",")) {
            String[] nw = e.trim().split("@");
            if (nw.length == 2 && nw[0].trim().equalsIgnoreCase(name)) return Integer.parseInt(nw[1].trim());
        }
        return 0;
    }

    /** Chat text as the client's HuffmanCodec reads it: a smart length, then the packed bytes. The
     *  stand-in's huffman table (Content.binary) gives every byte an 8-bit code, the codes in byte order,
     *  so each byte packs to itself. */
    static Buf packed(Buf b, String text) {
        byte[] t = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        return b.smart(t.length).bytes(t);
    }

    /** A message id (the u16 high and u24 low parts the client keeps to drop repeats). */
    static Buf id(Buf b) {
        int id = ++messageId;
        return b.s(0).m(id);
    }

    static void privateMessage(Game g, State s, String to, String text) throws IOException {
        text = text.trim();
        log(g.name + ": private message to " + to + ": '" + text + "'");
        g.send(PRIVATE_OUT, packed(new Buf().str(to), text).get());
        boolean friend = false;
        for (String n : g.friends) friend |= n.equalsIgnoreCase(to);
        if (!friend || world(to) == 0) {
            Commands.answer(g, to + " is not online.");
        } else if (s.privateMode == 2) {
            log(g.name + ": private chat off: the answer of " + to + " held back");
        } else {
            // rank 0, the text it answers to
            g.send(PRIVATE_IN, packed(id(new Buf().str(to)).b(0), "I got your message: " + text).get());
        }
        g.flush();
    }

    /** Base 37 of a name (the client's Base37Codec: a-z 1-26, 0-9 27-36, others 0). */
    static long base37(String name) {
        long v = 0;
        for (char c : name.toLowerCase().toCharArray()) {
            v *= 37;
            if (c >= 'a' && c <= 'z') v += c - 'a' + 1;
            else if (c >= '0' && c <= '9') v += c - '0' + 27;
            if (v >= 177917621779460413L) break;
        }
        while (v % 37 == 0 && v != 0) v /= 37;
        return v;
    }

    /** 13 with a name: the channel of that name. Its members are the online names of social.online; the
     *  client gets the channel with them (38: owner, channel name as base 37, kick rank, count, each
     *  member's name, world, rank and a string), then the player joining as a member change (177). 13
     *  with no name: the channel left (38, empty). */
    static void join(Game g, State s, String name) throws IOException {
        if (name == null || name.isEmpty()) {
            log(g.name + ": leaves channel " + s.channel);
            s.channel = null;
            s.members.clear();
            g.send(CLAN_CHANNEL, new byte[0]);
            g.flush();
            return;
        }
        s.channel = name;
        s.members.clear();
        for (String e : get("social.online", "").split(",")) {
            String[] nw = e.trim().split("@");
            if (nw.length == 2) s.members.put(nw[0].trim(), Integer.parseInt(nw[1].trim()));
        }
        Buf b = new Buf().str(name).l(base37(name)).b(0).b(s.members.size());
        for (Map.Entry<String, Integer> m : s.members.entrySet()) b.str(m.getKey()).s(m.getValue()).b(0).str("");
        g.send(CLAN_CHANNEL, b.get());
        int world = Math.max(1, Trades.world(g));
        s.members.put(g.name, world);
        g.send(CLAN_MEMBER, new Buf().str(g.name).s(world).b(0).str("").get());
        g.flush();
        log(g.name + ": joins channel " + name + " with " + s.members.keySet());
    }

    /** Public chat of chat type 2 (script 201's "/c"): a clan channel message (104: sender, channel as
     *  base 37, message id, rank, text) to the player. False when it is not one. */
    static boolean clanChat(Game g, ClientPackets.Fields f) throws IOException {
        if (f.i("type") != 2) return false;
        State s = state(g);
        if (s.channel == null) {
            Commands.answer(g, "You are not in a channel (/j name joins one).");
            return true;
        }
        log(g.name + ": channel " + s.channel + ": '" + f.str("text") + "'");
        g.send(CLAN_MESSAGE, packed(id(new Buf().str(g.name).l(base37(s.channel))).b(0), f.str("text")).get());
        g.flush();
        return true;
    }

    /** 244: logged; a member of the channel leaves it (177 with rank -128). */
    static void kick(Game g, State s, String name) throws IOException {
        Integer world = s.members.remove(name);
        log(g.name + ": kicks " + name + " from channel " + s.channel + (world == null ? " (no such member)" : ""));
        if (world != null) {
            g.send(CLAN_MEMBER, new Buf().str(name).s(world).b(-128).get());
            g.flush();
        }
    }

    /** Friends and ignores (137, 157, 181, 59): kept for the session; an added friend comes back in the
     *  friends list packet (195: renamed 0, name, previous name, world, rank, flags, for a world above 0
     *  a string, a byte and an int the client skips, then a string), with the world of social.online. */
    static void lists(Game g, int op, String name) throws IOException {
        if (op == World.ADD_FRIEND) {
            g.friends.add(name);
            int world = world(name);
            Buf b = new Buf().b(0).str(name).str("").s(world).b(0).b(0);
            if (world > 0) b.str("").b(0).i(0);
            g.send(World.FRIEND_LIST, b.str("").get());
        } else if (op == World.ADD_IGNORE) {
            g.ignores.add(name);
            g.send(World.IGNORE_LIST, new Buf().b(0).str(name).str("").str("").get());
        } else if (op == World.REMOVE_FRIEND) {
            g.friends.remove(name);
        } else {
            g.ignores.remove(name);
        }
        g.flush();
        log(g.name + ": " + (op == World.ADD_FRIEND ? "add friend " : op == World.REMOVE_FRIEND ? "remove friend " : op == World.ADD_IGNORE ? "add ignore " : "remove ignore ") + name
                + (op == World.ADD_FRIEND && world(name) > 0 ? " (online on world " + world(name) + ")" : ""));
    }
}
