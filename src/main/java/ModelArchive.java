/*
 * Keeps a versioned settings record of two flags, a serial and an ordered int-to-int map,
 * alongside static client helpers. The constructor reads the fields that the stored version
 * allows, and every toBuffer method writes the current version followed by each field in the order
 * the constructor expects. flushSave writes SpriteRegistry.cacheStore to a stream, layoutViewport
 * fits the view into a rectangle and stores the result in client fields, addPlayerOption appends
 * menu entries for a definition, and the format methods build display text for numbers.
 */
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds two flags, a serial and an insertion-ordered int-to-int map, read from a ByteReader and
 * written back with the same field order.
 */
public class ModelArchive {
   boolean enabled;
   boolean locked;
   int serial = 1292679629;
   LinkedHashMap entries;
   static ResourceRequest frameCache;
   static ResourceRequest configArchive;
   static ResourceRequest interfaceArchive;
   static ResourceRequest frameCacheBackup;
   static int pendingCount;
   static int baseX;
   public static final int MAX_SLOTS = 212;
   public static final int DEFAULT_SLOT = 24;
   static int version = -897424324;
   static final int SLOT_LIMIT = 10;
   static final int ROW_HEIGHT = 49;
   static final int HEADER_SIZE = 4;

   static final String formatCount(int count, int unused) {
      // Counts of 999999999 and above show as a single asterisk; anything lower, negatives
      // included, is printed in full.
      return count >= 999999999?"*":Integer.toString(count);
   }

   /**
    * Fields are read only when their version threshold is met: version 0 or 1 yields just enabled,
    * 2 adds locked, 3 adds the map, and 4 or more adds the serial, which otherwise keeps its
    * initial value. A null buffer, null data, or a version below 0 or above the current one falls
    * back to resetState.
    */
   ModelArchive(ByteReader buffer) {
      this.entries = new LinkedHashMap();
      if(buffer != null && null != buffer.data) {
         int storedVersion = buffer.readByte(-145030272);
         if(storedVersion >= 0 && storedVersion <= version * 1938765295) {
            if(buffer.readByte(-175175569) == 1) {
               this.enabled = true;
            }

            if(storedVersion > 1) {
               this.locked = buffer.readByte(-1810936398) == 1;
            }

            if(storedVersion > 3) {
               this.serial = buffer.readByte(-1600460647) * 1292679629;
            }

            if(storedVersion > 2) {
               int count = buffer.readByte(-18992705);

               for(int index = 0; index < count; ++index) {
                  int key = buffer.readInt(2058604745);
                  int value = buffer.readInt(2083397557);
                  // A repeated key overwrites the earlier value but keeps the key's first
                  // position, since LinkedHashMap keeps insertion order when a key is put again.
                  this.entries.put(Integer.valueOf(key), Integer.valueOf(value));
               }
            }
         } else {
            this.resetState(true, 1865668025);
         }
      } else {
         this.resetState(true, 1865668025);
      }

   }

   ModelArchive() {
      this.entries = new LinkedHashMap();
      this.resetState(true, 1865668025);
   }

   ByteReader toBuffer(int unused) {
      ByteReader buffer = new ByteReader(100);
      buffer.writeByte(version * 1938765295, -296183517);
      buffer.writeByte(this.enabled?1:0, -47255597);
      buffer.writeByte(this.locked?1:0, -1489480771);
      buffer.writeByte(this.serial * 1158077189, -988847388);
      buffer.writeByte(this.entries.size(), -1420992038);
      // Entries are written in map insertion order, each as a key int then a value int, the same
      // pairs the read loop expects.
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         buffer.writeInt(((Integer)entry.getKey()).intValue(), 842774156);
         buffer.writeInt(((Integer)entry.getValue()).intValue(), 104466806);
      }

