/**
 * More of the game state. It extends client, so the names both use are one field.
 */
public class Client extends client {
    static boolean accountFlag;
    static int activeWidget;
    static PlayerAppearance appearance = client.midiPlayer;
    static FrameHeader[] channels = client.offers;
    static int clientToken;
    static ModeType currentMode = ModeType.DEFAULT;
    static boolean[] dirtyRegions = client.dirtyFlags;
    static LinkedQueue effectQueue = new LinkedQueue();
    static int flagTimer;
    static boolean flagVisible;
    static boolean fullRedraw;
    static int hintCount;
    static int hintCounter;
    static java.applet.Applet homeUrl;
    static int idleCounter;
    static ObjectArchive indexRequest;
    static boolean isSpellSelected;
    static long lastActivity;
    static boolean loginFlagHigh;
    static boolean loginFlagLow;
    static boolean loginPending;
    static int loginStage;
    static long loginTime;
    static int loginTimer;
    static int mapIconCount;
    static int missingLocCount;
    static SceneCamera[] npcSlots = client.npcs;
    static LinkedQueue objectQueue = new LinkedQueue();
    static int offsetHue;
    static int offsetLightness;
    static int offsetSaturation;
    static BitBuffer packetBuffer = new BitBuffer(5000);
    static int packetsReceived;
    static int packetsSent;
    static ObjectDefinition2 pauseWidget;
    static int pendingReads;
    static int pendingWrites;
    static ByteReader[] playerBuffers = client.cachedAppearances;
    static boolean[] playerFlags = client.playerActionPriority;
    static Player[] playerSlots = client.players;
    static String[] players = client.playerActions;
    static boolean prefixMenuOptions;
    static int retryCount;
    static int retryDelay;
    static int selectedIndex;
    static String selectedItemName;
    static int selectedOption;
    static int selectedTimer;
    static boolean sessionActive;
    static LinkedQueue spawnQueue = new LinkedQueue();
    static String spellActionName;
    static int[] varTargets = new int[100];
}
