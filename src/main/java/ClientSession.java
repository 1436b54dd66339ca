public class ClientSession {
    // Difference between this machine's clock and the server's, as last reported by the server.
    static long serverTimeOffset;
}
