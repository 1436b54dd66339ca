/*
 * Gathers static helpers for the music handler, archive loading and world reset, along with a
 * BigInteger exponent and modulus that no code here reads. In FlowControl state 1, each
 * processQueue call lowers the handler's master volume by a decoded counter; once the volume is
 * used up or playback stops, it clears the handler and sets the next state. The constructor throws
 * Error, so no instance can be created.
 */
import java.math.BigInteger;

public class TileSettings {
   static final int RETRY_LIMIT = 202;
   static final BigInteger PUBLIC_EXPONENT = new BigInteger("10001", 16);
   static byte[][][] mapData;
   static short[] palette;
   // Where random.dat is looked for first, then the directory names tried under each root.
   static String dataDir;
   static String[] dirNames;
   static PageBuffer randomStore;
   public static final int BLOCK_SIZE = 85;
   static final BigInteger modulus = new BigInteger("bf0d80ffa1e6bdcfe6168d202c2e928b64345b2bd820ff328dee460274fc874f0b949dc1c4a3b9515c5b63a5b85813f18853680a4422c57b8831fe48b0743caf4a7fc259c16b1cadbc422929a3f1e550b9d601607f31824a6041a6412a3adb79df74ca2eb4338301dd004a4ab18f692654e09f6cfe72e2d5105dbfe97fa4fd15", 16);
   static GameClient sceneState;
   public static final int SIZE_SHIFT = 8;
   public static final int FRAME_DELAY = 70;

   public static void processQueue(byte unused) {
      try {
         if(1 == FlowControl.state * 216145519) {
            int pending = FlowControl.handler.getMasterVolume((byte)-124);
            if(pending > 0 && FlowControl.handler.isPlaying((byte)-74)) {
               // For example volume 100 with a counter of 30 goes to 70, 40, 10 and then 0 over
               // successive calls, the clamp stopping it at 0.
               int remaining = pending - HeadIconSet.counter * -1979239413;
               if(remaining < 0) {
                  remaining = 0;
               }

               FlowControl.handler.setMasterVolume(remaining, (byte)0);
               return;
            }

            FlowControl.handler.clearSequence((byte)32);
            FlowControl.handler.clearBanks(-1327324416);
            // The next state depends on whether a target is waiting: it gets a new state value
            // when FlowControl.target is set and 0 otherwise.
            if(FlowControl.target != null) {
               FlowControl.state = -876740322;
            } else {
               FlowControl.state = 0;
            }

            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
         }
      } catch (Exception e) {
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
      ResourceLoader.setViewport(archive, groupId, archive.getFileIdByName(groupId, fileName, (byte)10), value, flag, (byte)-104);
   }

   static final void clearWorld(int unused) {
      // The outgoing write comes before the entity walk; entities with decoded index 0 or 3 get
      // MathUtil.selectFloor with true, and the focused component is redrawn once and then
      // cleared.
      client.outBuffer.writeEncryptedInt(84, -1176874054);

      SecondaryColor entity;
      for(entity = (SecondaryColor)client.entityList.takeFirst(); null != entity; entity = (SecondaryColor)client.entityList.nextNode()) {
         if(entity.index * -1355411471 == 0 || 3 == entity.index * -1355411471) {
            MathUtil.selectFloor(entity, true, 1345746199);
         }
      }

      if(null != client.focusedWidget) {
         ModelArchive.markUpdated(client.focusedWidget, -914448616);
         client.focusedWidget = null;
      }

   }
}
