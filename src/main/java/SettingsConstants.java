/**
 * Holds buffer and icon size constants and a static codec reference; construction always throws
 * Error.
 */
public class SettingsConstants {

    final static int BUFFER_SIZE = 128;

    public static HuffmanCodec cache;

    public static final int ICON_SIZE = 12;

    SettingsConstants() throws Throwable {
        throw new Error();
    }

}
