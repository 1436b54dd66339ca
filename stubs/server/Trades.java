// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// Trade offers, recent trades and the minimap state, driven from the chat line:
//   ::offer slot buy|sell item count price [done]  an offer into slot 0-7 (server packet 26), done of
//                                                   count traded so far; ::offer slot clear empties it
//   ::trades [item]                                 the recent trades of item (242); none: no list
//   ::minimap state                                 0 shown, 1 not clickable, 2 hidden (106)
// What an offer's done count grows by is kept as a trade (the player on one side, "Stand-in" on the
// other), so the recent trades are the ones the offers made. The panel (group 20, tab T) shows the
// offers through the client's offer opcodes (3903-3913) and the recent trades through theirs
// (3919-3926), with item names from the item definitions served here (items 70-72).
package standin;

import java.io.*;
import java.util.*;

import static standin.StandInServer.*;

final class Trades {
    static final int OFFER = 26, RECENT_TRADES = 242, MINIMAP = 106;
    /** Panel group, its components (offers text, recent trades text), tab button, scripts, items. */
    static final int PANEL = 20, OFFERS = 1, RECENT = 3, TAB = 30, LOAD = 300, SHOW = 301, ITEM = 70;
    static final String[] ITEMS = {"Iron bar", "Oak logs", "Gold ring"};
    /** Offer stages (FrameHeader.getMode, as the script opcodes test them): 1 none traded yet, 2 some
     *  traded, 5 all traded; 0 is an empty slot. Bit 8 of the same byte: selling (3903 reads it). */
    static final int WAITING = 1, TRADING = 2, DONE = 5, SELLING = 8;

    /** Each player's offers as last sent, by slot: {flags, item, count, price, done}, or null. */
    static final Map<Game, int[][]> offers = Collections.synchronizedMap(new WeakHashMap<>());
    /** The trades the offers made, newest first. */
    static final List<Trade> trades = Collections.synchronizedList(new ArrayList<>());

    static final class Trade {
        final String seller, buyer;
        final int item, world, price, amount;
        final long time = System.currentTimeMillis();

        Trade(String seller, String buyer, int item, int world, int price, int amount) {
            this.seller = seller;
            this.buyer = buyer;
            this.item = item;
            this.world = world;
            this.price = price;
            this.amount = amount;
        }
    }

    static void command(Game g, String[] w) throws IOException {
        if (w[0].equalsIgnoreCase("offer")) {
            int slot = Integer.parseInt(w[1]);
            if (slot < 0 || slot > 7) throw new IllegalArgumentException();
            if (w[2].equalsIgnoreCase("clear")) offer(g, slot, null);
            else offer(g, slot, new int[] {w[2].equalsIgnoreCase("sell") ? SELLING : 0, Integer.parseInt(w[3]),
                    Integer.parseInt(w[4]), Integer.parseInt(w[5]), w.length > 6 ? Integer.parseInt(w[6]) : 0});
        } else if (w[0].equalsIgnoreCase("trades")) {
            recentTrades(g, w.length > 1 ? Integer.parseInt(w[1]) : -1);
        } else {
            int state = Integer.parseInt(w[1]);
            g.send(MINIMAP, new byte[] {(byte) state});
            g.flush();
            Commands.answer(g, "Minimap state " + state);
        }
    }

