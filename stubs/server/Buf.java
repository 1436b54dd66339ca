// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static standin.StandInServer.*;

/** Growable big-endian writer in the byte order the client's ByteReader reads. */
final class Buf {
    byte[] d = new byte[64];
    int n;

    Buf b(int v) {
        if (n == d.length) d = Arrays.copyOf(d, n * 2);
        d[n++] = (byte) v;
        return this;
    }
    Buf s(int v) { return b(v >> 8).b(v); }
    Buf m(int v) { return b(v >> 16).b(v >> 8).b(v); }
    Buf i(int v) { return b(v >> 24).b(v >> 16).b(v >> 8).b(v); }
    Buf l(long v) { return i((int) (v >> 32)).i((int) v); }
    Buf str(String t) { for (byte x : t.getBytes(StandardCharsets.ISO_8859_1)) b(x); return b(0); }
    Buf bytes(byte[] x) { for (byte y : x) b(y); return this; }
    /** Unsigned smart as the client's readSmart reads it: one byte below 128, else two bytes + 32768. */
    Buf smart(int v) { return v < 128 ? b(v) : s(v + 32768); }
    byte[] get() { return Arrays.copyOf(d, n); }
}
