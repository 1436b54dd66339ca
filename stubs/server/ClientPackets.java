// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
// The client's 81 packets, one line each: opcode, length, name, field layout. Worked out from the
// client's writes: each BitBuffer.writeEncryptedInt(opcode) call and the writes after it (the menu
// actions in FileStore.dispatchAction, the rest grep-able by opcode in src/main/java).
// Length: the payload's bytes; -1 a u8 length and -2 a u16 length follow the opcode.
// Field types, as the client writes them (BitBuffer / ByteReader):
//   b  u8 (writeByte, writeByteAlt, writeByteNeg)   b+  u8 + 128 (writeByteOffset)   b-  128 - u8 (writeNegByte3)
//   s  u16 big-endian (writeShort)     s+  u16, low byte + 128 (writeShortAdd)
//   sl u16 little-endian (writeShortLE) sl+ u16 little-endian, low byte + 128 (writeShortOffset)
//   i  int big-endian (writeInt)       il  int little-endian (writeIntLE)   im  int, bytes 16, 24, 0, 8 (writeIntMixed)
//   str  text ending in 0 (writeCString)
//   text smart length, then the text through the huffman table the stand-in serves (all codes 8 bits
//        long in byte order, so the bytes are the text)
//   data the rest of the payload (records the stand-in does not read), shown as its length
//   name:type*N  N fields name0 .. name(N-1)
// Coordinates x, y are absolute tiles; run is 2 with both run keys held, 1 with one, else 0; "item" is
// component int, slot, item id; "spell" the spell's component int and child.
// With log.packets=1 World.loop logs each packet through describe(); a handler reads its fields by
// name with read(op, p), e.g. read(op, p).i("x").
package standin;

import java.nio.charset.Charset;
import java.util.*;

final class ClientPackets {
    static final String[] TABLE = {
            "10  -1 report abuse: name:str reason:b flag:b",
            "13  -1 clan channel join (empty to leave): name:str",
            "25   0 keep-alive:",
            "33  13 appearance: male:b kit:b*7 colour:b*5",
            "38  -1 friend rank: rank:b name:str",
            "46  -1 mouse movement: samples:data",
            "49   3 chat modes: public:b private:b trade:b",
            "56   3 player option 4: run:b+ index:s+",
            "57  -2 private message: to:str text:text",
            "58   0 idle:",
            "59  -1 remove ignore: name:str",
            "60   7 ground item option 1: item:s x:s y:s run:b",
            "61   7 ground item option 2: item:s x:s y:s run:b",
            "62   7 ground item option 3: item:s x:s y:s run:b",
            "63   7 ground item option 4: item:s x:s y:s run:b",
            "64   7 ground item option 5: item:s x:s y:s run:b",
            "65  15 use item on ground item: item:s x:s y:s run:b component:i slot:s used:s",
            "66  13 cast spell on ground item: item:s x:s y:s run:b spell:i child:s",
            "67   2 examine ground item: item:s",
            "70  -1 walk (minimap): run:b y:sl x:sl+ dx:b dy:b yaw:s mark1:b angle:b zoom:b mark2:b sceneX:s sceneY:s mark3:b",
            "80   4 button: component:i",
            "82  16 use item on item: component:i slot:s item:s onComponent:i onSlot:s onItem:s",
            "83  14 cast spell on item: spell:i child:s component:i slot:s item:s",
            "84   0 close interface:",
            "85   8 item option 1: component:i slot:s item:s",
            "86   8 item option 2: component:i slot:s item:s",
            "87   8 item option 3: component:i slot:s item:s",
            "88   8 item option 4: component:i slot:s item:s",
            "89   8 item option 5: component:i slot:s item:s",
            "90   8 item action 1: component:i slot:s item:s",
            "91   8 item action 2: component:i slot:s item:s",
            "92   8 item action 3: component:i slot:s item:s",
            "93   8 item action 4: component:i slot:s item:s",
            "94   8 item action 5: component:i slot:s item:s",
            "95   3 player option 7: run:b+ index:s+",
            "96   2 examine item: item:s",
            "100 -1 reflection check reply: data:data",
            "101  4 camera: pitch:sl yaw:s",
            "102  7 component option: component:i child:s option:b",
            "104 12 cast spell on component: spell:i child:s component:i slot:s",
            "112  6 mouse click: timeButton:s x:s y:s",
            "124  6 continue: component:il child:sl+",
            "137 -1 add friend: name:str",
            "141  5 window mode: mode:b width:s height:s",
            "148 -2 key presses: keys:data",
            "152 -1 name input: name:str",
            "153  1 focus: focused:b",
            "157 -1 remove friend: name:str",
            "160  7 location option 1: loc:s x:s y:s run:b",
            "161  7 location option 2: loc:s x:s y:s run:b",
            "162  7 location option 3: loc:s x:s y:s run:b",
            "163  7 location option 4: loc:s x:s y:s run:b",
            "164  7 location option 5: loc:s x:s y:s run:b",
            "165 15 use item on location: loc:s x:s y:s run:b component:i slot:s item:s",
            "166 13 cast spell on location: loc:s x:s y:s run:b spell:i child:s",
            "167  2 examine location: loc:s",
            "170  3 NPC option 1: index:s run:b",
            "171  3 NPC option 2: index:s run:b",
            "172  3 NPC option 3: index:s run:b",
            "173  3 NPC option 4: index:s run:b",
            "174  3 NPC option 5: index:s run:b",
            "175 11 use item on NPC: index:s run:b component:i slot:s item:s",
            "176  9 cast spell on NPC: index:s run:b spell:i child:s",
            "177  2 examine NPC: index:s",
            "180  3 player option 2: index:s run:b",
            "181 -1 add ignore: name:str",
            "182  3 player option 3: index:s run:b",
            "183  3 player option 5: index:s run:b",
            "184  3 player option 8: index:s run:b",
            "185 11 use item on player: index:s run:b component:i slot:s item:s",
            "186  9 cast spell on player: index:s run:b spell:i child:s",
            "190  9 item drag: from:s mode:b to:sl component:im",
            "198  2 script value (3115): value:s",
            "199  3 player option 1: run:b index:sl",
            "202 -1 walk: run:b y:sl x:sl+",
            "210 -1 public chat: type:b colour:b effect:b text:text",
            "218  3 player option 6: index:sl+ run:b-",
            "227 -1 text input: text:str",
            "228  4 number input: value:i",
            "231 -1 command: command:str",
            "244 -1 clan kick: name:str",
    };

