// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The system jobs, each behind a "::" command (Commands hands them to command() below): the camera
// packets, a song, a jingle and an area sound, the reflection check, the UID, the address lookup, the
// world hop, the cookie, dropping the link and a malformed packet. Its content (a
// second song, a jingle, sound effect 10 and the %dns text, root component 40) is built by content().
package standin;

import java.io.*;
import java.util.*;
import java.util.zip.CRC32;

import static standin.StandInServer.*;

final class SystemJobs {
    static final String HELP = "::cammove [dx dy height], ::camlook [dx dy], ::shake, ::camreset, ::song, ::jingle, ::areasound, "
            + "::check [class field], ::uid, ::dns, ::hop [world], ::cookie [text], ::droplink, ::outage, ::malformed";
    /** Sound effect 10 (archive 15), root component 40 (group 0) showing the address lookup. */
    static final int AREA_SOUND = 10, DNS_TEXT = 40;
    /** Group ids of the second song (archive 6) and the jingle (archive 11), by their names. */
    static int song, jingle;
    /** Where a dropped or hopping player is put back at its next login, by name. */
    static final Map<String, int[]> places = new HashMap<>();
    /** Logins held without an answer until this time (ms), by name (::outage). */
    static final Map<String, Long> heldUntil = new HashMap<>();
    /** Entry types of each reflection check sent, by its id, to read the reply with. */
    static final Map<Integer, int[]> checks = new HashMap<>();

    static void content() {
        song = Cache.putNamed(Content.MUSIC, "stand-in tune", "", song(new int[] {72, 69, 65, 67, 72}, 240));
        jingle = Cache.putNamed(11, "stand-in jingle", "", song(new int[] {60, 64, 67, 72}, 120));
        // like sound effect 0 (Content.soundEffect), but a sine sweeping from 660 to 990 Hz in 700 ms
        Buf b = new Buf();
        b.b(2).i(660).i(990).b(2).s(0).s(0).s(65535).s(65535);
        b.b(0).i(0).i(0).b(4).s(0).s(0).s(3000).s(65535).s(50000).s(65535).s(65535).s(0);
        b.b(0).b(0).b(0).b(80).b(64).b(0).b(0).b(0).b(0).s(700).s(0).b(0);
        for (int i = 1; i < 10; i++) b.b(0);
        Cache.put(Content.SOUND_EFFECTS, AREA_SOUND, 0, b.s(0).s(0).get());
        // a text component (type 4, font 1, white) at the top right of the 3D view: "%dns" shows the client's lookup (::dns)
        // hidden until ::dns shows it (120): byte 18, after the parent, is the hidden flag (ObjectDefinition2.readModern)
        byte[] dns = Content.modern(4, 0, 380, 8, 130, 16, new Buf().s(1).str("Address: %dns").b(0).b(0).b(0).b(1).i(0xffffff).get(), -1);
        dns[18] = 1;
        Cache.put(Content.INTERFACES, Content.ROOT, DNS_TEXT, dns);
    }

    /** A song in the form Content.music describes: one track, the notes one after another, each ticks long. */
    static byte[] song(int[] notes, int ticks) {
        Buf codes = new Buf(), deltas = new Buf(), keys = new Buf(), on = new Buf(), off = new Buf();
        int lastKey = 0;
        for (int i = 0; i < notes.length; i++) {
            codes.b(0).b(1);
            deltas.b(0).b(0x80 | ticks >> 7).b(ticks & 127);
            keys.b(notes[i] - lastKey).b(0);
            lastKey = notes[i];
            on.b(i == 0 ? 100 : 0);
            off.b(i == 0 ? 64 : 0);
        }
        codes.b(7);
        deltas.b(0);
        return new Buf().bytes(codes.get()).bytes(deltas.get()).bytes(keys.get()).bytes(on.get()).bytes(off.get()).b(1).s(480).get();
    }

