// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.util.*;

import static standin.StandInServer.*;

final class Isaac {
    final int[] rsl = new int[256], mem = new int[256];
    int a, b, c, count;

    Isaac(int[] seed) {
        System.arraycopy(seed, 0, rsl, 0, seed.length);
        int[] x = new int[8];
        Arrays.fill(x, 0x9e3779b9);
        for (int i = 0; i < 4; i++) mix(x);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 256; i += 8) {
                for (int j = 0; j < 8; j++) x[j] += pass == 0 ? rsl[i + j] : mem[i + j];
                mix(x);
                System.arraycopy(x, 0, mem, i, 8);
            }
        }
        generate();
        count = 256;
    }

    static void mix(int[] x) {
        x[0] ^= x[1] << 11; x[3] += x[0]; x[1] += x[2];
        x[1] ^= x[2] >>> 2; x[4] += x[1]; x[2] += x[3];
        x[2] ^= x[3] << 8; x[5] += x[2]; x[3] += x[4];
        x[3] ^= x[4] >>> 16; x[6] += x[3]; x[4] += x[5];
        x[4] ^= x[5] << 10; x[7] += x[4]; x[5] += x[6];
        x[5] ^= x[6] >>> 4; x[0] += x[5]; x[6] += x[7];
        x[6] ^= x[7] << 8; x[1] += x[6]; x[7] += x[0];
        x[7] ^= x[0] >>> 9; x[2] += x[7]; x[0] += x[1];
    }

    void generate() {
        b += ++c;
        for (int i = 0; i < 256; i++) {
            int x = mem[i];
            switch (i & 3) {
                case 0: a ^= a << 13; break;
                case 1: a ^= a >>> 6; break;
                case 2: a ^= a << 2; break;
                default: a ^= a >>> 16;
            }
            a += mem[i + 128 & 255];
            int y = mem[i] = mem[(x & 1020) >> 2] + a + b;
            rsl[i] = b = mem[(y >> 8 & 1020) >> 2] + x;
        }
    }

    int next() {
        if (count-- == 0) {
            generate();
            count = 255;
        }
        return rsl[count];
    }
}
