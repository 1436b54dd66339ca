/**
 * More of the game state. It extends client, so the names both use are one field.
 */
public class Client extends client {
    static boolean accountFlag;
    static int accountRank;
    static int activeWidget;
    static PlayerAppearance appearance = midiPlayer;
    static ChannelState[] channels = new ChannelState[8];
    static int clientToken;
    static ModeType currentMode;
    static boolean[] dirtyRegions = new boolean[100];
    static LinkedQueue effectQueue = new LinkedQueue();
    static int flagTimer;
    static boolean flagVisible;
    static boolean fullRedraw;
    static int hintCount;
    static int hintCounter;
    static java.applet.Applet homeUrl;
    static int hoveredItemSlot;
    static int idleCounter;
    static ObjectArchive indexRequest;
    static boolean isSpellSelected;
    static int itemSelectionState;
    static long lastActivity;
    static int localIndex;
    static boolean loginFlagHigh;
    static boolean loginFlagLow;
    static boolean loginPending;
    static int loginStage;
    static long loginTime;
    static int loginTimer;
    static int mapIconCount;
    static int missingLocCount;
    static SceneCamera[] npcSlots = new SceneCamera[32768];
    static LinkedQueue objectQueue = new LinkedQueue();
    static int offsetHue;
    static int offsetLightness;
    static int offsetSaturation;
    static BitBuffer packetBuffer = new BitBuffer(5000);
    static int packetOpcode;
    static int packetsReceived;
    static int packetsSent;
    static ObjectDefinition2 pauseWidget;
    static int pendingReads;
    static int pendingWrites;
    static ByteReader[] playerBuffers = new ByteReader[2048];
    static boolean[] playerFlags = playerActionPriority;
    static Player[] playerSlots = new Player[2048];
    static String[] players = playerActions;
    static boolean prefixMenuOptions;
    static int previousOpcode;
    static int retryCount;
    static int retryDelay;
    static int secondPreviousOpcode;
    static int selectedIndex;
    static String selectedItemName;
    static int selectedOption;
    static int selectedTimer;
    static boolean sessionActive;
    static int shakeSeedX;
    static int shakeSeedY;
    static LinkedQueue spawnQueue = new LinkedQueue();
    static String spellActionName;
    static int systemUpdateTimer;
    static int thirdPreviousOpcode;
    static int[] varTargets = new int[100];
    static String worldFlags;
    static int zapMode;
    static int zoomOffset;

    static final int packHsl(int hue, int saturation, int lightness, int guard) {
        return getHslColor(hue, saturation, lightness, guard);
    }
}
