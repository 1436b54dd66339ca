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
//  2. its tab: a root component (group 0) in its own range, a button: tab(x) below gives the 30 by 30
//     filled box with button type 1 and its menu text (the hover text), label(...) a letter on it. Tab
//     places in the row above the container (x = TAB_X + 31 * n): n 0-1 interfaces, 2-3 chat and social,
//     4 trade, 5-6 system jobs;
//  3. pressing it sends the button packet (80, the component as group << 16 | id); one case in
//     World.button: "case Content.ROOT << 16 | 20: Panels.open(g, 10); break;".
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Panels {
    /** Root component of the side container and the row of tab buttons above it. */
    static final int SIDE = 6, SIDE_X = 545, SIDE_Y = 195, SIDE_W = 215, SIDE_H = 258, TAB_X = 545, TAB_Y = 162;
    /** Interface groups (range 1-9) and their tab buttons (root components 10-19). */
    static final int INVENTORY = 1, OPTIONS = 2, INVENTORY_TAB = 10, OPTIONS_TAB = 12, BACKGROUND = 19;
    /** Sub-interface type of the 193 packet: 1 stays open when the player walks (0 and 3 close then). */
    static final int SIDE_TYPE = 1;
    /** The group open in the side container, by player. */
    static final Map<Game, Integer> open = Collections.synchronizedMap(new WeakHashMap<>());

    /** Opens group in the side container: 193 (group u16 little-endian with the low byte + 128, 128 - type,
     *  the target component as a little-endian int). */
    static void open(Game g, int group) throws IOException {
        int target = Content.ROOT << 16 | SIDE;
        g.send(193, new Buf().b(group + 128).b(group >> 8).b(128 - SIDE_TYPE).b(target).b(target >> 8).b(target >> 16).b(target >> 24).get());
        g.flush();
        Integer before = open.put(g, group);
        log(g.name + ": panel " + group + " opened" + (before != null ? " (panel " + before + " closed)" : ""));
    }

    /** Root component 6 and the tabs; the panels' groups. */
    static void content() {
        Cache.put(Content.INTERFACES, Content.ROOT, SIDE, Content.layer(0, SIDE_X, SIDE_Y, SIDE_W, SIDE_H, 0));
        Cache.put(Content.INTERFACES, Content.ROOT, BACKGROUND, box(0, 0, 0, SIDE_W, SIDE_H, 0x2a2418, 0x2a2418, "", SIDE));
        tab(INVENTORY_TAB, 0, "Inventory", 'I');
        tab(OPTIONS_TAB, 1, "Options", 'O');
        Cache.put(Content.INTERFACES, INVENTORY, 0, text(0, 0, SIDE_W, 16, 2, 0xffff00, "Inventory", 65535));
        Cache.put(Content.INTERFACES, OPTIONS, 0, text(0, 0, SIDE_W, 16, 2, 0xffff00, "Options", 65535));
    }

    /** Tab button n of the row: root component id (the box) and id + 1 (its letter). */
    static void tab(int id, int n, String menuText, char letter) {
        int x = TAB_X + 31 * n;
        Cache.put(Content.INTERFACES, Content.ROOT, id, box(1, x, TAB_Y, 30, 30, 0x3c3020, 0x5c4830, menuText, 0));
        Cache.put(Content.INTERFACES, Content.ROOT, id + 1, text(x, TAB_Y + 8, 30, 16, 2, 0xffffff, String.valueOf(letter), 0));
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
}