    /** Packet 26 (CacheRegistry.processGroupUpdates, 20 bytes): slot, then 0 and 18 bytes for an empty
     *  slot, or the offer as FrameHeader(ByteReader, false) reads it: flags (stage | 8 when selling),
     *  item u16, price, count, done, spent (done * price). A done that grew is kept as a trade. */
    static void offer(Game g, int slot, int[] o) throws IOException {
        Buf b = new Buf().b(slot);
        if (o == null) {
            b.b(0).bytes(new byte[18]);
        } else {
            o[4] = Math.max(0, Math.min(o[4], o[2]));
            o[0] |= o[4] == 0 ? WAITING : o[4] < o[2] ? TRADING : DONE;
            b.b(o[0]).s(o[1]).i(o[3]).i(o[2]).i(o[4]).i(o[4] * o[3]);
        }
        g.send(OFFER, b.get());
        g.flush();
        int[] before = offers.computeIfAbsent(g, k -> new int[8][])[slot];
        offers.get(g)[slot] = o;
        boolean same = before != null && o != null && (before[0] & SELLING) == (o[0] & SELLING) && before[1] == o[1];
        int traded = o == null ? 0 : o[4] - (same ? before[4] : 0);
        if (traded > 0) {
            boolean sell = (o[0] & SELLING) != 0;
            trades.add(0, new Trade(sell ? g.name : "Stand-in", sell ? "Stand-in" : g.name, o[1], world(g), o[3], traded));
        }
        Commands.answer(g, o == null ? "Offer " + slot + " cleared" : "Offer " + slot + ": " + ((o[0] & SELLING) != 0 ? "selling " : "buying ")
                + o[4] + "/" + o[2] + " of item " + o[1] + " at " + o[3] + (traded > 0 ? " (" + traded + " traded)" : ""));
    }

    /** Packet 242: 1, the server time (long), then SortedEntryList: item, flag 0 (the entries' bit 8; no
     *  opcode reads it), count, and per trade ConfigLoader's fields: seller, buyer, world u16, time
     *  (long), price, amount. Item -1: 0 alone, no list. */
    static void recentTrades(Game g, int item) throws IOException {
        List<Trade> list = new ArrayList<>();
        synchronized (trades) {
            for (Trade t : trades) if (t.item == item) list.add(t);
        }
        Buf b = new Buf();
        if (item < 0) {
            b.b(0);
        } else {
            b.b(1).l(System.currentTimeMillis()).i(item).b(0).i(list.size());
            for (Trade t : list) b.str(t.seller).str(t.buyer).s(t.world).l(t.time).i(t.price).i(t.amount);
        }
        g.send(RECENT_TRADES, b.get());
        g.flush();
        Commands.answer(g, item < 0 ? "Recent trades: none shown" : "Recent trades of item " + item + ": " + list.size());
    }

    /** The world the player's link came in on, else 0. With servermode 0 every world has the same ports,
     *  so the lowest-numbered world of the port is taken: the client's own first world (client.properties). */
    static int world(Game g) {
        int world = 0;
        for (Worlds w : Worlds.list()) for (int p : w.ports()) if (p == g.socket.getLocalPort() && (world == 0 || w.id < world)) world = w.id;
        return world;
    }

    /** Items 70-72 (config group 10: name, opcode 2), the panel, its tab and its scripts. Script 300, the
     *  offers text's load handler, runs once: it makes script 301 the handler of the offers event
     *  (onStatD, 2424: packet 26) and of the recent trades event (onStatE, 2425: packet 242), runs it, and
     *  clears itself (2400 with script -1), so that the panel changes only when those packets come. */
    static void content() {
        for (int i = 0; i < ITEMS.length; i++) Cache.put(Content.CONFIG, 10, ITEM + i, new Buf().b(2).str(ITEMS[i]).b(0).get());
        Panels.tab(TAB, 4, "Trade", 'T');
        Cache.put(Content.INTERFACES, PANEL, 0, Panels.text(0, 0, Panels.SIDE_W, 16, 2, 0xffff00, "Trade offers", 65535));
        Cache.put(Content.INTERFACES, PANEL, OFFERS, text(4, 18, 104, LOAD));
        Cache.put(Content.INTERFACES, PANEL, 2, Panels.text(0, 124, Panels.SIDE_W, 16, 2, 0xffff00, "Recent trades", 65535));
        Cache.put(Content.INTERFACES, PANEL, RECENT, text(4, 140, 116, -1));
        Cache.put(Content.SCRIPTS, LOAD, 0, Content.assemble(new Object[] {
                0, SHOW, 3, "", 0, PANEL << 16 | OFFERS, 2424, 0,
                0, SHOW, 3, "", 0, PANEL << 16 | OFFERS, 2425, 0,
                40, SHOW,
                0, -1, 3, "", 0, PANEL << 16 | OFFERS, 2400, 0,
                21, 0}, 0, 0, 0));
        Cache.put(Content.SCRIPTS, SHOW, 0, Content.assemble(show(), 2, 1, 0));
    }

