/**
 * State of the world-select screen: its sprites (loaded on first draw) and the index of the world
 * under the mouse, stored scaled (read * 624623853, -1 for none).
 */
public class WorldSelectScreen {
   static RasterBuffer[] backgroundSprites;
   static RasterBuffer[] flagSprites;
   static RasterBuffer[] arrowSprites;
   static RasterBuffer[] starSprites;
   static int hoveredWorld;

   WorldSelectScreen() {
   }
}
