/**
 * Holds a rectangle, flags, two Widget links, a scroll offset and a pending index, plus two static
 * helpers. clearCaches empties the three Cache tables. urlEncode keeps ASCII letters, digits and .
 * - * _ as they are and turns spaces into +. Every other character becomes % followed by two
 * uppercase hex digits of the byte from Clock.toCp1252Byte. Masking with 15 after the shift keeps
 * a negative byte to two digits, so byte -23 gives %E9.
 */
public final class UrlEncoder2 {
   int x;
   int y;
   int width;
   int height;
   int flags;
   static SpritePixels[] cachedModels;
   public Widget leftNode;
   public int scrollOffset = 0;
   int pendingIndex = 0;
   public Widget rightNode;
   public static final int CACHE_SIZE = 136;


   public static void clearCaches(int marker) {
      Cache.primaryCache.clear();
      Cache.secondaryCache.clear();
      Cache.tertiaryCache.clear();
   }

   UrlEncoder2() {
   }

   public static String urlEncode(CharSequence text, int marker) {
      int length = text.length();
      StringBuilder builder = new StringBuilder(length);

      for(int i = 0; i < length; ++i) {
         char c = text.charAt(i);
         if((c < 97 || c > 122) && (c < 65 || c > 90) && (c < 48 || c > 57) && c != 46 && c != 45 && '*' != c && c != 95) {
            if(c == 32) {
               builder.append('+');
            } else {
               byte encoded = Clock.toCp1252Byte(c, -1305953540);
               builder.append('%');
               int nibble = encoded >> 4 & 15;
               if(nibble >= 10) {
                  builder.append((char)('A' + nibble - 10));
               } else {
                  builder.append((char)('0' + nibble));
               }

               nibble = encoded & 15;
               if(nibble >= 10) {
                  builder.append((char)('A' + nibble - 10));
               } else {
                  builder.append((char)('0' + nibble));
               }
            }
         } else {
            builder.append(c);
         }
      }

      return builder.toString();
   }
}