    /** A modern text component (ObjectDefinition2.readModern, type 4) at the panel's corner (parent
     *  65535): font 0 (p11_full), left and top aligned, white; load handler script, or none (-1). */
    static byte[] text(int x, int y, int h, int script) {
        Buf b = new Buf().b(255).b(4).s(0).s(x).s(y).s(Panels.SIDE_W - 8).s(h).b(0).b(0).b(0).b(0).s(65535).b(0);
        b.s(0).str("").b(0).b(0).b(0).b(1).i(0xffffff).m(0).str("").b(0).b(0).b(0).b(0).str("");
        b.b(script < 0 ? 0 : 1);
        if (script >= 0) b.b(0).i(script);
        for (int handler = 1; handler < 18; handler++) b.b(0);
        return b.b(0).b(0).b(0).get();
    }

    /** Script 301: per slot that is not empty (3910), "n: Buying|Selling (3903) name (3904, 4200)" and
     *  "done (3907)/count (3906) at price (3905), spent (3908) gp: stage (3913, 3911, 3912)"; then the
     *  recent trades: the list's item (3926), up to four trades of count 3919: amount (3924), price
     *  (3925), world (3920), time since (3923), seller (3921) and buyer (3922). */
    static Object[] show() {
        return new Object[] {
                3, "", 36, 0, 0, 0, 34, 0,
                "slot:", 33, 0, 0, 8, 32, "offersdone",
                33, 0, 3910, 0, 0, 1, 8, "next",
                35, 0, 33, 0, 4106, 0, 3, ": ",
                33, 0, 3903, 0, 0, 1, 8, "selling",
                3, "Buying ", 6, "item",
                "selling:", 3, "Selling ",
                "item:", 33, 0, 3904, 0, 4200, 0, 3, "<br>  ",
                33, 0, 3907, 0, 4106, 0, 3, "/", 33, 0, 3906, 0, 4106, 0, 3, " at ",
                33, 0, 3905, 0, 4106, 0, 3, ", ", 33, 0, 3908, 0, 4106, 0, 3, " gp: ",
                33, 0, 3913, 0, 0, 1, 8, "waiting",
                33, 0, 3911, 0, 0, 1, 8, "trading",
                33, 0, 3912, 0, 0, 1, 8, "done",
                3, "?", 6, "line",
                "waiting:", 3, "waiting", 6, "line",
                "trading:", 3, "trading", 6, "line",
                "done:", 3, "done",
                "line:", 3, "<br>", 37, 16, 36, 0,
                "next:", 33, 0, 0, 1, 4000, 0, 34, 0, 6, "slot",
                "offersdone:", 35, 0, 4117, 0, 0, 0, 7, "offersshown",
                3, "No offers", 36, 0,
                "offersshown:", 35, 0, 0, PANEL << 16 | OFFERS, 2112, 0,
                3, "None", 36, 0, 0, 0, 34, 0, 3919, 0, 34, 1,
                33, 1, 0, 0, 8, "tradesshown",
                3, "Of ", 0, 0, 3926, 0, 4200, 0, 3, ":", 37, 3, 36, 0,
                "trade:", 33, 0, 33, 1, 32, "tradesshown",
                33, 0, 0, 4, 32, "tradesshown",
                35, 0, 3, "<br>", 33, 0, 3924, 0, 4106, 0, 3, " at ", 33, 0, 3925, 0, 4106, 0,
                3, " gp, world ", 33, 0, 3920, 0, 4106, 0, 3, ", ", 33, 0, 3923, 0, 3, " ago<br>  ",
                33, 0, 3921, 0, 3, " to ", 33, 0, 3922, 0, 37, 13, 36, 0,
                33, 0, 0, 1, 4000, 0, 34, 0, 6, "trade",
                "tradesshown:", 35, 0, 0, PANEL << 16 | RECENT, 2112, 0,
                21, 0};
    }
}
