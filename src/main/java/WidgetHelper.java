/**
 * Holds static helpers for interface components: one recomputes a component's width and height
 * from its parent size and size modes and queues a script event when the size changed, one loads a
 * group and queues events for all its components, and two store or flush shared resources.
 */
public class WidgetHelper {

    public static final int FIRST_LEVEL = 9;
    public static final int DEFAULT_FONT = 110;
    static final String RANDOM_DATA_FILE = "random.dat";
    int flagA;
    int widgetX;
    public static final int DEFAULT_SIZE = 207;
    public static final int MAX_CHILDREN = 195;
    static final int STEP = 1;
    static final int MIN_SCROLL = 15;
    String labelText;
    int widgetY;
    int widgetIndex;
    public static int selectedCount;

    public static void setStreamProvider(ResourceArchive provider, byte b) {
        MathUtil.definitionStore = provider;
    }

    public static void flushCache(int i) {
        ((CameraController) LightingData.textures).flush();
    }

    /**
     * The size is recomputed from each axis mode: 0 is absolute, 1 is the parent size less the
     * value, and 2 is a fraction scaled by 1/16384, so a value of 8192 on width 800 gives 400.
     */
    static void adjustWidgetBounds(ObjectDefinition2 widget, int width, int height, boolean notify, int i) {
        // oldX and oldY keep the width and height from before recomputation, for the change test
        // at the end.
        int oldX = widget.width * 2096072399;
        int oldY = widget.height * 539675235;
        if (widget.xMode * -865812299 == 0) {
            widget.width = widget.sizeZ * -311266815;
        } else if (widget.xMode * -865812299 == 1) {
            widget.width = (width - widget.sizeZ * -769280817) * -517619665;
        } else if (2 == widget.xMode * -865812299) {
            widget.width = (widget.sizeZ * -769280817 * width >> 14) * -517619665;
        }
        if (0 == widget.yMode * -39629627) {
            widget.height = widget.sizeX * -71498513;
        } else if (1 == widget.yMode * -39629627) {
            widget.height = (height - widget.sizeX * 791903853) * -189135029;
        } else if (widget.yMode * -39629627 == 2) {
            widget.height = (height * (widget.sizeX * 791903853) >> 14) * -189135029;
        }
        // Mode 4 keeps the widthValue to heightValue ratio: width comes from the height just set,
        // and a y mode of 4 derives height from the width, so 4:3 with height 300 gives width 400.
        if (widget.xMode * -865812299 == 4) {
            widget.width = widget.widthValue * -292993385 * (widget.height * 539675235) / (widget.heightValue * 2112087779) * -517619665;
        }
        if (4 == widget.yMode * -39629627) {
            widget.height = widget.width * 2096072399 * (widget.heightValue * 2112087779) / (widget.widthValue * -292993385) * -189135029;
        }
        // In low-memory mode, components with formatVersion 0 and a non-positive side get a fixed
        // fallback size, and both sides are set together when both are under 5.
        if (client.lowMemory && widget.formatVersion * -1878336627 == 0) {
            if (widget.height * 539675235 < 5 && widget.width * 2096072399 < 5) {
                widget.height = -945675145;
                widget.width = 1706868971;
            } else {
                if (widget.height * 539675235 <= 0) {
                    widget.height = -945675145;
                }
                if (widget.width * 2096072399 <= 0) {
                    widget.width = 1706868971;
                }
            }
        }
        if (1337 == widget.lightingA * -202095703) {
            client.selectedWidget = widget;
        }
        // An event is queued only when notify is set, a listener exists and the width or height
        // actually changed.
        if (notify && widget.listener != null && (oldX != widget.width * 2096072399 || oldY != widget.height * 539675235)) {
            MapArchive event = new MapArchive();
            event.target = widget;
            event.slots = widget.listener;
            client.scriptEventQueue.addLast(event);
        }
    }

    WidgetHelper() {
    }

    static final void refreshComponent(int i, int i2, byte b) {
        // Nothing happens unless the group loads; the whole component array is then passed along
        // with i2.
        if (!MidiOutput.loadGroup(i, -307294972)) {
            return;
        }
        ObjectDefinition2[] definitions = ObjectDefinition2.definitionsByArchive[i];
        Base37Codec.queueComponentEvents(definitions, i2, 1840857963);
    }
}
