/*
 * Holds static cache state and a few steps that use it: a directory that must be set and exist
 * before any file lookup, a table from name to File that only successful lookups fill, a loader
 * that needs several calls to fetch and parse a list of records into SceneUpdater.streamCache, and
 * one step of a scrolling field 128 columns wide and 256 rows high kept in EntityList.scratch.
 * Either directory setter sets directoryReady, and getCachedFile checks it first. loadIndexFile
 * keeps its pending request in Client.indexRequest between calls. updateWaveform shares the
 * WaveState counters and uses Projectile.angles as the target of its horizontal blur pass.
 */
import java.awt.Font;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Hashtable;

public class CacheFiles {
   protected static Font defaultFont;
   /**
    * Only the two directory setters set this, and getCachedFile throws while it is false.
    */
   static boolean directoryReady = false;
   static final int CHUNK_SIZE = 4;
   static byte[][] chunks;
   static final int BUFFER_TYPE = 83;
   static File cacheDirectory;
   /**
    * Maps a file name to its File. An entry is added only after the file was opened read-write
    * without error, so later lookups of that name skip the check.
    */
   static Hashtable fileCache = new Hashtable(16);
   static PageBuffer primaryFile;
   static PageBuffer secondaryFile;
   static PageBuffer tertiaryFile;
   static int fileCount;
   static byte[][] mapFiles;

   /**
    * cacheDirectory is replaced before the existence check, so a missing directory still becomes
    * the current one while directoryReady keeps its earlier value.
    */
   public static void setCacheDirectory(File directory) {
      cacheDirectory = directory;
      if (!cacheDirectory.exists()) {
         throw new RuntimeException("");
      } else {
         directoryReady = true;
      }
   }

   /**
    * Always throws, so no instance can be built and the class works only through its static
    * members.
    */
   CacheFiles() throws Throwable {
      throw new Error();
   }

