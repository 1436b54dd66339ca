/**
 * Decodes a block of location placements: an outer loop reads id deltas and an inner loop position
 * deltas, a zero ending each, with a position packing local y in bits 0-5, local x in bits 6-11
 * and plane above, and an attribute byte giving shape in its upper bits and rotation in the low 2.
 * Placements outside 1..102 on either axis are skipped.
 */
public class SecondaryColor extends Node2 {

   static final int TILE_MAX = 51;
   boolean loaded = false;
   static int instanceCount;
   static final int TILE_LIMIT = 48;
   int index;
   public static final int TILE_SIZE = 181;
   int pos;

    static final void decodeLocations(byte[] data, int baseX, int baseY, SceneBuilder scene,
                                      CollisionMap[] collisionMaps, int salt) {
        ByteReader buffer = new ByteReader(data);
        int locationId = -1;

        while (true) {
            int idDelta = buffer.readUSmartOffset((byte) 36);
            if (0 == idDelta) {
                return;
            }

            locationId += idDelta;
            int position = 0;

            while (true) {
                int positionDelta = buffer.readUSmartOffset((byte) -56);
                if (positionDelta == 0) {
                    break;
                }

                // Deltas are stored plus one so that zero can end a list; a first delta of 1 gives
                // position 0, and position 4161 means plane 1, x 1, y 1.
                position += positionDelta - 1;
                int localY = position & 63;
                int localX = position >> 6 & 63;
                int plane = position >> 12;
                int attributes = buffer.readUnsignedByte(-755002521);
                int shape = attributes >> 2;
                int rotation = attributes & 3;
                int x = localX + baseX;
                int y = localY + baseY;
                if (x > 0 && y > 0 && x < 103 && y < 103) {
                    int effectivePlane = plane;
                    // When tileFlags[1] has bit 2 set at this tile, collision goes to the plane
                    // below, and a plane of -1 gets no collision map.
                    if (2 == (CollisionData2.tileFlags[1][x][y] & 2)) {
                        effectivePlane = plane - 1;
                    }

                    CollisionMap collisionMap = null;
                    if (effectivePlane >= 0) {
                        collisionMap = collisionMaps[effectivePlane];
                    }

                    ColorSettings.placeLocation(plane, x, y, locationId, rotation, shape, scene, collisionMap, (byte) -104);
                }
            }
        }
    }

    SecondaryColor() {
    }
}
