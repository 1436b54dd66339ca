/**
 * Writes the 24 bytes kept in random.dat (sent by the server to be kept there) into the login
 * block. Without the file, or when it is shorter, zero bytes are sent in their place.
 */
public class ClientInfo {

    static void write(ByteReader buffer, int guard) {
        byte[] uid = new byte[24];
        if (null != TileSettings.randomStore) {
            try {
                TileSettings.randomStore.seek(0L);
                TileSettings.randomStore.readFully(uid, 0, 24);
            } catch (Exception e) {
                uid = new byte[24];
            }
        }
        buffer.writeBytes(uid, 0, 24, guard);
    }
}
