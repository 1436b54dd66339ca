// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import java.io.*;
import java.net.*;
import java.util.List;

import static standin.StandInServer.*;

/** A plain HTTP/1.0 service, one request at a time: the request line is read whole, since the client sends an
 *  error report's spaces unescaped (a target that runs to the line's closing " HTTP/1.1"). */
final class Http {
    static void start(InetAddress bind, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, bind);
        new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    answer(s);
                } catch (IOException | RuntimeException e) {
                    // as the JDK's server did: a bad request (e.g. a stray '%' in a report) ends only that request
                    log("HTTP: " + e);
                }
            }
        }).start();
        log("HTTP on " + bind.getHostAddress() + ":" + port + " (/worldlist, /clienterror.ws)");
    }

    static void answer(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        String line = String.valueOf(in.readLine());
        for (String h = line; h != null && !h.isEmpty(); h = in.readLine()) {
            // the headers: not needed
        }
        String target = line.replaceFirst("^\\S+ ", "").replaceFirst(" HTTP/[\\d.]+$", "");
        byte[] body = null;
        if (target.startsWith("/worldlist")) {
            // world list (CacheFiles.loadIndexFile, read by ObjectArchive.readFrameStrict): int size, then
            // u16 count and per world u16 id, int flags, string host, string activity, u8 location, short players
            // (Worlds.java: the settings' world.<number> lines, every one at this machine's address)
            List<Worlds> worlds = Worlds.list();
            Buf w = new Buf().s(worlds.size());
            for (Worlds x : worlds) {
                w.s(x.id).i(x.flags).str(get("address", "127.0.0.1")).str(x.activity).b(x.location).s(x.players);
            }
            byte[] list = w.get();
            body = new Buf().i(list.length).bytes(list).get();
        } else if (target.startsWith("/clienterror.ws?")) {
            // error reports (GameClient.reportError): logged whole, answered with one byte
            log("client error: " + URLDecoder.decode(target.substring(16), "ISO-8859-1"));
            body = new byte[1];
        }
        OutputStream o = s.getOutputStream();
        String status = body == null ? "404 Not Found" : "200 OK";
        if (body == null) body = new byte[0];
        o.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
        o.write(body);
        o.flush();
    }
}
