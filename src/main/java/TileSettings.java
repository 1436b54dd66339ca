import java.math.BigInteger;

/**
 * Static helpers only; the constructor throws, so it is never instantiated.
 */
public class TileSettings {
   static final int RETRY_LIMIT = 202;
   static final BigInteger PUBLIC_EXPONENT = new BigInteger("10001", 16);
   static byte[][][] mapData;
   static short[] palette;
   // Where random.dat is looked for first, then the directory names tried under each root.
   static String dataDir;
   static String[] dirNames;
   static PageBuffer randomStore;
   static byte[][][] tileShapes;
   public static final int BLOCK_SIZE = 85;
   static final BigInteger modulus = new BigInteger("bb30dd41ab0a60b3e2072a06ebeb7a88d538d33a8be8f2046059aadab0111dc3b369d1fc044431d29e614fa02ddf18603b0727eca2941d3b2b4e21f148f831e45eaa05a994255fc3b4524356709577461ea109b5272e462dd8cf622060e46a97c29efea014eedaac599e6a706d3945a3e03d623eb55c3de64a69145f61f1567d", 16);
   static GameClient sceneState;
   public static final int SIZE_SHIFT = 8;
   public static final int FRAME_DELAY = 70;

   public static void processQueue(byte unused) {
      try {
         // Works only in state 1. While work is pending, it advances by the pending amount minus
         // counter, floored at 0, and returns without leaving the state.
         if(1 == FlowControl.state * 216145519) {
            int pending = FlowControl.handler.getMasterVolume((byte)-124);
            if(pending > 0 && FlowControl.handler.isPlaying((byte)-74)) {
               int remaining = pending - HeadIconSet.counter * -1979239413;
               if(remaining < 0) {
                  remaining = 0;
               }

               FlowControl.handler.setMasterVolume(remaining, (byte)0);
               return;
            }

            // With nothing left, the handler is reset and the shared references are dropped. The
            // next state depends on whether a target is set.
            FlowControl.handler.clearSequence((byte)32);
            FlowControl.handler.clearBanks(-1327324416);
            if(FlowControl.target != null) {
               FlowControl.state = -876740322;
            } else {
               FlowControl.state = 0;
            }

            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
         }
      } catch (Exception e) {
         // Any failure also drops the target, so a later call starts again from state 0.
         e.printStackTrace();
         FlowControl.handler.clearSequence((byte)-22);
         FlowControl.state = 0;
         ModelRenderable.sharedCache = null;
         SoundState.pendingTrack = null;
         FlowControl.target = null;
      }

   }

   TileSettings() throws Throwable {
      throw new Error();
   }

   static RasterBuffer[] loadGroup(ResourceArchive archive, int groupId, int fileId, byte unused) {
      // Returns the decoded images when the file loads and null otherwise, so callers can test
      // null for failure.
      return MovingEntity.loadArchiveFile(archive, groupId, fileId, 1749018150)?InterfaceArchive.buildModelArray():null;
   }

   public static void loadNamed(ResourceArchive archive, String groupName, String fileName, int value, boolean flag, byte unused) {
      int groupId = archive.getGroupIdByName(groupName, -1335004117);
      // The file id is looked up inside the group just resolved, so the group must be resolved
      // first.
      ResourceLoader.setViewport(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte)10), value, flag, (byte)-104);
   }

   static final void clearWorld(int unused) {
      client.outBuffer.writeEncryptedInt(84, -1176874054);

      SecondaryColor entity;
      for(entity = (SecondaryColor)client.entityList.takeFirst(); null != entity; entity = (SecondaryColor)client.entityList.nextNode()) {
         // Only entities with index 0 or 3 are passed to selectFloor.
         if(entity.index * -1355411471 == 0 || 3 == entity.index * -1355411471) {
            MathUtil.selectFloor(entity, true, 1345746199);
         }
      }

      if(null != client.pendingUnlock) {
         ModelArchive.markUpdated(client.pendingUnlock, -914448616);
         // Cleared after marking, so each pending widget is marked once.
         client.pendingUnlock = null;
      }

   }
}
