/**
 * A wall on one tile: up to two models (a corner uses both), their orientation bits, the tag that
 * identifies the location and its config byte (shape and rotation).
 */
public final class TileWall {
   int height;
   int orientationA;
   int orientationB;
   public Widget wallModel;
   public Widget wallExtraModel;
   /** Stored multiplied; read as wallTag * -1209998417. */
   public int wallTag;
   int config;
}
