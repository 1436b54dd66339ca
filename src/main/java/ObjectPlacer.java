/**
 * Queues a change of the object on one layer of a tile. The change is placed once delay ticks
 * have passed, and the object that was there before is put back after duration ticks (-1
 * keeps the change).
 */
public class ObjectPlacer {

   static final void placeObject(int plane, int x, int y, int layer, int id, int type, int orientation, int delay, int duration, int unused) {
      Frame spawn = null;
      for (Frame frame = (Frame) client.pendingSpawns.takeFirst(); frame != null; frame = (Frame) client.pendingSpawns.nextNode()) {
         if (frame.plane * -1806974757 == plane && frame.x * 754007907 == x && frame.y * 1618190275 == y && frame.layer * -794083855 == layer) {
            spawn = frame;
            break;
         }
      }
      if (spawn == null) {
         spawn = new Frame();
         spawn.plane = plane * -883279021;
         spawn.layer = layer * -142077167;
         spawn.x = x * -401458613;
         spawn.y = y * -1241200405;
         // Records what stands there now, so that it can be put back.
         MidiOutput.computeSlotFlags(spawn, unused);
         client.pendingSpawns.addFirst(spawn);
      }
      spawn.newId = id * -523298551;
      spawn.newType = type * 1698227967;
      spawn.newOrientation = orientation * 276116475;
      spawn.spawnDelay = delay * 1930203555;
      spawn.removeDelay = duration * 917740037;
   }
}
