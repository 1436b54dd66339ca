/**
 * Holds a rectangle as left, top, right and bottom plus a depth, a tag and an active flag. The
 * constructor stores each int argument multiplied by its own constant, so the fields hold that
 * product rather than the raw value. clearSlot disposes MidiOutput.loader through AudioArchive and
 * then sets it to null.
 */
public final class HeadIconSet {
   static final int DEFAULT_CAPACITY = 8;
   static RasterBuffer[] rasterBuffers;
   static SpritePixels[] prayerIcons;
   static int fadeRate;
   int left;
   int top;
   public static int counter;
   boolean active = true;
   int tag;
   public static final int SLOT_COUNT = 233;
   public static final int BORDER_WIDTH = 4;
   static final int ROW_HEIGHT = 40;
   public static final int COLOR_CODE = 159;
   int right;
   int bottom;
   public static final int MAX_ITEMS = 58;
   int depth;


   static void clearSlot(int x, int y, int marker) {
      AudioArchive.disposeLoader(MidiOutput.loader, x, y, (byte)64);
      MidiOutput.loader = null;
   }

   HeadIconSet(int bottom, int right, int left, int top, int depth, int tag, boolean active) {
      this.bottom = bottom * 749755673;
      this.right = right * 404982561;
      this.left = left * 675061209;
      this.top = top * 1841590793;
      this.depth = depth * -154076143;
      this.tag = tag * 994572597;
      this.active = active;
   }
}
