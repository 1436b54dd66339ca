// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

/** Placeholder content in the plainest form each of the client's jobs reads. Archive numbers are
 *  the ones SequenceDefinition.advanceLoadingStage opens: 2 config, 3 interfaces, 5 maps, 6 music,
 *  8 sprites, 9 textures, 10 binary, 12 scripts, 13 font metrics. */
final class Content {
    static final int SPRITES = 8, FONT_METRICS = 13, BINARY = 10, TEXTURES = 9, CONFIG = 2, INTERFACES = 3, MAPS = 5,
            MUSIC = 6, SOUND_EFFECTS = 15, INSTRUMENTS = 4, SCRIPTS = 12, MODELS = 7;
    /** The interface group the server opens as the game screen's root. */
    static final int ROOT = 0, LOGOUT_BUTTON = 3;

    static void build() {
        fonts();
        titleScreen();
        gameSprites();
        binary();
        textures();
        config();
        interfaces();
        Panels.content();
        Social.content();
        Trades.content();
        scripts();
        maps();
        music();
        soundEffect();
        instrument();
        Hints.content();
        Locations.content();
        Players.content();
        Npcs.content();
        SystemJobs.content();
    }

    /** Sprite file (SoftwareRenderer.decodeImageData): per frame an encoding byte 0 and w*h palette
     *  indices, then the palette (size-1 colours, 3 bytes each), max width, max height, palette
     *  size-1, then per frame x offsets, y offsets, widths, heights, and the frame count last. */
    static byte[] sprite(int[] palette, int[][] size, int[][] offset, byte[][] pixels) {
        Buf b = new Buf();
        int maxW = 0, maxH = 0;
        for (int f = 0; f < size.length; f++) {
            b.b(0).bytes(pixels[f]);
            maxW = Math.max(maxW, offset[f][0] + size[f][0]);
            maxH = Math.max(maxH, offset[f][1] + size[f][1]);
        }
        for (int c : palette) b.m(c);
        b.s(maxW).s(maxH).b(palette.length);
        for (int[] o : offset) b.s(o[0]);
        for (int[] o : offset) b.s(o[1]);
        for (int[] z : size) b.s(z[0]);
        for (int[] z : size) b.s(z[1]);
        return b.s(size.length).get();
    }

    /** A plain placeholder: frames solid-filled with one colour (0 = transparent: frames left empty). */
    static byte[] plain(int frames, int w, int h, int rgb) {
        int[][] size = new int[frames][], offset = new int[frames][];
        byte[][] pixels = new byte[frames][];
        for (int f = 0; f < frames; f++) {
            size[f] = new int[] {w, h};
            offset[f] = new int[] {0, 0};
            pixels[f] = new byte[w * h];
            if (rgb != 0) Arrays.fill(pixels[f], (byte) 1);
        }
        return sprite(new int[] {rgb == 0 ? 1 : rgb}, size, offset, pixels);
    }

    static void sprite(String name, int frames, int w, int h, int rgb) {
        Cache.putNamed(SPRITES, name, "", plain(frames, w, h, rgb));
    }

    /** n frames of w by h: pixel p of frame f takes palette entry pixel(f, p), 0 leaving it transparent. */
    static void frames(String name, int n, int w, int h, int[] palette, java.util.function.IntBinaryOperator pixel) {
        int[][] size = new int[n][], offset = new int[n][];
        byte[][] pixels = new byte[n][w * h];
        for (int f = 0; f < n; f++) {
            size[f] = new int[] {w, h};
            offset[f] = new int[2];
            for (int p = 0; p < w * h; p++) pixels[f][p] = (byte) pixel.applyAsInt(f, p);
        }
        Cache.putNamed(SPRITES, name, "", sprite(palette, size, offset, pixels));
    }

    /** Fonts: glyph sprites in archive 8 under the font's name and, under the same group and file
     *  ids, the metrics in archive 13 (ArchiveLoader2.loadArchive -> CameraState.loadModelFromStores):
     *  256 advance widths, then the height above the baseline (ModelSource.readMetrics). The glyphs
     *  are drawn at start from a font of this machine; without one they are plain boxes. */
    static void fonts() {
        font("p11_full", java.awt.Font.PLAIN, 11);
        font("p12_full", java.awt.Font.PLAIN, 12);
        font("b12_full", java.awt.Font.BOLD, 12);
    }

    /** Each font's height above the baseline, by name: the line step of its wrapped text (ModelSource.drawText). */
    static final Map<String, Integer> heights = new HashMap<>();

