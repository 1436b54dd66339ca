/**
 * Gathers static client helpers under a node type whose instance fields are not used by the code
 * here. refreshLocations walks the client entity list and, for each entity whose group loads and
 * whose first non-null definition is not in the modern format, passes the definition found by the
 * entity's timestamp to ModelArchive.markUpdated for redraw. buildServerUrl assembles an address
 * from the client-wide server mode, language, account and affiliate values. generateNoiseMap
 * smooths random values in a shared 128-column grid and then clears a sprite's shape out of it.
 */
public class MapArchive extends Node2 {
   Object[] slots;
   boolean active;
   int stateIndex;
   int mode;
   ObjectDefinition2 target;
   int hoverX;
   ObjectDefinition2 source;
   int lastTick;
   int moveStep;
   String label;
   int anchorId;
   public static final int MODE_ACTIVE = 1;
   static final int GRID_SIZE = 16;
   static final int TILE_MASK = 2047;
   static final int MAX_PLAYERS = 46;
   static ResourceRequest sharedCache;
   static ResourceRequest textureArchive;

   static void refreshLocations(int unused) {
      for(SecondaryColor entity = (SecondaryColor)client.entityList.takeFirstCursor(); null != entity; entity = (SecondaryColor)client.entityList.nextCursor()) {
         int group = entity.pos * -1385416029;
         if(MidiOutput.loadGroup(group, -835861424)) {
            // Starts as true, so a group with no non-null definition counts as modern and is
            // skipped; otherwise the first non-null definition decides for the whole group.
            boolean modern = true;
            ObjectDefinition2[] widgets = ObjectDefinition2.definitionsByArchive[group];

            for(int index = 0; index < widgets.length; ++index) {
               if(null != widgets[index]) {
                  modern = widgets[index].isModernFormat;
                  break;
               }
            }

            if(!modern) {
               ObjectDefinition2 widget = ConnectionHub.getWidget((int)entity.timestamp, (byte)-95);
               if(null != widget) {
                  ModelArchive.markUpdated(widget, -841833690);
               }
            }
         }
      }

   }

   static String buildServerUrl(String host, boolean secure, byte unused) {
      String scheme = !secure?"http://":"https://";
      // Modes 1, 2, 3 and 5 append a suffix to the host, mode 4 replaces the host with local, and
      // any other mode leaves it as given; for example host world1 in mode 2 becomes world1-wtqa.
      if(client.serverMode * -134799277 == 1) {
         host = host + "-wtrc";
      } else if(2 == client.serverMode * -134799277) {
         host = host + "-wtqa";
      } else if(client.serverMode * -134799277 == 3) {
         host = host + "-wtwip";
      } else if(5 == client.serverMode * -134799277) {
         host = host + "-wti";
      } else if(client.serverMode * -134799277 == 4) {
         host = "local";
      }

      String affiliatePart = "";
      if(client.affiliateId != null) {
         affiliatePart = "/p=" + client.affiliateId;
      }

      return scheme + host + "." + "gamehost.example" + "/l=" + client.languageId * 1017874057 + "/a=" + client.accountId * 742258379 + affiliatePart + "/";
   }

   static final void generateNoiseMap(SpritePixels sprite, short unused) {
      int rows = 256;

      int index;
      for(index = 0; index < ClientUtils.sharedBuffer.length; ++index) {
         ClientUtils.sharedBuffer[index] = 0;
      }

      int row;
      int column;
      for(index = 0; index < 5000; ++index) {
         // Seeds 5000 random cells with values 0 to 255; the index spans 0 to 32767, which is 128
         // columns times 256 rows, and a cell hit twice keeps its last value.
         row = (int)(Math.random() * 128.0 * (double)rows);
         ClientUtils.sharedBuffer[row] = (int)(Math.random() * 256.0);
      }

      // Repeatedly average each cell with its four neighbours
      for(int pass = 0; pass < 20; ++pass) {
         // Only interior cells are written, so row 0, row 255 and columns 0 and 127 of the target
         // keep what that array already held; the cell's own value is not part of its average.
         for(row = 1; row < rows - 1; ++row) {
            for(column = 1; column < 127; ++column) {
               int cell = column + (row << 7);
               TimeConstants.sizes[cell] = (ClientUtils.sharedBuffer[cell + 128] + (ClientUtils.sharedBuffer[cell - 1] + ClientUtils.sharedBuffer[cell + 1] + ClientUtils.sharedBuffer[cell - 128])) / 4;
            }
         }

         // Swapping makes the newly averaged grid the source of the next pass, so sharedBuffer
         // holds the final result after the last pass.
         int[] swap = ClientUtils.sharedBuffer;
         ClientUtils.sharedBuffer = TimeConstants.sizes;
         TimeConstants.sizes = swap;
      }

      if(sprite != null) {
         int pixelIndex = 0;

         for(row = 0; row < sprite.innerHeight; ++row) {
            for(column = 0; column < sprite.innerWidth; ++column) {
               if(sprite.pixels[pixelIndex++] != 0) {
                  // Each nonzero sprite pixel zeroes the cell 16 to the right of and 16 below its
                  // position plus the sprite offset; for example pixel (0,0) with zero offsets
                  // clears cell 16 + (16 << 7) = 2064.
                  int cellX = column + 16 + sprite.offsetX;
                  int cellY = row + 16 + sprite.offsetY;
                  int cell = cellX + (cellY << 7);
                  ClientUtils.sharedBuffer[cell] = 0;
               }
            }
         }

      }
   }

   public static RasterBuffer[] loadGroupByName(ResourceArchive archive, String groupName, String fileName, int unused) {
      int groupId = archive.getGroupIdByName(groupName, -219340921);
      return TileSettings.loadGroup(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte)-73), (byte)16);
   }

   public static boolean isBitSet(int value, int bit, int unused) {
      return 0 != (value >> bit + 1 & 1);
   }

   MapArchive() {
   }
}
