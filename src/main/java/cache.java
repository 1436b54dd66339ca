/**
 * Holds markup fragments for display text and helpers that wrap an id in an img tag or a color in
 * a col tag. Every col helper returns the same unpadded lowercase hex tag, so 255 gives <col=ff>,
 * and colorTag ignores its extra argument. The constructor throws Error, so the class is used only
 * through its static members.
 */
public class cache {
   static String listSeparator = ",";
   static String valueSeparator = "|";
   static String openParen = " (";
   static String closeParen = ")";
   static String trueText = "true";
   static String arrow = "->";
   static String lineBreak = "<br>";
   static String colorEnd = "</col>";
   static int iconCount;
   public static final int DEFAULT_COLOR = 96;
   static final int MAX_ITEMS = 1001;

   static String imgTag(int id) {
      return "<img=" + id + ">";
   }

   static String colorTagHex(int color) {
      return "<col=" + Integer.toHexString(color) + ">";
   }

   static String colorTag(int color, byte guard) {
      return "<col=" + Integer.toHexString(color) + ">";
   }

   static String colorTagValue(int color) {
      return "<col=" + Integer.toHexString(color) + ">";
   }

   static String colorTagCode(int color) {
      return "<col=" + Integer.toHexString(color) + ">";
   }

   public static void refreshOverlay(int unused) {
      ColorSettings.overlay.refresh();
   }

   static String colorTagInt(int color) {
      return "<col=" + Integer.toHexString(color) + ">";
   }

   cache() throws Throwable {
      throw new Error();
   }
}
