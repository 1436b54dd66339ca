/*
 * Draws a centred progress box on the shared canvas and classifies characters for text filtering.
 * drawMessageBox renders into a reused 304 by 34 offscreen image and blits it to the middle of the
 * canvas. If the offscreen path throws, it draws the same box directly on the canvas.
 * isAlphanumeric and isPrintable are range checks, and isPrintable also searches an extra allowed
 * list.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class RenderUtil {
   static int frameCounter;
   static long clockSeed;
   static String label;
   static final int DEFAULT_MODE = 1;

   RenderUtil() {
   }

   // Draws a bar filled to percent * 3 pixels with a centred caption, optionally clearing the canvas first
   protected static final void drawMessageBox(int percent, String text, Color color, boolean clear, byte dummy) {
      // Any failure, including one in the fallback drawing, ends in a canvas repaint request
      // instead of an exception.
      try {
         Graphics graphics = HuffmanCodec.canvas.getGraphics();
         if(null == CacheFiles.defaultFont) {
            // The font and its metrics are created once and cached in shared fields; the metrics
            // are needed to centre the caption.
            CacheFiles.defaultFont = new Font("Helvetica", 1, 13);
            ArchiveLoader2.metrics = HuffmanCodec.canvas.getFontMetrics(CacheFiles.defaultFont);
         }

         if(clear) {
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, WidgetHelper.selectedCount * 2104430923, HuffmanCodec.sharedCounter * -1064642111);
         }

         if(color == null) {
            color = new Color(140, 17, 17);
         }

         try {
            if(null == SpriteRegistry.cachedImage) {
               SpriteRegistry.cachedImage = HuffmanCodec.canvas.createImage(304, 34);
            }

            Graphics imageGraphics = SpriteRegistry.cachedImage.getGraphics();
            imageGraphics.setColor(color);
            imageGraphics.drawRect(0, 0, 303, 33);
            // The coloured part is percent * 3 pixels wide and the black remainder fills the rest
            // of the 300-pixel interior, so percent 40 gives 120 coloured pixels followed by 180
            // black ones starting at x 122.
            imageGraphics.fillRect(2, 2, percent * 3, 30);
            imageGraphics.setColor(Color.black);
            imageGraphics.drawRect(1, 1, 301, 31);
            imageGraphics.fillRect(2 + percent * 3, 2, 300 - percent * 3, 30);
            imageGraphics.setFont(CacheFiles.defaultFont);
            imageGraphics.setColor(Color.white);
            // Centres the caption by halving the space left after its measured width.
            imageGraphics.drawString(text, (304 - ArchiveLoader2.metrics.stringWidth(text)) / 2, 22);
            graphics.drawImage(SpriteRegistry.cachedImage, WidgetHelper.selectedCount * 2104430923 / 2 - 152, HuffmanCodec.sharedCounter * -1064642111 / 2 - 18, null);
         } catch (Exception e) {
            // Same layout as the offscreen image, translated by the offsets used for the blit
            // above.
            int left = WidgetHelper.selectedCount * 2104430923 / 2 - 152;
            int top = HuffmanCodec.sharedCounter * -1064642111 / 2 - 18;
            graphics.setColor(color);
            graphics.drawRect(left, top, 303, 33);
            graphics.fillRect(left + 2, top + 2, percent * 3, 30);
            graphics.setColor(Color.black);
            graphics.drawRect(left + 1, 1 + top, 301, 31);
            graphics.fillRect(left + 2 + percent * 3, top + 2, 300 - percent * 3, 30);
            graphics.setFont(CacheFiles.defaultFont);
            graphics.setColor(Color.white);
            graphics.drawString(text, left + (304 - ArchiveLoader2.metrics.stringWidth(text)) / 2, top + 22);
         }
      } catch (Exception e) {
         HuffmanCodec.canvas.repaint();
      }

   }

   /**
    * Only ASCII digits and letters count; accented letters return false.
    */
   static boolean isAlphanumeric(char ch, int dummy) {
      return ch >= 48 && ch <= 57 || ch >= 65 && ch <= 90 || ch >= 97 && ch <= 122;
   }

   public static boolean isPrintable(char ch, int dummy) {
      // Codes 1 to 127 and 160 to 255 pass directly; 0 is never printable; any other character
      // must appear in ExtraCharacters.allowed.
      if(ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
         return true;
      } else if(0 != ch) {
         char[] allowed = ExtraCharacters.allowed;

         for(int i = 0; i < allowed.length; ++i) {
            char candidate = allowed[i];
            if(candidate == ch) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }
}
