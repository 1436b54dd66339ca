// Part of the stand-in game server (see StandInServer.java): not a rebuilt server.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;

import static standin.StandInServer.*;

final class Http {
    static void start(InetAddress bind, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 0);
        // world list (CacheFiles.loadIndexFile, read by ObjectArchive.readFrameStrict): int size, then
        // u16 count and per world u16 id, int flags, string host, string activity, u8 location, short players
        http.createContext("/worldlist", ex -> {
            Buf w = new Buf().s(1);
            w.s(getInt("world", 1)).i(getInt("world.flags", 0)).str(get("address", "127.0.0.1"))
                    .str(get("world.activity", "-")).b(getInt("world.location", 0)).s(Game.online());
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