    /** By opcode: length (Integer.MIN_VALUE: no such packet), name, fields ("name:type"). */
    static final int[] LENGTHS = new int[256];
    static final String[] NAMES = new String[256];
    static final String[][] FIELDS = new String[256][];

    static {
        Arrays.fill(LENGTHS, Integer.MIN_VALUE);
        for (String line : TABLE) {
            String[] head = line.substring(0, line.indexOf(':')).trim().split(" +", 3);
            int op = Integer.parseInt(head[0]);
            LENGTHS[op] = Integer.parseInt(head[1]);
            NAMES[op] = head[2];
            List<String> fields = new ArrayList<>();
            for (String f : line.substring(line.indexOf(':') + 1).trim().split(" +")) {
                if (f.isEmpty()) continue;
                int star = f.indexOf('*');
                if (star < 0) { fields.add(f); continue; }
                String[] nt = f.substring(0, star).split(":");
                for (int k = 0; k < Integer.parseInt(f.substring(star + 1)); k++) fields.add(nt[0] + k + ":" + nt[1]);
            }
            FIELDS[op] = fields.toArray(new String[0]);
        }
    }

    static boolean known(int op) {
        return LENGTHS[op] != Integer.MIN_VALUE;
    }

    /** A packet's fields by name, in layout order: Integer, or String for str and text. */
    static final class Fields extends LinkedHashMap<String, Object> {
        /** The payload as read (for a handler that decodes a data field itself). */
        byte[] raw;
        int i(String name) { return (Integer) get(name); }
        String str(String name) { return (String) get(name); }
    }

    /** Decodes the payload by the opcode's layout; bytes left over are kept as "extra" (their count). */
    static Fields read(int op, byte[] p) {
        Fields f = new Fields();
        f.raw = p;
        int[] pos = {0};
        for (String field : FIELDS[op]) {
            String name = field.substring(0, field.indexOf(':')), type = field.substring(field.indexOf(':') + 1);
            if (pos[0] >= p.length && !type.equals("data")) break;
            switch (type) {
                case "b": f.put(name, u(p, pos)); break;
                case "b+": f.put(name, u(p, pos) - 128 & 255); break;
                case "b-": f.put(name, 128 - u(p, pos) & 255); break;
                case "s": f.put(name, u(p, pos) << 8 | u(p, pos)); break;
                case "s+": f.put(name, u(p, pos) << 8 | u(p, pos) - 128 & 255); break;
                case "sl": f.put(name, u(p, pos) | u(p, pos) << 8); break;
                case "sl+": f.put(name, u(p, pos) - 128 & 255 | u(p, pos) << 8); break;
                case "i": f.put(name, u(p, pos) << 24 | u(p, pos) << 16 | u(p, pos) << 8 | u(p, pos)); break;
                case "il": f.put(name, u(p, pos) | u(p, pos) << 8 | u(p, pos) << 16 | u(p, pos) << 24); break;
                case "im": f.put(name, u(p, pos) << 16 | u(p, pos) << 24 | u(p, pos) | u(p, pos) << 8); break;
                case "str": f.put(name, Game.cstring(p, pos)); break;
                case "text": {
                    int n = u(p, pos);
                    if (n >= 128) n = (n << 8 | u(p, pos)) - 32768;
                    n = Math.min(n, p.length - pos[0]);
                    f.put(name, new String(p, pos[0], n, Charset.forName("windows-1252")));
                    pos[0] += n;
                    break;
                }
                default: f.put(name, p.length - pos[0]); pos[0] = p.length; // data
            }
        }
        if (pos[0] < p.length) f.put("extra", p.length - pos[0]);
        return f;
    }

    private static int u(byte[] p, int[] pos) {
        return p[pos[0]++] & 255;
    }

    /** "location option 1: loc 1234, x 3222, y 3218, run 0" (a data field shows its byte count). */
    static String describe(int op, byte[] p) {
        StringBuilder b = new StringBuilder(NAMES[op]).append(':');
        String sep = " ";
        for (Map.Entry<String, Object> e : read(op, p).entrySet()) {
            b.append(sep).append(e.getKey()).append(' ').append(e.getValue() instanceof String ? "'" + e.getValue() + "'" : e.getValue());
            sep = ", ";
        }
        return b.toString();
    }
}
