/**
 * Whether the game window has the keyboard focus, and the per-tile underlay shading of the
 * scene's planes (127 marks a flattened tile).
 */
public class Terrain {
   static boolean ready;
   static byte[][][] heightMap = new byte[4][104][104];
}
