// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The worlds of the world list (/worldlist in Http.java), from the settings' world.<number> lines, and
// the ports the client's rule gives each of them, on which the stand-in listens too.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.*;

import static standin.StandInServer.*;

final class Worlds {
    final int id, flags, location, players;
    final String activity;

    /** world.<number>=<flags>,<location>,<players>,<activity> */
    Worlds(int id, String[] v) {
        this.id = id;
        flags = Integer.parseInt(v[0].trim());
        location = Integer.parseInt(v[1].trim());
        players = Integer.parseInt(v[2].trim());
        activity = v.length > 3 ? v[3].trim() : "-";
    }

    /** In location order, then by number: the client sorts its Location column by the list's own order
     *  (GameClient.sortSlots key 2 is the entry's index, CacheFiles.loadIndexFile). */
    static List<Worlds> list() {
        List<Worlds> list = new ArrayList<>();
        for (String key : cfg.stringPropertyNames()) {
            if (key.matches("world\\.\\d+")) list.add(new Worlds(Integer.parseInt(key.substring(6)), get(key, "").split(",", 4)));
        }
        list.sort(Comparator.comparingInt((Worlds w) -> w.location).thenComparingInt(w -> w.id));
        return list;
    }

    /** The login and fallback port a picked world gives the client (ArchiveCursor.applyItemState): with
     *  its servermode 0 43594 and 443 for every world, else 40000 and 50000 plus the world's number. */
    int[] ports() {
        return getInt("servermode", 0) == 0 ? new int[] {43594, 443} : new int[] {40000 + id, 50000 + id};
    }

    /** Listens on every world's ports beside the stand-in's own; a port that cannot be had is logged and left. */
    static void listen(InetAddress bind, int... own) {
        Set<Integer> taken = new HashSet<>();
        for (int p : own) taken.add(p);
        for (Worlds w : list()) {
            for (int p : w.ports()) {
                try {
                    if (taken.add(p)) StandInServer.listen(bind, p);
                } catch (IOException e) {
                    log("world " + w.id + ": port " + p + " not taken (" + e.getMessage() + ")");
                }
            }
        }
    }

    /** The login block names no world, so the port the link came in on tells which worlds it may be. */
    static String on(int port) {
        StringJoiner s = new StringJoiner(", ", " on port " + port + " (world ", ")").setEmptyValue(" on port " + port);
        for (Worlds w : list()) {
            for (int p : w.ports()) if (p == port) s.add(Integer.toString(w.id));
        }
        return s.toString();
    }
}
