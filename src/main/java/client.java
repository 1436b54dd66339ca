import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;

/**
 * The main class and the game state. It runs as an applet; main() opens a window and runs it there
 * the same way: init, start, then the loop that ticks every 20 ms and draws, then stop and destroy.
 * Int and long fields are stored multiplied by odd constants, as their users read and write them.
 */
public class client extends Applet implements Runnable, FocusListener, WindowListener {
    static int accountId;
    static int accountRank;
    static int zapMode;
    static ObjectDefinition2 actionWidget;
    static String affiliateId;
    /** Volume of the sound effects heard everywhere, 0 to 127; full until a setting variable says otherwise (VarpEvents). */
    static int ambientVolume = 631129145;
    static java.applet.Applet applet;
    static boolean busyFlag;
    static ByteReader[] cachedAppearances = new ByteReader[2048];
    static boolean cameraChanged;
    static int cameraHeightFloor;
    // The camera packets (182 move, 131 look at) hand the camera to SceneCamera until 155 resets it.
    static boolean cameraLocked;
    static int cameraOffsetTimer;
    static int cameraOffsetX;
    static int cameraOffsetXStep;
    static int cameraOffsetY;
    static int cameraOffsetYStep;
    static int cameraOffsetZ;
    static int cameraOffsetZStep;
    static int cameraPacketCooldown;
    static int cameraPitch;
    static int cameraPitchSpeed;
    static int[] cameraShakeAmplitude = new int[5];
    static int[] cameraShakeCycle = new int[5];
    static boolean[] cameraShakeEnabled = new boolean[5];
    static int[] cameraShakeFrequency = new int[5];
    static int[] cameraShakeJitter = new int[5];
    static int cameraYaw;
    static int cameraYawSpeed;
    static int canvasX;
    static int canvasY;
    static int[] changedInvs = new int[32];
    static int[] changedStats = new int[32];
    static int[] changedVars = new int[32];
    static ByteReader chatBuffer = new ByteReader(5000);
    static String chatChannelName;
    static String chatChannelOwner;
    static int chatDisabled;
    static ReplyType chatFilter;
    static LinkedQueue chatList = new LinkedQueue();
    static int clanChatMode;
    static int clickCrossState;
    static int clickCrossTimer;
    static int clickCrossX;
    static int clickCrossY;
    static boolean clickedParentVisible;
    static int clickedParentX;
    static int clickedParentY;
    static ObjectDefinition2 clickedWidget;
    static ObjectDefinition2 clickedWidgetParent;
    static boolean clickedWidgetVisible;
    static int clickedWidgetX;
    static int clickedWidgetY;
    static CollisionMap[] collisionMaps = new CollisionMap[4];
    static boolean compactNames;
    static boolean componentHovered;
    static boolean connectionLost;
    static ObjectDefinition2 contextMenu;
    static SpritePixels[] cross;
    static boolean currentPlaneOnly;
    static int currentTrack = 32697485;
    static int currentUid;
    static int currentWorldFlags;
    static int cursorMode;
    static int cycle;
    static int destinationX;
    static int destinationY;
    static int[] directionAngles = {768, 1024, 1280, 512, 1536, 256, 0, 1792};
    static boolean[] dirtyFlags = new boolean[100];
    static boolean disconnectRequested;
    static int dragCameraLastX;
    static int dragCameraLastY;
    static int dragHoldTicks;
    static int dragSourceSlot;
    static ObjectDefinition2 dragTarget;
    static int dragTargetSlot;
    static ObjectDefinition2 draggedComponent;
    static boolean dynamicRegion;
    /** Volume of the sounds placed in the world, 0 to 127; full until a setting variable says otherwise. */
    static int effectScale = -1246157843;
    static String filterText;
    static int fixedHeight = -1943197525;
    static int fixedWidth = 994247345;
    static int[] flags = new int[400];
    /** Set while a jingle plays: song changes wait, and the current track starts again when it ends. */
    static boolean flashing;
    static int flushTimer;
    static int focusIndex;
    static boolean focusSent;
    /** The "Click to continue" component pressed (FileStore.dispatchAction, menu action 30) until a
     *  sub-interface opens or closes; while set, no other continue is offered. */
    static ObjectDefinition2 focusedWidget;
    static ResourceArchive fontArchive;
    static int friendCount;
    static int friendListState;
    static ArchiveLoader2[] friends = new ArchiveLoader2[400];
    static int friendsChatMode;
    static client gameShell;
    static int gameState;
    static LinkedQueue graphicsQueue = new LinkedQueue();
    static LinkedQueue[][][] groundItems = new LinkedQueue[4][104][104];
    static NodeHashTable hashTable = new NodeHashTable(512);
    /** The event masks of components (159, 117) under the name SampleRenderer.lookupCachedCount reads;
     *  117 makes a new table, and joins the names again. */
    static NodeHashTable cachedValueTable = hashTable;
    static boolean highDetail;
    static int hintArrowHeight;
    static int hintArrowNpcIndex;
    static int hintArrowOffsetX;
    static int hintArrowOffsetY;
    static int hintArrowPlayerIndex;
    static int hintArrowType;
    static int hintArrowX;
    static int hintArrowY;
    static int hoverFade;
    static int hoverFadeMax;
    static ObjectDefinition2 hoverWidget;
    static ObjectDefinition2 hoveredComponent;
    static int idleCooldown;
    static int idleTicks;
    static int[] ids = new int[400];
    static int ignoreCount;
    static FileLoader[] ignoredEntries = new FileLoader[400];
    static FileLoader[] ignores = new FileLoader[400];
    static BitBuffer inBuffer = new BitBuffer(5000);
    static boolean initOption;
    static boolean inputLocked;
    static int insertMode;
    static client instance;
    static int[][][] instanceChunks = new int[4][13][13];
    static int[] intGlobals = new int[2000];
    // Count of interface passes, advanced right after each (ModelRenderable.processClientTick): the
    // change stamps statCycleA..F and each component's lastStatCheck are taken from it, so a change a
    // script makes after the pass is newer than that pass and runs its handlers on the next one.
    static int interfaceCycle;
    static int invChangeCount;
    static boolean itemDragStarted;
    static int itemDragTicks;
    static int keepAliveTicks;
    static int[] keyEventModes = new int[128];
    static int[] keyEventValues = new int[128];
    static int keyQueueSize;
    static LinkedQueue keyScriptQueue = new LinkedQueue();
    static String[] labels = new String[400];
    static int languageId;
    static long lastClickMillis;
    static long lastKeyMillis;
    static int lastMouseX;
    static int lastMouseY;
    static int[][] lastPaintStamp = new int[104][104];
    static boolean layoutClamp;
    static LinkedQueue leaveEventQueue = new LinkedQueue();
    static int[] levels = new int[400];
    static LinkedQueue loadEventQueue = new LinkedQueue();
    static int loadingStage;
    static int localPlayerIndex;
    static boolean lowMemory;
    static int markerCount;
    static int maxH;
    static int maxW;
    static boolean membersWorld;
    static boolean menuBlocked;
    static int menuMode;
    static int[] menuOpcodes = new int[500];
    static boolean menuOpen;
    static int menuOptionCount;
    static String[] menuOptions = new String[500];
    static int[] menuParamA = new int[500];
    static int[] menuParamB = new int[500];
    static int[] menuParamC = new int[500];
    static boolean menuSuppressed;
    static String[] menuTargets = new String[500];
    static PlayerAppearance midiPlayer = new PlayerAppearance();
    static int minH;
    static int minW;
    static int minimapAngleOffset;
    static int minimapAngleStep;
    static int minimapOffsetTimer;
    static int minimapState;
    static int minimapZoomOffset;
    static int minimapZoomStep;
    static int mouseIdleSamples;
    static boolean mouseRecordingEnabled;
    static LinkedQueue mouseScriptQueue = leaveEventQueue;
    static int mouseWheelDelta;
    static ReplyType nameFormat;
    static String[] names = new String[400];
    static int npcCount;
    static int[] npcIndices = new int[32768];
    static SceneCamera[] npcs = new SceneCamera[32768];
    static FrameHeader[] offers = new FrameHeader[8];
    static FrameHeader[] tradeSlots = offers;
    static int opcode;
    static NodeTable openInterfaces = new NodeTable(8);
    /** The same table of open sub-interfaces (key: target component) under the other names the code uses;
     *  login makes a new one (ClientLogic.processLoginState) and joins the names again. */
    static NodeTable widgetMap = openInterfaces, widgetCache = openInterfaces, entityList = openInterfaces;
    /** Menu opcodes of player options 1-8, run by FileStore.dispatchAction. */
    static int[] optionPriorities = {44, 45, 46, 47, 48, 49, 50, 51};
    static int[] orientationTable = {0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3};
    static BitBuffer outBuffer = new BitBuffer(5000);
    static int ownWorld;
    static ModeType ownerId = ModeType.DEFAULT;
    static int packetLength;
    static boolean pending;
    static int pendingDelay;
    static BitBuffer pendingFrame = outBuffer;
    static int pendingId;
    static LinkedQueue pendingScriptQueue = loadEventQueue;
    static LinkedQueue pendingSpawns = new LinkedQueue();
    static int pendingState;
    static int pendingX;
    static int pendingY;
    static int plane;
    static boolean[] playerActionPriority = new boolean[8];
    static String[] playerActions = new String[8];
    static int playerCount;
    static int[] playerIndices = new int[2048];
    static Player[] players = new Player[2048];
    static boolean prefixMode;
    static int prevOpcode1;
    static int prevOpcode2;
    static int prevOpcode3;
    static int projectedX;
    static int projectedY;
    static LinkedQueue projectiles = new LinkedQueue();
    static int publicChatMode;
    static int[] queuedKeyChars = keyEventModes;
    static int[] queuedKeyCodes = keyEventValues;
    static int[] ranks = new int[400];
    static long[] recentHashes = new long[100];
    static int recentIndex;
    static int removedPlayerCount;
    static int[] removedPlayers = new int[2048];
    static boolean resizable;
    static long resizeTimestamp;
    static int rootInterface = 1855539973;
    static int runEnergy;
    static int scaleHeightCeil;
    static int scaleHeightFloor;
    static int scaleHeightMax;
    static int scaleHeightMin;
    static int scaleRatioMax;
    static int scaleRatioMin;
    static LinkedQueue scriptEventQueue = keyScriptQueue;
    static boolean scrollbarDragging;
    static int scrollbarGrabWidth;
    static int selectedMode;
    static String selectedSpellName;
    static ObjectDefinition2 selectedWidget;
    static boolean selectionLocked;
    static int serverMode;
    /** The settings string the server keeps in a browser cookie (packet 233); sent back in the login block. */
    static String settingsCookie = "";
    static int[] shakeCycles = cameraShakeCycle;
    static boolean showFps;
    static int[] skillCurrentLevels = new int[25];
    static int[] skillExperience = new int[25];
    static int[] skillLevels = new int[25];
    /** The skills of 167 under the names the script opcodes 3305-3307 and the legacy conditions read. */
    static int[] skillCurrent = skillCurrentLevels, currentStats = skillCurrentLevels, baseStats = skillLevels, statExperience = skillExperience;
    static ResourceArchive soundArchive;
    static int soundCount;
    static int[] soundDelayTimers = new int[50];
    static int[] soundDelays = new int[50];
    static int[] soundEffectIds = new int[50];
    static SoundMixer[] soundEffects = new SoundMixer[50];
    static int[] soundIds = new int[50];
    static int[] soundLocations = new int[50];
    static int[] soundLoops = new int[50];
    static int[] soundRadius = new int[50];
    static int[] soundRanges = new int[50];
    static int soundSlots;
    static int[] soundX = new int[50];
    static int[] soundY = new int[50];
    static int statChangeCount;
    // Cycle of the last change that the interfaces' handlers onStatA..F (script opcodes 1421-1426)
    // listen for, compared with each component's lastStatCheck by HttpDateFormat's event pass.
    static int statCycleA; // chat: a message added to the chat history
    static int statCycleB; // friends and ignore lists: packets 58, 195, 31, or a name removed
    static int statCycleC; // clan channel: packet 38 and its member updates
    static int statCycleD; // offers: packet 26
    static int statCycleE; // the sorted entry list of packet 242
    static int statCycleF; // status: weight (61), run energy (115), system update timer (135)
    // System update timer in client ticks: packet 135 gives server ticks (the 772647426 of its
    // store is 30 ticks each times the pair), counted down every tick, read by script opcode 3317.
    static int stateTimer;
    static LinkedQueue statusMessages = new LinkedQueue();
    static String[] stringGlobals = new String[1000];
    static int tickCount;
    static int ticksSinceReceive;
    static LinkedQueue[][][] tileObjects = new LinkedQueue[4][104][104];
    /** Values under two names joined: the menu sort (PrefetchScheduler.sortNamesByLevel) orders the
     *  menu's own entries, and the zone packets (SceneUpdater) change the ground items that the scene
     *  and the menu show. */
    static {
        names = menuOptions;
        labels = menuTargets;
        levels = menuOpcodes;
        ids = menuParamC;
        flags = menuParamA;
        ranks = menuParamB;
        tileObjects = groundItems;
    }
    /** Music volume, 0 to 255; full until a setting variable says otherwise. */
    static int trackVolume = 2109930159;
    static int tradeChatMode;
    static boolean updatePending;
    static int updatedPlayerCount;
    static int[] updatedPlayers = new int[2048];
    static int varChangeCount;
    static int viewHeight;
    static int viewHeightA;
    static int viewHeightB;
    static int viewWidth;
    static int viewWidthA;
    static int viewWidthB;
    static int viewX;
    static int viewY;
    static boolean viewportHovered;
    static int viewportScale;
    static int weight;
    static NodeTable widgetNodes = new NodeTable(512);
    static int widgetRectCount;
    static int[] widgetRectHeight = new int[100];
    static int[] widgetRectWidth = new int[100];
    static int[] widgetRectX = new int[100];
    static int[] widgetRectY = new int[100];
    static int worldId;
    static SceneBuilder worldView;
    static String[] menuActions = menuOptions;
    static String[] menuNames = menuOptions;
    static int[] menuOpcode = menuOpcodes;
    static String[] menuParamD = menuOptions;
    static String[] menuParamE = menuTargets;
    static String[] menuSuffixes = menuTargets;
    static String[] optionLabels = menuTargets;
    static String[] optionNames = playerActions;
    static boolean[] optionPriorityFlags = playerActionPriority;
    static int[] optionTypes = menuOpcodes;
    static ByteReader[] appearanceBuffers = cachedAppearances;
    static int[] cameraIndices = npcIndices;
    static SceneCamera[] cameras = npcs;
    static int[] effectFrames = soundDelayTimers;
    static int[] effectIds = soundEffectIds;
    static int[] effectKinds = soundLoops;
    static int[] effectPacked = soundLocations;
    static SoundMixer[] effectTargets = soundEffects;
    static Player[] entities = players;
    static int[] entityIndices = playerIndices;
    static int[] pendingIds = soundEffectIds;
    static int[] pendingPositions = soundLocations;
    static SoundMixer[] pendingTargets = soundEffects;
    static int[] pendingTypes = soundLoops;
    static int[] pendingValues = soundDelayTimers;
    static Player[] playerModels = players;
    static FileLoader[] nameEntries = ignores;
    static boolean[] interfaceDirty = dirtyFlags;
    static boolean[] markerFlags = dirtyFlags;
    static int[] markerHeight = widgetRectHeight;
    static int[] markerWidth = widgetRectWidth;
    static int[] markerX = widgetRectX;
    static int[] markerY = widgetRectY;
    static boolean[] widgetRectDirty = dirtyFlags;

