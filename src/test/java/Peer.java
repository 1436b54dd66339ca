import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The other side of a link for JobsTest: one connection on 127.0.0.1, bounded waits. */
final class Peer {

    interface Script {
        void run(Peer peer) throws Exception;
    }

    final ServerSocket server;
    Socket socket;
    DataInputStream in;
    OutputStream out;
    Thread thread;
    volatile Throwable failure;

    Peer() throws Exception {
        server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    int port() {
        return server.getLocalPort();
    }

    void accept() throws Exception {
        socket = server.accept();
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** Accepts and runs the script on its own thread. */
    void start(final Script script) {
        thread = new Thread() {
            public void run() {
                try {
                    accept();
                    script.run(Peer.this);
                } catch (Throwable t) {
                    failure = t;
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    byte[] read(int n) throws Exception {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    void write(byte[] b) throws Exception {
        out.write(b);
        out.flush();
    }

    /** Waits for the script, rethrows what it threw, and closes everything. */
    void finish() throws Throwable {
        if (thread != null) {
            thread.join(3000);
        }
        try {
            if (socket != null) {
                socket.close();
            }
            server.close();
        } catch (Exception ignored) {
        }
        if (failure != null) {
            throw failure;
        }
    }

    /** A game link as after login: a new peer, the client's end of it in NetworkHandle.connection. */
    static Peer gameLink() throws Exception {
        if (ConnectionHub.loader == null) {
            ConnectionHub.loader = new RequestWorker();
        }
        Peer peer = new Peer();
        Socket socket = new Socket("127.0.0.1", peer.port());
        peer.accept();
        NetworkHandle.connection = new ArchiveStore(socket, ConnectionHub.loader);
        return peer;
    }

    /** Keys the client's inbound opcode cipher as the login does, with no packet half read; the
     *  server's side of that cipher is returned. */
    static IsaacRandom keys(int... keys) {
        client.inBuffer.setKeysWithCount(keys, 0);
        client.opcode = -426797213;
        return new IsaacRandom(keys);
    }

    /** Writes b and waits until the client's end of the game link holds all of it. */
    void send(byte[] b) throws Exception {
        write(b);
        long end = System.currentTimeMillis() + 5000;
        while (NetworkHandle.connection.available((byte) 0) < b.length && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
    }

    /** Closes the game link and the peer. */
    void close() throws Throwable {
        if (NetworkHandle.connection != null) {
            NetworkHandle.connection.close(0);
            NetworkHandle.connection = null;
        }
        finish();
    }

    /** An update-server reply: archive, group, then the container cut into 512-byte pieces
     * (header counted) with 0xFF before each piece after the first. */
    static byte[] response(int archive, int group, byte[] container) {
        Out o = new Out().b(archive).s(group);
        int done = 0;
        int piece = 3;
        while (done < container.length) {
            if (piece == 512) {
                o.b(0xFF);
                piece = 1;
            }
            o.b(container[done++]);
            piece++;
        }
        return o.done();
    }

    /** Big-endian bytes built with the test's own writer. */
    static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out b(int v) {
            bytes.write(v);
            return this;
        }

        Out s(int v) {
            return b(v >> 8).b(v);
        }

        Out i(int v) {
            return s(v >>> 16).s(v);
        }

        Out str(String text) {
            return raw(text.getBytes()).b(0);
        }

        Out raw(byte[] data) {
            bytes.write(data, 0, data.length);
            return this;
        }

        byte[] done() {
            return bytes.toByteArray();
        }
    }
}
