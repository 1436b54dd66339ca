/*
 * Holds one social list entry (name, previous name, world, rank, flags) plus static helpers:
 * loadModelByName turns two names into group and file ids before loading, meetsConditions requires
 * every condition slot of a definition to pass, and handleCommand applies local toggles, gates
 * some commands on account rank, then sends the command text to the server unless the error test
 * throws first.
 */
import java.awt.FontMetrics;

public class ArchiveLoader2 {

    boolean marked;
    /**
     * Compared alongside name when the ignore-adding code checks whether a name is already on the
     * friend list.
     */
    String previousName;
   static final int MAX_CHARS = 104;
    /** Stored scaled: world is read * -261257351 (0 when offline), rank * -366907351. */
    int world;
    int rank;
    boolean highlighted;
    String name;

    static boolean debugMode;

   static RasterBuffer[] glyphs;
   /** The music track archive. */
   static ResourceRequest pendingRequest;
   static SpritePixels[] mapDots;
    protected static FontMetrics metrics;

   public static final int LINE_HEIGHT = 27;

   public static final int ROW_HEIGHT = 234;

   public static final int ROW_WIDTH = 186;

    ArchiveLoader2() {
    }

    /**
     * The group id comes from name and the file id from name2 within that group, both looked up in
     * archive; secondArchive is only passed through to the loader, and salt is unused.
     */
    public static SpriteDecoder loadModelByName(ResourceArchive archive, ResourceArchive secondArchive, String name, String name2, int salt) {

        int group = archive.getGroupIdByName(name, 924932291);
        return CameraState.loadModelFromStores(archive, secondArchive, group, archive.getFileIdByName(group, name2, (byte) -82), (byte) 63);
    }

   public static final int MAX_ROWS = 196;

    /**
     * Returns false when there is no operator array; otherwise every slot must pass: operator 2
     * needs value below target, 3 needs it above, 4 needs it to differ, any other code needs
     * equality. Operator 2 with value 5 and target 5 fails, so the result is false.
     */
    static final boolean meetsConditions(ObjectDefinition2 definition, int salt) {
        if (definition.secondaryColors == null) {
            return false;
        } else {
            for (int index = 0; index < definition.secondaryColors.length; ++index) {
                int value = Bzip2Decoder.evalScript(definition, index, (byte) 17);
                int target = definition.primaryColors[index];
                if (definition.secondaryColors[index] == 2) {
                    if (value >= target) {
                        return false;
                    }
                } else if (3 == definition.secondaryColors[index]) {
                    if (value <= target) {
                        return false;
                    }
                } else if (definition.secondaryColors[index] == 4) {
                    if (target == value) {
                        return false;
                    }
                } else if (target != value) {
                    return false;
                }
            }

            return true;
        }
    }

    static final void handleCommand(String command, byte flag) {
        if (command.equalsIgnoreCase("toggleroof")) {
            SpriteRegistry.cacheStore.enabled = !SpriteRegistry.cacheStore.enabled;
            MouseHandler.sendReport(-1993468689);
            if (SpriteRegistry.cacheStore.enabled) {
                IsaacRandom.addToGroup(99, "", "Roofs are now all hidden", null, -454319931);
            } else {
                IsaacRandom.addToGroup(99, "", "Roofs will only be removed selectively", null, 1985922302);
            }
        }

        if (command.equalsIgnoreCase("displayfps")) {
            client.showFps = !client.showFps;
        }

        // The remaining commands are honoured only when the account rank read here is at least 2;
        // text matching none of the branches changes nothing locally.
        if (client.accountRank * -624018989 >= 2) {
            if (command.equalsIgnoreCase("fpson")) {
                client.showFps = true;
            }

            if (command.equalsIgnoreCase("fpsoff")) {
                client.showFps = false;
            }

            if (command.equalsIgnoreCase("gc")) {
                System.gc();
            }

            if (command.equalsIgnoreCase("clientdrop")) {
               ScrollbarSprite.logoutOrReconnect(-1124316003);
            }

            if (command.equalsIgnoreCase("errortest") && 2 == client.serverMode * -134799277) {
                throw new RuntimeException();
            }
        }

        // Every command that gets this far, recognised or not, is sent as opcode 231 with a length
        // byte one above its character count, for example 3 for "gc".
        client.outBuffer.writeEncryptedInt(231, -691483119);
        client.outBuffer.writeByte(command.length() + 1, -1095713892);
        client.outBuffer.writeCString(command, (byte) 46);
    }

}
