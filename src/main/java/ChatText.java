public final class ChatText {
   static ObjectDefinition2[] componentsCache;
   int startIndex;
   int lastX;
   int lastY;
   public int slot;
   static final int MAX_ITEMS = 256;
   public Widget rootWidget;
   int pending;
   static SpritePixels[] playerCache;
   public static final int MAX_LEVEL = 132;
   public static final int MAX_SLOTS = 6;

   public static String sanitizeChat(CharSequence input, ReplyType type, int dummy) {
      if(input == null) {
         return null;
      } else {
         int start = 0;

         int end;
         for(end = input.length(); start < end && ObjectEntry.isSeparator(input.charAt(start), 696219286); ++start) {
         }

         while(end > start && ObjectEntry.isSeparator(input.charAt(end - 1), 696219286)) {
            --end;
         }

         int length = end - start;
         if(length >= 1 && length <= Bzip2Decoder.maxCharsFor(type, -1373253709)) {
            StringBuilder builder = new StringBuilder(length);

            for(int i = start; i < end; ++i) {
               char ch = input.charAt(i);
               boolean allowed = false;
               if(Character.isISOControl(ch)) {
                  allowed = false;
               } else if(RenderUtil.isAlphanumeric(ch, -364521760)) {
                  allowed = true;
               } else {
                  char[] symbols = CacheWriter.allowedSymbols;

                  int j;
                  for(j = 0; j < symbols.length; ++j) {
                     char symbol = symbols[j];
                     if(ch == symbol) {
                        allowed = true;
                        break;
                     }
                  }

                  if(!allowed) {
                     symbols = CacheWriter.extraSymbols;

                     for(j = 0; j < symbols.length; ++j) {
                        char symbol = symbols[j];
                        if(symbol == ch) {
                           allowed = true;
                           break;
                        }
                     }
                  }
               }

               if(allowed) {
                  char normalized = RequestDispatcher.normalize(ch, (byte) 7);
                  if('\u0000' != normalized) {
                     builder.append(normalized);
                  }
               }
            }

            if(builder.length() == 0) {
               return null;
            } else {
               return builder.toString();
            }
         } else {
            return null;
         }
      }
   }

   public static String capitalizeSentences(String text, int dummy) {
      int length = text.length();
      char[] chars = new char[length];
      // 0: inside a word, 1: after a separator, 2: at the start of a sentence
      int state = 2;

      for(int i = 0; i < length; ++i) {
         char ch = text.charAt(i);
         if(0 == state) {
            ch = Character.toLowerCase(ch);
         } else if(2 == state || Character.isUpperCase(ch)) {
            if(181 != ch && 402 != ch) {
               ch = Character.toTitleCase(ch);
            }
         }

         if(Character.isLetter(ch)) {
            state = 0;
         } else if('.' != ch && '?' != ch && '!' != ch) {
            if(Character.isSpaceChar(ch)) {
               if(2 != state) {
                  state = 1;
               }
            } else {
               state = 1;
            }
         } else {
            state = 2;
         }

         chars[i] = ch;
      }

      return new String(chars);
   }

   ChatText() {
   }

   static final String[] prefixLines(String[] lines, int dummy) {
      String[] result = new String[5];

      for(int i = 0; i < 5; ++i) {
         result[i] = i + ": ";
         if(lines != null && lines[i] != null) {
            result[i] = result[i] + lines[i];
         }
      }

      return result;
   }
}
