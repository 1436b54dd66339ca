/**
 * The connection to the game server, and a connection handed over to the next login.
 */
public class NetworkHandle {
    static ArchiveStore connection;
    static ArchiveStore pendingLoader;
}
