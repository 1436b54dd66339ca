/**
 * Builds one FrameDecoder for each file in a group of an archive. Each decoder is paired with a
 * DataTable loaded from a second archive, chosen by the file's first two bytes. Each table id is
 * loaded once per construction and reused by later files. tryOpen first checks that every file and
 * table can be fetched, and returns null otherwise or if construction throws. The status methods
 * then report each entry's hasExtended flag by file id.
 */
public class ResampledSound extends DualNode {

   static AudioArchive sharedPool;
   static int[] crcTable;
   /**
    * Indexed by file id and sized to the group's file count, so each id must be below that count;
    * slots for ids the group lacks stay null.
    */
   FrameDecoder[] entries;
   public static final int TABLE_SIZE = 244;
   public static final int HEADER_SIZE = 12;
   static final int MAX_GROUPS = 32;
   static final int SHIFT_BITS = 3;


   /**
    * Example: first bytes 0x01 0x2C name table 300. swapIds chooses whether that id is the group,
    * fetched as (300, 0), or the file, fetched as (0, 300), in dataArchive.
    */
   ResampledSound(ResourceArchive archive, ResourceArchive dataArchive, int groupId, boolean swapIds) {
      LinkedQueue tables = new LinkedQueue();
      this.entries = new FrameDecoder[archive.getFileCount(groupId, -1831962386)];
      int[] fileIds = archive.getFileIds(groupId, 1983817239);

      for(int i = 0; i < fileIds.length; ++i) {
         byte[] data = archive.getFile(groupId, fileIds[i], (byte) 11);
         DataTable table = null;
         // The first two bytes name the shared table this entry depends on.
         int tableId = (data[0] & 255) << 8 | data[1] & 255;

         // Linear search of the tables already loaded in this construction.
         for(DataTable candidate = (DataTable)tables.takeFirst(); candidate != null; candidate = (DataTable)tables.nextNode()) {
            int candidateId = 834463203 * candidate.worldId;
            if(candidateId == tableId) {
               table = candidate;
               break;
            }
         }

         if(null == table) {
            byte[] tableData;
            if(swapIds) {
               tableData = dataArchive.getFileUnpacked(0, tableId, 1262496548);
            } else {
               tableData = dataArchive.getFileUnpacked(tableId, 0, 1324195911);
            }

            table = new DataTable(tableId, tableData);
            tables.addLast(table);
         }

         this.entries[fileIds[i]] = new FrameDecoder(data, table);
      }

   }

   /**
    * Throws NullPointerException for an index whose slot was never filled.
    */
   public boolean isEntryValid(int index, int flags) {
      return this.entries[index].hasExtended;
   }

   public boolean isEntryReady(int index) {
      return this.entries[index].hasExtended;
   }

   public boolean isEntryLoaded(int index) {
      return this.entries[index].hasExtended;
   }

   public boolean isEntryCached(int index) {
      return this.entries[index].hasExtended;
   }

   /**
    * Stores both archives in MasterComparator and caches the file count of group 3.
    */
   public static void setDataStreams(ResourceArchive archive, ResourceArchive modelArchive, int flags) {
      MasterComparator.archive = archive;
      MasterComparator.modelLoader = modelArchive;
      MasterComparator.modelIndex = 15847945 * MasterComparator.archive.getFileCount(3, -1995497217);
   }

   public boolean isEntryDecoded(int index) {
      return this.entries[index].hasExtended;
   }

   /**
    * Keeps scanning after a miss, and reads the files with getFileUnpacked, whereas the
    * constructor uses getFile.
    */
   public static ResampledSound tryOpen(ResourceArchive archive, ResourceArchive dataArchive, int groupId, boolean swapIds) {
      boolean ready = true;
      int[] fileIds = archive.getFileIds(groupId, 1201956533);

      for(int i = 0; i < fileIds.length; ++i) {
         byte[] data = archive.getFileUnpacked(groupId, fileIds[i], 1242050422);
         if(data == null) {
            ready = false;
         } else {
            int tableId = (data[0] & 255) << 8 | data[1] & 255;
            byte[] tableData;
            if(swapIds) {
               tableData = dataArchive.getFileUnpacked(0, tableId, 1835176293);
            } else {
               tableData = dataArchive.getFileUnpacked(tableId, 0, 1257784921);
            }

            if(null == tableData) {
               ready = false;
            }
         }
      }

      if(!ready) {
         return null;
      } else {
         try {
            return new ResampledSound(archive, dataArchive, groupId, swapIds);
         } catch (Exception exception) {
            return null;
         }
      }
   }
}
