/**
 * Groups four unrelated helpers: a sprite lookup by group and file name, a check that text parses
 * as an int in a given radix, a test of a name against the client's ignore list after chat
 * sanitizing, and the placement of a hint arrow on the minimap ring or its hand-off to a projected
 * sprite.
 */
public final class TextUtil {
   static final int MAX_ENTRIES = 10;
   static final int DEFAULT_FLAGS = 48;
   int id;
   int offset;
   int amount;
   Widget primaryWidget;
   Widget secondaryWidget;
   Widget tertiaryWidget;
   int rank;
   int index;
   static SortedEntryList cachedHook;
   static int instanceCount;
   static final int FLAG_LIMIT = 4;

   /**
    * Returns null when loadArchiveFile fails for the named group and file; otherwise returns
    * whatever createSnapshot builds.
    */
   public static SpritePixels findArchiveEntry(ResourceArchive archive, String name, String fileName, byte flags) {
      int group = archive.getGroupIdByName(name, 1212018327);
      int file = archive.getFileIdByName(group, fileName, (byte) 72);

      SpritePixels sprite;
      if(!MovingEntity.loadArchiveFile(archive, group, file, 1901998081)) {
         sprite = null;
      } else {
         sprite = EntityList.createSnapshot(1318850648);
      }

      return sprite;
   }

   /**
    * Radix outside 2..36 throws. A leading '-' or, with allowPlus, a leading '+' is skipped.
    * Letters of either case count as 10-35. Empty or sign-only text returns false. Digits are
    * negated for negative input, so the value builds toward the minimum int. Example: "-7f" in
    * radix 16 gives -7, then -127, so true.
    */
   public static boolean isParsableNumber(CharSequence text, int radix, boolean allowPlus, int flags) {
      if(radix >= 2 && radix <= 36) {
         boolean negative = false;
         boolean found = false;
         int value = 0;
         int length = text.length();

         for(int i = 0; i < length; ++i) {
            int digit = text.charAt(i);
            if(i == 0) {
               if(digit == 45) {
                  negative = true;
                  continue;
               }

               if(43 == digit && allowPlus) {
                  continue;
               }
            }

            if(digit >= 48 && digit <= 57) {
               digit -= 48;
            } else if(digit >= 65 && digit <= 90) {
               digit -= 55;
            } else {
               if(digit < 97 || digit > 122) {
                  return false;
               }

               digit -= 87;
            }

            if(digit >= radix) {
               return false;
            }

            if(negative) {
               digit = -digit;
            }

            int next = radix * value + digit;
            // Overflow check: the division only round-trips when no bits were lost.
            if(next / radix != value) {
               return false;
            }

            value = next;
            found = true;
         }

         return found;
      } else {
         throw new IllegalArgumentException("");
      }
   }

   TextUtil() {}

   /**
    * Null names return false. Otherwise the sanitized name is compared, ignoring case, with the
    * sanitized name and label of the first ignoreCount entries.
    */
   static boolean isOnNameList(String name, int flags) {
      if (null != name) {
         name = ChatText.sanitizeChat(name, client.chatFilter, -1743170604);

         for (int i = 0; i < client.ignoreCount * 601840989; ++i) {
            FileLoader entry = client.ignores[i];
            if (name.equalsIgnoreCase(ChatText.sanitizeChat(entry.name, client.chatFilter, -1684054978)) ||
                    name.equalsIgnoreCase(ChatText.sanitizeChat(entry.label, client.chatFilter, -1855057700))) {
               return true;
            }
         }
      }

      return false;
   }

   static final void drawHintArrow(int x, int y, int dx, int dy, RasterBuffer buffer, IntervalTable table, int flags) {
      int distSq = dx * dx + dy * dy;
      // Only squared distances strictly between 4225 (65 squared) and 90000 (300 squared) get the
      // arrow. dx 50 and dy 40 give 4100, which goes to drawProjectedSprite instead.
      if (distSq > 4225 && distSq < 90000) {
         int angle = Client_cameraAngle();
         int sin = LightingData.sinTable[angle];
         int cos = LightingData.cosTable[angle];
         // A larger zoom offset shrinks sin and cos before rotating dx and dy.
         sin = sin * 256 / (256 + 461573195 * client.minimapZoomOffset);
         cos = cos * 256 / (256 + client.minimapZoomOffset * 461573195);
         int rotatedX = dy * sin + dx * cos >> 16;
         int rotatedY = dy * cos - dx * sin >> 16;
         double theta = Math.atan2(rotatedX, rotatedY);
         // Places the arrow on an ellipse of radius 63 across and 57 down around x + 88, y + 63.
         int offsetX = (int)(Math.sin(theta) * 63.0D);
         int offsetY = (int)(Math.cos(theta) * 57.0D);
         ZoneBuffer.definitionLoader.drawRotated(x + 94 + offsetX + 4 - 10,  y + 83 - offsetY - 20, 20, 20, 15, 15, theta, 256);
      } else {
         ClientLogic.drawProjectedSprite(x, y, dx, dy, buffer, table, (byte) 126);
      }

   }

   private static int Client_cameraAngle() {
      // Adds the two angles and masks the sum with 2047, giving an index from 0 to 2047 into the
      // sine and cosine tables.
      return client.minimapAngleOffset * 1847328669 + -1072839225 * client.cameraYaw & 2047;
   }
}
