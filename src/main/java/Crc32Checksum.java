/**
 * State of the title and login screens: the loading status line, the title sprites and their
 * offset, the text entered for the login, the three message lines shown to the player, and the
 * speed of the scripted camera.
 */
public class Crc32Checksum {
    // Loading status shown on the title screen, and when it last changed.
    static String statusText = "";
    static int statusStamp;
    static boolean titleLoaded;
    static int titleStage;
    static boolean drawPending;
    static boolean menuOpen;
    static int xOffset;
    static int secondaryXOffset;
    static int boxWidth;
    static RasterBuffer renderTarget;
    static RasterBuffer titleBackgroundCopy;
    static SpritePixels titleBoxSprite;
    static SpritePixels titleButtonSprite;
    static SpritePixels radioButtonSprite;
    // The name and password entered on the login screen, and the code asked for by some logins.
    static String primaryText = "";
    static String secondaryText = "";
    static int authCode;
    // Sends no code until the login screen picks another mode.
    static LoginFlags authMode = new LoginFlags(1, 1);
    // The three message lines of the login screen.
    static String username = "";
    static String password = "";
    static String token = "";
    // Share of the remaining distance the scripted camera moves by each step, in thousandths.
    static int speedScale;
}
