// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.List;

import static standin.StandInServer.*;

final class Http {
    static void start(InetAddress bind, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        // world list (CacheFiles.loadIndexFile, read by ObjectArchive.readFrameStrict): int size, then
        // u16 count and per world u16 id, int flags, string host, string activity, u8 location, short players
        // (Worlds.java: the settings' world.<number> lines, every one at this machine's address)
        http.createContext("/worldlist", ex -> {
            List<Worlds> worlds = Worlds.list();
            Buf w = new Buf().s(worlds.size());
            for (Worlds x : worlds) {
                w.s(x.id).i(x.flags).str(get("address", "127.0.0.1")).str(x.activity).b(x.location).s(x.players);
            }
            byte[] list = w.get();
            byte[] body = new Buf().i(list.length).bytes(list).get();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        // error reports (GameClient.reportError): logged, answered with one byte
        http.createContext("/clienterror.ws", ex -> {
            log("client error: " + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "ISO-8859-1"));
            ex.sendResponseHeaders(200, 1);
            try (OutputStream o = ex.getResponseBody()) { o.write(0); }
        });
        http.start();
        log("HTTP on " + bind.getHostAddress() + ":" + port + " (/worldlist, /clienterror.ws)");
    }
}
