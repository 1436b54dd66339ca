/**
 * Removes a friend by name from the client's friend list and queues an outgoing message with that
 * name; the constructor throws, so the class only serves its static method.
 */
public class FriendUtils {

    public static final int FLAG_A = 15;
    public static final int FLAG_B = 4;
    static final int FLAG_C = 8;
    public static final int FLAG_D = 14;
    public static final int FLAG_E = 7;

    FriendUtils() throws Throwable {
        throw new Error();
    }

    /**
     * Only the first matching entry is removed. If either name begins with '#', the two must be
     * exactly equal; otherwise both names go through ChatText.sanitizeChat and the results are
     * compared. A null result for the given name ends the call with nothing removed.
     */
    static final void removeFriend(String name, int unused) {
        if (null != name) {
            String stripped = ChatText.sanitizeChat(name, client.nameFormat, -1668818814);
            if (stripped == null) {
                return;
            }
            for (int i = 0; i < client.friendCount * 389772333; i++) {
                String fn = client.friends[i].name;
                String stripped2 = ChatText.sanitizeChat(fn, client.nameFormat, -1997515050);
                boolean eq;
                if (name != null && fn != null) {
                    if (!name.startsWith("#") && !fn.startsWith("#")) {
                        eq = stripped.equals(stripped2);
                    } else {
                        eq = name.equals(fn);
                    }
                } else {
                    eq = false;
                }
                if (eq) {
                    // Later entries shift down one place; the loop bound uses the reduced count,
                    // so j + 1 never passes the old last entry.
                    client.friendCount -= 681507749;
                    for (int j = i; j < client.friendCount * 389772333; j++) {
                        client.friends[j] = client.friends[j + 1];
                    }
                    client.statCycleB = client.interfaceCycle * 1609802529;
                    // The queued message carries the name as given, not its sanitized form,
                    // preceded by its length from ArchiveCursor.cStringLength.
                    client.outBuffer.writeEncryptedInt(157, -555106086);
                    client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 75), -1954800272);
                    client.outBuffer.writeCString(name, (byte) 84);
                    return;
                }
            }
        }
    }
}
