// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;

import static standin.StandInServer.*;

final class Update {
    /** Greeting: build int after the service byte, one reply byte 0; then 4-byte requests. */
    static void serve(DataInputStream in, OutputStream out) throws IOException {
        int build = in.readInt();
        if (build != getInt("update.build", 1)) {
            log("update service: build " + build + " refused");
            out.write(6);
            out.flush();
            return;
        }
        out.write(0);
        out.flush();
        int xor = 0;
        byte[] req = new byte[4];
        while (true) {
            in.readFully(req);
            int type = req[0] & 255;
            if (type == 0 || type == 1) {
                int archive = req[1] & 255;
                int group = (req[2] & 255) << 8 | (req[3] & 255);
                byte[] c = Cache.containers.get(archive << 16 | group);
                if (getInt("log.update", 0) != 0) log("update request " + type + ": " + archive + "/" + group);
                if (c == null) {
                    log("update service: no group " + archive + "/" + group);
                    continue;
                }
                send(out, archive, group, c, xor);
                if (in.available() == 0) out.flush();
            } else if (type == 4) {
                xor = req[1] & 255;
            } else if (getInt("log.update", 0) != 0) {
                log("update request " + type);
            }
            // types 2 and 3 (logged in / out) change nothing here
        }
    }

    /** Reply: u8 archive, u16 group, then the container (its compression byte and length complete the
     *  8-byte header); a 0xFF marker byte starts every further 512 bytes of the reply. */
    static void send(OutputStream out, int archive, int group, byte[] c, int xor) throws IOException {
        byte[] body = new byte[3 + c.length];
        body[0] = (byte) archive;
        body[1] = (byte) (group >> 8);
        body[2] = (byte) group;
        System.arraycopy(c, 0, body, 3, c.length);
        int written = 0;
        for (byte x : body) {
            if (written > 0 && written % 512 == 0) {
                out.write(0xFF ^ xor);
                written++;
            }
            out.write((x ^ xor) & 255);
            written++;
        }
    }
}