    /** The settings: src/main/resources/client.properties, then key=value arguments of main. */
    static Properties settings = new Properties();
    /** The disk cache: one data file, one index per archive and the master index. */
    static PageBuffer cacheData;
    static PageBuffer[] cacheIndexes = new PageBuffer[16];
    static PageBuffer masterIndex;
    static FileStore masterStore;
    /** The update server link while it is being opened: socket request, stream, time of the next try. */
    static CollisionData updateRequest;
    static ArchiveStore updateStream;
    static long updateDeadline;
    static long updateRetryAt;
    static int updatePort;
    static int updateService = -1;
    static int updateBuild = -1;
    Thread loopThread;
    volatile boolean stopRequested;
    FrameThrottle timer;
    int lastContainerWidth;
    int lastContainerHeight;

    public static void main(String[] args) {
        loadSettings(args);
        client shell = new client();
        Frame window = new Frame();
        window.setBackground(Color.black);
        window.setLayout(new BorderLayout());
        window.add(shell, BorderLayout.CENTER);
        window.addWindowListener(shell);
        BufferPool.frame = window;
        shell.setStub(new SettingsStub(shell));
        window.setVisible(true);
        Insets insets = window.getInsets();
        window.setSize(765 + insets.left + insets.right, 503 + insets.top + insets.bottom);
        window.setLocationRelativeTo(null);
        window.toFront();
        shell.init();
        shell.start();
    }

