/*
 * Parses a byte array into a table of entries, each with an id and a variable-length list of byte
 * values, and adds two static helpers that work on shared client state. detachInput unregisters
 * the keyboard listener from a component. resetWorld installs a new resource connection and moves
 * outstanding entries back into their queues.
 */
import java.awt.Component;
import java.io.IOException;

public class DataTable extends Node2 {
   int worldId;
   static byte[][][] mapData;
   int[] objectIds;
   int[][] objectData;
   int count;
   static int[] sessionTable;
   static int[] regionIds;
   static final int BUFFER_SIZE = 16;

   public static void detachInput(Component component, byte dummy) {
      component.removeKeyListener(Keyboard.listener);
      component.removeFocusListener(Keyboard.listener);
      RequestDispatcher.keyState = -245266475;
   }

   /**
    * After the first byte the layout is one id byte per entry, then one length byte per entry,
    * then all values entry by entry, so every length is read before any values.
    */
   DataTable(int id, byte[] bytes) {
      this.worldId = id * 1057589195;
      ByteReader reader = new ByteReader(bytes);
      this.count = reader.readUnsignedByte(-355401015) * -170105547;
      this.objectIds = new int[this.count * 35947805];
      this.objectData = new int[this.count * 35947805][];

      int i;
      for(i = 0; i < this.count * 35947805; ++i) {
         this.objectIds[i] = reader.readUnsignedByte(-341653481);
      }

      for(i = 0; i < this.count * 35947805; ++i) {
         this.objectData[i] = new int[reader.readUnsignedByte(-1328560091)];
      }

      for(i = 0; i < this.count * 35947805; ++i) {
         for(int j = 0; j < this.objectData[i].length; ++j) {
            this.objectData[i][j] = reader.readUnsignedByte(-1304145965);
         }
      }

   }

   public static void resetWorld(ArchiveStore store, boolean loggedIn, int dummy) {
      // The old connection is closed first with close errors ignored, so a failing close never
      // stops the new store from being installed.
      if(ResourceLoader.connection != null) {
         try {
            ResourceLoader.connection.close(-747377417);
         } catch (Exception e) {
         }

         ResourceLoader.connection = null;
      }

      ResourceLoader.connection = store;
      client.updateState(loggedIn, (byte) 88);
      // Rewinding the header buffer and clearing the current block drop any partial response from
      // the old connection.
      ResourceLoader.headerBuffer.position = 0;
      ByteReader.sharedCache = null;
      ResourceLoader.currentBlock = null;
      ResourceLoader.blockProgress = 0;

      // Runs until activeCache.restart() yields null, inserting each returned entry into
      // priorityQueue keyed by its timestamp and adjusting the pending and active counters.
      while(true) {
         NameHasher2 entry = (NameHasher2)ResourceLoader.activeCache.restart();
         if(entry == null) {
            break;
         }

         ResourceLoader.priorityQueue.insert(entry, entry.timestamp);
         ResourceLoader.pendingPriority += 913411167;
         ResourceLoader.activeCount -= 111830449;
      }

      while(true) {
         NameHasher2 entry = (NameHasher2)ResourceLoader.prefetchCache.restart();
         if(entry == null) {
            break;
         }

         ResourceLoader.prefetchQueue.addLast(entry);
         ResourceLoader.lookupCache.insert(entry, entry.timestamp);
         ResourceLoader.pendingPrefetch += 61937553;
         ResourceLoader.pendingWrites += 434769637;
      }

      // A nonzero key is sent as a four-byte message: the byte 4, the key byte and a zero short;
      // if the write fails, the connection is closed and set to null, and errorCount is adjusted.
      if(0 != ResourceLoader.xorKey) {
         try {
            ByteReader buffer = new ByteReader(4);
            buffer.writeByte(4, -78008257);
            buffer.writeByte(ResourceLoader.xorKey, -112173001);
            buffer.writeShort(0, -123769815);
            ResourceLoader.connection.write(buffer.data, 0, 4, -784242479);
         } catch (IOException e) {
            try {
               ResourceLoader.connection.close(-1266564269);
            } catch (Exception closeError) {
            }

            ResourceLoader.errorCount += 629140595;
            ResourceLoader.connection = null;
         }
      }

      ResourceLoader.idleTicks = 0;
      RenderUtil.clockSeed = Resampler.monotonicMillis((short)255) * 4667296355062474809L;
   }
}
