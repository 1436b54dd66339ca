// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static standin.StandInServer.*;

/** The archives served: groups with their files, built by StandInContent, then packed into containers. */
final class Cache {
    static final int ARCHIVES = 16;
    static final int VERSION = 1;
    static final TreeMap<Integer, TreeMap<Integer, Group>> archives = new TreeMap<>();
    static final Set<Integer> named = new HashSet<>();
    static final Map<Integer, byte[]> containers = new HashMap<>();
    static byte[] master;

    static final class Group {
        int nameHash;
        TreeMap<Integer, byte[]> files = new TreeMap<>();
        TreeMap<Integer, Integer> fileNames = new TreeMap<>();
        byte[] container;
    }

    /** Same hash the client uses for group and file names (TextUtils.stringHash: h*31 + cp1252 byte). */
    static int nameHash(String name) {
        int h = 0;
        for (byte c : name.toLowerCase().getBytes(StandardCharsets.ISO_8859_1)) h = h * 31 + c;
        return h;
    }

    static Group group(int archive, int group) {
        return archives.computeIfAbsent(archive, k -> new TreeMap<>()).computeIfAbsent(group, k -> new Group());
    }

    static void put(int archive, int group, int file, byte[] data) {
        group(archive, group).files.put(file, data);
    }

    /** A named group: the client finds it by its name hash; its file by name too when fileName is given. */
    static int putNamed(int archive, String groupName, String fileName, byte[] data) {
        named.add(archive);
        TreeMap<Integer, Group> groups = archives.computeIfAbsent(archive, k -> new TreeMap<>());
        int h = nameHash(groupName);
        int id = -1;
        for (Map.Entry<Integer, Group> e : groups.entrySet()) if (e.getValue().nameHash == h) id = e.getKey();
        if (id < 0) id = groups.isEmpty() ? 0 : groups.lastKey() + 1;
        Group g = group(archive, id);
        g.nameHash = h;
        int file = g.files.isEmpty() ? 0 : g.files.lastKey() + 1;
        g.files.put(file, data);
        g.fileNames.put(file, nameHash(fileName));
        return id;
    }

    /** Uncompressed container: compression 0, length, data (ResourceArchive.decompressContainer). */
    static byte[] container(byte[] data) {
        return new Buf().b(0).i(data.length).bytes(data).get();
    }

    /** Group payload (ResourceArchive.decodeGroup): one file as is; several files followed by one chunk's delta-coded sizes and a chunk count of 1. */
    static byte[] pack(Group g) {
        if (g.files.isEmpty()) return new byte[0];
        if (g.files.size() == 1) return g.files.firstEntry().getValue();
        Buf b = new Buf();
        for (byte[] f : g.files.values()) b.bytes(f);
        int prev = 0;
        for (byte[] f : g.files.values()) {
            b.i(f.length - prev);
            prev = f.length;
        }
        return b.b(1).get();
    }

    static void build() {
        Content.build();
        Buf m = new Buf();
        for (int a = 0; a < ARCHIVES; a++) {
            TreeMap<Integer, Group> groups = archives.computeIfAbsent(a, k -> new TreeMap<>());
            boolean isNamed = named.contains(a);
            // reference table, format 6 (ResourceArchive.readIndex, ResourceRequest.processResponse)
            Buf t = new Buf().b(6).i(VERSION).b(isNamed ? 1 : 0).s(groups.size());
            int prev = 0;
            for (int id : groups.keySet()) { t.s(id - prev); prev = id; }
            if (isNamed) for (Group g : groups.values()) t.i(g.nameHash);
            for (Map.Entry<Integer, Group> e : groups.entrySet()) {
                Group g = e.getValue();
                g.container = container(pack(g));
                containers.put(a << 16 | e.getKey(), g.container);
                t.i(crc(g.container, 0, g.container.length));
            }
            for (int i = 0; i < groups.size(); i++) t.i(VERSION);
            for (Group g : groups.values()) t.s(g.files.size());
            for (Group g : groups.values()) {
                int p = 0;
                for (int f : g.files.keySet()) { t.s(f - p); p = f; }
            }
            if (isNamed) for (Group g : groups.values()) for (int f : g.files.keySet()) t.i(g.fileNames.getOrDefault(f, 0));
            byte[] table = container(t.get());
            containers.put(255 << 16 | a, table);
            m.i(crc(table, 0, table.length)).i(VERSION);
            log("archive " + a + ": " + groups.size() + " groups");
        }
        // master index: crc and version per archive, read uncompressed at 5 + 8 * archive (ResourceLoader.pumpRequests)
        master = container(m.get());
        containers.put(255 << 16 | 255, master);
    }
}