   /**
    * Needs repeated calls. The first call only builds the request and returns false; later calls
    * return false until readFrameStrict yields bytes, then parse, sort and return true. The byte
    * argument is ignored.
    */
   static boolean loadIndexFile(byte unused) {
      try {
         if (Client.indexRequest == null) {
            Client.indexRequest = new ObjectArchive(ConnectionHub.loader, new URL(RenderUtil.label));
            return false;
         } else {
            // A null result keeps the request for the next call.
            byte[] data = Client.indexRequest.readFrameStrict((byte)37);
            if (data == null) {
               return false;
            } else {
               ByteReader reader = new ByteReader(data);
               Item.loadedCount = reader.readUnsignedShort(-1903547207) * 1895949711;
               SceneUpdater.streamCache = new Item[Item.loadedCount * 1121294703];

               // Each record reads its fields in fixed order: unsigned short, int, two strings,
               // unsigned byte, short.
               for(int index = 0; index < Item.loadedCount * 1121294703; ++index) {
                  Item entry = (SceneUpdater.streamCache[index] = new Item());
                  entry.rank = reader.readUnsignedShort(-1856165414) * -469751453;
                  entry.flags = reader.readInt(1343256561) * 1718530509;
                  entry.label = reader.readString(1913599188);
                  entry.tag = reader.readString(1961940726);
                  entry.count2 = reader.readUnsignedByte(-410003523) * 1614881501;
                  entry.slot = reader.readShort(2018520518) * -2010623293;
                  // uid comes from the record's position in the stream, not from the stream
                  // itself.
                  entry.uid = index * -1258830737;
               }

               // The whole array, indices 0 to length - 1, is sorted only after every record is in
               // place. The request is then dropped so that a later call starts a new one.
               GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, Item.orderKeys, Item.orderValues, 2046332763);
               Client.indexRequest = null;
               return true;
            }
         }
      } catch (Exception e) {
         // Any exception drops the request, so the next call starts over instead of polling the
         // failed one.
         e.printStackTrace();
         Client.indexRequest = null;
         return false;
      }
   }

   /**
    * Same steps and the same ordering of assignment and check as setCacheDirectory.
    */
   public static void setCacheDirectoryChecked(File directory) {
      cacheDirectory = directory;
      if (!cacheDirectory.exists()) {
         throw new RuntimeException("");
      } else {
         directoryReady = true;
      }
   }

   /**
    * Returns the File for name under cacheDirectory after checking that its parent directory
    * exists and that the file opens in mode rw. That mode creates the file if it is absent.
    */
   public static File getCachedFile(String name) {
      if (!directoryReady) {
         throw new RuntimeException("");
      } else {
         File cached = (File)fileCache.get(name);
         if (null != cached) {
            return cached;
         } else {
            File file = new File(cacheDirectory, name);
            RandomAccessFile access = null;

            try {
               // The parent is checked, not created, so a name with subdirectories works only if
               // they already exist.
               File parent = new File(file.getParent());
               if (!parent.exists()) {
                  throw new RuntimeException("");
               }

               // rewrites the first byte to check that the file is writable; an empty file is
               // left empty
               access = new RandomAccessFile(file, "rw");
               int firstByte = access.read();
               if (firstByte != -1) {
                  access.seek(0L);
                  access.write(firstByte);
               }
               access.seek(0L);
               access.close();
               // Reached only when open, read and rewrite all succeeded, so a failed name is tried
               // again on its next lookup.
               fileCache.put(name, file);
               return file;
            } catch (Exception e) {
               try {
                  if (null != access) {
                     access.close();
                     access = null;
                  }
               } catch (Exception ignored) {
                  ;
               }

               // Any close failure is swallowed, and a new RuntimeException without the cause is
               // thrown, so callers see only that the lookup failed.
               throw new RuntimeException();
            }
         }
      }
   }

   /**
    * Advances the field by ticks rows. ticks is expected from 1 to 256, since the row loops start
    * at height - ticks and the pulse roll divides 2000 by ticks. unused is ignored.
    */
   static final void updateWaveform(int ticks, int unused) {
      int height = 256;
      WaveState.scrollOffset += ticks * -1472629957;
      // When the scroll position passes the noise table's length, it wraps back by that length and
      // the table is rebuilt from one of Cache.runeSprites entries 0 to 11.
      if (WaveState.scrollOffset * 348057075 > ClientUtils.sharedBuffer.length) {
         WaveState.scrollOffset -= ClientUtils.sharedBuffer.length * -1472629957;
         int spriteIndex = (int)(Math.random() * 12.0D);
         MapArchive.generateNoiseMap(Cache.runeSprites[spriteIndex], (short)-14224);
      }

      // Rows are 128 entries wide, so reading at index + ticks * 128 moves every row up by ticks
      // rows. For example, with ticks 2, row 2 lands in row 0.
      int sourceOffset = ticks * 128;
      int offset = (height - ticks) * 128;

      // scroll the buffer up and fade it with the noise table
      int index;
      for(index = 0; index < offset; ++index) {
         int value = EntityList.scratch[index + sourceOffset];
         // The index mask assumes ClientUtils.sharedBuffer.length is a power of two. The fade grows with
         // ticks: a noise value of 12 with ticks 3 subtracts 6.
         value -= ClientUtils.sharedBuffer[(index + WaveState.scrollOffset * 348057075) & ClientUtils.sharedBuffer.length - 1] * ticks / 6;
         if (value < 0) {
            value = 0;
         }

         EntityList.scratch[index] = value;
      }

      // Refills the ticks new bottom rows. Each column from 11 to 117 gets 255 with probability
      // one half, and every other entry gets 0.
      for(index = height - ticks; index < height; ++index) {
         offset = index * 128;

         for(int column = 0; column < 128; ++column) {
            int roll = (int)(Math.random() * 100.0D);
            if (roll < 50 && column > 10 && column < 118) {
               EntityList.scratch[column + offset] = 255;
            } else {
               EntityList.scratch[column + offset] = 0;
            }
         }
      }

      // Both pulse counters count down by ticks each call, and a new pulse can start only when
      // both are zero.
      if (WaveState.firstPulse * 948700643 > 0) {
         WaveState.firstPulse -= ticks * -1907136565;
      }

      if (WaveState.secondPulse * -476800185 > 0) {
         WaveState.secondPulse -= ticks * 809148023;
      }

      if (0 == WaveState.firstPulse * 948700643 && 0 == WaveState.secondPulse * -476800185) {
         // Picks from 0 to 2000 / ticks - 1. The value 0 starts the first pulse and 1 starts the
         // second, so with ticks 4 each has a 1 in 500 chance per call.
         index = (int)(Math.random() * (double)(2000 / ticks));
         if (0 == index) {
            WaveState.firstPulse = 1302277120;
         }

         if (index == 1) {
            WaveState.secondPulse = -361112576;
         }
      }

      // offsets scrolls in step with the field. Each new row gets a sum of three sines with
      // amplitudes 16, 14 and 12, so its value lies within -42 to 42.
      for(index = 0; index < height - ticks; ++index) {
         WaveState.offsets[index] = WaveState.offsets[ticks + index];
      }

      for(index = height - ticks; index < height; ++index) {
         WaveState.offsets[index] = (int)(Math.sin((double)(WaveState.phase * -133635249) / 14.0D) * 16.0D + Math.sin((double)(WaveState.phase * -133635249) / 15.0D) * 14.0D + Math.sin((double)(WaveState.phase * -133635249) / 16.0D) * 12.0D);
         WaveState.phase += 1705399215;
      }

      WaveState.sparkCount += ticks * -903418597;
      // radius is half of ticks plus one low bit of the cycle expression, rounded down, so ticks 3
      // gives 1 or 2. With radius 0 the sparks and both blurs are skipped and sparkCount keeps its
      // accumulated value.
      int radius = (ticks + (client.cycle * 1026470457 & 1)) / 2;
      if (radius > 0) {
         for(index = 0; index < WaveState.sparkCount * -276912877; ++index) {
            // Each spark lands in columns 2 to 125 of rows 128 to 255, the lower half of the
            // field.
            offset = (int)(Math.random() * 124.0D) + 2;
            int row = (int)(Math.random() * 128.0D) + 128;
            int position = offset + (row << 7);
            EntityList.scratch[position] = 192;
         }

         WaveState.sparkCount = 0;

         // horizontal box blur into the blur buffer
         for(index = 0; index < height; ++index) {
            int sum = 0;
            offset = index * 128;

            int column;
            // Keeps a sliding sum over 2 * radius + 1 columns, adding the column that enters on
            // the right and dropping the one that leaves on the left. Columns outside 0 to 127 add
            // nothing but the divisor stays fixed, so the edges dim: with radius 1, column 0
            // becomes (c0 + c1) / 3.
            for(column = -radius; column < 128; ++column) {
               if (column + radius < 128) {
                  sum += EntityList.scratch[offset + column + radius];
               }

               if (column - (1 + radius) >= 0) {
                  sum -= EntityList.scratch[offset + column - (1 + radius)];
               }

               if (column >= 0) {
                  Projectile.angles[column + offset] = sum / (1 + 2 * radius);
               }
            }
         }

         // vertical box blur back into the heat buffer
         for(int column = 0; column < 128; ++column) {
            int sum = 0;

            // Same running sum down each column, reading the horizontal result and writing back
            // into EntityList.scratch, with rows outside 0 to 255 counting as zero.
            for(index = -radius; index < height; ++index) {
               offset = index * 128;
               if (index + radius < height) {
                  sum += Projectile.angles[column + offset + radius * 128];
               }

               if (index - (1 + radius) >= 0) {
                  sum -= Projectile.angles[column + offset - (radius + 1) * 128];
               }

               if (index >= 0) {
                  int average = sum / (1 + 2 * radius);
                  EntityList.scratch[offset + column] = average;
               }
            }
         }
      }
   }
}
