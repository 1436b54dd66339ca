// STAND-IN, NOT A REBUILT SERVER.
// A plain stand-in game server that lets the client in src/main/java run its jobs on this machine:
// the update service (cache archives), the world list and error reports over HTTP, the login
// exchange and a few game packets after login. It holds only what the client's jobs need, worked out
// from the client's own code: the cache content it serves is plain placeholder data built at start
// (class Content below; font glyphs are drawn from a font of this machine), and every answer is
// computed from what the client sends.
// The stand-in is the package standin, one file per part in this folder.
// Start (from the project folder):
//   javac -d target/stand-in stubs/server/*.java && java -cp target/stand-in standin.StandInServer [settings file]
// Settings: stubs/server/server.properties (when its rsa lines are missing a fresh key pair is written there).

package standin;

import java.io.*;
import java.net.*;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.*;
import java.util.zip.CRC32;

public class StandInServer {
    static final Properties cfg = new Properties();
    static File cfgFile;

    static String get(String key, String fallback) {
        String v = cfg.getProperty(key);
        return v == null || v.trim().isEmpty() ? fallback : v.trim();
    }

    static int getInt(String key, int fallback) {
        return Integer.parseInt(get(key, Integer.toString(fallback)));
    }

    static void log(String s) {
        System.out.println("[stand-in] " + s);
    }

    public static void main(String[] args) throws Exception {
        cfgFile = new File(args.length > 0 ? args[0] : "stubs/server/server.properties");
        if (cfgFile.exists()) {
            try (InputStream in = new FileInputStream(cfgFile)) { cfg.load(in); }
        }
        if (get("rsa.private", null) == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            java.security.KeyPair pair = gen.generateKeyPair();
            cfg.setProperty("rsa.modulus", ((RSAPublicKey) pair.getPublic()).getModulus().toString(16));
            cfg.setProperty("rsa.public", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString(16));
            cfg.setProperty("rsa.private", ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent().toString(16));
            try (OutputStream out = new FileOutputStream(cfgFile)) { cfg.store(out, "stand-in server settings (the rsa.private key stays here)"); }
            log("new RSA key pair written to " + cfgFile);
        }
        log("client key: modulus " + get("rsa.modulus", "") + " exponent " + get("rsa.public", "10001"));
        Cache.build();
        String host = get("address", "127.0.0.1");
        InetAddress bind = InetAddress.getByName(host);
        int port = getInt("port", 43594);
        int updatePort = getInt("update.port", port);
        listen(bind, port);
        if (updatePort != port) {
            listen(bind, updatePort);
        }
        Worlds.listen(bind, port, updatePort);
        Http.start(bind, getInt("http.port", 80));
        log("game and update service on " + host + ":" + port + (updatePort != port ? " and " + updatePort : ""));
    }

    /** One port takes both services: the first byte a link sends tells them apart (14 login, else update service byte). */
    static void listen(InetAddress bind, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, bind);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    new Thread(() -> handle(s)).start();
                } catch (IOException e) {
                    log("accept: " + e);
                }
            }
        });
        t.start();
    }

    static void handle(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            int first = in.read();
            if (first == 14) {
                Game.login(s, in, out);
            } else if (first == getInt("update.service", 15)) {
                Update.serve(in, out);
            } else {
                log("unknown service byte " + first);
            }
        } catch (EOFException | SocketException e) {
            // the client closed the link
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { s.close(); } catch (IOException e) { }
        }
    }

    static int crc(byte[] data, int off, int len) {
        CRC32 c = new CRC32();
        c.update(data, off, len);
        return (int) c.getValue();
    }
}