    static void command(Game g, String[] w) throws IOException {
        String c = w[0].toLowerCase();
        boolean given = w.length > 1 && !c.equals("cookie") && !c.equals("check");
        int a = given ? Integer.parseInt(w[1]) : 0, b = w.length > 2 && given ? Integer.parseInt(w[2]) : 0;
        if (c.equals("cammove")) {
            // 182 (CacheRegistry): region tile x, y, height above the ground, then the fixed and the
            // proportional (per mille, 100 or more: at once) step; then 131 has it look at the player
            int x = g.x + (given ? a : 0), y = g.y + (given ? b : -8);
            g.send(182, new Buf().b(x).b(y).s(w.length > 3 ? Integer.parseInt(w[3]) : 900).b(4).b(20).get());
            g.send(131, new Buf().b(g.x).b(g.y).s(100).b(8).b(30).get());
            Commands.answer(g, "Camera moving to " + x + "," + y + ", looking at you");
        } else if (c.equals("camlook")) {
            // 131: the point looked at (the other player, Players, or the player's tile + dx, dy), its height, turn steps
            Players.State other = Players.state(g);
            int x = given ? g.x + a : other.x, y = given ? g.y + b : other.y;
            g.send(131, new Buf().b(x).b(y).s(100).b(2).b(10).get());
            Commands.answer(g, "Camera looking at " + x + "," + y);
        } else if (c.equals("shake")) {
            // 49: kind (0 x, 1 height, 2 y, 3 yaw, 4 pitch), jitter, amplitude, frequency (SceneDrawer.setCamera)
            g.send(49, new Buf().b(0).b(4).b(30).b(90).get());
            g.send(49, new Buf().b(4).b(2).b(12).b(60).get());
            Commands.answer(g, "Camera shaking (::camreset stops it)");
        } else if (c.equals("camreset")) {
            g.send(155, new byte[0]);
            Commands.answer(g, "Camera back to you");
        } else if (c.equals("song")) {
            g.send(231, new Buf().s(given ? a : song).get());
            Commands.answer(g, "Playing song " + (given ? a : song));
        } else if (c.equals("jingle")) {
            // 175: jingle id as a little-endian short (archive 11), then an int the client does not use
            g.send(175, new Buf().b(jingle).b(jingle >> 8).i(0).get());
            Commands.answer(g, "Playing jingle " + jingle);
        } else if (c.equals("areasound")) {
            // 144 zone base (y + 128, x), then 160: tile in the zone (x << 4 | y), sound effect, range << 4 | loops, delay
            int x = g.x + 2, y = g.y + 1;
            g.send(144, new Buf().b((y & ~7) + 128).b(x & ~7).get());
            g.send(160, new Buf().b((x & 7) << 4 | y & 7).s(AREA_SOUND).b(8 << 4 | 2).b(0).get());
            Commands.answer(g, "Area sound " + AREA_SOUND + " at " + x + "," + y + ", heard 8 tiles round");
        } else if (c.equals("check")) {
            check(g, w.length > 2 ? w[1] : "SceneDrawer", w.length > 2 ? w[2] : "cameraX");
        } else if (c.equals("uid")) {
            // 188: 24 bytes (written to random.dat) and their CRC-32
            byte[] uid = new byte[24];
            new Random().nextBytes(uid);
            CRC32 crc = new CRC32();
            crc.update(uid);
            g.send(188, new Buf().bytes(uid).i((int) crc.getValue()).get());
            Commands.answer(g, "UID sent: " + hex(uid));
        } else if (c.equals("dns")) {
            // 5: the address to look up, as a little-endian int (readIntReversed)
            g.send(5, new byte[] {1, 0, 0, 127});
            Panels.hide(g, Content.ROOT << 16 | DNS_TEXT, false);
            Commands.answer(g, "Looking up 127.0.0.1 (shown at the top right of the 3D view)");
        } else if (c.equals("hop")) {
            hop(g, given ? a : 2);
        } else if (c.equals("cookie")) {
            String text = w.length > 1 ? String.join(" ", Arrays.copyOfRange(w, 1, w.length)) : "stand-in";
            g.send(233, new Buf().str(text).get());
            Commands.answer(g, "Cookie sent: " + text);
        } else if (c.equals("droplink") || c.equals("outage")) {
            synchronized (places) {
                places.put(g.name.toLowerCase(), new int[] {g.x, g.y});
                // two login attempts of 2000 ticks each (ClientLogic.processLoginState) make the client's wait
                if (c.equals("outage")) heldUntil.put(g.name.toLowerCase(), System.currentTimeMillis() + 90000);
            }
            log(g.name + ": link dropped" + (c.equals("outage") ? ", logins held 90 s" : ""));
            g.socket.close();
        } else {
            // malformed: a camera shake of kind 9, where the client has 5 (0-4)
            log(g.name + ": sending a malformed packet (shake kind 9)");
            g.send(49, new Buf().b(9).b(1).b(1).b(1).get());
            g.flush();
        }
        g.flush();
    }