    static void font(String name, int style, int px) {
        int ascent = px, descent = px / 4;
        int[] adv = new int[256];
        byte[][] glyphs = new byte[256][];
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4 * px, 2 * px, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setFont(new java.awt.Font("SansSerif", style, px));
            java.awt.FontMetrics fm = g.getFontMetrics();
            ascent = fm.getAscent();
            descent = fm.getDescent();
            for (int c = 0; c < 256; c++) {
                String ch = c < 32 ? "" : new String(new byte[] {(byte) c}, "windows-1252");
                adv[c] = Math.min(255, ch.isEmpty() ? 0 : fm.stringWidth(ch));
                g.setColor(java.awt.Color.BLACK);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(java.awt.Color.WHITE);
                g.drawString(ch, 0, ascent);
                int w = Math.max(1, adv[c]), h = ascent + descent;
                glyphs[c] = new byte[w * h];
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++)
                        if ((img.getRGB(x, y) & 0xFF) > 127) glyphs[c][x + y * w] = 1;
            }
        } catch (Throwable t) {
            for (int c = 0; c < 256; c++) {
                adv[c] = c <= 32 ? (c == 32 ? px / 3 : 0) : px * 2 / 3;
                int w = Math.max(1, adv[c]);
                glyphs[c] = new byte[w * (ascent + descent)];
                if (c > 32) for (int y = 2; y < ascent; y++) for (int x = 0; x < w - 1; x++) glyphs[c][x + y * w] = 1;
            }
        }
        int[][] size = new int[256][], offset = new int[256][];
        for (int c = 0; c < 256; c++) {
            size[c] = new int[] {Math.max(1, adv[c]), ascent + descent};
            offset[c] = new int[] {0, 0};
        }
        int group = Cache.putNamed(SPRITES, name, "", sprite(new int[] {0xFFFFFF}, size, offset, glyphs));
        Buf m = new Buf();
        for (int c = 0; c < 256; c++) m.b(adv[c]);
        Cache.put(FONT_METRICS, group, 0, m.b(ascent).get());
        heights.put(name, ascent);
    }

    /** What MovingEntity.loadTitleScreen and loading stage 60 ask for: title.jpg (a JPEG read by
     *  the AWT toolkit, RasterBuffer(byte[], Component)) in archive 10 and the title sprites. */
    static void titleScreen() {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(765, 503, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0x1A1A2A));
            g.fillRect(0, 0, 765, 503);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "jpg", jpg);
            Cache.putNamed(BINARY, "title.jpg", "", jpg.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sprite("logo", 1, 200, 40, 0x806020);
        sprite("titlebox", 1, 360, 200, 0x303040);
        sprite("titlebutton", 1, 147, 41, 0x505068);
        // runes: 12 frames that only mask the flame field (CacheFiles.updateWaveform): left empty
        sprite("runes", 12, 64, 64, 0);
        // frame 0 music on, frame 1 off (TitleScreen picks it by the saved choice)
        frames("title_mute", 2, 32, 32, new int[] {0x404050, 0x903030}, (f, p) -> 1 + f);
        sprite("options_radio_buttons,0", 1, 15, 15, 0x606060);
        sprite("options_radio_buttons,2", 1, 15, 15, 0xA0A0A0);
        // the world list (EntityList.drawPanel): 88 by 19 cells (free, members, then both for flag 8);
        // flags between the number and the players at x 29 of a cell, one per location 0-7 and again for
        // members; the sort arrows of the 12-pixel header row, 15 wide each (down for order 0, up for
        // order 1, then both lit for the sorted column); the two legend stars, 11 by 11
        frames("sl_back", 4, 88, 19, new int[] {0x8898A8, 0xC8A860, 0xA88080, 0xC89060}, (f, p) -> f + 1);
        frames("sl_flags", 16, 20, 19, new int[] {0xC03030, 0x3050C0, 0x30A040, 0xE0E0E0, 0xE0A020, 0x8040A0, 0x20A0A0, 0x404040},
                (f, p) -> p / 20 > 2 && p / 20 < 16 ? f % 8 + 1 : 0);
        frames("sl_arrows", 4, 15, 12, new int[] {0x909090, 0xFFFF40},
                (f, p) -> Math.abs(p % 15 - 7) * 3 <= ((f & 1) == 0 ? 11 - p / 15 : p / 15) * 2 ? 1 + f / 2 : 0);
        frames("sl_stars", 2, 11, 11, new int[] {0xC0C0C0, 0xE0C040}, (f, p) -> f + 1);
        sprite("sl_button", 1, 100, 25, 0x505068);
    }

    /** Loading stage 80 (SequenceDefinition.advanceLoadingStage). */
    static void gameSprites() {
        sprite("compass", 1, 33, 33, 0x606060);
        sprite("mapedge", 1, 172, 156, 0x202020);
        // map scene sprites: a yellow diamond, dark edged, for the minimap (frame 0 for the chest)
        frames("mapscene", 4, 15, 15, new int[] {0x202020, 0xE0C040},
                (f, p) -> Math.abs(p % 15 - 7) + Math.abs(p / 15 - 7) > 6 ? 0 : Math.abs(p % 15 - 7) + Math.abs(p / 15 - 7) > 4 ? 1 : 2);
        sprite("mapfunction", 4, 15, 15, 0x70A070);
        sprite("hitmarks", 4, 24, 22, 0xA02020);
        sprite("headicons_pk", 4, 24, 24, 0xA0A0A0);
        sprite("headicons_prayer", 8, 24, 24, 0xA0A0A0);
        sprite("headicons_hint", 2, 24, 24, 0xA0A020);
        sprite("mapmarker", 2, 15, 15, 0xA02020);
        sprite("cross", 8, 16, 16, 0xC0C020);
        sprite("mapdots", 5, 4, 4, 0xE0E0E0);
        sprite("scrollbar", 2, 16, 16, 0x505060);
        sprite("mod_icons", 2, 12, 12, 0xC0C0C0);
        mapMask = Cache.putNamed(SPRITES, "mapmask", "", plain(1, 146, 151, 0));
    }

    static int mapMask;

    /** huffman (HuffmanCodec(byte[])): one code length per byte value; all 8 is a complete prefix code. */
    static void binary() {
        byte[] lengths = new byte[256];
        Arrays.fill(lengths, (byte) 8);
        Cache.putNamed(BINARY, "huffman", "", lengths);
    }

    /** Archive 9 group 0 (CameraController): one texture (TextureAnimation): frame offset, looping,
     *  one layer on sprite group 'texture', its colour, scroll mode and step. */
    static void textures() {
        int group = Cache.putNamed(SPRITES, "texture", "", plain(1, 128, 128, 0x607050));
        Cache.put(TEXTURES, 0, 0, new Buf().s(0).b(0).b(1).s(group).i(0x607050).b(0).b(0).get());
    }

    /** Config archive 2. Group 16: player variables (CameraState.getDefinition): each file only the end byte. */
    static void config() {
        for (int id = 0; id < 2000; id++) Cache.put(CONFIG, 16, id, new byte[] {0});
        // group 3: kits (ModelDefinition.decode, counted by ModelDefinition.init): kit 0, body part 2
        // (opcode 1), one model (opcode 2: count, model ids), the body the appearance block wears
        Cache.put(CONFIG, 3, 0, new Buf().b(1).b(2).b(2).b(1).s(0).b(0).get());
        // group 10 (counted by ByteReader.initStatics) must exist for the count taken at loading stage 70;
        // it holds one empty definition (only the end opcode 0), as a group without files is never found
        // complete in the disk cache
        Cache.put(CONFIG, 10, 0, new byte[1]);
        Cache.put(MODELS, 0, 0, Players.labelled(box(-24, 24, 0, 120, -16, 16, 43 << 10 | 6 << 7 | 70), 0, 1));
        // group 1: floor underlays (MathUtil.getFloor): opcode 1 and a 3-byte colour, then 0
        Cache.put(CONFIG, 1, 0, new Buf().b(1).m(0x507038).b(0).get());
        Cache.put(CONFIG, 1, 1, new Buf().b(1).m(0x806040).b(0).get());
    }

    /** Legacy layer component (ObjectDefinition2.readLegacy, type 0): type, button type, content
     *  type, x, y, width, height, opacity, parent (65535: none), hover sibling, no script
     *  conditions, no script instructions, scroll height, hidden. */
    static byte[] layer(int contentType, int x, int y, int w, int h, int parent) {
        return new Buf().b(0).b(0).s(contentType).s(x).s(y).s(w).s(h).b(0).s(parent).s(65535).b(0).b(0).s(0).b(0).get();
    }

    /** A box model (Model(byte[]): per vertex a flags byte (x, y, z deltas present), per face kind 1
     *  (three index deltas), the index deltas, the face colours (16-bit HSL), the x, y and z deltas as
     *  signed smarts, then the 18-byte trailer of counts and lengths). Up is negative y. */
    static byte[] box(int x0, int x1, int h0, int h1, int z0, int z1, int hsl) {
        int[][] v = new int[8][];
        for (int i = 0; i < 8; i++) v[i] = new int[] {(i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? -h0 : -h1, (i & 4) == 0 ? z0 : z1};
        int[][] faces = {{0, 1, 3}, {0, 3, 2}, {4, 6, 7}, {4, 7, 5}, {0, 4, 5}, {0, 5, 1},
                {2, 3, 7}, {2, 7, 6}, {0, 2, 6}, {0, 6, 4}, {1, 5, 7}, {1, 7, 3}};
        Buf flags = new Buf(), kinds = new Buf(), index = new Buf(), colours = new Buf(), xs = new Buf(), ys = new Buf(), zs = new Buf();
        int[] last = new int[3];
        Buf[] axis = {xs, ys, zs};
        for (int[] p : v) {
            flags.b(7);
            for (int a = 0; a < 3; a++) { smart(axis[a], p[a] - last[a]); last[a] = p[a]; }
        }
        int prev = 0;
        for (int[] f : faces) {
            kinds.b(1);
            smart(index, f[0] - prev);
            smart(index, f[1] - f[0]);
            smart(index, f[2] - f[1]);
            prev = f[2];
            colours.s(hsl);
        }
        byte[] x = xs.get(), y = ys.get(), z = zs.get(), ix = index.get();
        return new Buf().bytes(flags.get()).bytes(kinds.get()).bytes(ix).bytes(colours.get()).bytes(x).bytes(y).bytes(z)
                .s(8).s(faces.length).b(0).b(0).b(0).b(0).b(0).b(0).s(x.length).s(y.length).s(z.length).s(ix.length).get();
    }

    /** Signed smart (Model.smart): one byte value + 64 for -64..63, else two bytes value + 49152. */
    static void smart(Buf b, int value) {
        if (value >= -64 && value < 64) b.b(value + 64);
        else b.s(value + 49152);
    }

    /** The root interface of the game screen: a full-size layer holding the 3D view (content type
     *  1337, at the view size SceneBuilder.initRegion sets up) and the minimap (1338). */
    static void interfaces() {
        Cache.put(INTERFACES, ROOT, 0, layer(0, 0, 0, 765, 503, 65535));
        Cache.put(INTERFACES, ROOT, 1, layer(1337, 4, 4, 512, 334, 0));
        // the minimap: a sprite component (type 5: sprite, angle, tiled, transparency, outline, shadow,
        // flips) whose sprite's transparent pixels are the area SceneDrawer.drawMinimap fills
        Cache.put(INTERFACES, ROOT, 2, modern(5, 1338, 550, 4, 146, 151,
                new Buf().i(mapMask).s(0).b(0).b(0).b(0).i(0).b(0).b(0).get(), -1));
        // a filled rectangle (type 3: filled flag, colour, three more colours) with button type 1
        // and its menu text: clicking it sends the button packet the server answers with logout
        Cache.put(INTERFACES, ROOT, CHAT_INPUT, chatInput());
        Cache.put(INTERFACES, ROOT, LOGOUT_BUTTON, new Buf().b(3).b(1).s(0).s(580).s(460).s(120).s(30).b(0).s(0).s(65535)
                .b(0).b(0).b(1).i(0x604020).i(0x806030).i(0x604020).i(0x806030).str("Logout").get());
    }

    /** The chat input line (ObjectDefinition2.readModern, type 4 text, font 1 = p12_full): yellow, empty;
     *  its key listener (the thirteenth handler) runs script 0 with the typed key's code and character. */
    static final int CHAT_INPUT = 4;

    static byte[] chatInput() {
        return modern(4, 0, 8, 470, 500, 16, new Buf().s(1).str("").b(0).b(0).b(0).b(1).i(0xffff00).get(), 12);
    }

    /** The chat box above it (Social.java). */
    static final int CHAT_LINE = 5;

    /** A modern component (ObjectDefinition2.readModern) under component 0: header, the block of its
     *  type, no flags, options or other fields, and one handler: 12 the key listener (script 0 with the
     *  key's code and character), -1 none. */
    static byte[] modern(int type, int contentType, int x, int y, int w, int h, byte[] typeBlock, int handlerAt) {
        Buf b = new Buf().b(255).b(type).s(contentType).s(x).s(y).s(w).s(h).b(0).b(0).b(0).b(0).s(0).b(0);
        b.bytes(typeBlock).m(0).str("").b(0).b(0).b(0).b(0).str("");
        for (int handler = 0; handler < 18; handler++) {
            if (handler == 12 && handlerAt == 12) b.b(3).b(0).i(0).b(0).i(-2147483640).b(0).i(-2147483639);
            else b.b(0);
        }
        return b.b(0).b(0).b(0).get();
    }

    /** Script 0 (ConfigLoader.loadDefinition: name, u16 opcode + operand each, then count, locals and
     *  arguments; int arguments: key code, key character): Enter sends the line as public chat
     *  (opcode 5008, type 0) and clears it; a line "/f name", "/r name", "/i name" or "/u name" adds or
     *  removes a friend or an ignored name instead (opcodes 3605-3608), a line "::command" goes without
     *  the "::" to the client's command path (opcode 5020; the stand-in answers it in Commands), any other
     *  line that starts with "/" to script 201 (opcode 40, Social.java);
     *  Backspace takes the last character off, any other printable character is added (2602 get text,
     *  4112 append, 4117 length, 4118 substring, 4107 compare, 2112 set text). A jump at pc goes to pc + operand + 1. */
    static void scripts() {
        Object[] prog = {
                33, 1, 0, 10, 8, "enter",
                33, 1, 0, 8, 8, "back",
                33, 1, 0, 32, 9, "end",
                0, CHAT_INPUT, 2602, 0, 33, 1, 4112, 0, 0, CHAT_INPUT, 2112, 0, 21, 0,
                "enter:", 0, CHAT_INPUT, 2602, 0, 36, 0, 35, 0, 4117, 0, 0, 3, 9, "short",
                35, 0, 0, 0, 0, 2, 4118, 0, 36, 1,
                35, 1, 3, "/f", 4107, 0, 0, 0, 8, "addfriend",
                35, 1, 3, "/r", 4107, 0, 0, 0, 8, "delfriend",
                35, 1, 3, "/i", 4107, 0, 0, 0, 8, "addignore",
                35, 1, 3, "/u", 4107, 0, 0, 0, 8, "delignore",
                35, 1, 3, "::", 4107, 0, 0, 0, 8, "command",
                35, 0, 0, 0, 0, 1, 4118, 0, 3, "/", 4107, 0, 0, 0, 8, "social",
                6, "chat",
                "addfriend:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3605, 0, 6, "clear",
                "delfriend:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3606, 0, 6, "clear",
                "addignore:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3607, 0, 6, "clear",
                "delignore:", 35, 0, 0, 3, 35, 0, 4117, 0, 4118, 0, 3608, 0, 6, "clear",
                "command:", 35, 0, 0, 2, 35, 0, 4117, 0, 4118, 0, 5020, 0, 6, "clear",
                "social:", 35, 0, 40, Social.LINE_SCRIPT, 6, "clear",
                "short:", 35, 0, 4117, 0, 0, 0, 8, "end",
                "chat:", 0, 0, 35, 0, 5008, 0,
                "clear:", 3, "", 0, CHAT_INPUT, 2112, 0, 21, 0,
                "back:", 0, CHAT_INPUT, 2602, 0, 36, 0, 35, 0, 4117, 0, 0, 0, 8, "end",
                35, 0, 0, 0, 35, 0, 4117, 0, 0, 1, 4001, 0, 4118, 0, 0, CHAT_INPUT, 2112, 0, 21, 0,
                "end:", 21, 0};
        Cache.put(SCRIPTS, 0, 0, assemble(prog, 2, 2, 2));
    }

    /** Script file from (opcode, operand) pairs and "label:" marks; a String operand of a jump is a label. */
    static byte[] assemble(Object[] prog, int intLocals, int stringLocals, int intArgs) {
        Map<String, Integer> labels = new HashMap<>();
        List<Object[]> ins = new ArrayList<>();
        for (int i = 0; i < prog.length; ) {
            if (prog[i] instanceof String) { labels.put(((String) prog[i]).replace(":", ""), ins.size()); i++; continue; }
            ins.add(new Object[] {prog[i], prog[i + 1]});
            i += 2;
        }
        Buf b = new Buf().b(0);
        for (int pc = 0; pc < ins.size(); pc++) {
            int op = (Integer) ins.get(pc)[0];
            Object arg = ins.get(pc)[1];
            b.s(op);
            if (op == 3) b.str((String) arg);
            else if (arg instanceof String) b.i(labels.get(arg) - pc - 1);
            else if (op < 100 && op != 21 && op != 38 && op != 39) b.i((Integer) arg);
            else b.b((Integer) arg);
        }
        return b.i(ins.size()).s(intLocals).s(stringLocals).s(intArgs).s(0).get();
    }

    /** The title song 'scape main' (asked for by MovingEntity.loadTitleScreen) in the compact form
     *  Song(ByteReader) reads: one track of status codes (0 note on, 1 note off, 7 end of track),
     *  one delta time per code as a variable-length number, then the sections the codes draw from:
     *  note numbers (running deltas), note-on velocities, note-off velocities; last the track count
     *  and the time division. Three notes of half a second (C, E, G). */
    static void music() {
        Cache.putNamed(MUSIC, "scape main", "", SystemJobs.song(new int[] {60, 64, 67}, 480));
    }

    /** Sound effect 0 (SoundMixer(ByteReader)): ten instrument slots, the first a 440 Hz sine
     *  (SoundTrack.decode: pitch and volume envelopes as waveform, start, end, segments of
     *  duration and level; no vibrato or sweep pairs; one harmonic; no reverb; 500 ms; offset 0;
     *  no filter), the other nine empty, then the loop start and end. */
    static void soundEffect() {
        Buf b = new Buf();
        b.b(2).i(440).i(440).b(2).s(0).s(0).s(65535).s(0);
        b.b(0).i(0).i(0).b(4).s(0).s(0).s(3000).s(65535).s(50000).s(65535).s(65535).s(0);
        b.b(0).b(0).b(0);
        b.b(80).b(64).b(0).b(0);           // harmonic: volume 80, pitch offset 0 (64 - 64), delay 0; end
        b.b(0).b(0).s(500).s(0).b(0);
        for (int i = 1; i < 10; i++) b.b(0);
        Cache.put(SOUND_EFFECTS, 0, 0, b.s(0).s(0).get());
    }

    /** Instrument 0 (AnimFrameSet(byte[]), read by MidiPlayer.loadSong through getFileInSingleGroup:
     *  archive 4, one group, file = program): no run tables (each list ends at once with 0, one
     *  cut-off byte 0 = none, one pan byte 0 = centre), one sample group with no envelopes, no
     *  anchors, per key a root of 69 semitones (A, the sound effect's 440 Hz), every key on sample
     *  reference 1 (= sound effect 0, loaded by ArchiveLoader.loadIndexed), key volume and patch
     *  volume, then the group's remaining counts 0. */
    static void instrument() {
        Buf b = new Buf().b(0).b(0).b(0).b(0).b(0);
        b.b(0).b(0);                       // group 0: no mask, no data
        b.b(0).b(0);                       // no anchors
        b.b(0);                            // run list 5 ends
        for (int i = 0; i < 128; i++) b.b(0);
        for (int i = 0; i < 128; i++) b.b(i == 0 ? 69 : 0);
        b.b(1);                            // sample reference for all keys
        b.b(63).b(63);                     // key volume 64, patch volume 64
        b.b(0).b(0);                       // group 0: count 0, offset 0
        Cache.put(INSTRUMENTS, 0, 0, b.get());
    }

    /** The regions around World.chunk(): m<x>_<y> terrain (Clock.readMapSquare, planes 0-3, x, y:
     *  plane 0 tiles carry underlay 1 or 2 (codes 82, 83; squares of 8 by 8 tiles, so that moving shows) and height 0 (code 1), upper planes only the end
     *  code 0) and l<x>_<y> locations (Locations.group). */
    static void maps() {
        int c = World.chunk();
        Buf m = new Buf();
        for (int plane = 0; plane < 4; plane++)
            for (int t = 0; t < 64 * 64; t++)
                if (plane == 0) m.b(82 + ((t >> 9) + (t >> 3) & 1)).b(1).b(0); // 8x8 squares of floors 0 and 1
                else m.b(0);
        byte[] terrain = m.get();
        for (int rx = (c - 6) / 8; rx <= (c + 6) / 8; rx++)
            for (int rz = (c - 6) / 8; rz <= (c + 6) / 8; rz++) {
                Cache.putNamed(MAPS, "m" + rx + "_" + rz, "", terrain);
                Cache.putNamed(MAPS, "l" + rx + "_" + rz, "", Locations.group(rx, rz));
            }
    }
}
