/**
 * A wall decoration on one tile: up to two models, their orientation bits, the offset that moves
 * it off its wall, the location tag and config byte.
 */
public final class TileFloor {
   int height;
   int orientationA;
   int orientationB;
   int offsetX;
   int offsetY;
   public Widget floorModel;
   public Widget floorExtraModel;
   /** Stored multiplied; read as floorTag * -133424889. */
   public int floorTag;
   int config;
}