    static String hex(byte[] d) {
        StringBuilder s = new StringBuilder();
        for (byte x : d) s.append(String.format("%02x", x & 255));
        return s.toString();
    }

    /** 124: count, id, then per entry its type and names: 0 a static int field's value (class, field),
     *  4 a method's modifiers (class, name, parameter count and types, return type). */
    static void check(Game g, String clazz, String field) throws IOException {
        int id = new Random().nextInt(1 << 30);
        synchronized (checks) { checks.put(id, new int[] {0, 4}); }
        g.send(124, new Buf().b(2).i(id).b(0).str(clazz).str(field)
                .b(4).str("SoftwareRenderer").str("readReflectionTable").b(3).str("ByteReader").str("I").str("I").str("void").get());
        Commands.answer(g, "Reflection check " + id + " sent: " + clazz + "." + field + ", modifiers of SoftwareRenderer.readReflectionTable");
    }

    /** 100, the reply (FrameThrottle.writeFieldValues): the id, per entry a status byte (0 done, negative:
     *  the failure) and for a done value or modifiers an int, then the CRC-32 of all that. */
    static void checkReply(Game g, byte[] p) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p));
        try {
            int id = in.readInt();
            int[] types;
            synchronized (checks) { types = checks.remove(id); }
            if (types == null) { log(g.name + ": reflection reply to no check sent (" + id + ")"); return; }
            StringBuilder s = new StringBuilder(g.name + ": reflection check " + id + ":");
            for (int type : types) {
                int status = in.readByte();
                if (status != 0) s.append(" failed (").append(status).append(")");
                else if (type == 4) {
                    int m = in.readInt();
                    s.append(" modifiers ").append(m).append(" (").append(java.lang.reflect.Modifier.toString(m)).append(")");
                } else s.append(" value ").append(in.readInt());
            }
            CRC32 crc = new CRC32();
            crc.update(p, 0, p.length - 4);
            s.append(in.readInt() == (int) crc.getValue() ? ", checksum good" : ", checksum wrong");
            log(s.toString());
        } catch (IOException e) {
            log(g.name + ": reflection reply cut short");
        }
    }

    /** 198: host, world, flags (of the world's line in the settings, Worlds). The client logs in again at
     *  once on the ports its servermode gives the world, where the stand-in listens (Worlds.listen). The
     *  player keeps its place. A world not in the settings throws, answered as wrong arguments (Commands.run). */
    static void hop(Game g, int world) throws IOException {
        int flags = Worlds.list().stream().filter(w -> w.id == world).findFirst().get().flags;
        synchronized (places) { places.put(g.name.toLowerCase(), new int[] {g.x, g.y}); }
        log(g.name + ": hop to world " + world);
        g.send(198, new Buf().str(get("address", "127.0.0.1")).s(world).i(flags).get());
        g.flush();
    }

    /** World.enter: a player back from a dropped link or a hop stands where it was. */
    static void place(Game g) {
        synchronized (places) {
            int[] at = places.remove(g.name.toLowerCase());
            if (at != null) { g.x = at[0]; g.y = at[1]; }
        }
    }

    /** Game.login: while a player's logins are held (::outage), its login gets no answer until the time is up. */
    static boolean held(String name) throws IOException {
        Long until;
        synchronized (places) { until = heldUntil.get(name.toLowerCase()); }
        if (until == null) return false;
        log(name + ": login held without answer");
        try {
            while (System.currentTimeMillis() < until) Thread.sleep(200);
        } catch (InterruptedException e) {
            // ends the hold
        }
        synchronized (places) { heldUntil.remove(name.toLowerCase()); }
        return true;
    }
}