    static void loadSettings(String[] args) {
        try {
            InputStream in = client.class.getResourceAsStream("/client.properties");
            if (in != null) {
                settings.load(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                settings.setProperty(args[i].substring(0, eq).trim(), args[i].substring(eq + 1).trim());
            }
        }
    }

    static String setting(String key, String fallback) {
        String value = settings.getProperty(key);
        return value == null || value.length() == 0 ? fallback : value;
    }

    static int settingInt(String key, int fallback) {
        try {
            return Integer.parseInt(setting(key, Integer.toString(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Gives the applet its parameters and code base from the settings when it runs in a window. */
    static final class SettingsStub implements AppletStub {
        final Applet owner;

        SettingsStub(Applet owner) {
            this.owner = owner;
        }

        public boolean isActive() {
            return true;
        }

        public URL getDocumentBase() {
            return getCodeBase();
        }

        public URL getCodeBase() {
            try {
                return new URL(setting("codebase", "http://127.0.0.1/"));
            } catch (MalformedURLException e) {
                return null;
            }
        }

        public String getParameter(String name) {
            return settings.getProperty(name);
        }

        public AppletContext getAppletContext() {
            return null;
        }

        public void appletResize(int width, int height) {
            owner.setSize(width, height);
        }
    }

    public void init() {
        instance = this;
        gameShell = this;
        applet = this;
        Client.homeUrl = this;
        ClassLoaderUtil.applet = this;
        SoftwareRenderer.pendingRegistry = new Registry();
        SoftwareRenderer.pendingRegistry.index = settingInt("game", 0);
        AppletParams.cookiePrefix = new IndexType("cookieprefix", "cookieprefix");
        AppletParams.cookieDomain = new IndexType("cookiedomain", "cookiedomain");
        String codeBase = getCodeBase() == null ? setting("codebase", "http://127.0.0.1/") : getCodeBase().toString();
        MathUtil.setApplet(this, codeBase, 0);
        int world = settingInt("world", 1);
        ownWorld = world * -1172587151;
        worldId = world * -1172587151;
        languageId = settingInt("language", 0) * -1553215559;
        serverMode = settingInt("servermode", 0) * -73128997;
        lowMemory = Boolean.valueOf(setting("lowmem", "false")).booleanValue();
        highDetail = !lowMemory;
        affiliateId = settings.getProperty("affiliate");
        settingsCookie = setting("settings", "");
        // the middle mouse button turns the camera (ModelRenderable.processClientTick) instead of clicking
        ArchiveLoader2.debugMode = Boolean.valueOf(setting("mousecamera", "true")).booleanValue();
        RenderUtil.label = setting("worldlist", "http://127.0.0.1/worldlist");
        Item entry = new Item();
        entry.label = setting("address", "127.0.0.1");
        entry.rank = world * -469751453;
        entry.flags = (Boolean.valueOf(setting("members", "false")).booleanValue() ? 1 : 0) * 1718530509;
        ArchiveCursor.applyItemState(entry, 0);
        int primaryPort = settingInt("port", LocationDefinition.instanceCount * -1805689375);
        int fallbackPort = settingInt("port2", ModelDefinition.loadedCount * -1508305177);
        LocationDefinition.instanceCount = primaryPort * 1098229281;
        ModelDefinition.loadedCount = fallbackPort * -417358633;
        Item.spareCounter = primaryPort * -169574551;
        updatePort = settingInt("update.port", primaryPort);
        updateService = settingInt("update.service", -1);
        updateBuild = settingInt("update.build", -1);
        setLayout(null);
        setBackground(Color.black);
    }


    public void start() {
        // a loop thread still finishing its frame after stop() goes on running
        stopRequested = false;
        if (loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
        }
    }

    public void stop() {
        stopRequested = true;
    }

    public void destroy() {
        stopRequested = true;
        Thread thread = loopThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(5000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Client.fullRedraw = true;
    }

    Container getContainer(int guard) {
        return BufferPool.frame != null ? (Container) BufferPool.frame : (Container) this;
    }

    public void run() {
        try {
            setUp();
            timer = new FrameThrottle();
            while (!stopRequested) {
                int ticks = timer.adjustWindow(20, 1, 0);
                synchronized (this) {
                    for (int i = 0; i < ticks; i++) {
                        cycle();
                    }
                    draw();
                }
            }
        } catch (Throwable error) {
            GameClient.reportError(null, error, (byte) 0);
            error.printStackTrace();
        }
        shutDown();
    }

    /** Worker thread, canvas and input listeners, then the disk cache. */
    void setUp() {
        if (ConnectionHub.loader == null) {
            ConnectionHub.loader = new RequestWorker();
        }
        Canvas canvas = new Canvas() {
            public void update(Graphics g) {
                Client.fullRedraw = true;
            }

            public void paint(Graphics g) {
                Client.fullRedraw = true;
            }
        };
        canvas.setBackground(Color.black);
        canvas.setFocusTraversalKeysEnabled(false);
        HuffmanCodec.canvas = canvas;
        add(canvas);
        canvas.addMouseListener(MouseHandler.INSTANCE);
        canvas.addMouseMotionListener(MouseHandler.INSTANCE);
        canvas.addFocusListener(MouseHandler.INSTANCE);
        canvas.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
                synchronized (MouseHandler.INSTANCE) {
                    wheelRotation += e.getWheelRotation();
                }
            }
        });
        canvas.addKeyListener(Keyboard.listener);
        canvas.addFocusListener(Keyboard.listener);
        canvas.addFocusListener(this);
        resizeCanvas();
        canvas.setVisible(true);
        canvas.requestFocus();
        openDiskCache();
    }

    void resizeCanvas() {
        Container container = getContainer(0);
        lastContainerWidth = container.getWidth();
        lastContainerHeight = container.getHeight();
        ZoneBuffer.resizeClient(0);
        Client.fullRedraw = true;
    }

    /** Opens the cache files in the cache folder, making the folder and files when missing. */
    static void openDiskCache() {
        try {
            File folder = new File(setting("cache", new File(System.getProperty("user.home"), ".client_cache").getPath()));
            folder.mkdirs();
            CacheFiles.setCacheDirectory(folder);
            cacheData = new PageBuffer(new RandomAccessStream(CacheFiles.getCachedFile("main_file_cache.dat2"), "rw", 1048576000L), 5200, 0);
            masterIndex = new PageBuffer(new RandomAccessStream(CacheFiles.getCachedFile(MenuInput.mainFileName), "rw", 1048576L), 6000, 0);
            masterStore = new FileStore(255, cacheData, masterIndex, 500000);
            for (int i = 0; i < cacheIndexes.length; i++) {
                cacheIndexes[i] = new PageBuffer(new RandomAccessStream(CacheFiles.getCachedFile("main_file_cache.idx" + i), "rw", 1048576L), 6000, 0);
            }
            TileSettings.dataDir = folder.getPath();
            TileSettings.dirNames = new String[] {folder.getName()};
            ObjectEntry.ensureRandomFile((byte) 0);
            CacheFiles.primaryFile = cacheData;
            CacheFiles.secondaryFile = masterIndex;
            CacheFiles.tertiaryFile = TileSettings.randomStore;
            CacheFiles.fileCount = cacheIndexes.length * -700640521;
            ScrollbarSprite.buffers = cacheIndexes;
        } catch (Exception e) {
            e.printStackTrace();
            cacheData = null;
            masterStore = null;
        }
        SpriteRegistry.cacheStore = loadPreferences();
    }

    /** The preferences saved beside the cache (ModelArchive.flushSave writes them), or fresh ones. */
    static ModelArchive loadPreferences() {
        ModelArchive preferences = null;
        RandomAccessStream file = null;
        try {
            file = ConnectionFactory.openStream("", SoftwareRenderer.pendingRegistry.index, false, 0);
            if (file != null) {
                byte[] data = new byte[(int) file.fileLength(0)];
                int read = 0;
                while (read < data.length) {
                    int count = file.readBytes(data, read, data.length - read);
                    if (count == -1) {
                        throw new IOException();
                    }
                    read += count;
                }
                preferences = new ModelArchive(new ByteReader(data));
            }
        } catch (Exception e) {
        }
        try {
            if (file != null) {
                file.close(0);
            }
        } catch (Exception e) {
        }
        return preferences != null ? preferences : new ModelArchive();
    }

    /** One game tick (20 ms). */
    void cycle() {
        cycle += 650746889;
        pollMouse();
        updateServerTick();
        if (FlowControl.handler != null) {
            FlowControl.updateStep();
            startMusic();
        }
        int state = gameState * -684224463;
        if (state == 0) {
            SequenceDefinition.advanceLoadingStage(0);
        } else if (state == 5) {
            SequenceDefinition.advanceLoadingStage(0);
            loadTitle();
            TitleScreen.tick(state);
        } else if (state == 10) {
            loadTitle();
            TitleScreen.tick(state);
        } else if (state == 20) {
            loadTitle();
            TitleScreen.tick(state);
            ClientLogic.processLoginState((byte) 0);
        } else if (state == 25 || state == 30) {
            ModelRenderable.processClientTick(0);
            if (gameState * -684224463 == 25) {
                RegionLoader.update();
            }
        } else if (state == 40 || state == 45) {
            ClientLogic.processLoginState((byte) 0);
        }
    }

    /**
     * The music step after the fade (FlowControl state 2): loads the song the target archive holds
     * at group timer, file delay, then its instruments (archive 4) with their sounds (archive 15, where
     * the sound effects played by MouseRecorder and ObjectArchive are) and samples (archive 14), a
     * second of samples per tick, and starts it at volume flagValue; looping when TileBits.enabled is set.
     */
    static void startMusic() {
        try {
            if (FlowControl.state * 216145519 != 2 || FlowControl.target == null) {
                return;
            }
            if (ModelRenderable.sharedCache == null) {
                ModelRenderable.sharedCache = Song.load(FlowControl.target, FlowControl.timer * -853454469, FlowControl.delay * -1483716129);
                if (ModelRenderable.sharedCache == null) {
                    return;
                }
            }
            if (SoundState.pendingTrack == null) {
                SoundState.pendingTrack = new ArchiveLoader(FlowControl.soundArchive, FlowControl.groupArchive);
            }
            if (FlowControl.handler.loadSong(ModelRenderable.sharedCache, FlowControl.fontArchive, SoundState.pendingTrack, 22050, 0)) {
                FlowControl.handler.setMasterVolume(FlowControl.flagValue * 1521159847, (byte) 0);
                FlowControl.handler.startSequence(ModelRenderable.sharedCache, TileBits.enabled, 0);
                FlowControl.state = 0;
                FlowControl.target = null;
                ModelRenderable.sharedCache = null;
                SoundState.pendingTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FlowControl.handler.clearSequence((byte) 0);
            FlowControl.state = 0;
            FlowControl.target = null;
            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
        }
    }

    static void loadTitle() {
        if (ResourceArchive.binaryArchive != null && InterfaceArchive.spriteArchive != null) {
            MovingEntity.loadTitleScreen(HuffmanCodec.canvas, ResourceArchive.binaryArchive, InterfaceArchive.spriteArchive, true, 0, 0);
        }
    }

    /** Copies what the mouse listener gathered since the last tick into the values the tick reads. */
    static void pollMouse() {
        synchronized (MouseHandler.INSTANCE) {
            MouseHandler.dragStartX = MouseHandler.clickState * 1405368281;
            MouseHandler.dragStartY = MouseHandler.moveX * 1008788163;
            MouseHandler.releaseX = MouseHandler.moveY * 1954754289;
            MouseHandler.heldTime = MouseHandler.buttonMask * -1237391709;
            MouseHandler.pressCount = MouseHandler.pressX * -1825792431;
            MouseHandler.flags = MouseHandler.pressY * 1805479901;
            MouseHandler.lastTime = MouseHandler.pressTime * -1270734219713552515L;
            MouseHandler.buttonMask = 0;
            mouseWheelDelta = wheelRotation * 1547349623;
            wheelRotation = 0;
        }
    }

    /** Wheel notches turned since the last tick (down is positive). */
    static int wheelRotation;

    /** Pumps the update server link and opens it again when it is down. */
    static void updateServerTick() {
        if (ArchiveDecoder.pumpNetwork(0)) {
            return;
        }
        if (updateService < 0 || updateBuild < 0) {
            return;
        }
        long now = Resampler.monotonicMillis((short) 255);
        try {
            if (updateStream != null) {
                if (updateStream.available((byte) 0) > 0) {
                    int reply = updateStream.read(0);
                    if (reply == 0) {
                        DataTable.resetWorld(updateStream, gameState * -684224463 > 20, 0);
                        updateStream = null;
                        return;
                    }
                    throw new IOException();
                }
                if (now > updateDeadline) {
                    throw new IOException();
                }
                return;
            }
            if (now < updateRetryAt) {
                return;
            }
            if (updateRequest == null) {
                updateRequest = ConnectionHub.loader.requestConnection(Resampler.label, updatePort, (byte) 0);
                return;
            }
            if (updateRequest.status == 0) {
                return;
            }
            if (updateRequest.status == 2) {
                throw new IOException();
            }
            updateStream = new ArchiveStore((Socket) updateRequest.result, ConnectionHub.loader);
            updateRequest = null;
            ByteReader hello = new ByteReader(5);
            hello.writeByte(updateService, 0);
            hello.writeInt(updateBuild, 0);
            updateStream.write(hello.data, 0, 5, 0);
            updateDeadline = now + 30000L;
        } catch (IOException e) {
            if (updateStream != null) {
                updateStream.close(0);
            }
            updateStream = null;
            updateRequest = null;
            updateRetryAt = now + 5000L;
        }
    }

    /** Draws one frame for the current state. */
    void draw() {
        Container container = getContainer(0);
        if (container.getWidth() != lastContainerWidth || container.getHeight() != lastContainerHeight) {
            resizeCanvas();
        }
        boolean full = Client.fullRedraw;
        Client.fullRedraw = false;
        int state = gameState * -684224463;
        if (state == 0) {
            RenderUtil.drawMessageBox(Crc32Checksum.statusStamp * 719550867, Crc32Checksum.statusText, null, full, (byte) 0);
            return;
        }
        if (state == 30) {
            ModelRenderable.redrawScene(full, (byte) 0);
            InterfaceDrawer.drawFrame((byte) 0);
        } else if (state == 5 || state == 10 || state == 20) {
            TitleScreen.draw(state);
        } else if (state == 40 && ObjectArchive.sprite != null) {
            // the last game frame with the connection-lost box over it, until the reconnect login ends
            Clock.drawTooltip(LoginMessages.connectionLost, false, 0);
        }
        if (GameClient.sharedSlot != null) {
            try {
                Graphics g = HuffmanCodec.canvas.getGraphics();
                GameClient.sharedSlot.drawAt(g, 0, 0);
                g.dispose();
            } catch (Exception e) {
                HuffmanCodec.canvas.repaint();
            }
        }
        if (state == 5) {
            RenderUtil.drawMessageBox(Crc32Checksum.statusStamp * 719550867, Crc32Checksum.statusText, null, false, (byte) 0);
        }
    }

    void shutDown() {
        ResourceLoader.closeConnection();
        if (NetworkHandle.connection != null) {
            NetworkHandle.connection.close(0);
            NetworkHandle.connection = null;
        }
        if (MathUtil.modelLoader != null) {
            MathUtil.modelLoader.close(0);
        }
        if (ResourceArchive.secondaryAudio != null) {
            ResourceArchive.secondaryAudio.close(0);
        }
        if (HuffmanCodec.canvas != null) {
            DataTable.detachInput(HuffmanCodec.canvas, (byte) 0);
        }
        try {
            if (cacheData != null) {
                cacheData.syncWindow(0);
            }
            if (masterIndex != null) {
                masterIndex.syncWindow(0);
            }
            for (int i = 0; i < cacheIndexes.length; i++) {
                if (cacheIndexes[i] != null) {
                    cacheIndexes[i].syncWindow(0);
                }
            }
        } catch (IOException e) {
        }
        if (ConnectionHub.loader != null) {
            ConnectionHub.loader.stopWorker((byte) 0);
        }
        loopThread = null;
    }

    public void focusGained(FocusEvent event) {
        Terrain.ready = true;
        Client.fullRedraw = true;
    }

    public void focusLost(FocusEvent event) {
        Terrain.ready = false;
    }

    public void windowClosing(WindowEvent event) {
        destroy();
        if (BufferPool.frame != null) {
            BufferPool.frame.dispose();
        }
        System.exit(0);
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
        Client.fullRedraw = true;
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

    /** Opens archive id of the disk cache, with the master index for its checksums. */
    static ResourceRequest openArchive(int id, boolean discardAfterRead, boolean rawFiles, boolean reportErrors, int guard) {
        FileStore store = null;
        if (cacheData != null && id < cacheIndexes.length) {
            store = new FileStore(id, cacheData, cacheIndexes[id], 1000000);
        }
        return new ResourceRequest(store, masterStore, id, discardAfterRead, rawFiles, reportErrors);
    }

    static Config openStream(RequestWorker worker, Component component, int index, int bufferSize, byte guard) {
        return Config.createFast(worker, component, index, bufferSize);
    }

    static final int getHslColor(int hue, int saturation, int lightness, int guard) {
        return CollisionData2.packHslBright(hue, saturation, lightness);
    }

    /** Tells the update server whether the player is logged in. */
    static void onConnectionChanged(boolean loggedIn, byte guard) {
        ResourceLoader.sendPriorityFlag(loggedIn);
    }

    static void updateState(boolean loggedIn, byte guard) {
        ResourceLoader.sendPriorityFlag(loggedIn);
    }

    /** A top entry pushed down by the 2000 priority offset opens the menu instead of running. */
    static final boolean opensMenu(int index, byte guard) {
        return index >= 0 && menuOpcodes[index] >= 2000;
    }

    static final boolean canSelect(int index, byte guard) {
        return opensMenu(index, guard);
    }

    /** Switches between fixed and resizable layout and lays the canvas out again. */
    static void refresh(boolean resizable, byte guard) {
        resizeTimestamp = 0L;
        client.resizable = resizable;
        ZoneBuffer.resizeClient(0);
        Client.fullRedraw = true;
    }

    /** Keeps the dragged component redrawn while the button is held and drops it on release. */
    static final void updateDraggedWidget(int guard) {
        ModelArchive.markUpdated(draggedComponent, 0);
        if (MouseHandler.dragStartX * 445478637 == 0) {
            draggedComponent = null;
            dragTarget = null;
        }
    }
}
