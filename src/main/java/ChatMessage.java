/**
 * Holds one chat line as text, a short type code and a creation time, and writes the outgoing
 * packet that carries a string behind a one-byte value, with a leading length byte sizing both.
 */
public class ChatMessage extends DualNode {

    static ResourceRequest CHAT_ICON;
    static final int TYPE_FIVE = 5;
    public static final int TYPE_LARGE = 124;
    public static final int TYPE_MEDIUM = 59;
    public static final int TYPE_SMALL = 9;
    String text;
    int timestamp;
    short type;
    static String SENDER_NAME;

    static final void sendStringPacket(String s, int i, int i1) {
        client.outBuffer.writeEncryptedInt(38, -1375996287);
        // The length byte counts the byte i, the string and the terminator that writeCString appends.
        client.outBuffer.writeByte(ArchiveCursor.cStringLength(s, (byte) 123) + 1, -1264490511);
        client.outBuffer.writeByte(i, -182728532);
        client.outBuffer.writeCString(s, (byte) 88);
    }

    ChatMessage(String text, int type) {
        // Whole seconds of the monotonic clock; the division truncates, so 2999 ms gives 2.
        this.timestamp = (int) (Resampler.monotonicMillis((short) 255) / 1000L) * -82431487;
        this.text = text;
        this.type = (short) type;
    }
}