      return buffer;
   }

   ByteReader toBufferCompact() {
      ByteReader buffer = new ByteReader(100);
      buffer.writeByte(version * 1938765295, -2081168986);
      buffer.writeByte(this.enabled?1:0, -2137938305);
      buffer.writeByte(this.locked?1:0, -1783360192);
      buffer.writeByte(this.serial * 1158077189, -213678591);
      buffer.writeByte(this.entries.size(), -370248270);
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         buffer.writeInt(((Integer)entry.getKey()).intValue(), 457501912);
         buffer.writeInt(((Integer)entry.getValue()).intValue(), -746004015);
      }

      return buffer;
   }

   void setLocked(boolean flag) {
   }

   void setEnabled(boolean flag) {
   }

   ByteReader toBufferWide() {
      ByteReader buffer = new ByteReader(100);
      buffer.writeByte(version * 1938765295, -842967900);
      buffer.writeByte(this.enabled?1:0, -741395651);
      buffer.writeByte(this.locked?1:0, -2135744990);
      buffer.writeByte(this.serial * 1158077189, -154033363);
      buffer.writeByte(this.entries.size(), -655275717);
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         buffer.writeInt(((Integer)entry.getKey()).intValue(), -117362834);
         buffer.writeInt(((Integer)entry.getValue()).intValue(), -730487683);
      }

      return buffer;
   }

   /**
    * Amounts under 100000 are shown whole; from 10000000 up they are divided by 1000000 with
    * MILLION_SUFFIX, and in between by 1000 with THOUSAND_SUFFIX, each inside its own color tag.
    * Integer division truncates, so 2500000 shows as 2500 with the thousand suffix and 15700000 as
    * 15 with the million suffix.
    */
   static final String formatColoredAmount(int amount, int unused) {
      return amount < 100000?"<col=ffff00>" + amount + "</col>":(amount >= 10000000?"<col=00ff80>" + amount / 1000000 + StringTable.MILLION_SUFFIX + "</col>":"<col=ffffff>" + amount / 1000 + StringTable.THOUSAND_SUFFIX + "</col>");
   }

   void resetState(boolean flag, int unused) {
   }

   ByteReader toBufferLegacy() {
      ByteReader buffer = new ByteReader(100);
      buffer.writeByte(version * 1938765295, -717358008);
      buffer.writeByte(this.enabled?1:0, -1179668471);
      buffer.writeByte(this.locked?1:0, -1456711022);
      buffer.writeByte(this.serial * 1158077189, -1453901236);
      buffer.writeByte(this.entries.size(), -1587882722);
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         buffer.writeInt(((Integer)entry.getKey()).intValue(), -254985350);
         buffer.writeInt(((Integer)entry.getValue()).intValue(), -1947888287);
      }

      return buffer;
   }

   /**
    * Opens the stream, serializes SpriteRegistry.cacheStore and writes the bytes from offset 0 up
    * to the buffer's decoded position.
    */
   static void flushSave() {
      RandomAccessStream file = null;

      try {
         file = ConnectionFactory.openStream("", SoftwareRenderer.pendingRegistry.index, true, 963366455);
         ByteReader buffer = SpriteRegistry.cacheStore.toBuffer(1311652989);
         file.writeChunkFlagged(buffer.data, 0, buffer.position * 1736753585, -1483506203);
      } catch (Exception writeError) {
         ;
      }

      // Closing has its own try because file stays null when opening fails, and a close error is
      // ignored as well.
      try {
         if(null != file) {
            file.close(-186850010);
         }
      } catch (Exception closeError) {
         ;
      }

   }

   static void flushSaveRetry() {
      RandomAccessStream file = null;

      try {
         file = ConnectionFactory.openStream("", SoftwareRenderer.pendingRegistry.index, true, 963366455);
         ByteReader buffer = SpriteRegistry.cacheStore.toBuffer(880221446);
         file.writeChunkFlagged(buffer.data, 0, buffer.position * 1736753585, -1483506203);
      } catch (Exception writeError) {
         ;
      }

      try {
         if(null != file) {
            file.close(2126087261);
         }
      } catch (Exception closeError) {
         ;
      }

   }

   /**
    * Width and height under 1 become 1, so the divisors width * 334 and height * 512 below cannot
    * be zero. Scale is chosen from the height, the ratio is then held within client limits, and
    * bars are added where the scale reaches its cap.
    */
   static final void layoutViewport(int x, int y, int width, int height, boolean clear, int unused) {
      if(width < 1) {
         width = 1;
      }

      if(height < 1) {
         height = 1;
      }

      // The height beyond 334, clamped to 0..100, sets how far scale moves from scaleHeightMin
      // toward scaleHeightMax: height 384 gives step 50 and a scale halfway between them, while
      // height 334 or less gives scaleHeightMin.
      int heightStep = height - 334;
      if(heightStep < 0) {
         heightStep = 0;
      } else if(heightStep > 100) {
         heightStep = 100;
      }

      int scale = (client.scaleHeightMax - client.scaleHeightMin) * heightStep / 100 + client.scaleHeightMin;
      // For example height 334, width 512 and scale 256 give 334 * 256 * 512 / (512 * 334) = 256.
      int ratio = height * scale * 512 / (width * 334);
      int edge;
      int gap;
      // A ratio below scaleRatioMin is raised to it and scale is recomputed; if that scale exceeds
      // scaleHeightCeil it is capped, the drawn width shrinks to edge, and the rest becomes two
      // equal side bars of width gap, cut from x and width whether or not clear is set.
      if(ratio < client.scaleRatioMin) {
         ratio = client.scaleRatioMin;
         scale = ratio * width * 334 / (height * 512);
         if(scale > client.scaleHeightCeil) {
            scale = client.scaleHeightCeil;
            edge = scale * height * 512 / (ratio * 334);
            gap = (width - edge) / 2;
            if(clear) {
               SpriteBase.clearPixels();
               SpriteBase.fillRect(x, y, gap, height, -16777216);
               SpriteBase.fillRect(x + width - gap, y, gap, height, -16777216);
            }

            x += gap;
            width -= gap * 2;
         }
      } else if(ratio > client.scaleRatioMax) {
         ratio = client.scaleRatioMax;
         scale = ratio * width * 334 / (height * 512);
         if(scale < client.scaleHeightFloor) {
            scale = client.scaleHeightFloor;
            edge = (height - ratio * width * 334 / (scale * 512)) / 2;
            if(clear) {
               SpriteBase.clearPixels();
               SpriteBase.fillRect(x, y, width, edge, -16777216);
               SpriteBase.fillRect(x, y + height - edge, width, edge, -16777216);
            }

            y += edge;
            height -= edge * 2;
         }
      }

      // Stored after any bar trimming, so it reflects the drawn area; height 334 and scale 256
      // give 256 << 1 = 512 before the multiplication.
      client.viewportScale = (height * scale / 334 << 1) * 1234742735;
      // Compared with the stored size before the assignments at the end overwrite it, so the band
      // table and SceneBuilder.initRegion run only when the width or height changes.
      if(width != client.viewWidth * -476732681 || height != client.viewHeight * -186527881) {
         int[] bands = new int[9];

         for(int index = 0; index < 9; ++index) {
            // Angles run 143, 175, ... 399 for the nine bands. Index 0 uses sinTable[143] times
            // 1029, shifted right by 16.
            int angle = index * 32 + 128 + 15;
            int base = 600 + angle * 3;
            int tableValue = LightingData.sinTable[angle];
            bands[index] = tableValue * base >> 16;
         }

         SceneBuilder.initRegion(bands, 500, 800, width, height);
      }

      client.viewX = x * 1483108191;
      client.viewY = y * 1023447783;
      client.viewWidth = width * -866271545;
      client.viewHeight = height * -1221215673;
   }

   void setChanged(boolean flag) {
   }

   static void markUpdated(ObjectDefinition2 widget, int unused) {
      // Only a component whose uid equals the current uid gets its slot flagged dirty; a component
      // with any other uid is left as it is.
      if(client.currentUid * -387298783 == widget.uid * -1634494295) {
         client.dirtyFlags[widget.slot * -1567323639] = true;
      }

   }

   /** Redraws the component a pending request was answered for; a missing component is skipped. */
   static void finish(ObjectDefinition2 widget, int unused) {
      if(widget != null) {
         markUpdated(widget, unused);
      }

   }

   /**
    * Adds nothing once 400 menu options exist. A definition with multiConfigIds is replaced by the
    * child getChild returns, and the method returns early for a null child, an unclipped
    * definition, or an occluding one whose index is not the local player index.
    */
   static final void addPlayerOption(LocationDefinition definition, int index, int argument1, int argument2, int unused) {
      if(client.menuOptionCount * 1324290403 < 400) {
         if(null != definition.multiConfigIds) {
            definition = definition.getChild(-1202659201);
         }

         if(definition != null) {
            if(!definition.clipped) {
               return;
            }

            if(definition.occludes && index != client.localPlayerIndex * -1731449945) {
               return;
            }

            String label = definition.name;
            int levelDifference;
            String levelColor;
            if(0 != definition.wallOffset * 1699568893) {
               // The local combat level minus the definition's level picks the label's color tag
               // from nine bands: -10 or less, -9 to -7, -6 to -4, -3 to -1, exactly 0, 1 to 3, 4
               // to 6, 7 to 9, and 10 or more. For example local level 50 against level 55 gives
               // -5, the -6 to -4 band.
               levelDifference = Player.localPlayer.combatLevel * 2145271731 - definition.wallOffset * 1699568893;
               if(levelDifference < -9) {
                  levelColor = cache.colorTag(16711680, (byte)-99);
               } else if(levelDifference < -6) {
                  levelColor = cache.colorTag(16723968, (byte)-23);
               } else if(levelDifference < -3) {
                  levelColor = cache.colorTag(16740352, (byte)-17);
               } else if(levelDifference < 0) {
                  levelColor = cache.colorTag(16756736, (byte)33);
               } else if(levelDifference > 9) {
                  levelColor = cache.colorTag(65280, (byte)-37);
               } else if(levelDifference > 6) {
                  levelColor = cache.colorTag(4259584, (byte)-30);
               } else if(levelDifference > 3) {
                  levelColor = cache.colorTag(8453888, (byte)6);
               } else if(levelDifference > 0) {
                  levelColor = cache.colorTag(12648192, (byte)39);
               } else {
                  levelColor = cache.colorTag(16776960, (byte)-24);
               }

               label = label + levelColor + " " + cache.openParen + StringTable.LEVEL_TEXT + definition.wallOffset * 1699568893 + cache.closeParen;
            }

            // In menu mode 1 the only entry is a type 7 entry naming Client.selectedItemName; with
            // a spell selected, the only entry is type 8, added only when the bit of value 2 in
            // the decoded sampleTotal is set.
            if(1 == client.menuMode * -1710049223) {
               Collision.addMenuEntry(StringTable.USE, Client.selectedItemName + " " + cache.arrow + " " + cache.colorTag(16776960, (byte)50) + label, 7, index, argument1, argument2, 1607093306);
            } else {
               String[] options;
               if(Client.isSpellSelected) {
                  if(2 == (MouseRecorder.sampleTotal * 253871613 & 2)) {
                     Collision.addMenuEntry(Client.spellActionName, Client.selectedSpellName + " " + cache.arrow + " " + cache.colorTag(16776960, (byte)-8) + label, 8, index, argument1, argument2, 1599692753);
                  }
               } else {
                  // When not null, options must have at least five elements, since slots 4 down to
                  // 0 are indexed directly.
                  options = definition.options;
                  if(client.compactNames) {
                     options = ChatText.prefixLines(options, 715586636);
                  }

                  int slot;
                  if(null != options) {
                     // Non-attack options are added first, slot 4 down to 0, as types 9 to 13 by
                     // slot; attack options are added in a second pass, so each one comes after
                     // all the others.
                     for(slot = 4; slot >= 0; --slot) {
                        if(options[slot] != null && !options[slot].equalsIgnoreCase(StringTable.ATTACK)) {
                           int menuType = 0;
                           if(0 == slot) {
                              menuType = 9;
                           }

                           if(slot == 1) {
                              menuType = 10;
                           }

                           if(2 == slot) {
                              menuType = 11;
                           }

                           if(slot == 3) {
                              menuType = 12;
                           }

                           if(slot == 4) {
                              menuType = 13;
                           }

                           Collision.addMenuEntry(options[slot], cache.colorTag(16776960, (byte)-87) + label, menuType, index, argument1, argument2, 1515294512);
                        }
                     }
                  }

                  if(options != null) {
                     for(slot = 4; slot >= 0; --slot) {
                        if(options[slot] != null && options[slot].equalsIgnoreCase(StringTable.ATTACK)) {
                           // Attack entries get a 2000 offset, which ranks them below the other options
                           int priority = 0;
                           // The offset applies when ownerId is MODE_A, or when it is DEFAULT and
                           // the definition's level is above the local combat level; slot 1 then
                           // gets type 2010 instead of 10.
                           if(client.ownerId == ModeType.MODE_A || ModeType.DEFAULT == client.ownerId && definition.wallOffset * 1699568893 > Player.localPlayer.combatLevel * 2145271731) {
                              priority = 2000;
                           }

                           int menuType = 0;
                           if(0 == slot) {
                              menuType = priority + 9;
                           }

                           if(slot == 1) {
                              menuType = priority + 10;
                           }

                           if(2 == slot) {
                              menuType = priority + 11;
                           }

                           if(slot == 3) {
                              menuType = priority + 12;
                           }

                           if(slot == 4) {
                              menuType = priority + 13;
                           }

                           Collision.addMenuEntry(options[slot], cache.colorTag(16776960, (byte)22) + label, menuType, index, argument1, argument2, 1287958872);
                        }
                     }
                  }

                  // With neither an item nor a spell selected, the type 1003 examine entry is
                  // always added last, even when options is null.
                  Collision.addMenuEntry(StringTable.EXAMINE, cache.colorTag(16776960, (byte)18) + label, 1003, index, argument1, argument2, 1708211560);
               }

            }
         }
      }
   }
}
