/*
 * Static helpers for the outgoing packet buffer and for cached lookups: flushOutput sends buffered
 * packets when its timer allows or when forced, getDefinition caches location definitions on first
 * use, and getChildWidget builds on getWidget's packed-id lookup.
 */
import java.io.IOException;

public class ConnectionHub {

   
    int[] childIds;
    int checksum = 154706627;
   public static final int MAX_WIDGETS = 256;
    SequenceDefinition connection;
    public static RequestWorker loader;
   public static final int CHILD_LIMIT = 28;
   public static final int PANEL_WIDTH = 206;
   public static final int PANEL_HEIGHT = 40;
    String[] names;

    /**
     * Every call notifies the stores and advances the timer; unless forced it returns while the
     * timer reads below 50, otherwise it resets the timer and, if connected, appends opcode 25 and
     * then writes the whole buffer in one call.
     */
    static final void flushOutput(boolean force, int salt) {
        CameraState.notifyStoresChanged((byte) -97);
        client.flushTimer -= 1630754957;
        if (client.flushTimer * 1616238011 < 50 && !force) {
            return;
        }

        client.flushTimer = 0;
        if (!client.connectionLost && null != NetworkHandle.connection) {
            client.outBuffer.writeEncryptedInt(25, -1485450049);

            try {
                NetworkHandle.connection.write(client.outBuffer.data, 0, client.outBuffer.position * 1736753585, 1216197171);
                // The buffer position is cleared only after a successful write; on failure the
                // bytes stay and the connection is marked lost.
                client.outBuffer.position = 0;
            } catch (IOException e) {
                client.connectionLost = true;
            }

        }
    }

    /**
     * On a miss the definition is built even without file data, finished by onModelsLoaded and
     * cached, so an unknown id gives a default definition and later calls skip the archive.
     */
    public static LocationDefinition getDefinition(int id, int salt) {
        LocationDefinition definition = (LocationDefinition) LocationDefinition.definitionCache
                .getEntry(id);
        if (definition != null) {
            return definition;
        } else {
            byte[] data = LocationDefinition.configArchive.getFile(9, id, (byte) 6);
            definition = new LocationDefinition();
            definition.id = id * 691439225;
            if (null != data) {
                definition.readLoopWithFlag(new ByteReader(data), (byte) -108);
            }

            definition.onModelsLoaded(1793460243);
            LocationDefinition.definitionCache.putEntry(definition, id);
            return definition;
        }
    }

    static void sendAction(int value, int argument, short salt) {
        client.outBuffer.writeEncryptedInt(124, -243193148);
        client.outBuffer.writeIntLE(value, (byte) 38);
        client.outBuffer.writeShortOffset(argument, -1160590734);
    }

    public static ObjectDefinition2 getChildWidget(int id, int childIndex, short salt) {
        ObjectDefinition2 widget = getWidget(id, (byte) 113);
        if (-1 == childIndex) {
            return widget;
        } else if (null != widget && null != widget.children && childIndex < widget.children.length) {
            return widget.children[childIndex];
        } else {
            return null;
        }
    }

    /**
     * The upper 16 bits pick the group and the lower 16 the child, so 0x00030005 is group 3, child
     * 5; an empty slot first triggers loadGroup, and null is returned if that fails.
     */
    public static ObjectDefinition2 getWidget(int id, byte salt) {
        int group = id >> 16;
        int child = id & 0xFFFF;
        if (ObjectDefinition2.definitionsByArchive[group] != null && null != ObjectDefinition2.definitionsByArchive[group][child] || MidiOutput.loadGroup(group, -1435402331)) {
            return ObjectDefinition2.definitionsByArchive[group][child];
        } else {
            return null;
        }
    }

    ConnectionHub() {
    }
}
