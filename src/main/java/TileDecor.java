/**
 * A model standing in the scene: a floor decoration on one tile, or a location or entity whose
 * footprint covers minX..maxX by minY..maxY. x and y are its fine position (128 per tile).
 */
public final class TileDecor {
   int plane;
   int height;
   int x;
   int y;
   int orientation;
   int minX;
   int maxX;
   int minY;
   int maxY;
   public Widget decorModel;
   /** Stored multiplied; read as decorTag * 2064355509. */
   public int decorTag;
   int config;
   /** Set for entities, which stay for one frame only. */
   boolean temporary;
}
