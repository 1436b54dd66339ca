/**
 * Base widget whose four render methods fetch a child model through findChild, copy its childState
 * and pass all nine arguments on unchanged. The base findChild and getChildPanel both return null,
 * so these render calls do nothing unless a subclass overrides findChild. markOverlapping flags
 * client widget rectangles that intersect an area, and formatAmount builds a coloured amount
 * string.
 */
public abstract class Widget extends DualNode {
   public int childState = 878907848;
   static final int DEFAULT_SIZE = 32;

   protected Widget() {
   }

   void renderChild(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
      AnimatedModel model = this.findChild(1560023972);
      if(model != null) {
         this.childState = model.childState * 1;
         model.renderChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
      }

   }

   protected AnimatedModel getChildPanel() {
      return null;
   }

   static final void markOverlapping(int x, int y, int width, int height, byte dummy) {
      for(int i = 0; i < client.widgetRectCount * -2099955589; ++i) {
         // Strict comparisons mean rectangles that only touch an edge are not marked; a rectangle
         // at x 0 with width 10 does not overlap an area starting at x 10.
         if(client.widgetRectX[i] + client.widgetRectWidth[i] > x && client.widgetRectX[i] < x + width && client.widgetRectY[i] + client.widgetRectHeight[i] > y && client.widgetRectY[i] < y + height) {
            client.widgetRectDirty[i] = true;
         }
      }

   }

   void renderSlot(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
      AnimatedModel model = this.findChild(1565568455);
      if(model != null) {
         this.childState = model.childState * 1;
         model.renderChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
      }

   }

   void renderFrame(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
      AnimatedModel model = this.findChild(1546075721);
      if(model != null) {
         this.childState = model.childState * 1;
         model.renderChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
      }

   }

   protected AnimatedModel findChild(int dummy) {
      return null;
   }

   void renderIcon(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
      AnimatedModel model = this.findChild(2021350451);
      if(model != null) {
         this.childState = model.childState * 1;
         model.renderChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
      }

   }

   // Groups digits with separators and colours the amount; large amounts are shortened with a suffix
   static final String formatAmount(int amount, byte dummy) {
      String text = Integer.toString(amount);

      // Inserts a separator every three digits counting from the right, so with a one-character
      // separator 1234567 becomes a nine-character string.
      for(int i = text.length() - 3; i > 0; i -= 3) {
         text = text.substring(0, i) + cache.valueSeparator + text.substring(i);
      }

      // Length is measured after separators are added; with a one-character separator, 10000000 is
      // 10 characters long, and dropping the last 8 leaves 10 before the million suffix, with the
      // full amount in parentheses.
      if(text.length() > 9) {
         return " " + cache.colorTag(65408, (byte) -32) + text.substring(0, text.length() - 8) + StringTable.MILLION_SUFFIX + " " + cache.openParen + text + cache.closeParen + cache.colorEnd;
      } else {
         // At 7 to 9 characters the last 4 are dropped, so 100000 shows as 100 plus the thousand
         // suffix; shorter amounts are shown whole.
         return text.length() > 6?" " + cache.colorTag(16777215, (byte) -80) + text.substring(0, text.length() - 4) + StringTable.THOUSAND_SUFFIX + " " + cache.openParen + text + cache.closeParen + cache.colorEnd:" " + cache.colorTag(16776960, (byte) -25) + text + cache.colorEnd;
      }
   }
}
