/**
 * Tile y of the scene's south-west corner in the world, added to scene tile y for packets.
 */
public class RegionBase {
   static int instanceCount;
}
